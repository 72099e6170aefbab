/*
 * Dialog that lets the user watch rewarded videos to count down a stored number of remaining ads.
 * On creation it reads the count from the marker row with cat 30 and shows it, or a no-ads message
 * when it is 0. It then starts loading a video. The watch button appears only once a video has
 * loaded, and it is hidden again when a video opens or closes. Each reward lowers the displayed
 * count and writes it back through saveAdsCount, and reaching zero also clears the banner
 * container in the host activity.
 */
package com.syberen.anekdots;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdsDialog extends AppCompatDialogFragment implements RewardedVideoAdListener, View.OnClickListener {

    private RewardedVideoAd mVideoAd;
    private TextView adText;
    private TextView adsText;
    private TextView aText;
    TextView btWatch;
    TextView btCancel;
    LinearLayout adslin;
    /**
     * Remaining-ads count read once in onCreateView; later changes go through the adsText label,
     * not this field.
     */
    int num;
    SQLiteDatabase db;
    Cursor c;
    DBHelper dbHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle){
        getDialog().setTitle(R.string.title_ads);
        View view = inflater.inflate(R.layout.ads_dialog, null);
        btWatch = (TextView) view.findViewById(R.id.btWatch);
        btWatch.setOnClickListener(this);
        btCancel = (TextView) view.findViewById(R.id.btCancel);
        btCancel.setOnClickListener(this);
        adsText = (TextView) view.findViewById(R.id.adsText);
        adText = (TextView) view.findViewById(R.id.adText);
        aText = (TextView) view.findViewById(R.id.aText);
        //Show number of ads and hide interface
        dbHelper = new DBHelper(getContext());
        db = dbHelper.getReadableDatabase();
        // Precondition: the database holds a marker row with cat 30 whose mark column is the
        // remaining count, since moveToFirst's result is not checked before reading.
        c = db.query("marker", null, "cat = ?",
                new String[] {"30"}, null, null, null);
        c.moveToFirst();
        num = c.getInt(c.getColumnIndex("mark"));
        c.close();
        db.close();
        dbHelper.close();
        // A count of 0 means ads are already off, so the label shows the no-ads text and aText is
        // hidden.
        if (num == 0){
            adText.setText(R.string.no_ads);
            adsText.setText(R.string.d_ads);
            aText.setVisibility(View.GONE);
        } else{
            adText.setText(R.string.del_ads);
            adsText.setText(String.valueOf(num));
        }
        //Get an instance of the RewardedVideoAd singleton and set the listener
        mVideoAd = MobileAds.getRewardedVideoAdInstance(getContext());
        mVideoAd.setRewardedVideoAdListener(this);
        // Loading starts right away so btWatch can become visible once onRewardedVideoAdLoaded
        // fires.
        loadRewardedVideoAd();
        return view;
    }
    private void loadRewardedVideoAd() {
        String adUnitId = getString(R.string.video_ad_unit_id);
        AdRequest request = new AdRequest.Builder().build();
        mVideoAd.loadAd(adUnitId, request);
    }
    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.btCancel:
                dismiss();
                break;

            case R.id.btWatch:
              // show() is skipped while no video is loaded, so a tap before loading finishes does
              // nothing.
              if(mVideoAd.isLoaded()){
                  mVideoAd.show();
                }
                break;
        }
    }
    @Override
    public void onDismiss(DialogInterface dialog){
        // Releases the ad instance whenever the dialog goes away; onCancel does the same.
        mVideoAd.destroy(getContext());
        btWatch.setVisibility(View.INVISIBLE);
        super.onDismiss(dialog);
    }
    @Override
    public void onCancel(DialogInterface dialog){
        btWatch.setVisibility(View.INVISIBLE);
        mVideoAd.destroy(getContext());
        super.onCancel(dialog);
    }
@Override
    public void onRewarded(RewardItem reward) {
    // The current count is taken from the label text, which works as the live copy of the stored
    // value. Example: a label of "3" becomes 2, which is shown and saved; a label of "1" switches
    // to the no-ads state and saves 0.
    String numAd = adsText.getText().toString();
    if (numAd.equals("1")){
        adText.setText(R.string.no_ads);
        adsText.setText(R.string.d_ads);
        aText.setVisibility(View.GONE);
        saveAdsCount("0");
        //hide ads banner
        adslin =(LinearLayout)  getActivity().findViewById(R.id.adLayout);
        // Removing the AdView empties adLayout without changing its visibility, so ListActivity's
        // onAdLoaded, which adds the view only while the layout is INVISIBLE, does not bring the
        // banner back.
        adslin.removeAllViews();
    } else if(numAd.equals("РЕКЛАМА УДАЛЕНА")){
        // Reached when the label holds that literal text instead of a number; the user is only
        // thanked and nothing is saved.
        Toast.makeText(getContext(), R.string.thanks_ads, Toast.LENGTH_SHORT).show();
    } else {
        // In every other case the label is expected to parse as an integer.
        numAd = String.valueOf(Integer.valueOf(numAd) - 1);
        adsText.setText(numAd);
        saveAdsCount(numAd);
    }
    }
    @Override
    public void onRewardedVideoAdLeftApplication() {
        // Each terminal ad event starts a new load so a video is ready for the next tap.
        loadRewardedVideoAd();
}

    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
        // Hides the button until the next load completes.
        btWatch.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Retries at once after any load failure, with no delay or limit.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        btWatch.setVisibility(View.VISIBLE);
}

    @Override
    public void onRewardedVideoAdOpened() {
        btWatch.setVisibility(View.INVISIBLE);
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoStarted() {

    }
    /**
     * s is placed directly into the UPDATE text, so it must be a numeric string; both callers pass
     * values derived from the count.
     */
    public void saveAdsCount(String s){
        dbHelper = new DBHelper(getContext());
        db = dbHelper.getReadableDatabase();
        db.execSQL("UPDATE marker SET mark = " + s + " WHERE cat = 30");
        db.close();
        dbHelper.close();
    }
}

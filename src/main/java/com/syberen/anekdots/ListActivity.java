/*
 * Main screen listing joke categories from string-array resources, with a banner ad and buttons
 * for rating, random jokes, favorites, adding a text and the ad-removal dialog. Category taps and
 * several buttons open ShowActivity with the same three extras (name, sum, cat). Here cat is
 * either the list position or one of the reserved values 28 (favorites) and 29 (random), which
 * PageFragment interprets. The two dialogs are created once in onCreate and reused on every show.
 */
package com.syberen.anekdots;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.twotoasters.jazzylistview.JazzyListView;
import com.twotoasters.jazzylistview.effects.StandardEffect;

public class ListActivity extends AppCompatActivity {

    private AdView mAdView;
    TextView title;
    JazzyListView catList;
    LinearLayout layout;
    String[] names;
    String[] sum;
    String[] num;
    AppCompatDialogFragment dlgAds;
    AppCompatDialogFragment dlgCreate;
    Cursor c;
    /**
     * Time of the last back press in milliseconds; it is static, so it is shared by all instances
     * in the process.
     */
    private static long back_pressed;
    DBHelper dbHelper;
    SQLiteDatabase db;
    private final static String DATABASE_CAT = "cat";
    private final static String DATABASE_NAME = "name";
    private final static String DATABASE_SUM = "sum";
    private final static String APP_ID = "ca-app-pub-0000000000000000~0000000000";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list);

        //ads initialize
        MobileAds.initialize(this, APP_ID);
        this.mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.banner_ad_id));
        mAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        layout = (LinearLayout)this.findViewById(R.id.adLayout);
        //check is ads viewed
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner is attached only while adLayout is INVISIBLE; the first load makes it
                // VISIBLE, so later loads do not add the same view again.
                if (layout.getVisibility() == View.INVISIBLE) {
                    layout.setVisibility(View.VISIBLE);
                    layout.addView(mAdView);
                }
            }
        });
        mAdView.loadAd(adRequest);
        //Arrays from string resourses
         names = getResources().getStringArray(R.array.category);
         // names, sum and num are parallel arrays indexed by list position, and both ListAdapter
         // and itemClickListener rely on that.
         sum = getResources().getStringArray(R.array.sum_cat);
         num = getResources().getStringArray(R.array.num_cat);

        //Dialogs
        dlgCreate = new DialogCreate();
        dlgAds = new AdsDialog();
        // Both dialogs get the CustomDialog style before their first show.
        dlgCreate.setStyle(AppCompatDialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        dlgAds.setStyle(AppCompatDialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        title = (TextView)findViewById(R.id.title);
        // List with category names + ListAdapter
        catList = (JazzyListView)findViewById(R.id.catList);
        ListAdapter adapter = new ListAdapter(this, names, sum, num);
        catList.setAdapter(adapter);
        catList.setOnItemClickListener(itemClickListener);
        catList.setTransitionEffect(new StandardEffect());
    }
        // Listener for category ListItem
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, final View itemClicked, final int position, long id){
            Intent intent = new Intent(getApplicationContext(), ShowActivity.class);
            // The position doubles as the category id, so list row n maps to anek rows with cat =
            // n in PageFragment.
            intent.putExtra(DATABASE_NAME, names[position]);
            intent.putExtra(DATABASE_SUM, sum[position]);
            intent.putExtra(DATABASE_CAT, String.valueOf(position));
            startActivity(intent);
        }
    };
    // Click listener for buttons
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.bPrice:
                Intent price = new Intent(Intent.ACTION_VIEW);
                price.setData(Uri.parse("market://details?id=com.syberen.anekdots"));
                startActivity(price);
                break;
            case R.id.bRand:
                Intent rand = new Intent(this, ShowActivity.class);
                // Random mode: cat 29 makes PageFragment query all anek rows, and the sum extra is
                // a fixed literal.
                rand.putExtra(DATABASE_SUM, "13728");
                rand.putExtra(DATABASE_NAME, getString(R.string.rand));
                rand.putExtra(DATABASE_CAT, "29");
                startActivity(rand);
                break;
            case R.id.bFav:
                dbHelper = new DBHelper(this);
                db = dbHelper.getReadableDatabase();
                // Favorites open only if the favor table has at least one row; otherwise a toast
                // is shown. The sum extra is "0" for this mode.
                c = db.query("favor", null, null, null, null, null, null);
                if (c.moveToFirst()) {
                    Intent intent = new Intent(this, ShowActivity.class);
                    intent.putExtra(DATABASE_SUM, "0");
                    intent.putExtra(DATABASE_NAME, getString(R.string.fav));
                    intent.putExtra(DATABASE_CAT, "28");
                    startActivity(intent);
                }else{
                    Toast.makeText(this, R.string.empty, Toast.LENGTH_SHORT).show();
                }
                c.close();
                db.close();
                break;
            case R.id.bCreate:
                dlgCreate.show(getSupportFragmentManager(),"dlgCreate");
                break;
            case R.id.tAdVideo:
                dlgAds.show(getSupportFragmentManager(),"dlgAds");
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Exits only when this press comes within 2000 ms of the previous one. Example: presses at
        // 10000 and 11500 ms give 12000 > 11500, so the second press exits. The timestamp is
        // updated on every press.
        if (back_pressed + 2000 > System.currentTimeMillis())
        {
            super.onBackPressed();
        } else Toast.makeText(this, R.string.exit,
                Toast.LENGTH_SHORT).show();
        back_pressed = System.currentTimeMillis();
    }
    @Override
    public void onPause() {
        // The banner is paused, resumed and destroyed along with the activity.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}

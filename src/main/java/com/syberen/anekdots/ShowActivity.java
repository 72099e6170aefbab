/*
 * Shows the jokes of one category as swipeable pages, with a seek bar and next/back buttons kept
 * in step with the pager, and lets the user mark a favorite, set a bookmark, share or copy the
 * current text. onCreate reads the category code, name and count from the launching intent, then
 * takes the page count and saved bookmark from the database before wiring the ViewPager and
 * SeekBar so each moves the other. Each time a page is selected, getMarkFavor refreshes the
 * favorite and bookmark icons and button visibility, using getCurrentId to find the row shown.
 * Bookmarks are stored one-based in the marker table while pager positions are zero-based.
 * shiftedSaveP carries a pending bookmark correction that onDestroy writes back after it purges
 * removed favorites.
 */
package com.syberen.anekdots;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class ShowActivity extends AppCompatActivity {
    private static final String APP_ID = "ca-app-pub-0000000000000000~0000000000";

    private static final String DATABASE_SUM = "sum";
    private static final String DATABASE_NAME = "name";
    private static final String DATABASE_CAT = "cat";

    ViewPager pager;
    PagerAdapter pagerAdapter;

    ImageButton back, next, save, favorite;
    SeekBar seekBar;
    TextView sumPage, numPage, title;

    DBHelper dbHelper;
    SQLiteDatabase db;

    String cat, catName;
    int catSum, pageCount;

    /**
     * favorState is 1 when the current page counts as a favorite, else 0; saveP is the one-based
     * bookmarked page, with 0 meaning none; shiftedSaveP is the bookmark value onDestroy writes
     * back if it has drifted from saveP.
     */
    int favorState, saveP, shiftedSaveP;

    Fragment fragment;
    View currentView;
    TextView idText;

    /**
     * Cursors kept in fields and reused across methods; each query here closes its cursor inside
     * the method that opened it.
     */
    Cursor c, v, d;

    private InterstitialAd mInterstitialAd;

    private AdView mAdView;
    /**
     * Flag read by adsLooker; when it is 0 neither ad object is created, so mAdView and
     * mInterstitialAd stay null.
     */
    int ads;
    LinearLayout adLay;

    //настройки для пейджера и для сикбара заданы в виде переменных, которые проще подключить
    private ViewPager.OnPageChangeListener pagerChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Icons are refreshed before the seek bar moves; setProgress then updates the numPage
            // label through seekBarChangeListener.
            getMarkFavor();
            seekBar.setProgress(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is zero-based while the label is one-based, so progress 0 shows "1".
            numPage.setText(String.valueOf(seekBar.getProgress() + 1));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            numPage.setText(String.valueOf(seekBar.getProgress() + 1));
            // The pager moves only when the drag ends, not on every step; it then fires
            // onPageSelected, which sets the same progress back.
            pager.setCurrentItem(seekBar.getProgress());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_show);

        MobileAds.initialize(this, APP_ID);

        // adsLooker must run before the check below because it is what sets ads; the null checks
        // in onPause, onResume and onDestroy cover the case where no ad objects were made.
        adsLooker();

        if (ads != 0) {

            //межстраничный баннер
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);

            //нижний баннер
            mAdView = new AdView(this);
            mAdView.setAdUnitId(getString(R.string.banner2_ad_id));
            mAdView.setAdSize(AdSize.SMART_BANNER);
            AdRequest adRequest2 = new AdRequest.Builder().build();
            adLay = (LinearLayout) findViewById(R.id.adLay);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The banner is attached only on its first successful load; later loads find
                    // adLay already visible and do not add the same view a second time.
                    if (adLay.getVisibility() == View.INVISIBLE) {
                        adLay.setVisibility(View.VISIBLE);
                        adLay.addView(mAdView);
                    }
                }
            });
            mAdView.loadAd(adRequest2);
        }

        //получаем данные из интентов с предыдущей активити
        Intent intent = getIntent();
        // The count arrives as a string extra; Integer.valueOf throws NumberFormatException if it
        // is missing or not a number.
        catSum = Integer.valueOf(intent.getStringExtra(DATABASE_SUM));
        catName = intent.getStringExtra(DATABASE_NAME);
        cat = intent.getStringExtra(DATABASE_CAT);

        //разные кнопки
        favorite = (ImageButton) findViewById(R.id.favorite);
        title = (TextView) findViewById(R.id.title);
        numPage = (TextView) findViewById(R.id.numPage);
        sumPage = (TextView) findViewById(R.id.sumPage);
        save = (ImageButton) findViewById(R.id.save);
        back = (ImageButton) findViewById(R.id.back);
        next = (ImageButton) findViewById(R.id.next);

        dbHelper = new DBHelper(this);

        //здесь открываем БД если это избранное или обычная категория, чтоб заранее взять кол-во анеков в ней
        db = dbHelper.getReadableDatabase();
        if (cat.equals("28")) {      //если избранное, то считываем базу, беру кол-во страниц из курсора, потом закрываем
            // The favorites count is taken from the favor table itself and includes rows flagged
            // del = 1, because those rows are only deleted in onDestroy.
            c = db.query("favor", null, null, null, null, null, null);
            pageCount = c.getCount();
            c.close();
        } else if (cat.equals("29")) {
            //вычитывать из пришедшего интента кол-во всех анеков
            pageCount = catSum;
        } else {
            //вычитывать из пришедшего интента кол-во анеков в обычной категории
            pageCount = catSum;
        }

        //создаем курсор для получения данных из БД
        v = db.query("marker", null, "cat = ?", new String[]{cat}, null, null, null);
        // When the category has no marker row, saveP keeps its default 0, meaning no bookmark.
        if (v.moveToFirst()) {
            saveP = v.getInt(v.getColumnIndex("mark"));
        }
        v.close();

        // The database is closed here; getMarkFavor and the click handlers reopen it for each use.
        db.close();

        //иницилизируем пейджер
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setPageTransformer(true, new DefaultTransformer());
        pager.setOnPageChangeListener(pagerChangeListener);

        //устанавливаем первоначальные значения для пейджера и сикбара
        sumPage.setText(String.valueOf(pageCount));
        // The seek bar spans positions 0 to pageCount - 1, so 10 pages give a maximum of 9.
        seekBar.setMax(pageCount - 1);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        //определяем нужно ли отметить нулевой анек закладкой
        if (saveP <= 1) {
            // A bookmark of 0 or 1 leaves the pager at position 0, where it already sits, so no
            // page-selected event arrives and the icons are refreshed directly; a bookmark of 5
            // instead moves to position 4, and the listener does the refresh.
            getMarkFavor();
        } else {
            pager.setCurrentItem(saveP - 1);
        }
        //Если кол-во анеков равно 1 то прячем кнопки next и back
        if (pageCount == 1) {
            next.setVisibility(View.INVISIBLE);
            back.setVisibility(View.INVISIBLE);
        }
        //запоминаем начальное положение, чтоб при изменении не обращаться к БД
        shiftedSaveP = saveP;
        title.setText(catName); //устанавливаем заголовок
    }

    //узнаем из таблицы marker, нужно ли показывать рекламу
    public void adsLooker() {
        dbHelper = new DBHelper(this);
        db = dbHelper.getReadableDatabase();
        d = db.query("marker", null, "cat = ?", new String[]{"30"}, null, null, null);
        d.moveToFirst();
        ads = d.getInt(d.getColumnIndex("mark"));
        d.close();
        db.close();
    }

    /**
     * Shared click handler that dispatches on the view id; the favorite and save cases open a
     * writable database and close it before leaving the case.
     */
    public void onClick(View v) {  //обрабатываем нажатия
        switch (v.getId()) {
            case R.id.favorite:
                db = dbHelper.getWritableDatabase();
                // In favorites, rows are only flagged through del instead of deleted, so the page
                // list and positions stay fixed until onDestroy purges flagged rows; other
                // categories insert or delete favor rows at once.
                if (cat.equals("28")) {   //разбираемся, работаем с избранным или нет
                    // favorState is set by getMarkFavor: 1 means the current page is in favorites.
                    if (favorState == 1) {   //далее разбираемся, в какое состояние привести анек
                        db.execSQL("UPDATE favor SET del = 1 WHERE _id = ?", new Object[]{getCurrentId()});
                        favorite.setImageResource(R.drawable.fav_off);
                        //два нижерасположенных условия нужны для того, чтоб не произошел вызов получения данных
                        //о закладки из БД и ускорить работу
                        if (saveP == pager.getCurrentItem() + 1) {
                            shiftedSaveP = 0;
                        } else if (saveP > pager.getCurrentItem() + 1) {
                            shiftedSaveP = shiftedSaveP - 1;
                        }
                        Toast.makeText(this, R.string.delete, Toast.LENGTH_SHORT).show();
                        favorState = 0;
                    } else {
                        db.execSQL("UPDATE favor SET del = 0 WHERE _id = ?", new Object[]{getCurrentId()});
                        favorite.setImageResource(R.drawable.fav);
                        //логика аналогичная верхнему
                        if (saveP > pager.getCurrentItem() + 1) {
                            shiftedSaveP = shiftedSaveP + 1;
                        } else {
                            shiftedSaveP = saveP;
                        }

                        Toast.makeText(this, R.string.save, Toast.LENGTH_SHORT).show();
                        favorState = 1;
                    }
                } else {
                    if (favorState == 1) {
                        db.delete("favor", "anek_id = ?", new String[]{getCurrentId()});
                        favorite.setImageResource(R.drawable.fav_off);
                        Toast.makeText(this, R.string.delete, Toast.LENGTH_SHORT).show();
                        favorState = 0;
                    } else {
                        // Copies the current joke's _id and text from anek into favor as anek_id
                        // and text, which is the column getMarkFavor later matches on.
                        db.execSQL("INSERT INTO favor (anek_id, text) SELECT _id, text FROM anek WHERE _id = ?",
                                new Object[]{getCurrentId()});
                        favorite.setImageResource(R.drawable.fav);
                        Toast.makeText(this, R.string.save, Toast.LENGTH_SHORT).show();
                        favorState = 1;
                    }
                }
                db.close();
                break;
            case R.id.save:
                db = dbHelper.getWritableDatabase();
                // The bookmark toggles: pressing save on the bookmarked page clears it to 0,
                // elsewhere it stores the one-based page, so position 6 stores 7; shiftedSaveP is
                // reset so no correction is pending.
                if (pager.getCurrentItem() + 1 == saveP) {
                    db.execSQL("UPDATE marker SET mark = 0 WHERE cat = ?", new Object[]{cat});
                    save.setImageResource(R.drawable.mark_off);
                    saveP = 0;
                    shiftedSaveP = saveP;
                    Toast.makeText(this, R.string.mark_off, Toast.LENGTH_SHORT).show();
                } else {
                    db.execSQL("UPDATE marker SET mark = " + String.valueOf(pager.getCurrentItem() + 1) + " WHERE cat = ?", new Object[]{cat});
                    save.setImageResource(R.drawable.mark_on);
                    saveP = pager.getCurrentItem() + 1;
                    shiftedSaveP = saveP;
                    Toast.makeText(this, R.string.mark_on, Toast.LENGTH_SHORT).show();
                }
                db.close();
                break;
            case R.id.next:
                // ViewPager clamps positions outside 0 to pageCount - 1, and getMarkFavor hides
                // these buttons at the ends.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            case R.id.back:
                pager.setCurrentItem(pager.getCurrentItem() - 1);
                break;
            case R.id.share:
                String shareBody = getCopy();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, catName);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
                break;
            case R.id.copy:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", getCopy());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ShowActivity.this, R.string.copy, Toast.LENGTH_SHORT).show();
                break;
            case R.id.bExit:
                finish();
                break;
        }
    }

    /**
     * Returns the _id of the joke on the current page as a string. It first reads the currentId
     * TextView of the page fragment; if that fragment has no view yet, the NullPointerException
     * leads to a fallback that runs the category's query on the db field, so callers open db
     * before calling, as getMarkFavor and the favorite case do.
     */
    private String getCurrentId() {
        String s;
        try {        //если фрагмент существует, берем id из его разметки
            // instantiateItem returns the fragment the adapter already holds for this position, or
            // creates one through getItem.
            fragment = (Fragment) pagerAdapter.instantiateItem(pager, pager.getCurrentItem());
            currentView = fragment.getView();
            idText = (TextView) currentView.findViewById(R.id.currentId);
            s = idText.getText().toString();
        } catch (NullPointerException e) {    //если попали сюда, значит фрагмент не существует, а потому придется вытаскивать его из базы
            if (cat.equals("28")) {     //разбираемся из какого курсора вытаскивать анек
                    v = db.query("favor", null, null, null, null, null, null);
            } else if (cat.equals("29")) {
                    v = db.query("anek", null, null, null, null, null, null);
            } else {
                    v = db.query("anek", null, "cat = ?", new String[]{cat}, null, null, null);
            }
            // Position n is taken as row n, so this relies on the query returning rows in the same
            // order as the pages.
            v.moveToPosition(pager.getCurrentItem());
            s = String.valueOf(v.getInt(v.getColumnIndex("_id")));
            v.close();
        }
        return s;
    }


    /**
     * Reads the tvPage label of the current fragment; when its view is missing it falls back to
     * the text column of the row at the pager position, chosen by the same queries as
     * getCurrentId.
     */
    private String getCopy() {  //аналог getCurrentId, получает данные о копируемом анеке
        String s;

        try {
            fragment = (Fragment) pagerAdapter.instantiateItem(pager, pager.getCurrentItem());
            currentView = fragment.getView();
            idText = (TextView) currentView.findViewById(R.id.tvPage);
            s = idText.getText().toString();
        } catch (NullPointerException e) {
            if (cat.equals("28")) {
                    v = db.query("favor", null, null, null, null, null, null);
            } else if (cat.equals("29")) {
                    v = db.query("anek", null, null, null, null, null, null);
            } else {
                    v = db.query("anek", null, "cat = ?", new String[]{cat}, null, null, null);
            }
            v.moveToPosition(pager.getCurrentItem());
            s = v.getString(v.getColumnIndex("text"));
            v.close();
        }
        return s;
    }

    /**
     * Refreshes the favorite icon, bookmark icon and navigation buttons for the current page and
     * sets favorState. In favorites, a page counts as a favorite unless its row is flagged del =
     * 1; elsewhere, any favor row with the page's anek_id makes it one. The database stays open
     * during the lookups so that getCurrentId's fallback can query it.
     */
    private void getMarkFavor() {
        db = dbHelper.getReadableDatabase();
        if (cat.equals("28")) { //смотрим в избранном анек или нет
            c = db.query("favor", null, "_id = ? AND del = ?", new String[]{getCurrentId(), "1"}, null, null, null);
            if (c.moveToFirst()) {
                favorite.setImageResource(R.drawable.fav_off);
                favorState = 0;
            } else {
                favorite.setImageResource(R.drawable.fav);
                favorState = 1;
            }
        } else {
            c = db.query("favor", null, "anek_id = ?", new String[]{getCurrentId()}, null, null, null);
            if (c.moveToFirst()) {
                favorite.setImageResource(R.drawable.fav);
                favorState = 1;
            } else {
                favorite.setImageResource(R.drawable.fav_off);
                favorState = 0;
            }
        }
        c.close();
        db.close();

        int p = pager.getCurrentItem();

        // saveP is one-based, so bookmark 3 lights the icon at position 2.
        if (p + 1 == saveP) {   //аналогично, помечается определенный анек как закладка или нет
            save.setImageResource(R.drawable.mark_on);
        } else {
            save.setImageResource(R.drawable.mark_off);
        }

        // Save stays hidden on the first page, so the button never stores bookmark 1, in line with
        // onCreate treating saveP 1 like no bookmark; for a single page, onCreate hides next and
        // back after this runs.
        if (p == 0) {        //прячем и показываем кнопки next, back и save в зависимости от их расположения
            back.setVisibility(View.INVISIBLE);
            next.setVisibility(View.VISIBLE);
            save.setVisibility(View.INVISIBLE);
        } else if (p == pageCount - 1) {
            next.setVisibility(View.INVISIBLE);
            back.setVisibility(View.VISIBLE);
            save.setVisibility(View.VISIBLE);
        } else {
            next.setVisibility(View.VISIBLE);
            back.setVisibility(View.VISIBLE);
            save.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds each page on demand from its position and the category code, with pageCount, fixed in
     * onCreate, as the page total. FragmentStatePagerAdapter keeps only nearby fragments, so a
     * fragment returned by instantiateItem may have no view yet, the case getCurrentId's fallback
     * covers.
     */
    private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PageFragment.newInstance(position, cat);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // Purges favorites flagged del = 1 during this visit; this is what shifts later pages down
        // and makes the shiftedSaveP correction needed.
        if (cat.equals("28")) {
            db = dbHelper.getWritableDatabase();
            db.delete("favor", "del = 1", null);
            db.close();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        // shiftedSaveP differs from saveP only after favorite removals or restores shifted it,
        // which happens only in category "28", so that is the row written.
        if (shiftedSaveP != saveP) {
            db = dbHelper.getWritableDatabase();
            db.execSQL("UPDATE marker SET mark = " + String.valueOf(shiftedSaveP) + " WHERE cat = 28");
            db.close();
        }
        dbHelper.close();
        super.onDestroy();
        // The interstitial shows only if it has finished loading, and it is null when ads is 0.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}

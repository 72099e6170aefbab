/*
 * Robolectric tests of the ad behaviour in the category list and the reader. They check that
 * banners are shown and that the reader's interstitial is shown when the reader closes. They also
 * check the rewarded-video dialog, which counts down the remaining videos stored in the marker row
 * with cat 30 and removes the ads at zero. Each test gets a fresh list from the @Before method.
 * The ad classes post their load results to the main looper, so idle() must run before anything
 * that depends on a load is asserted.
 */
package com.syberen.anekdots;

import static com.syberen.anekdots.TestSupport.idle;
import static com.syberen.anekdots.TestSupport.openRow;
import static com.syberen.anekdots.TestSupport.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private ListActivity list;

    @Before
    public void openList() {
        list = Robolectric.buildActivity(ListActivity.class).setup().get();
    }

    @Test
    public void loadedBannersAreAddedToTheListAndTheReader() {
        assertBanner(list.findViewById(R.id.adLayout));
        assertBanner(openReader().get().findViewById(R.id.adLay));
    }

    @Test
    public void closingTheReaderShowsTheLoadedInterstitial() {
        ActivityController<ShowActivity> reader = openReader();
        // ReflectionHelpers reads the private field by name, so renaming mInterstitialAd in
        // ShowActivity breaks this test rather than failing to compile.
        InterstitialAd interstitial = ReflectionHelpers.getField(reader.get(), "mInterstitialAd");
        // The load was posted to the main looper, and openReader's idle() delivered it, so the
        // flag is already set here.
        assertTrue(interstitial.isLoaded());
        reader.get().findViewById(R.id.bExit).performClick();
        assertTrue(reader.get().isFinishing());
        reader.pause().stop().destroy();
        // Only InterstitialAd.show() clears the loaded flag, so a false value here proves the
        // reader showed the ad while finishing or during teardown.
        assertFalse(interstitial.isLoaded());
    }

    @Test
    public void watchingTheRemainingVideosRemovesTheAds() {
        list.findViewById(R.id.tAdVideo).performClick();
        // The click only schedules the dialog fragment, and committing it here gives dlgAds a view
        // to read.
        list.getSupportFragmentManager().executePendingTransactions();
        View dialog = list.dlgAds.getView();
        assertEquals("3", text(dialog, R.id.adsText));
        assertEquals(list.getString(R.string.del_ads), text(dialog, R.id.adText));
        // The watch button stays hidden until the rewarded video's posted load reaches the
        // listener, which the next idle() delivers.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btWatch).getVisibility());
        idle();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btWatch).getVisibility());

        watch(dialog);
        assertEquals("2", text(dialog, R.id.adsText));
        // Each reward lowers the stored count by one: 3 becomes 2 here, and two more watches take
        // it to 0.
        assertEquals("2", storedVideos());
        watch(dialog);
        watch(dialog);
        assertEquals("0", storedVideos());
        assertEquals(list.getString(R.string.no_ads), text(dialog, R.id.adText));
        assertEquals(list.getString(R.string.d_ads), text(dialog, R.id.adsText));
        assertEquals(View.GONE, dialog.findViewById(R.id.aText).getVisibility());
        // Reaching zero also empties the list's banner container, not just the dialog texts.
        assertEquals(0, ((ViewGroup) list.findViewById(R.id.adLayout)).getChildCount());
        // A fourth watch at zero only thanks the user; the count stays at 0 instead of going to
        // -1.
        watch(dialog);
        assertEquals(list.getString(R.string.thanks_ads), ShadowToast.getTextOfLatestToast());
        assertEquals("0", storedVideos());
    }

    @Test
    public void withNoVideosLeftTheDialogShowsAdsRemovedAndTheReaderShowsNoAds() {
        SQLiteDatabase db = new DBHelper(list).getWritableDatabase();
        // Sets the remaining-video count to zero directly, so the dialog and the reader open
        // already in the no-ads state.
        db.execSQL("UPDATE marker SET mark = 0 WHERE cat = 30");
        db.close();
        list.findViewById(R.id.tAdVideo).performClick();
        // Here idle() runs the posted fragment commit instead of executePendingTransactions.
        idle();
        View dialog = list.dlgAds.getView();
        assertEquals(list.getString(R.string.d_ads), text(dialog, R.id.adsText));
        assertEquals(View.GONE, dialog.findViewById(R.id.aText).getVisibility());

        ShowActivity reader = openReader().get();
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.adLay).getVisibility());
        assertEquals(0, ((ViewGroup) reader.findViewById(R.id.adLay)).getChildCount());
        // With no videos left, the reader never creates the interstitial, so the field stays null.
        assertNull(ReflectionHelpers.getField(reader, "mInterstitialAd"));
    }

    private ActivityController<ShowActivity> openReader() {
        // Opens row 0 and then idles, so that the banner and interstitial loads posted during
        // setup have reached their listeners before callers assert on them.
        ActivityController<ShowActivity> reader = openRow(list, 0);
        idle();
        return reader;
    }

    /**
     * RewardedVideoAd.show() reports opened, started, rewarded and closed at once and clears its
     * loaded flag. The button therefore hides until the next posted load, and idle() brings it
     * back.
     */
    private static void watch(View dialog) {
        dialog.findViewById(R.id.btWatch).performClick();
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btWatch).getVisibility());
        idle();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btWatch).getVisibility());
    }

    private String storedVideos() {
        // Takes the first column of the first row, so it presumes the cat 30 marker row exists.
        return query(list, "SELECT mark FROM marker WHERE cat = 30")[0];
    }

    private static void assertBanner(View container) {
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(((ViewGroup) container).getChildAt(0) instanceof AdView);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

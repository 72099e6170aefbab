/*
 * Robolectric tests of the reader screen. They cover paging with next, back and the seek bar, the
 * bookmark kept in the marker table, and favourites. In the favourites view, removals only set del
 * and are purged when the reader is destroyed, shifting the bookmark to match. The all-entries
 * view, sharing and copying are covered too. Expected page ids and texts are read from the
 * database ordered by _id, so the tests follow the content rather than hard-coded jokes. The click
 * helper idles after each tap, so posted work is done before each assertion.
 */
package com.syberen.anekdots;

import static com.syberen.anekdots.TestSupport.idle;
import static com.syberen.anekdots.TestSupport.openRow;
import static com.syberen.anekdots.TestSupport.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest {

    private ListActivity list;

    @Before
    public void openList() {
        list = Robolectric.buildActivity(ListActivity.class).setup().get();
    }

    @Test
    public void categoryPagesFollowNextBackAndTheSeekBar() {
        ShowActivity show = openRow(list, 2).get();
        assertEquals("Про тёщу", text(show, R.id.title));
        // Category 2 has 1400 pages, which gives seek bar indexes 0 to 1399.
        assertEquals("1400", text(show, R.id.sumPage));
        assertPage(show, 0, query(list, "SELECT _id, text FROM anek WHERE cat = 2 ORDER BY _id LIMIT 1"));
        // On the first page the back and save buttons are hidden and only next shows.
        assertButtons(show, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);

        click(show, R.id.next);
        assertPage(show, 1, query(list, "SELECT _id, text FROM anek WHERE cat = 2 ORDER BY _id LIMIT 1 OFFSET 1"));
        // On a middle page, back, save and next are all visible.
        assertButtons(show, View.VISIBLE, View.VISIBLE, View.VISIBLE);
        click(show, R.id.back);
        assertEquals(0, show.pager.getCurrentItem());

        // Moving the progress alone does not turn the page; only onStopTrackingTouch does,
        // followed by idle().
        show.seekBar.setProgress(1399);
        assertEquals(0, show.pager.getCurrentItem());
        shadowOf(show.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(show.seekBar);
        idle();
        assertPage(show, 1399, query(list, "SELECT _id, text FROM anek WHERE cat = 2 ORDER BY _id DESC LIMIT 1"));
        // Progress 1399 is the last of the 1400 pages, labelled "1400", so next is hidden there.
        assertButtons(show, View.VISIBLE, View.VISIBLE, View.INVISIBLE);
    }

    @Test
    public void bookmarkIsSavedReopenedAndCleared() {
        ActivityController<ShowActivity> first = openRow(list, 1);
        click(first.get(), R.id.next);
        click(first.get(), R.id.next);
        // Two taps on next reach index 2, and saving stores that index plus one, so the mark
        // becomes "3".
        click(first.get(), R.id.save);
        assertEquals(list.getString(R.string.mark_on), ShadowToast.getTextOfLatestToast());
        assertEquals("3", query(list, "SELECT mark FROM marker WHERE cat = 1")[0]);
        // The first reader is destroyed before the same row is reopened, so the bookmark has to
        // come back from the database.
        first.pause().stop().destroy();

        ShowActivity again = openRow(list, 1).get();
        // The reopened reader starts at mark minus one, 3 - 1 = 2, with the bookmark icon on.
        assertEquals(2, again.pager.getCurrentItem());
        assertEquals("3", text(again, R.id.numPage));
        assertEquals(R.drawable.mark_on, icon(again, R.id.save));
        click(again, R.id.save);
        assertEquals(list.getString(R.string.mark_off), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.mark_off, icon(again, R.id.save));
        // A second save on the bookmarked page clears the mark to "0" and turns the icon off.
        assertEquals("0", query(list, "SELECT mark FROM marker WHERE cat = 1")[0]);
    }

    @Test
    public void favouriteIsAddedAndRemovedWithItsIconFollowingThePage() {
        ShowActivity show = openRow(list, 0).get();
        String[] page = query(list, "SELECT _id, text FROM anek WHERE cat = 0 ORDER BY _id LIMIT 1");
        assertEquals(R.drawable.fav_off, icon(show, R.id.favorite));
        click(show, R.id.favorite);
        assertEquals(R.drawable.fav, icon(show, R.id.favorite));
        // The favor row keeps the page's anek _id and text, with del set to 0.
        String[] favor = query(list, "SELECT anek_id, text, del FROM favor");
        assertEquals(page[0], favor[0]);
        assertEquals(page[1], favor[1]);
        assertEquals("0", favor[2]);

        click(show, R.id.next);
        // The favourite icon is recomputed for each page: off on the next page, and back on after
        // returning.
        assertEquals(R.drawable.fav_off, icon(show, R.id.favorite));
        click(show, R.id.back);
        assertEquals(R.drawable.fav, icon(show, R.id.favorite));
        click(show, R.id.favorite);
        assertEquals(R.drawable.fav_off, icon(show, R.id.favorite));
        // Outside the favourites view, un-favouriting deletes the row outright, so query finds no
        // row and returns null.
        assertNull(query(list, "SELECT _id FROM favor"));
    }

    @Test
    public void favouritesScreenFlagsRemovalsUndoesThemAndPurgesOnClose() {
        list.findViewById(R.id.bFav).performClick();
        // With no favourites, the button only shows the empty toast and starts nothing.
        assertEquals(list.getString(R.string.empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list.getApplication()).getNextStartedActivity());

        addFavourites(2);
        ActivityController<ShowActivity> favourites = openFavourites();
        ShowActivity show = favourites.get();
        assertEquals(list.getString(R.string.fav), text(show, R.id.title));
        assertEquals("2", text(show, R.id.sumPage));
        String[] first = query(list, "SELECT _id, text FROM favor ORDER BY _id LIMIT 1");
        assertPage(show, 0, first);

        // In the favourites view, the star toggles the del flag (1, then 0 again) instead of
        // deleting the row.
        click(show, R.id.favorite);
        assertEquals(R.drawable.fav_off, icon(show, R.id.favorite));
        assertEquals("1", query(list, "SELECT del FROM favor WHERE _id = " + first[0])[0]);
        click(show, R.id.favorite);
        assertEquals(R.drawable.fav, icon(show, R.id.favorite));
        assertEquals("0", query(list, "SELECT del FROM favor WHERE _id = " + first[0])[0]);
        click(show, R.id.favorite);
        // A flagged page stays in the pager while the reader is open, so the total still reads
        // "2".
        assertEquals("2", text(show, R.id.sumPage));
        favourites.pause().stop().destroy();
        // Destroying the favourites reader purges the flagged row and leaves the other one.
        assertNull(query(list, "SELECT _id FROM favor WHERE _id = " + first[0]));
        assertEquals("1", query(list, "SELECT count(*) FROM favor")[0]);
    }

    @Test
    public void favouritesBookmarkShiftsWithRemovalsBeforeItAndUndo() {
        addFavourites(4);
        ActivityController<ShowActivity> favourites = openFavourites();
        ShowActivity show = favourites.get();
        show.pager.setCurrentItem(2);
        idle();
        // Saving at index 2 stores mark "3".
        click(show, R.id.save);
        assertEquals("3", query(list, "SELECT mark FROM marker WHERE cat = 28")[0]);
        click(show, R.id.back);
        click(show, R.id.favorite);
        click(show, R.id.favorite);
        click(show, R.id.back);
        // Index 1 was flagged and then unflagged, so only index 0 ends up flagged. Index 0 lies
        // before the bookmark, so purging it moves the mark from 3 to 2.
        click(show, R.id.favorite);
        favourites.pause().stop().destroy();
        assertEquals("2", query(list, "SELECT mark FROM marker WHERE cat = 28")[0]);

        favourites = openFavourites();
        show = favourites.get();
        // The reopened favourites view starts at index 1, which is mark 2 minus one, the same joke
        // as before.
        assertEquals(1, show.pager.getCurrentItem());
        assertEquals(R.drawable.mark_on, icon(show, R.id.save));
        // This flags the bookmarked page itself. On close, the mark drops to "0" and the
        // favourites go from 3 to 2.
        click(show, R.id.favorite);
        favourites.pause().stop().destroy();
        assertEquals("0", query(list, "SELECT mark FROM marker WHERE cat = 28")[0]);
        assertEquals("2", query(list, "SELECT count(*) FROM favor")[0]);
    }

    @Test
    public void singlePageHidesBothArrows() {
        addFavourites(1);
        ShowActivity show = openFavourites().get();
        // One page is both the first and the last, so back, save and next are all hidden.
        assertButtons(show, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
    }

    @Test
    public void allEntriesReachTheLastRow() {
        list.findViewById(R.id.bRand).performClick();
        ShowActivity show = open(shadowOf(list.getApplication()).getNextStartedActivity()).get();
        assertEquals(list.getString(R.string.rand), text(show, R.id.title));
        // The all-entries view spans every anek row, 13728 pages, so index 13727 must show the row
        // with the highest _id.
        assertEquals("13728", text(show, R.id.sumPage));
        show.pager.setCurrentItem(13727);
        idle();
        assertPage(show, 13727, query(list, "SELECT _id, text FROM anek ORDER BY _id DESC LIMIT 1"));
    }

    @Test
    public void shareSendsTheCategoryNameAndThePageText() {
        ShowActivity show = openRow(list, 3).get();
        click(show, R.id.next);
        click(show, R.id.share);
        Intent chooser = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The subject is the category name of row 3, and the text is that category's second joke,
        // the page reached by next.
        assertEquals("Про врачей", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(query(list, "SELECT text FROM anek WHERE cat = 3 ORDER BY _id LIMIT 1 OFFSET 1")[0],
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copyPutsThePageTextOnTheClipboard() {
        ShowActivity show = openRow(list, 4).get();
        // The first page of category 4 is copied, and a copy toast confirms it.
        click(show, R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) show.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(query(list, "SELECT text FROM anek WHERE cat = 4 ORDER BY _id LIMIT 1")[0],
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(list.getString(R.string.copy), ShadowToast.getTextOfLatestToast());
    }

    private ActivityController<ShowActivity> openFavourites() {
        list.findViewById(R.id.bFav).performClick();
        return open(shadowOf(list.getApplication()).getNextStartedActivity());
    }

    /** Adds the first count pages of the first category to the favourites, as the reader does. */
    private void addFavourites(int count) {
        ActivityController<ShowActivity> reader = openRow(list, 0);
        // Each page is selected and idled before the star is tapped, so the tap acts on that page.
        for (int page = 0; page < count; page++) {
            reader.get().pager.setCurrentItem(page);
            idle();
            click(reader.get(), R.id.favorite);
        }
        // The filling reader is closed before the caller opens its own reader.
        reader.pause().stop().destroy();
    }

    private static ActivityController<ShowActivity> open(Intent intent) {
        return Robolectric.buildActivity(ShowActivity.class, intent).setup();
    }

    private static void click(ShowActivity show, int id) {
        show.findViewById(id).performClick();
        idle();
    }

    private static String text(ShowActivity show, int id) {
        return ((TextView) show.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id that Robolectric recorded for the button's drawable, so icons can be
     * compared as R.drawable ids.
     */
    private static int icon(ShowActivity show, int id) {
        return shadowOf(((ImageButton) show.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void assertPage(ShowActivity show, int index, String[] idAndText) {
        assertEquals(index, show.pager.getCurrentItem());
        assertEquals(String.valueOf(index + 1), text(show, R.id.numPage));
        // Takes the fragment the adapter holds at that index and reads its id and text views. The
        // number label must be the index plus one.
        View page = ((Fragment) show.pagerAdapter.instantiateItem(show.pager, index)).getView();
        assertEquals(idAndText[0], ((TextView) page.findViewById(R.id.currentId)).getText().toString());
        assertEquals(idAndText[1], ((TextView) page.findViewById(R.id.tvPage)).getText().toString());
    }

    private static void assertButtons(ShowActivity show, int back, int save, int next) {
        assertEquals(back, show.findViewById(R.id.back).getVisibility());
        assertEquals(save, show.findViewById(R.id.save).getVisibility());
        assertEquals(next, show.findViewById(R.id.next).getVisibility());
    }
}

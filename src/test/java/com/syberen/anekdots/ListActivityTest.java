/*
 * Robolectric tests of the category list screen. Its rows come from three string arrays, and a
 * tapped row starts the reader with that row's name, sum and position. The tests also cover the
 * rate button's market link, the own-joke dialog that saves to the favor table only when text is
 * typed, and the double-back exit. Each test builds its own list through setup().
 */
package com.syberen.anekdots;

import static com.syberen.anekdots.TestSupport.idle;
import static com.syberen.anekdots.TestSupport.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

    @Test
    public void eachRowShowsItsCategoryAndOpensTheReaderForIt() {
        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
        String[] names = list.getResources().getStringArray(R.array.category);
        String[] sums = list.getResources().getStringArray(R.array.sum_cat);
        String[] nums = list.getResources().getStringArray(R.array.num_cat);
        assertEquals(names.length, list.catList.getAdapter().getCount());

        // Checks the last row, index names.length - 1, so an adapter that drops or shifts the
        // final entry fails.
        int i = names.length - 1;
        View row = list.catList.getAdapter().getView(i, null, list.catList);
        assertEquals(names[i], ((TextView) row.findViewById(R.id.text1)).getText().toString());
        assertEquals(sums[i], ((TextView) row.findViewById(R.id.text2)).getText().toString());
        assertEquals(nums[i], ((TextView) row.findViewById(R.id.text3)).getText().toString());

        // The position is passed as the id too. The reader receives it as the string extra "cat",
        // so with, say, 31 names the last row sends "30".
        list.catList.performItemClick(row, i, i);
        // getNextStartedActivity removes the intent from Robolectric's queue, so each started
        // activity can be read only once.
        Intent show = shadowOf(list.getApplication()).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(names[i], show.getStringExtra("name"));
        assertEquals(sums[i], show.getStringExtra("sum"));
        assertEquals(String.valueOf(i), show.getStringExtra("cat"));
    }

    @Test
    public void rateOpensTheAppsMarketPage() {
        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
        list.findViewById(R.id.bPrice).performClick();
        Intent price = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, price.getAction());
        // The market link is built from the app's package name.
        assertEquals(Uri.parse("market://details?id=com.syberen.anekdots"), price.getData());
    }

    @Test
    public void ownJokeIsSavedToFavouritesOnlyWhenTyped() {
        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
        list.findViewById(R.id.bCreate).performClick();
        idle();
        View dialog = list.dlgCreate.getView();
        EditText field = (EditText) dialog.findViewById(R.id.edText);
        // OK with an empty field only shows the etc toast and leaves the dialog open, as the next
        // assertion checks.
        dialog.findViewById(R.id.btnOK).performClick();
        assertEquals(list.getString(R.string.etc), ShadowToast.getTextOfLatestToast());
        assertTrue(list.dlgCreate.getDialog().isShowing());

        field.setText("Свой анекдот");
        dialog.findViewById(R.id.btnOK).performClick();
        idle();
        assertEquals(list.getString(R.string.save_ed), ShadowToast.getTextOfLatestToast());
        // After saving, the field is emptied and the dialog fragment is removed from the activity.
        assertEquals("", field.getText().toString());
        assertFalse(list.dlgCreate.isAdded());
        // A typed joke adds exactly one favor row, storing its text with del set to 0.
        assertEquals("1", query(list, "SELECT count(*) FROM favor")[0]);
        String[] favor = query(list, "SELECT text, del FROM favor");
        assertEquals("Свой анекдот", favor[0]);
        assertEquals("0", favor[1]);

        list.findViewById(R.id.bCreate).performClick();
        idle();
        dialog = list.dlgCreate.getView();
        field = (EditText) dialog.findViewById(R.id.edText);
        field.setText("Передумал");
        // Cancel also empties the field and dismisses the dialog; this test does not check the
        // favor table after a cancel.
        dialog.findViewById(R.id.btnCancel).performClick();
        idle();
        assertEquals("", field.getText().toString());
        assertFalse(list.dlgCreate.isAdded());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
        // The first back press only shows the exit toast and leaves the activity running.
        list.onBackPressed();
        assertEquals(list.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
        // The second press follows at once, inside the window the test name gives; a late second
        // press is not tested.
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }
}

package com.syberen.anekdots;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

    @Test
    public void eachRowShowsItsCategoryAndOpensTheReaderForIt() {
        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
        String[] names = list.getResources().getStringArray(R.array.category);
        String[] sums = list.getResources().getStringArray(R.array.sum_cat);
        String[] nums = list.getResources().getStringArray(R.array.num_cat);
        assertEquals(names.length, list.catList.getAdapter().getCount());

        int i = names.length - 1;
        View row = list.catList.getAdapter().getView(i, null, list.catList);
        assertEquals(names[i], ((TextView) row.findViewById(R.id.text1)).getText().toString());
        assertEquals(sums[i], ((TextView) row.findViewById(R.id.text2)).getText().toString());
        assertEquals(nums[i], ((TextView) row.findViewById(R.id.text3)).getText().toString());

        list.catList.performItemClick(row, i, i);
        Intent show = shadowOf(list.getApplication()).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(names[i], show.getStringExtra("name"));
        assertEquals(sums[i], show.getStringExtra("sum"));
        assertEquals(String.valueOf(i), show.getStringExtra("cat"));
    }
}

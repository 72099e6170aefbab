/*
 * Checks the launch screen. It shows its loading indicator, then creates the anekdots.db database
 * file, starts ListActivity and finishes. The test waits on real time, polling with sleeps rather
 * than idling the looper, and then builds the list from the started intent.
 */
package com.syberen.anekdots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchCopiesTheDatabaseThenOpensTheCategoryList() throws InterruptedException {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        assertEquals(View.VISIBLE, start.findViewById(R.id.avLoad).getVisibility());

        ShadowActivity shadow = shadowOf(start);
        // Polls every 50 ms for up to 20 seconds, about 400 checks, and fails with the message
        // once the deadline passes.
        long deadline = System.currentTimeMillis() + 20000;
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still read it.
        while (!(shadow.peekNextStartedActivity() != null && start.isFinishing())) {
            assertTrue("Start did not open the list in time", System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
        assertTrue(start.getDatabasePath("anekdots.db").exists());
        Intent next = shadow.getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), next.getComponent().getClassName());

        // The list is built from Start's own intent and must show one row per category name.
        ListActivity list = Robolectric.buildActivity(ListActivity.class, next).setup().get();
        assertEquals(start.getResources().getStringArray(R.array.category).length,
                list.catList.getAdapter().getCount());
    }
}

/*
 * Shows a splash screen with a loading indicator while a background thread opens the database once
 * through DBHelper, waits 1.5 seconds, then starts ListActivity and finishes. The indicator
 * becomes visible in onStart and is hidden again in onDestroy.
 */
package com.syberen.anekdots;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class Start extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_layout);

        Thread logoTimer = new Thread() {
            @Override
            public void run() {

                try {
                    DBHelper dbHelper = new DBHelper(Start.this);
                    // getReadableDatabase is called only for its side effect; the returned
                    // database is not kept, and the helper is closed after the wait.
                    dbHelper.getReadableDatabase();
                    sleep(1500);

                    dbHelper.close();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block starts ListActivity even if the sleep is interrupted, but not
                    // after the user has left the splash screen with back.
                    if (!isFinishing()) {
                        Intent mainIntent = new Intent(Start.this, ListActivity.class);
                        startActivity(mainIntent);
                    }

                    // finish runs whether or not ListActivity was started, so the splash never
                    // stays behind on the back stack.
                    finish();
                }
            }
        };
        logoTimer.start();
    }

    void startAnim() {
        findViewById(R.id.avLoad).setVisibility(View.VISIBLE);
    }

    void stopAnim() {
        findViewById(R.id.avLoad).setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startAnim();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAnim();
    }

}

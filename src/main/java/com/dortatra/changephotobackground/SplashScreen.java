/*
 * Shows the splash layout without a title bar, then opens Start_Up and finishes itself after
 * _splashTime milliseconds, or sooner on a touch. A background thread waits on its own monitor,
 * and onTouchEvent notifies that same thread object to cut the wait short.
 */
package com.dortatra.changephotobackground;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

public class SplashScreen extends Activity {

    /**
     * Milliseconds: 2000 is both the wait before Start_Up opens and the extra sleep after it.
     */
    protected int _splashTime = 2000;
    private Thread splashTread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash_screen);
        splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    // Waits for the splash time or until a touch wakes the thread
                    synchronized (this) {
                        wait(_splashTime);
                    }

                } catch (InterruptedException e) {
                } finally {
                    // Runs whether the wait timed out or was interrupted, so Start_Up opens
                    // unless the user has left the splash screen.
                    if (isFinishing()) return;
                    finish();
                    Intent i = new Intent();
                    i.setClass(SplashScreen.this, Start_Up.class);
                    startActivity(i);
                    try {
                        sleep(_splashTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        splashTread.start();
    }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Notifying requires holding the monitor of the object being waited on, which is
                // the thread itself inside run.
                synchronized (splashTread) {
                    splashTread.notifyAll();
                }
            }
            // Every touch event is consumed, not only ACTION_DOWN.
            return true;
        }
}

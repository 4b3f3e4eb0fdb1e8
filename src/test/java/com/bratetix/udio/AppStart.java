package com.bratetix.udio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.udio.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start (README, not part of the test run): opens the launcher's screen as the launcher
 * would, lets the app's timers and requests run, and prints each screen that opens with its texts.
 */
public class AppStart extends AppRun {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        while (true) {
            System.out.println("== " + screen.getClass().getSimpleName() + "\n" + texts(screen.getWindow().getDecorView()));
            try {
                waitFor("the next screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
            } catch (AssertionError nothingMore) {
                return;
            }
            Intent intent = shadowOf(app()).getNextStartedActivity();
            screen = open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        }
    }
}

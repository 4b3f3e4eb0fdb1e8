/*
 * Launches Splash under four conditions (no token, a stored token, left early, no network) and
 * checks which activity it starts next.
 */
package com.bratetix.udio;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.bratetix.udio.activities.HomeActivity;
import com.bratetix.udio.activities.LoginActivity;
import com.bratetix.udio.activities.LoginTypeActivity;
import com.bratetix.udio.activities.SplashActivity;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.SharedPreferenceReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The launcher's screen routes a fresh start. */
public class StartTest extends AppRun {

    @Test
    public void withoutTokenSplashOpensLoginType() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(LoginTypeActivity.class);
    }

    @Test
    public void withTokenSplashOpensHomeWithTheUsersInfo() {
        String token = signUp("Nimal Perera", "nimal@example.com", "771234567", "secret1");
        // Saves the token under the key Splash reads, as a signed-in app would hold it.
        new SharedPreferenceReader(app()).setConfiguration(Constant.KEY_GENERAL_TOKEN, token);
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity home = next(HomeActivity.class);
        TextView drawerName = home.findViewById(R.id.lbl_userName);
        waitFor("the user's name", () -> drawerName.getText().toString().equals("Nimal Perera"));
    }

    /** Left before its 3 s are up, Splash opens nothing until it is back in front. */
    @Test
    public void splashLeftEarlyOpensNothingUntilItIsBack() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Pause and stop take Splash out of the foreground before its delay runs out.
        splash.pause().stop();
        // Idling the main looper for 4 s runs past the 3 s delay, so any routing Splash had
        // scheduled would have happened by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(app()).peekNextStartedActivity());
        // Back in front, Splash routes as usual and opens LoginType.
        splash.restart().resume();
        next(LoginTypeActivity.class);
    }

    @Test
    public void withoutNetworkSplashOpensLogin() {
        // A null active network means no connection, and Splash then opens Login instead of
        // LoginType.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(LoginActivity.class);
    }
}

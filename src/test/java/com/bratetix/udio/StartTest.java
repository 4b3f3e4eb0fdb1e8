package com.bratetix.udio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.bratetix.udio.activities.HomeActivity;
import com.bratetix.udio.activities.LoginActivity;
import com.bratetix.udio.activities.LoginTypeActivity;
import com.bratetix.udio.activities.SplashActivity;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.SharedPreferenceReader;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J1: the launcher's screen routes a fresh start. */
public class StartTest extends AppRun {

    @Test
    public void withoutTokenSplashOpensLoginType() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(LoginTypeActivity.class);
    }

    @Test
    public void withTokenSplashOpensHomeWithTheUsersInfo() {
        String token = signUp("Nimal Perera", "nimal@example.com", "771234567", "secret1");
        new SharedPreferenceReader(app()).setConfiguration(Constant.KEY_GENERAL_TOKEN, token);
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity home = next(HomeActivity.class);
        TextView drawerName = home.findViewById(R.id.lbl_userName);
        waitFor("the user's name", () -> drawerName.getText().toString().equals("Nimal Perera"));
    }

    @Test
    public void withoutNetworkSplashOpensLogin() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(LoginActivity.class);
    }
}

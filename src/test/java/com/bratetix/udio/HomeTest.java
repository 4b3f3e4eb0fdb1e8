/*
 * Checks Home and the screens reached from it: the dashboard's content, a round trip of a
 * preference change, the way back when location or the network is off, a location denial at start,
 * and the user-type choice. Each test builds its starting screen itself and follows the app with
 * next and waitFor. Device state is changed through Robolectric shadows before the tap that should
 * react to it.
 */
package com.bratetix.udio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.udio.activities.AddSocialMediaActivity;
import com.bratetix.udio.activities.HomeActivity;
import com.bratetix.udio.activities.InternetErrorActivity;
import com.bratetix.udio.activities.LoginActivity;
import com.bratetix.udio.activities.PersonalPreferenceActivity;
import com.bratetix.udio.activities.SplashActivity;
import com.bratetix.udio.activities.UserTypeActivity;
import com.bratetix.udio.database.DatabaseHandler;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.SharedPreferenceReader;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home dashboard, updating preferences from it, no connection and location off, the user-type screen. */
public class HomeTest extends DeviceRun {

    @Test
    public void dashboardShowsTheUserAndKeepsThePreferences() {
        HomeActivity home = home("Saman Kumara");
        TextView name = home.findViewById(R.id.lbl_userName);
        waitFor("the user's name", () -> name.getText().toString().equals("Saman Kumara"));
        // Besides showing the name, Home has stored the preferences in the local database.
        waitFor("the preferences kept on the device", () -> !new DatabaseHandler(app()).getAllPreferences().isEmpty());
    }

    @Test
    public void updatePreferences() {
        HomeActivity home = home("Nadeesha Perera");
        tap(home, R.id.ll_bank_details);
        PersonalPreferenceActivity prefs = next(PersonalPreferenceActivity.class);
        RecyclerView list = prefs.findViewById(R.id.rv_preferences);
        waitFor("the preferences", () -> list.getChildCount() > 1);
        // The second row (index 1) is toggled; the list fills asynchronously, hence the wait for
        // more than one row first.
        list.getChildAt(1).findViewById(R.id.ll_preference_layout).performClick();
        tap(prefs, R.id.btnUpdatePreference);
        close("Preferences Added Successfully.");
        // Home is tapped again to open a new preferences screen, which must load the saved choice
        // back.
        tap(home, R.id.ll_bank_details);
        RecyclerView again = next(PersonalPreferenceActivity.class).findViewById(R.id.rv_preferences);
        // The check drawable on row 1 proves that the update was kept; the child count is checked
        // again because the new list also fills later.
        waitFor("the user's preference checked", () -> again.getChildCount() > 1 && shadowOf(((ImageView) again.getChildAt(1)
                .findViewById(R.id.isPreferenceSelectedIcon)).getDrawable()).getCreatedFromResId() == R.drawable.check);
    }

    @Test
    public void withLocationOffOrNoConnectionHomeShowsTheWayBack() {
        HomeActivity home = home("Asela Gunawardena");
        // GPS alone does not meet the high-accuracy settings that Home asks for.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        tap(home, R.id.btn_findRide);
        // peek leaves the intent in place, so the next line can consume it and check its action.
        waitFor("the location settings", () -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
        // With the location step done, removing the active network makes the same button open the
        // error screen instead.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(home, R.id.btn_findRide);
        InternetErrorActivity error = next(InternetErrorActivity.class);
        tap(error, R.id.retry);
        // Retry finishes the error screen, which leads back to Home.
        assertTrue(error.isFinishing());
    }

    @Test
    public void deniedLocationOnStartLeadsToLogin() {
        // With the permission denied, the permission check fails, so Splash has to ask for it.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the location question", () -> shadowOf(app()).peekNextStartedActivity() != null);
        // Robolectric records the permission request as a started activity with this action but
        // sends no answer, so the test delivers the denial itself with request code 1.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app()).getNextStartedActivity().getAction());
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        next(LoginActivity.class);
    }

    @Test
    public void userTypeScreenTakesTheChoiceOn() {
        UserTypeActivity type = Robolectric.buildActivity(UserTypeActivity.class).setup().get();
        tap(type, R.id.driver_bg);
        // The driver choice is passed on in two ways: as an extra on the next screen's intent and
        // as a saved configuration value.
        assertEquals(Constant.DRIVER, next(AddSocialMediaActivity.class).getIntent().getStringExtra(Constant.KEY_USER_TYPE));
        assertEquals(Constant.DRIVER, new SharedPreferenceReader(app()).getConfiguration(Constant.KEY_USER_TYPE));
    }
}

/*
 * Reacts to a push-token refresh by logging the new token and registering it, with device details
 * and a GMT timestamp, through UserService. The handler reads the token, then the private method
 * builds its helpers from the application context, records the token, and sends it along with the
 * previously registered one. It finally stores it as the registered token, so the next refresh
 * reports it as the old one.
 */
package com.bratetix.udio.notificationServices;

import android.content.Context;
import android.util.Log;

import com.bratetix.udio.services.UserService;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FirebaseIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FirebaseIDService";

    SharedPreferenceReader sharedPreferenceReader;
    private UserService userService;
    Utilities util;

    @Override
    public void onTokenRefresh() {
        String recentToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + recentToken);
        FirebaseCrash.log("FirebaseIDService" + "Refreshed token: " + recentToken);
        sendRegistrationToServer(recentToken);
    }

    private void sendRegistrationToServer(String token) {
        try {

            Context context = getApplicationContext();
            sharedPreferenceReader = new SharedPreferenceReader(context);
            userService = new UserService(context);
            util = new Utilities(context);

            // Fall back to the last stored token when none was delivered
            if (token != null) {
                sharedPreferenceReader.setConfiguration(Constant.KEY_NEW_NOTIFICATION_TOKEN, token);
            } else {
                token = sharedPreferenceReader.getConfiguration(Constant.KEY_NEW_NOTIFICATION_TOKEN);
            }

            String manufacturer = util.getDeviceManufacturer();
            String model = util.getDeviceModel();
            String imei;
            try {
                imei = util.getDeviceImei();
            } catch (Exception e) {
                e.printStackTrace();
                imei = "Unknown";
            }
            String appVersion = util.getAppVersion();
            // Must be read before the token is saved under KEY_NOTIFICATION_TOKEN below, or the
            // server would receive the new token as the old one.
            String oldToken = sharedPreferenceReader.getConfiguration(Constant.KEY_NOTIFICATION_TOKEN);

            Date chekinTime = new Date();
            String WEBSERVICEFORMAT = "MM/dd/yyyy HH:mm:ss";
            SimpleDateFormat currentTime = new SimpleDateFormat(WEBSERVICEFORMAT, Locale.US);
            // The current local time is converted with Utilities.localToGMT and then formatted as
            // month/day/year with 24-hour time, using the US locale so the output does not depend
            // on the device's locale.
            Date time = Utilities.localToGMT(Calendar.getInstance().getTime());
            String currentDateTime = currentTime.format(time);

            userService.registerDeviceNotification(token, imei, manufacturer, model, "0", currentDateTime, appVersion, oldToken);

            // Reached only when registerDeviceNotification returns without throwing; otherwise the
            // outer catch skips this, and the stored registered token stays the old one.
            sharedPreferenceReader.setConfiguration(Constant.KEY_NOTIFICATION_TOKEN, token);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

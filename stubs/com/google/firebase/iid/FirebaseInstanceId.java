// Stand-in for Firebase Instance ID (not served for android.support; no Firebase backend here): the
// token is a random UUID made on the device and kept in the app's own SharedPreferences. When a
// token is first made, the app's instance-ID service is started so its onTokenRefresh runs.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFERENCES = "com.google.firebase.iid";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        Context context = application();
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_TOKEN, token).apply();
            context.startService(new Intent(FirebaseInstanceIdService.ACTION_TOKEN_REFRESH).setPackage(context.getPackageName()));
        }
        return token;
    }

    /** Drops the token, as Firebase does; the next getToken makes a new one (a token refresh). */
    public void deleteInstanceId() {
        application().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove(KEY_TOKEN).apply();
    }

    /** The running application: Firebase finds it the same way, without being handed a Context. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

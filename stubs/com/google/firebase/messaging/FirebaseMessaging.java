// Stand-in for Firebase Cloud Messaging's client (not served for android.support; no Firebase
// backend here).
package com.google.firebase.messaging;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** As FCM's auto-init does at the app's start: makes the token if there is none, which starts the instance-ID service. */
    public void setAutoInitEnabled(boolean enabled) {
        if (enabled) FirebaseInstanceId.getInstance().getToken();
    }
}

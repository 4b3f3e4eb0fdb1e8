// Stand-in for Firebase Cloud Messaging's client (not served for android.support; no Firebase
// backend here).
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The token is made on the device whenever it is asked for, so there is nothing to switch. */
    public void setAutoInitEnabled(boolean enabled) {
    }
}

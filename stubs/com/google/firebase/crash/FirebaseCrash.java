// Stand-in for Firebase Crash Reporting (no longer served, and no Firebase backend here): log lines
// go to android.util.Log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    public static void log(String message) {
        Log.i("FirebaseCrash", message);
    }
}

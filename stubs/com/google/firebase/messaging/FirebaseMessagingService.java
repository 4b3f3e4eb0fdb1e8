// Stand-in for Firebase Cloud Messaging's service (not served for android.support; no Firebase
// backend here). Nothing delivers messages: a run builds a RemoteMessage and hands it to the app's
// onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

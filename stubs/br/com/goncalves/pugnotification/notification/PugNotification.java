// Small replacement for the PugNotification builder library (not served): builds and posts a real
// notification through NotificationManager. Entry point: PugNotification.with(context).load().
package br.com.goncalves.pugnotification.notification;

import android.content.Context;

public class PugNotification {
    private final Context context;

    private PugNotification(Context context) {
        this.context = context;
    }

    public static PugNotification with(Context context) {
        return new PugNotification(context.getApplicationContext());
    }

    public Load load() {
        return new Load(context);
    }
}

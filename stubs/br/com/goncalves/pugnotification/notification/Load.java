// Part of the PugNotification replacement (library not served): collects the notification's parts
// on a NotificationCompat builder, on the channel "default" on API 26+.
package br.com.goncalves.pugnotification.notification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import java.util.concurrent.atomic.AtomicInteger;

public class Load {
    static final String CHANNEL_ID = "default";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    final Context context;
    final NotificationCompat.Builder builder;

    Load(Context context) {
        this.context = context;
        this.builder = new NotificationCompat.Builder(context, CHANNEL_ID);
    }

    public Load title(String title) {
        builder.setContentTitle(title);
        return this;
    }

    public Load message(String message) {
        builder.setContentText(message);
        return this;
    }

    public Load bigTextStyle(String bigText) {
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
        return this;
    }

    public Load smallIcon(int iconResource) {
        builder.setSmallIcon(iconResource);
        return this;
    }

    public Load largeIcon(int iconResource) {
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconResource));
        return this;
    }

    public Load largeIcon(Bitmap icon) {
        builder.setLargeIcon(icon);
        return this;
    }

    /** Notification.DEFAULT_* flags. */
    public Load flags(int defaults) {
        builder.setDefaults(defaults);
        return this;
    }

    public Load button(int iconResource, String title, PendingIntent intent) {
        builder.addAction(iconResource, title, intent);
        return this;
    }

    /** Opens the activity when the notification is tapped. */
    public Load click(Class<? extends Activity> activity, Bundle extras) {
        builder.setContentIntent(activityIntent(activity, extras, 1));
        return this;
    }

    /** Opens the activity when the notification is swiped away. */
    public Load dismiss(Class<? extends Activity> activity, Bundle extras) {
        builder.setDeleteIntent(activityIntent(activity, extras, 2));
        return this;
    }

    private PendingIntent activityIntent(Class<? extends Activity> activity, Bundle extras, int requestCode) {
        Intent intent = new Intent(context, activity);
        if (extras != null) {
            intent.putExtras(extras);
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    /** A color resource. */
    public Load color(int colorResource) {
        builder.setColor(ContextCompat.getColor(context, colorResource));
        return this;
    }

    /** A color resource and the led's on and off times in milliseconds. */
    public Load lights(int colorResource, int onMs, int offMs) {
        builder.setLights(ContextCompat.getColor(context, colorResource), onMs, offMs);
        return this;
    }

    public Load sound(Uri sound) {
        builder.setSound(sound);
        return this;
    }

    public Load autoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    public Simple simple() {
        return new Simple(this);
    }

    public Custom custom() {
        return new Custom(this);
    }

    /** Posts the notification under a new id. */
    void post() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(NEXT_ID.getAndIncrement(), builder.build());
    }
}

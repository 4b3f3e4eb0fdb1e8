// Part of the PugNotification replacement (library not served): a notification with a big picture,
// here the placeholder image.
package br.com.goncalves.pugnotification.notification;

import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

public class Custom {
    private final Load load;
    private int placeholder;

    Custom(Load load) {
        this.load = load;
    }

    public Custom setPlaceholder(int imageResource) {
        placeholder = imageResource;
        return this;
    }

    public void build() {
        if (placeholder != 0) {
            load.builder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(BitmapFactory.decodeResource(load.context.getResources(), placeholder)));
        }
        load.post();
    }
}

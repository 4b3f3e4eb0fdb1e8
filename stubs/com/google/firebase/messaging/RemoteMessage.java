// Stand-in for Firebase Cloud Messaging's RemoteMessage (not served for android.support; no
// Firebase backend here): the data map and, when a title or body is given, the notification part.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, String title, String body) {
        this.data = data;
        this.notification = title == null && body == null ? null : new Notification(title, body);
    }

    /** There is no sender here. */
    public String getFrom() {
        return null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        /** No tag is sent here. */
        public String getTag() {
            return null;
        }
    }
}

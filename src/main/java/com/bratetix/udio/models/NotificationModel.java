// Written in place of a model class missing from the first commit, from how its callers use it.
package com.bratetix.udio.models;

/**
 * One entry of the public notification feed.
 */
public class NotificationModel {

    private String id;
    private String title;
    private String message;
    private String imageUrl;

    public NotificationModel(String id, String title, String message, String imageUrl) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}

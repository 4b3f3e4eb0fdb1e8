// Written in place of a class missing from the first commit: MyFirebaseMessagingService only
// declares a field of this type and never uses it.
package com.bratetix.udio.notificationServices;

public class NotificationUtils {
}

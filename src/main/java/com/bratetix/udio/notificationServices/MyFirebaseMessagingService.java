/*
 * Turns incoming FCM messages into a single posted notification. onMessageReceived sets ctx and
 * parses the trip fields into instance fields, then passes them to sendNotification.
 * sendNotification picks the target activity and its extras, wraps them in a PendingIntent, may
 * download a profile picture through getBitmapfromUrl, and posts under a fixed id. The ctx field
 * is assigned only in onMessageReceived, so sendNotification and displayNotification work only
 * after a message has arrived. setupChannels needs mNotificationManager, which sendNotification
 * assigns just before calling it.
 */
package com.bratetix.udio.notificationServices;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bratetix.udio.R;
import com.bratetix.udio.activities.HomeActivity;
import com.bratetix.udio.activities.OnTripActivity;
import com.bratetix.udio.activities.PassengerEndTripActivity;
import com.bratetix.udio.activities.PassengerOnTripActivity;
import com.bratetix.udio.activities.PassengerOnWayActivity;
import com.bratetix.udio.activities.PendingRideDetailActivity;
import com.bratetix.udio.activities.RideRequestDetailActivity;
import com.bratetix.udio.activities.TripInfoDetailActivity;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * Receives FCM messages, reads trip fields from the data payload and posts one notification whose
 * tap opens a screen chosen by the message Type. Parsed values live in instance fields, which are
 * cleared for each message, so a key missing from a message leaves its value empty.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCM Service";
    /**
     * Both sendNotification and displayNotification post with id 1, so each new notification
     * replaces the one still showing instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;
    private NotificationUtils notificationUtils;

    /**
     * Refreshed to the application context on every message; the notification builders and
     * PendingIntents in this class read it instead of calling getApplicationContext again.
     */
    Context ctx;
    Activity activity;
    private SharedPreferenceReader sharedPreferences;
    private String tripId = "";
    private String requestId = "";
    private String type = "";
    private String status = "";
    private String start = "";
    private String end = "";
    private String fullName = "";
    private String rankCode = "";
    private String profilePicUrl = "";
    /**
     * After a successful RespondBefore conversion this holds the local time text and respondDate
     * holds the local date text. If the conversion throws, they can be left holding partial raw
     * slices.
     */
    private String respondTime = "";
    private String respondDate = "";
    private String pickUpLocationText="";


    /**
     * Id of the channel registered by setupChannels on Android O and above.
     */
    private static final String ADMIN_CHANNEL_ID ="admin_channel";

    /**
     * Runs for each FCM message delivered to this service. It only reaches sendNotification when
     * the message has both a non-empty data map and a notification part.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        ctx = getApplicationContext();
        sharedPreferences = new SharedPreferenceReader(getApplicationContext());

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getNotification() != null)
            Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());

        if (remoteMessage == null)
            return;

        String notificationBody = "";
        String notificationTitle = "";
        String notificationData = "";

        // When there is no notification part, the title and body stay empty strings. Those locals
        // are not read again, because sendNotification reads the notification part directly.
        if (remoteMessage.getNotification() != null) {
            notificationBody = remoteMessage.getNotification().getBody();
            notificationTitle = remoteMessage.getNotification().getTitle();
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                // The data map's string form is parsed as a JSON object whose "message" entry is
                // itself a JSON string carrying the trip fields. If "message" is missing or does
                // not parse, getString or the constructor throws, the outer catch logs it, and
                // nothing is posted.
                notificationData = remoteMessage.getData().toString();
                JSONObject cur = new JSONObject(notificationData);
                String msgData = cur.getString("message");
                JSONObject currentData = new JSONObject(msgData);

                // The reset happens only after "message" has parsed. Each key absent from this
                // payload therefore reads as empty rather than carrying over from an earlier
                // message.
                tripId = ""; type = ""; status = ""; requestId = ""; start = ""; end = "";
                fullName = ""; rankCode = ""; profilePicUrl = ""; pickUpLocationText = "";
                respondDate = ""; respondTime = "";
                if (currentData.has("TripId")) tripId = currentData.getString("TripId");
                if (currentData.has("Type")) type = currentData.getString("Type");
                if (currentData.has("Status")) status = currentData.getString("Status");
                if (currentData.has("RequestId")) requestId = currentData.getString("RequestId");
                if (currentData.has("Start")) start = currentData.getString("Start");
                if (currentData.has("End")) end = currentData.getString("End");
                if (currentData.has("FullName")) fullName = currentData.getString("FullName");
                if (currentData.has("RankCode")) rankCode = currentData.getString("RankCode");
                if (currentData.has("ProfilePicUrl")) profilePicUrl = currentData.getString("ProfilePicUrl");
                if (currentData.has("PickupLocationText")) pickUpLocationText = currentData.getString("PickupLocationText");


                // RespondBefore is sliced by position. Characters 0–9 are taken as the yyyy-MM-dd
                // date and characters 11–15 as the HH:mm time, skipping the separator at index 10.
                // The two are rebuilt as "yyyy/MM/dd HH:mm" and parsed.
                if (currentData.has("RespondBefore")) {
                    respondDate = currentData.getString("RespondBefore");
                    try {
                        if (respondDate != null && !respondDate.equalsIgnoreCase("")) {
                            respondDate = respondDate.substring(0, 10);
                            respondTime = currentData.getString("RespondBefore");
                            // If RespondBefore is shorter than 16 characters, this substring
                            // throws. By then respondDate is already cut to ten characters and
                            // respondTime still holds the full raw string, and the catch keeps
                            // those values.
                            respondTime = respondTime.substring(11, 16);

                            // date display format
                            SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                            SimpleDateFormat displayDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                            // The hour pattern is 24-hour but a marker is appended, so a 14:05
                            // time becomes "14:05 PM". The ACCEPTED branch of sendNotification
                            // depends on this exact layout.
                            SimpleDateFormat displayTimeFormat = new SimpleDateFormat("HH:mm a");

                            respondDate = respondDate.replace("-", "/");
                            Date date = displayFormat.parse(respondDate + " " + respondTime);
                            // The parsed Date goes through Utilities.gmttoLocalDate, and its
                            // result is what gets formatted into respondDate and respondTime.
                            date = Utilities.gmttoLocalDate(date);
                            respondTime = displayTimeFormat.format(date);
                            respondDate = displayDateFormat.format(date);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Data-only messages have their fields parsed but post nothing, because the
                // notification body and title come only from this part.
                if (remoteMessage.getNotification() != null) {
                    Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
                    String notificationTag = remoteMessage.getNotification().getTag();
                    // The last argument is date and time joined by a space. When the message has
                    // no RespondBefore, it is the single space " ".
                    sendNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle(), type, status, tripId, requestId, start, end, fullName, rankCode, profilePicUrl,respondDate+" "+respondTime);
                }
            } catch (Exception e) {
                // Catches JSON errors and any exception thrown while building or posting the
                // notification, so a bad message is logged and dropped instead of crashing the
                // service.
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }


    }

    /**
     * Chooses the activity to open from the upper-cased type and packs the trip fields into it as
     * extras. It then builds a high-priority notification with an optional big picture and posts
     * it. respondBefore arrives as "MM/dd/yyyy HH:mm a" when RespondBefore was converted, and as "
     * " when the key was absent.
     */
    private void sendNotification(String messageBody, String title, String type, String status, String TripId, String requestId, String start, String end, final String fullName, String rankCode, final String profilePicUrl,String respondBefore) {


            // here creating an intent to open up our home activity
           Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.putExtra(Constant.KEY_TRIP_NOTIFICATION_TYPE, type);
            intent.putExtra(Constant.KEY_TRIP_STATUS, status);
            intent.putExtra(Constant.KEY_TRIP_ID, TripId);
            intent.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
            intent.putExtra(Constant.KEY_START_LOCATION, start);
            intent.putExtra(Constant.KEY_END_LOCATION, end);

            Intent notificationIntent;

            // Matching is case-insensitive because the type is upper-cased first. An empty or
            // unknown type falls to the default branch, which opens HomeActivity.
            switch (type.toUpperCase()) {
                // This is the only branch that passes the sender's full name, under
                // KEY_FULLNAME_NOTIFY.
                case "DRIVERCANCELLED":
                    notificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
                    notificationIntent.putExtra(Constant.KEY_TRIP_ID, TripId);
                    notificationIntent.putExtra(Constant.KEY_FULLNAME_NOTIFY, fullName);
                    notificationIntent.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                    notificationIntent.putExtra(Constant.KEY_START_LOCATION_CITY, start);
                    notificationIntent.putExtra(Constant.KEY_END_LOCATION_CITY, end);
                    notificationIntent.putExtra(Constant.KEY_TRIP_STATUS, status);
                    notificationIntent.putExtra(Constant.KEY_TRIP_NOTIFICATION_TYPE, type);
                    break;
                case "NOTIFYTRIPSTART":
                    notificationIntent = new Intent(getApplicationContext(), TripInfoDetailActivity.class);
                    notificationIntent.putExtra(Constant.KEY_TRIP_ID, TripId);
                    notificationIntent.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                    notificationIntent.putExtra(Constant.KEY_START_LOCATION_CITY, start);
                    notificationIntent.putExtra(Constant.KEY_END_LOCATION_CITY, end);
                    notificationIntent.putExtra(Constant.KEY_TRIP_STATUS, status);
                    notificationIntent.putExtra(Constant.KEY_TRIP_NOTIFICATION_TYPE, type);
                    notificationIntent.putExtra(Constant.KEY_IS_OFFERED, true);
                    break;
                case "DROPPED":
                    notificationIntent = new Intent(getApplicationContext(), PassengerEndTripActivity.class);
                    notificationIntent.putExtra(Constant.KEY_TRIP_ID, TripId);
                    notificationIntent.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                    notificationIntent.putExtra(Constant.KEY_START_LOCATION_CITY, start);
                    notificationIntent.putExtra(Constant.KEY_END_LOCATION_CITY, end);
                    notificationIntent.putExtra(Constant.KEY_TRIP_STATUS, status);
                    notificationIntent.putExtra(Constant.KEY_TRIP_NOTIFICATION_TYPE, type);
                    break;
                case "CONFIRMED":
                    notificationIntent = new Intent(getApplicationContext(), TripInfoDetailActivity.class);
                    notificationIntent.putExtra(Constant.KEY_TRIP_ID, TripId);
                    notificationIntent.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                    notificationIntent.putExtra(Constant.KEY_START_LOCATION_CITY, start);
                    notificationIntent.putExtra(Constant.KEY_END_LOCATION_CITY, end);
                    notificationIntent.putExtra(Constant.KEY_TRIP_STATUS, status);
                    notificationIntent.putExtra(Constant.KEY_TRIP_NOTIFICATION_TYPE, type);
                    break;
                case "GOTDOWN":
                    notificationIntent = new Intent(getApplicationContext(), OnTripActivity.class);
                    notificationIntent.putExtra(Constant.KEY_TRIP_ID, TripId);
                    notificationIntent.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                    notificationIntent.putExtra(Constant.KEY_START_LOCATION_CITY, start);
                    notificationIntent.putExtra(Constant.KEY_END_LOCATION_CITY, end);
                    notificationIntent.putExtra(Constant.KEY_TRIP_STATUS, status);
                    notificationIntent.putExtra(Constant.KEY_TRIP_NOTIFICATION_TYPE, type);
                    break;
                case "PICKED":
                    notificationIntent = new Intent(getApplicationContext(), PassengerOnTripActivity.class);
                    notificationIntent.putExtra(Constant.KEY_TRIP_ID, TripId);
                    notificationIntent.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                    notificationIntent.putExtra(Constant.KEY_START_LOCATION_CITY, start);
                    notificationIntent.putExtra(Constant.KEY_END_LOCATION_CITY, end);
                    notificationIntent.putExtra(Constant.KEY_TRIP_STATUS, status);
                    notificationIntent.putExtra(Constant.KEY_TRIP_NOTIFICATION_TYPE, type);
                    break;
                case "CANCELLED":
                    notificationIntent = new Intent(getApplicationContext(), TripInfoDetailActivity.class);
                    notificationIntent.putExtra(Constant.KEY_TRIP_ID, TripId);
                    notificationIntent.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                    notificationIntent.putExtra(Constant.KEY_START_LOCATION_CITY, start);
                    notificationIntent.putExtra(Constant.KEY_END_LOCATION_CITY, end);
                    notificationIntent.putExtra(Constant.KEY_TRIP_STATUS, status);
                    notificationIntent.putExtra(Constant.KEY_TRIP_NOTIFICATION_TYPE, type);
                    break;
                // Unlike its sibling branches, this one puts no KEY_TRIP_NOTIFICATION_TYPE extra,
                // so the opened screen receives no type under that key.
                case "REJECTED":
                    notificationIntent = new Intent(getApplicationContext(), TripInfoDetailActivity.class);
                    notificationIntent.putExtra(Constant.KEY_TRIP_ID, TripId);
                    notificationIntent.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                    notificationIntent.putExtra(Constant.KEY_START_LOCATION_CITY, start);
                    notificationIntent.putExtra(Constant.KEY_END_LOCATION_CITY, end);
                    notificationIntent.putExtra(Constant.KEY_TRIP_STATUS, status);
                    break;
                case "STARTED":
                    notificationIntent = new Intent(getApplicationContext(), PassengerOnWayActivity.class);
                    notificationIntent.putExtra(Constant.KEY_TRIP_ID, TripId);
                    notificationIntent.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                    notificationIntent.putExtra(Constant.KEY_START_LOCATION_CITY, start);
                    notificationIntent.putExtra(Constant.KEY_END_LOCATION_CITY, end);
                    notificationIntent.putExtra(Constant.KEY_TRIP_STATUS, status);
                    notificationIntent.putExtra(Constant.KEY_TRIP_NOTIFICATION_TYPE, type);
                    break;
                // Reformats the respond-before text from 24-hour to 12-hour. The first 16
                // characters, "MM/dd/yyyy HH:mm", are parsed and the trailing marker is dropped,
                // so 14:05 becomes "02:05 PM". When the value is the single space " ", the
                // substring throws, the catch logs it, and " " is passed on unchanged.
                case "ACCEPTED":
                    try {

                        SimpleDateFormat displayTimeFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                        SimpleDateFormat displayDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.ENGLISH);
                        Date newDate = displayDateFormat.parse(respondBefore.substring(0,16));
                        respondBefore = displayTimeFormat.format(newDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    notificationIntent = new Intent(getApplicationContext(), PendingRideDetailActivity.class);
                    notificationIntent.putExtra(Constant.KEY_TRIP_ID, TripId);
                    notificationIntent.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                    notificationIntent.putExtra(Constant.KEY_START_LOCATION_CITY, start);
                    notificationIntent.putExtra(Constant.KEY_END_LOCATION_CITY, end);
                    notificationIntent.putExtra(Constant.KEY_TRIP_STATUS, status);
                    notificationIntent.putExtra(Constant.KEY_RESPOND_BEFORE, respondBefore);
                    notificationIntent.putExtra(Constant.KEY_TRIP_NOTIFICATION_TYPE, type);
                    break;
                case "PAID":
                    notificationIntent = new Intent(getApplicationContext(), TripInfoDetailActivity.class);
                    notificationIntent.putExtra(Constant.KEY_TRIP_ID, TripId);
                    notificationIntent.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                    notificationIntent.putExtra(Constant.KEY_START_LOCATION_CITY, start);
                    notificationIntent.putExtra(Constant.KEY_END_LOCATION_CITY, end);
                    notificationIntent.putExtra(Constant.KEY_TRIP_STATUS, status);
                    notificationIntent.putExtra(Constant.KEY_TRIP_NOTIFICATION_TYPE, type);
                    break;
                case "JOINED":
                    notificationIntent = new Intent(getApplicationContext(), RideRequestDetailActivity.class);
                    notificationIntent.putExtra(Constant.KEY_TRIP_ID, TripId);
                    notificationIntent.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                    notificationIntent.putExtra(Constant.KEY_START_LOCATION_CITY, start);
                    notificationIntent.putExtra(Constant.KEY_END_LOCATION_CITY, end);
                    notificationIntent.putExtra(Constant.KEY_TRIP_STATUS, status);
                    notificationIntent.putExtra(Constant.KEY_TRIP_NOTIFICATION_TYPE, type);
                    break;
                // The default branch uses the plain start and end location keys instead of the
                // _CITY keys used by the typed branches.
                default:
                    notificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
                    notificationIntent.putExtra(Constant.KEY_TRIP_NOTIFICATION_TYPE, type);
                    notificationIntent.putExtra(Constant.KEY_TRIP_STATUS, status);
                    notificationIntent.putExtra(Constant.KEY_TRIP_ID, TripId);
                    notificationIntent.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                    notificationIntent.putExtra(Constant.KEY_START_LOCATION, start);
                    notificationIntent.putExtra(Constant.KEY_END_LOCATION, end);
            }
            // Adds FLAG_ACTIVITY_NEW_TASK, which lets the target activity start outside an
            // existing task, on Android O and above only.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The screen opened from the notification starts in a new task.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // CLEAR_TOP makes the system close the activities above the target when an instance of
            // it is already in the task, instead of stacking a new copy on top.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A random request code from 1 to 60000 makes each PendingIntent distinct, so an
            // earlier one with the same target is not reused with stale extras. FLAG_ONE_SHOT
            // allows each PendingIntent to fire only once.
            final int random = new Random().nextInt(60000);
            PendingIntent pendingIntent = PendingIntent.getActivity(ctx, random + 1, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            String channel_id = getString(R.string.default_notification_channel_id);
            // The default notification sound is replaced by an android.resource URI that names a
            // resource of this package by its numeric id. The default remains only if building
            // that URI throws.
            try {
                alarmSound = Uri.parse("android.resource://" + getPackageName() + "/2131689481");

            } catch (Exception e) {
                e.printStackTrace();
            }


            // Must come after mNotificationManager is assigned above, because setupChannels
            // registers the channel through that field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setupChannels();
            }
            Bitmap bitmap = null;
            // The picture is fetched synchronously, so posting waits for the download. A failed or
            // undecodable fetch yields null, and the big-picture style then shows no image.
            if (profilePicUrl != null && !profilePicUrl.equalsIgnoreCase("")) {
                bitmap = getBitmapfromUrl(profilePicUrl);
            }

            // Posts to the channel named by the default_notification_channel_id string resource.
            // The sound and priority set here govern devices below O, while on O and above the
            // channel's own settings apply.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx, channel_id)
                    .setContentTitle(title)

                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .setSummaryText(messageBody)
                            .bigPicture(bitmap)/*Notification with Image*/)
                    .setSound(alarmSound)
                    .setChannelId(channel_id)
                    .setAutoCancel(true)
                    .setContentText(messageBody)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);

            // The accent color is set only on Lollipop and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setColor(getResources().getColor(R.color.colorWhite));
            }
            // The large icon is decoded from the same drawable as the small icon.
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), getNotificationIcon()));
            notificationBuilder.setSmallIcon(getNotificationIcon());

            mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            notificationBuilder.getNotification().flags |= NotificationCompat.FLAG_AUTO_CANCEL;

    }

    /**
     * Posts a plain text notification that opens HomeActivity. It reads ctx, so it needs
     * onMessageReceived to have run first, and it shares notification id 1 with sendNotification.
     * Request code 0 with FLAG_ONE_SHOT means the tap intent can fire only once.
     */
    public void displayNotification(String title, String messageBody) {
        String channel_id = getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, channel_id)
                .setSmallIcon(R.drawable.logo_icon)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentText(messageBody);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // An empty vibration pattern gives a pattern with no vibration steps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) builder.setVibrate(new long[0]);
        Intent intent = new Intent(ctx, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        builder.setContentIntent(PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_ONE_SHOT));

        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(1, builder.build());
        }
    }

    /**
     * Registers the ADMIN_CHANNEL_ID channel at low importance, with red lights and vibration
     * enabled. Calling it again with the same id does not create a second channel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels() {
        CharSequence adminChannelName = getString(R.string.notifications_admin_channel_name);
        String adminChannelDescription = getString(R.string.notifications_admin_channel_description);

        NotificationChannel adminChannel;
        adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_LOW);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(adminChannel);
        }
    }

    /**
     * Returns logo_icon regardless of the API level.
     */
    private int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= 26) {
        }
        return R.drawable.logo_icon;
    }

    /**
     * Downloads and decodes the image at imageUrl. Any failure returns null, including a malformed
     * URL, a connection error, or an HTTP error status that makes getInputStream throw.
     * decodeStream also returns null for data it cannot decode.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) connection.disconnect();
        }
    }
}

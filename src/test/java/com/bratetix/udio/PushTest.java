/*
 * Drives the app's push handling directly under Robolectric and checks what it produces: the
 * notification posted for each push type and the screen its tap opens, the route a tapped push
 * takes through Splash and Home when the app was closed, and how the device's token reaches the
 * server. Each push comes from data(), whose single "message" entry holds trip "t7" and request
 * "r8", and the tests read those ids back from the resulting intents. runInstanceIdService
 * consumes the next service the app started, so it must be called only after the app's own code
 * has started FirebaseIDService.
 */
package com.bratetix.udio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.bratetix.udio.activities.HomeActivity;
import com.bratetix.udio.activities.OnTripActivity;
import com.bratetix.udio.activities.PassengerEndTripActivity;
import com.bratetix.udio.activities.PassengerOnTripActivity;
import com.bratetix.udio.activities.PassengerOnWayActivity;
import com.bratetix.udio.activities.PendingRideDetailActivity;
import com.bratetix.udio.activities.RideRequestDetailActivity;
import com.bratetix.udio.activities.SplashActivity;
import com.bratetix.udio.activities.TripInfoDetailActivity;
import com.bratetix.udio.notificationServices.FirebaseIDService;
import com.bratetix.udio.notificationServices.MyFirebaseMessagingService;
import com.bratetix.udio.utilities.Constant;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.Map;

import server.StoreReader;

/** Pushes, and registering the device for them. */
public class PushTest extends DeviceRun {

    /** Every type the messaging service knows posts a notification whose tap opens that type's screen. */
    @Test
    public void eachPushOpensTheScreenItsTypeNames() {
        // Pairs of push type and expected screen, flattened into one array: the loop steps by two,
        // so index i is the type and i + 1 its activity class.
        Object[] screens = {"JOINED", RideRequestDetailActivity.class, "ACCEPTED", PendingRideDetailActivity.class,
                "REJECTED", TripInfoDetailActivity.class, "CANCELLED", TripInfoDetailActivity.class, "PAID", TripInfoDetailActivity.class,
                "CONFIRMED", TripInfoDetailActivity.class, "NOTIFYTRIPSTART", TripInfoDetailActivity.class,
                "STARTED", PassengerOnWayActivity.class, "PICKED", PassengerOnTripActivity.class, "DROPPED", PassengerEndTripActivity.class,
                "GOTDOWN", OnTripActivity.class, "DRIVERCANCELLED", HomeActivity.class, "NEWS", HomeActivity.class};
        // A single service instance gets every push in this test, including the request-id check
        // after the loop.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        for (int i = 0; i < screens.length; i += 2) {
            // Every type is posted under the same NOTIFICATION_ID, so clearing the tray first
            // means the lookup below can only find this round's notification.
            notifications.cancelAll();
            // Giving the message a title and body makes it a shown push; the last check passes
            // null for both to get a data-only message.
            service.onMessageReceived(new RemoteMessage(data((String) screens[i]), "Udio", "A push"));
            Notification posted = shadowOf(notifications).getNotification(MyFirebaseMessagingService.NOTIFICATION_ID);
            // getSavedIntent returns the Intent wrapped by the PendingIntent, so the target and
            // extras are checked without firing the tap.
            Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
            // The type string is the assertion message, so a failure names the push that was
            // routed wrongly.
            assertEquals(screens[i].toString(), ((Class<?>) screens[i + 1]).getName(), opens.getComponent().getClassName());
            // "t7" is the TripId that data() puts in the payload; every type must pass it on.
            assertEquals("t7", opens.getStringExtra(Constant.KEY_TRIP_ID));
        }
        // A push without a request id does not open the one of the push before.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "{\"TripId\":\"t9\",\"Type\":\"JOINED\"}"), "Udio", "A push"));
        // The tray is not cleared here, so this relies on the new post replacing the previous
        // JOINED one under the same id.
        Intent next = shadowOf(shadowOf(notifications).getNotification(MyFirebaseMessagingService.NOTIFICATION_ID).contentIntent).getSavedIntent();
        // This payload has no RequestId, so the extra must be empty rather than the "r8" of the
        // push just before.
        assertEquals("", next.getStringExtra(Constant.KEY_RIDE_REQUEST_ID));
        // A push with data only is read but not shown.
        notifications.cancelAll();
        // With a null title and body the service reads the data but must post nothing under the
        // id.
        service.onMessageReceived(new RemoteMessage(data("JOINED"), null, null));
        assertNull(shadowOf(notifications).getNotification(MyFirebaseMessagingService.NOTIFICATION_ID));
    }

    /** The tap on a driver-cancelled push opens Home, which says who cancelled. */
    @Test
    public void aDriverCancelledPushIsExplainedOnHome() {
        signIn("Sunil Silva");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data("DRIVERCANCELLED"), "Udio", "Trip cancelled"));
        Notification posted = shadowOf(app().getSystemService(NotificationManager.class)).getNotification(MyFirebaseMessagingService.NOTIFICATION_ID);
        // Home is opened with exactly the intent the tap would send, so it reads the push's
        // extras, among them the FullName "Kamal Silva" from data().
        open(HomeActivity.class, shadowOf(posted.contentIntent).getSavedIntent());
        close("Your trip has been cancelled by Kamal Silva.");
    }

    /** A push tapped in the tray while the app is closed starts Splash, which keeps it; Home then opens its screen. */
    @Test
    public void aPushTappedWhileClosedIsRoutedBySplashAndHome() {
        signIn("Ruwan Jayasuriya");
        // The bundle copies the push data as string extras, as Android hands them to the launcher
        // activity when a tray notification is tapped while the app is closed; setup runs create
        // through resume.
        Robolectric.buildActivity(SplashActivity.class, new Intent(app(), SplashActivity.class).putExtras(bundle(data("JOINED")))).setup();
        next(HomeActivity.class);
        // Home starts the request's screen later, so this waits for a queued start; peek leaves it
        // in the queue and getNextStartedActivity then takes it.
        waitFor("the request's screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(RideRequestDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("t7", opened.getStringExtra(Constant.KEY_TRIP_ID));
        // "r8" must survive both hops, Splash and then Home, to reach the request's screen.
        assertEquals("r8", opened.getStringExtra(Constant.KEY_RIDE_REQUEST_ID));
    }

    /** The push token FCM makes at the app's start is registered; a new token replaces it through FirebaseIDService. */
    @Test
    public void theDeviceIsRegisteredAndReRegisteredOnANewToken() {
        signIn("Nimal Perera");
        // Starting Splash is what leads the app to start FirebaseIDService, which
        // runInstanceIdService then picks up.
        Robolectric.buildActivity(SplashActivity.class).setup();
        runInstanceIdService();
        next(HomeActivity.class);
        String first = FirebaseInstanceId.getInstance().getToken();
        // The server receives the registration some time after the service runs, so the test waits
        // until the device record exists.
        waitFor("the device", () -> StoreReader.device(server, email) != null);
        assertEquals(first, StoreReader.device(server, email).get("DeviceId"));

        // Deleting the instance id throws the old token away, so the getToken below yields a new
        // one, which must replace the first on the server.
        FirebaseInstanceId.getInstance().deleteInstanceId();
        String second = FirebaseInstanceId.getInstance().getToken();
        runInstanceIdService();
        waitFor("the new token", () -> second.equals(StoreReader.device(server, email).get("DeviceId")));
        // The replaced token is kept on the server as ExpiredDeviceId, not dropped.
        assertEquals(first, StoreReader.device(server, email).get("ExpiredDeviceId"));
    }

    /** Runs the instance-ID service the app's code started, as Android does. */
    private static void runInstanceIdService() {
        // Takes, and so removes, the next service start the app requested; if another service was
        // started first, the check below fails.
        Intent started = shadowOf(app()).getNextStartedService();
        // The service is resolved through the package manager, so the check holds whether the
        // intent names its class or not.
        assertEquals(FirebaseIDService.class.getName(), app().getPackageManager().resolveService(started, 0).serviceInfo.name);
        // startCommand(0, 1) delivers the intent with no flags and start id 1, as a first start
        // would.
        Robolectric.buildService(FirebaseIDService.class, started).create().startCommand(0, 1);
    }

    /** A push's data as the backend sends it: its "message" holds the trip's fields. */
    private static Map<String, String> data(String type) {
        // The trip's fields go in as one JSON string under the single key "message", which the
        // service parses; TripId "t7" and RequestId "r8" are the ids the tests look for, and
        // FullName is what Home shows for a driver-cancelled push.
        return Collections.singletonMap("message", "{\"TripId\":\"t7\",\"Type\":\"" + type + "\",\"Status\":\"NEW\",\"RequestId\":\"r8\","
                + "\"Start\":\"Colombo\",\"End\":\"Kandy\",\"FullName\":\"Kamal Silva\"}");
    }

    /**
     * Copies every entry as a string extra; for data() that is the single "message" entry.
     */
    private static android.os.Bundle bundle(Map<String, String> data) {
        android.os.Bundle b = new android.os.Bundle();
        for (Map.Entry<String, String> e : data.entrySet()) b.putString(e.getKey(), e.getValue());
        return b;
    }
}

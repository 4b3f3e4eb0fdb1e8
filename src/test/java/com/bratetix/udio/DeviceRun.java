package com.bratetix.udio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratetix.udio.activities.HomeActivity;
import com.bratetix.udio.activities.SplashActivity;
import com.bratetix.udio.requestService.RequestQueueSingleton;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.SharedPreferenceReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import server.PaymentGateway;

/**
 * AppRun on a device as a person has it: location on, a geocoder, a camera app, a camera folder,
 * spinners that report a selection as Android does; plus the steps of answering the camera,
 * gallery, crop and picker screens, and accounts, vehicles, trips and rides seeded through the
 * backend's API.
 */
@Config(shadows = DeviceRun.DeviceGeocoder.class)
public abstract class DeviceRun extends AppRun {
    /** The backend replacement serves a whole test class, so each account and vehicle gets numbers of its own. */
    private static final AtomicInteger SEQ = new AtomicInteger(new Random().nextInt(8_000_000));

    /** The bearer token the test calls with, and the last new account's email. */
    protected String token, email;
    protected final PaidGateway payments = new PaidGateway();

    @Before
    public void device() {
        // Location is on, from GPS and the network; the backend's payments go through the tests' gateway.
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        server.payments = payments;
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(camera, capture);
        // On a device the public folders (DCIM) lie in external storage, where FileProvider looks.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").mkdirs();
        forgetFileProviderRoots();
        // Robolectric otherwise calls a spinner's listener on every setSelection, even from inside that listener.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        forgetFileProviderRoots();
    }

    /** FileProvider keeps the storage roots of its first use in a static; each Robolectric test has other folders. */
    private static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new account (own email and phone number); returns its bearer token. */
    protected String newAccount(String name) {
        int n = SEQ.incrementAndGet();
        email = name.toLowerCase().replace(' ', '.') + n + "@example.com";
        return signUp(name, email, String.valueOf(710_000_000 + n), "secret1");
    }

    /** A new account, signed in on the device as after an earlier login. */
    protected void signIn(String name) {
        token = newAccount(name);
        new SharedPreferenceReader(app()).setConfiguration(Constant.KEY_GENERAL_TOKEN, token);
    }

    /** A new user signed in, the app started, Home shown with the user's name. */
    protected HomeActivity home(String name) {
        token = newAccount(name);
        return start(token);
    }

    /** The app from its launcher, signed in with token: Home once it has loaded. */
    protected static HomeActivity start(String token) {
        new SharedPreferenceReader(app()).setConfiguration(Constant.KEY_GENERAL_TOKEN, token);
        Robolectric.buildActivity(SplashActivity.class).setup();
        return loaded(next(HomeActivity.class));
    }

    /** A location fix from the device's GPS. */
    protected static void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /**
     * Home once it has loaded, as a person waits for it: the user's name shows and nothing is in
     * flight (its answers also reach a profile or vehicle list opened on top of it).
     */
    protected static HomeActivity loaded(HomeActivity home) {
        TextView name = home.findViewById(R.id.lbl_userName);
        waitFor("Home loaded", () -> name.getText().length() > 0 && inFlight() == 0);
        return home;
    }

    /** The app's Volley requests not yet answered. */
    private static int inFlight() {
        try {
            java.lang.reflect.Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            java.util.Set<?> requests = (java.util.Set<?>) current.get(RequestQueueSingleton.getInstance(app()).getRequestQueue());
            synchronized (requests) {
                return requests.size();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A registration number of its own, e.g. "CAB1234". */
    protected static String regNo(String letters) {
        return letters + (1000 + SEQ.incrementAndGet() % 9000);
    }

    /** Presses the button with this label on the dialog on top. */
    protected static void press(String label) {
        View button = find(dialog().getWindow().getDecorView(), label);
        ShadowDialog.reset();
        button.performClick();
    }

    /** Picks an item of a spinner as a person would, once the screen has filled it. */
    protected static void choose(Activity screen, int spinnerId, String item) {
        Spinner spinner = screen.findViewById(spinnerId);
        waitFor(item, () -> position(spinner, item) >= 0);
        spinner.setSelection(position(spinner, item));
        waitFor(item + " shown", () -> spinner.getSelectedView() != null && texts(spinner.getSelectedView()).contains(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int position(Spinner spinner, String item) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++)
            if (item.equals(String.valueOf(spinner.getAdapter().getItem(i)))) return i;
        return -1;
    }

    /** Answers the screen's request for a result (gallery, crop, picker) as the app that took it would. */
    protected static void answer(Activity screen, String action, Intent data) {
        shadowOf(screen).receiveResult(request(screen, action).intent, Activity.RESULT_OK, data);
    }

    /** Answers the camera as the device's camera app would: the photo goes to the file the screen named. */
    protected static void takePhoto(Activity screen) {
        ShadowActivity.IntentForResult request = request(screen, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external_files/".length()));
        assertTrue(image("photo.png", 0xff00ff00).renameTo(photo));
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    private static ShadowActivity.IntentForResult request(Activity screen, String action) {
        ShadowActivity.IntentForResult request;
        do {
            waitFor(action, () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
            request = shadowOf(screen).getNextStartedActivityForResult();
        } while (!action.equals(request.intent.getAction() != null ? request.intent.getAction()
                : request.intent.getComponent() == null ? null : request.intent.getComponent().getClassName()));
        return request;
    }

    /** A small image file, as a gallery or camera would hold. */
    protected static File image(String name, int color) {
        File file = new File(app().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** A multipart POST with the image part "avatar", as the app uploads pictures. */
    protected static String upload(String token, String path, File image) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(("--b\r\nContent-Disposition: form-data; name=\"avatar\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            body.write(java.nio.file.Files.readAllBytes(image.toPath()));
            body.write("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
            return send("POST", token, path, "multipart/form-data; boundary=b", body.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the world, seeded through the backend's API

    /** A Toyota Prius of the user's, primary; its id. */
    protected static int car(String token) {
        return Integer.parseInt(form(token, "api/Vehicle/Add", "RegistrationNo", regNo("CAB-"), "VehicleType", "CAR",
                "Make", "TOYOTA", "Model", "PRIUS", "Year", "2016", "IsPrimary", "true").replaceAll(".*\"Id\":(\\d+).*", "$1"));
    }

    private static double[] at(String city) {
        switch (city) {
            case "Colombo": return new double[]{79.8612, 6.9271};
            case "Kandy": return new double[]{80.6337, 7.2906};
            default: return new double[]{80.7891, 6.9497};
        }
    }

    /** Offers a trip in `days` days through the cities, each leg at `price`, as the app sends it; returns its id. */
    protected static String trip(String token, int car, int days, double price, String... cities) {
        try {
            JSONArray legs = new JSONArray();
            for (int i = 0; i + 1 < cities.length; i++)
                legs.put(new JSONObject().put("LegId", i + 1).put("Distance", 110000.0).put("Duration", 9000.0).put("Price", price)
                        .put("StartAddress", cities[i]).put("EndAddress", cities[i + 1])
                        .put("StartLocation", new JSONArray(at(cities[i]))).put("EndLocation", new JSONArray(at(cities[i + 1]))));
            JSONObject route = new JSONObject().put("Legs", legs).put("Bounds", new JSONObject()
                    .put("NorthEast", new JSONArray(at("Kandy"))).put("SouthWest", new JSONArray(at("Colombo"))));
            JSONObject body = new JSONObject().put("StartAddress", cities[0]).put("EndAddress", cities[cities.length - 1])
                    .put("Time", gmt(days * 24)).put("VehicleId", String.valueOf(car)).put("SeatCount", 3).put("IsLadiesOnly", false)
                    .put("Country", "Srilanka").put("Points", "_p~iF~ps|U_ulLnnqC_mqNvxq`@").put("Route", route)
                    .put("Detour", 1).put("Luggage", 1).put("DetoursDescription", "No detours").put("LuggageDescription", "Small bag")
                    .put("Notes", "Leaving from the fort").put("TotalPrice", String.valueOf(price));
            return new JSONObject(json(token, "api/Trip/Add", body.toString())).getString("Id");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The passenger asks to join legs a..b of the trip, to be picked up at Colombo Fort; returns the request's id. */
    protected static String askToJoin(String passenger, String trip, int a, int b) {
        form(passenger, "api/Trip/Join", "TripId", trip, "StartLeg", String.valueOf(a), "EndLeg", String.valueOf(b), "SeatCount", "1",
                "RespondBefore", gmt(20), "PickupLocationText", "Colombo Fort", "PickupLocation[0]", "79.8505", "PickupLocation[1]", "6.9344");
        return get(passenger, "api/Rider/Pending?page=1").replaceAll(".*\"_id\":\"([^\"]+)\",\"TripId\":\"" + trip + "\".*", "$1");
    }

    protected static String accept(String driver, String request) {
        assertTrue(form(driver, "api/Trip/Accept", "Id", request, "RespondBefore", gmt(20)).contains("\"IsSuccess\":true"));
        return request;
    }

    /** The passenger pays for the accepted request at the gateway, and the app has the payment checked. */
    protected void pay(String passenger, String request) {
        payments.paid.add(request);
        assertEquals("\"True\"", form(passenger, "api/Rider/ValidatePayment", "requestId", request));
    }

    /** The passenger's booking code on the trip, once paid. */
    protected static String bookingCode(String passenger, String trip) {
        return form(passenger, "api/Trip/ById", "id", trip).replaceAll(".*\"BookingCode\":\"(\\d+)\".*", "$1");
    }

    /** The passenger rides the whole trip: asked, accepted, paid, picked up and taken to its end. */
    protected void driven(String driver, String passenger, String trip) {
        String request = askToJoin(passenger, trip, 1, 1);
        pay(passenger, accept(driver, request));
        form(driver, "api/Trip/Start", "id", trip);
        form(driver, "api/Trip/Pickup", "Id", request, "TripId", trip, "BookingCode", bookingCode(passenger, trip));
        form(driver, "api/Trip/End", "TripId", trip);
    }

    protected static String userId(String token) {
        return get(token, "api/user/GetUserInfo").replaceAll("^\\{\"Id\":\"([^\"]+)\".*", "$1");
    }

    /** Now plus hours, in GMT as the app sends times. */
    protected static String gmt(int hours) {
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(System.currentTimeMillis() + hours * 3600_000L));
    }

    /** The payment gateway of the tests: it answers paid for the ride requests that were paid there. */
    protected static class PaidGateway extends PaymentGateway {
        final Set<String> paid = ConcurrentHashMap.newKeySet();

        @Override
        public boolean isPaid(String requestId) {
            return paid.contains(requestId);
        }
    }

    /** The device's geocoder: names a point by its coordinates. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.ROOT);
            a.setAddressLine(0, String.format(Locale.ROOT, "%.4f %.4f", latitude, longitude));
            return Collections.singletonList(a);
        }
    }
}

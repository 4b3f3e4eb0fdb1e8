package com.bratetix.udio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bratetix.udio.activities.*;
import com.bratetix.udio.adapters.TripHistoryAdapter;
import com.bratetix.udio.fragments.CompletedRideFragment;
import com.bratetix.udio.fragments.CompletedTripsFragment;
import com.bratetix.udio.fragments.ReceivedRideFragment;
import com.bratetix.udio.fragments.RequestRideFragment;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.SharedPreferenceReader;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import server.PaymentGateway;

/** J19-J29, J11: ride requests, upcoming rides, a trip from its start to the ratings, trip history. */
public class RideJobsTest extends AppRun {
    private static int users;
    private String driver, passenger, tripId, requestId;
    /** The screens opened, the one on top first. */
    private final java.util.Deque<ActivityController<?>> screens = new java.util.ArrayDeque<>();

    @Before
    public void setUpHost() throws Exception {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        server.payments = new PaymentGateway() {
            @Override
            public boolean isPaid(String id) {
                return true;
            }
        };
    }

    /** J19 */
    @Test
    public void driverAcceptsARideRequest() {
        request();
        RideRequestDetailActivity detail = openRequest();
        tap(detail, R.id.btnShowPickup);
        PickupLocationMapActivity map = go(PickupLocationMapActivity.class);
        GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        waitFor("the pick-up on the map", () -> shown[0] != null && shown[0].getMarkers().stream()
                .anyMatch(m -> m.getTitle().equals("Fort Station") && m.getPosition().latitude == 6.9344 && m.getPosition().longitude == 79.8505));
        back();
        tap(detail, R.id.btnAccept);
        click(R.id.responseDate);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        ((DatePicker) with(R.id.dateOfBirth).findViewById(R.id.dateOfBirth))
                .updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        click(R.id.ok);
        click(R.id.btn_confirm);
        ok("Great! Your passenger will notified for payment.");
        go(HomeActivity.class);
        assertTrue(call(passenger, "GET", "api/Rider/Pending", null).contains("\"CurrentStatus\":\"PAYMENT\""));
    }

    /** J19 */
    @Test
    public void driverRejectsARideRequest() {
        request();
        RideRequestDetailActivity detail = openRequest();
        tap(detail, R.id.lbl_viewProfile);
        PassengerProfileActivity profile = go(PassengerProfileActivity.class);
        waitFor("the profile", () -> shown(profile).contains("Phone number"));
        back();
        tap(detail, R.id.btnReject);
        click(R.id.yes);
        go(HomeActivity.class);
        assertEquals("[]", call(passenger, "GET", "api/Rider/Pending", null));
    }

    /** J20: the passenger's ride under "Received Rides"; a driver without any is shown "Offered Rides". */
    @Test
    public void upcomingRidesShowReceivedAndOfferedTabs() {
        confirmed();
        upcoming(passenger);
        assertTrue(shown(ReceivedRideFragment.receivedRideFragment.tripRecycleView).contains("Dri Ver"));
        UpcomingRideActivity offered = upcoming(driver);
        waitFor("the offered tab", () -> offered.viewPager.getCurrentItem() == 1);
        String row = shown(RequestRideFragment.requestRideFragment.tripRecycleView);
        assertTrue(row, row.contains("START") && row.contains("450.00 LKR"));
    }

    /** J21: the driver cancels a trip with a paid passenger and is charged a fee. */
    @Test
    public void driverCancelsATrip() {
        confirmed();
        upcoming(driver);
        TripInfoDetailActivity detail = tripDetail(RequestRideFragment.requestRideFragment.tripRecycleView);
        tap(detail, R.id.btnCancel);
        click(R.id.yes);
        ok("charged Rs.50 ");
        go(HomeActivity.class);
        assertTrue(call(driver, "POST", "api/Trip/ById?id=" + tripId, "").contains("{\"Status\":\"CANCELLED\"}"));
    }

    /** J21: the passenger cancels a confirmed request from its details, where the booking code shows. */
    @Test
    public void passengerCancelsARequest() {
        String code = confirmed();
        upcoming(passenger);
        TripInfoDetailActivity detail = tripDetail(ReceivedRideFragment.receivedRideFragment.tripRecycleView);
        waitFor("the booking code", () -> shown(detail).contains(code));
        tap(detail, R.id.btnCancel);
        click(R.id.yes);
        ok("You have cancelled the trip request!");
        go(HomeActivity.class);
        assertEquals("[]", call(passenger, "GET", "api/Rider/UpcomingRides", null));
    }

    /** J22, J23: start the trip, pick the passenger up by booking code (a wrong one first) and drop them. */
    @Test
    public void driverStartsTheTripPicksUpAndDrops() {
        String code = confirmed();
        upcoming(driver);
        TripInfoDetailActivity detail = tripDetail(RequestRideFragment.requestRideFragment.tripRecycleView);
        waitFor("the passenger", () -> shown(detail).contains("Colombo"));
        tap(detail, R.id.btnStart);
        TripStartActivity start = go(TripStartActivity.class);
        tap(start, R.id.btn_startTrip);
        OnTripActivity onTrip = go(OnTripActivity.class);
        fix(6.93, 79.86);
        row(onTrip, R.id.rv_passengers, 0, R.id.ll_pick);
        ((TextView) with(R.id.txtCode).findViewById(R.id.txtCode)).setText("0000".equals(code) ? "1111" : "0000");
        click(R.id.confirm);
        ok("The booking code is not correct.");
        row(onTrip, R.id.rv_passengers, 0, R.id.ll_pick);
        ((TextView) with(R.id.txtCode).findViewById(R.id.txtCode)).setText(code);
        click(R.id.confirm);
        OnTripActivity riding = go(OnTripActivity.class);
        waitFor("one picked up", () -> ((TextView) riding.findViewById(R.id.pick_up)).getText().toString().equals("1 - 1"));
        assertTrue(call(driver, "POST", "api/Trip/ById?id=" + tripId + "&showExtendedInfo=true", "").contains("\"PickupLocation\":[79.86,6.93]"));
        row(riding, R.id.rv_passengers, 0, R.id.ll_pick);
        click(R.id.yes);
        OnTripActivity dropped = go(OnTripActivity.class);
        waitFor("one dropped", () -> ((TextView) dropped.findViewById(R.id.drops)).getText().toString().equals("1 - 1"));
    }

    /** J24, J25: end the trip with a location fix on, then rate the passenger. */
    @Test
    public void driverEndsTheTripAndRatesThePassenger() {
        String code = confirmed();
        call(driver, "POST", "api/Trip/Start?id=" + tripId, "");
        pickUp(code);
        upcoming(driver);
        tripDetail(RequestRideFragment.requestRideFragment.tripRecycleView);
        OnTripActivity onTrip = go(OnTripActivity.class);
        fix(7.2906, 80.6337);
        tap(onTrip, R.id.btnEndTrip);
        click(R.id.yes);
        EndTripActivity end = go(EndTripActivity.class);
        row(end, R.id.rv_passengers, 0, R.id.ll_review);
        rate(go(PassengerReviewActivity.class), 4, "Punctual");
        go(HomeActivity.class);
        ok("You have completed the trip successfully");
        assertNull(shadowOf(app()).peekNextStartedActivity());
        assertTrue(call(driver, "GET", "api/Rider/Reviews?userId=" + userId(passenger), null).contains("\"Review\":\"Punctual\""));
    }

    /** J26: the passenger follows the started trip: driver, vehicle and booking code. */
    @Test
    public void passengerFollowsTheDriverOnTheWay() {
        String code = confirmed();
        call(driver, "POST", "api/Trip/Start?id=" + tripId, "");
        upcoming(passenger);
        tripDetail(ReceivedRideFragment.receivedRideFragment.tripRecycleView);
        PassengerOnWayActivity way = go(PassengerOnWayActivity.class);
        waitFor("the driver", () -> shown(way).contains("Dri Ver"));
        assertTrue(shown(way).contains(code));
        assertTrue(shown(way).contains("Toyota Prius"));
    }

    /** J27, J28: the passenger gets down, rates the driver, then the co-passenger. */
    @Test
    public void passengerGetsDownAndRatesDriverAndCoPassenger() {
        String code = confirmed();
        String other = user("Co Rider"), otherRequest = join(other, tripId);
        String otherCode = confirm(driver, other, tripId, otherRequest);
        call(driver, "POST", "api/Trip/Start?id=" + tripId, "");
        pickUp(code);
        call(driver, "POST", "api/Trip/Pickup", "Id=" + otherRequest + "&TripId=" + tripId + "&BookingCode=" + otherCode);
        call(driver, "POST", "api/Trip/Drop", "Id=" + otherRequest + "&TripId=" + tripId);
        upcoming(passenger);
        tripDetail(ReceivedRideFragment.receivedRideFragment.tripRecycleView);
        PassengerOnTripActivity onTrip = go(PassengerOnTripActivity.class);
        waitFor("the co-passenger", () -> shown(onTrip).contains("Co Rider"));
        fix(7.2906, 80.6337);
        tap(onTrip, R.id.endTrip);
        click(R.id.yes);
        PassengerEndTripActivity end = go(PassengerEndTripActivity.class);
        waitFor("the driver", () -> shown(end).contains("Dri Ver"));
        tap(end, R.id.btnReview);
        rate(go(PassengerReviewActivity.class), 5, "Safe driver");
        PassengerEndTripActivity rest = go(PassengerEndTripActivity.class);
        ok("You have completed the trip successfully");
        assertNull(shadowOf(app()).peekNextStartedActivity());
        row(rest, R.id.rv_passengers, 0, R.id.ll_review);
        rate(go(PassengerReviewActivity.class), 3, "Quiet");
        go(HomeActivity.class);
        assertTrue(call(driver, "GET", "api/Rider/Reviews?userId=" + userId(driver), null).contains("\"Review\":\"Safe driver\""));
        assertTrue(call(driver, "GET", "api/Rider/Reviews?userId=" + userId(other), null).contains("\"Review\":\"Quiet\""));
    }

    /** J11: Home asks to rate the last finished ride; OK opens the rating, Skip drops the prompt. */
    @Test
    public void homePromptsToRateTheLastRide() {
        String code = confirmed();
        call(driver, "POST", "api/Trip/Start?id=" + tripId, "");
        pickUp(code);
        call(driver, "POST", "api/Trip/End", "TripId=" + tripId);
        start(passenger);
        click(R.id.ok);
        PassengerEndTripActivity end = go(PassengerEndTripActivity.class);
        waitFor("the driver", () -> shown(end).contains("Dri Ver"));
        start(passenger);
        click(R.id.skip);
        waitFor("the skip", () -> call(passenger, "POST", "api/Rider/LastTripUnrated", "").equals("{}"));
    }

    /** J29: both trip history tabs load their second page. */
    @Test
    public void tripHistoryTabsShowLaterPages() {
        String me = user("Tri Pper"), other = user("Oth Er");
        for (int i = 0; i < 11; i++) {
            completed(me, other);
            completed(other, me);
        }
        tap(start(me), R.id.ll_my_trips);
        go(MyTripsActivity.class);
        secondPage(CompletedTripsFragment.completedTripsFragment.tripRecycleView);
        secondPage(CompletedRideFragment.completedRideFragment.tripRecycleView);
    }

    // ---- steps through the app's screens

    /**
     * Closes the last screen and lets the app's requests end: Volley 1.0 holds back a GET while one
     * to the same URL is unfinished, and a request finishes only once its answer reaches the main looper.
     */
    @After
    public void closeScreen() {
        if (!screens.isEmpty()) screens.pop().pause().stop().destroy();
        while (!screens.isEmpty()) screens.pop().destroy();
    }

    /** The driver's ride requests, first row opened: the request with the passenger and the pick-up. */
    private RideRequestDetailActivity openRequest() {
        tap(start(driver), R.id.ll_rideRequests);
        RideRequestsActivity list = go(RideRequestsActivity.class);
        row(list, R.id.rv_rideRequests, 0, R.id.ll_detail_info);
        RideRequestDetailActivity detail = go(RideRequestDetailActivity.class);
        waitFor("the request", () -> shown(detail).contains("Pas Senger"));
        assertTrue(shown(detail).contains("Fort Station"));
        return detail;
    }

    /** Home's "Upcoming rides" for the user, once the rides have loaded. */
    private UpcomingRideActivity upcoming(String token) {
        tap(start(token), R.id.ll_upcomingRides);
        return go(UpcomingRideActivity.class);
    }

    private TripInfoDetailActivity tripDetail(RecyclerView list) {
        row(list, 0, R.id.btnStatus);
        return go(TripInfoDetailActivity.class);
    }

    /** The app from its launcher, signed in with token. */
    private HomeActivity start(String token) {
        new SharedPreferenceReader(app()).setConfiguration(Constant.KEY_GENERAL_TOKEN, token);
        screens.push(Robolectric.buildActivity(SplashActivity.class).setup());
        return go(HomeActivity.class);
    }

    /** Like next(), but the screen left behind is paused and stopped (destroyed if it finished), as Android does. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T go(Class<T> screen) {
        waitFor(screen.getSimpleName(), () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
            if (screens.peek().get().isFinishing()) screens.pop().destroy();
        }
        screens.push(Robolectric.buildActivity(screen, intent).setup());
        return (T) screens.peek().get();
    }

    /** The back key: the screen on top closes and the one under it shows again. */
    private Activity back() {
        screens.peek().get().onBackPressed();
        screens.pop().pause().stop().destroy();
        return screens.peek().restart().resume().get();
    }

    private static void rate(PassengerReviewActivity review, int stars, String text) {
        ((android.widget.RatingBar) review.findViewById(R.id.rating)).setRating(stars);
        type(review, R.id.reviewNote, text);
        tap(review, R.id.btnRate);
    }

    /** Scrolled to the end of its first page, the list appends the second. */
    private static void secondPage(RecyclerView list) {
        waitFor("the first page", () -> list.findViewHolderForAdapterPosition(0) instanceof TripHistoryAdapter.TripHistoryViewHolder);
        waitFor("the second page", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.findViewHolderForAdapterPosition(10) instanceof TripHistoryAdapter.TripHistoryViewHolder;
        });
    }

    /** A fix from the location providers. */
    private static void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    private static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static String shown(RecyclerView list) {
        waitFor("a row", () -> list.getAdapter() != null && list.getChildCount() > 0);
        return texts(list);
    }

    private static void row(Activity a, int list, int position, int target) {
        row((RecyclerView) a.findViewById(list), position, target);
    }

    private static void row(RecyclerView rv, int position, int target) {
        waitFor("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(target).performClick();
    }

    /** Clicks the button (or other view) of the showing dialog that holds it. */
    private static void click(int id) {
        with(id).findViewById(id).performClick();
    }

    /** The showing dialog that holds the view, once there is one. */
    private static Dialog with(int id) {
        waitFor("a dialog with " + app().getResources().getResourceEntryName(id), () -> showing(id) != null);
        return showing(id);
    }

    private static Dialog showing(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) return d;
        return null;
    }

    /** Presses OK on the showing message dialog that says text. */
    private static void ok(String text) {
        waitFor("\"" + text + "\"", () -> message(text) != null);
        message(text).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static MaterialDialog message(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d instanceof MaterialDialog && ((MaterialDialog) d).getContentView() != null
                    && ((MaterialDialog) d).getContentView().getText().toString().contains(text)) return (MaterialDialog) d;
        return null;
    }

    // ---- preconditions, through the server's API

    private static String user(String name) {
        int n = ++users;
        return signUp(name, "user" + n + "@example.com", String.format("77%07d", n), "secret1");
    }

    /** A driver's trip Colombo - Kandy tomorrow, with one leg at Rs.500 a seat, offered at a total of Rs.450. */
    private static String trip(String driver) {
        String vehicle = call(driver, "POST", "api/Vehicle/Add", "RegistrationNo=CAB" + (1000 + ++users) + "&Model=PRIUS&VehicleType=CAR&Make=TOYOTA&Year=2015&IsPrimary=true")
                .replaceAll(".*\"Id\":(\\d+).*", "$1");
        String leg = "{\"LegId\":1,\"Distance\":115000,\"Duration\":10800,\"Price\":500,\"StartAddress\":\"Colombo\",\"EndAddress\":\"Kandy\","
                + "\"StartLocation\":[79.8612,6.9271],\"EndLocation\":[80.6337,7.2906],\"Ancestors\":[]}";
        return json(driver, "api/Trip/Add", "{\"StartAddress\":\"Colombo\",\"EndAddress\":\"Kandy\",\"Time\":\"" + gmt(26) + "\",\"VehicleId\":\""
                + vehicle + "\",\"SeatCount\":3,\"IsLadiesOnly\":false,\"Country\":\"Srilanka\",\"Points\":\"\",\"StartLocation\":[79.8612,6.9271],"
                + "\"EndLocation\":[80.6337,7.2906],\"TotalPrice\":\"450\",\"Route\":{\"Bounds\":{\"NorthEast\":[80.6337,7.2906],\"SouthWest\":[79.8612,6.9271]},\"Legs\":[" + leg + "]}}").replaceAll(".*\"Id\":\"([^\"]+)\".*", "$1");
    }

    /** The passenger's request to join the trip; its id. */
    private static String join(String passenger, String trip) {
        call(passenger, "POST", "api/Trip/Join", "TripId=" + trip + "&StartLeg=1&EndLeg=1&PickupLocationText=Fort+Station"
                + "&PickupLocation%5B0%5D=79.8505&PickupLocation%5B1%5D=6.9344&RespondBefore=" + gmt(20).replace(" ", "+"));
        return call(passenger, "GET", "api/Rider/Pending", null).replaceAll(".*\"_id\":\"([^\"]+)\",\"TripId\":\"" + trip + "\".*", "$1");
    }

    /** The request accepted and paid; its booking code. */
    private static String confirm(String driver, String passenger, String trip, String request) {
        call(driver, "POST", "api/Trip/Accept", "Id=" + request + "&RespondBefore=" + gmt(20).replace(" ", "+"));
        call(passenger, "POST", "api/Rider/ValidatePayment?requestId=" + request, "");
        return call(passenger, "POST", "api/Trip/ById?id=" + trip, "").replaceAll(".*\"BookingCode\":\"(\\d+)\".*", "$1");
    }

    /** A driver, Dri Ver, with a trip and a passenger, Pas Senger, who asked to join it. */
    private void request() {
        driver = user("Dri Ver");
        passenger = user("Pas Senger");
        tripId = trip(driver);
        requestId = join(passenger, tripId);
    }

    /** As request(), accepted and paid; the booking code. */
    private String confirmed() {
        request();
        return confirm(driver, passenger, tripId, requestId);
    }

    private void pickUp(String code) {
        call(driver, "POST", "api/Trip/Pickup", "Id=" + requestId + "&TripId=" + tripId + "&BookingCode=" + code);
    }

    /** A trip of the driver with the passenger on it, driven to its end. */
    private static void completed(String driver, String passenger) {
        String trip = trip(driver), request = join(passenger, trip), code = confirm(driver, passenger, trip, request);
        call(driver, "POST", "api/Trip/Start?id=" + trip, "");
        call(driver, "POST", "api/Trip/Pickup", "Id=" + request + "&TripId=" + trip + "&BookingCode=" + code);
        call(driver, "POST", "api/Trip/End", "TripId=" + trip);
    }

    private static String userId(String token) {
        return call(token, "GET", "api/user/GetUserInfo", null).replaceAll("^\\{\"Id\":\"([^\"]+)\".*", "$1");
    }

    /** Now plus hours, in GMT as the app sends times. */
    private static String gmt(int hours) {
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(System.currentTimeMillis() + hours * 3600_000L));
    }

    private static String json(String token, String path, String body) {
        return send("POST", token, path, "application/json", body);
    }

    private static String call(String token, String method, String path, String form) {
        return send(method, token, path, "application/x-www-form-urlencoded", form);
    }

}

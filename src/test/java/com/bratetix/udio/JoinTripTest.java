/*
 * Exercises the passenger side of trips from end to end: searching and paging, joining with a
 * chosen leg, driver and co-passenger profiles and reviews, pending requests, cancelling and
 * paying. Each test first sets up drivers, cars, trips, requests and ratings on the stub backend
 * through API helpers, then drives the screens from Home. freshBackend gives every test an empty
 * backend. Screen helpers such as search, pickCity, openRow, join, pendingRide and checkout chain
 * taps, waits and activity results in the order the app needs. Assertions then read the backend's
 * own lists to confirm what the screens sent.
 */
package com.bratetix.udio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratetix.udio.activities.AddPickUpLocationActivity;
import com.bratetix.udio.activities.ChangeLocationActivity;
import com.bratetix.udio.activities.CoPassengersActivity;
import com.bratetix.udio.activities.DetailMapActivity;
import com.bratetix.udio.activities.DriverProfileActivity;
import com.bratetix.udio.activities.DriverReviewActivity;
import com.bratetix.udio.activities.FindTripActivity;
import com.bratetix.udio.activities.HomeActivity;
import com.bratetix.udio.activities.JoinTripDetailActivity;
import com.bratetix.udio.activities.PassengerProfileActivity;
import com.bratetix.udio.activities.PaymentCategoryActivity;
import com.bratetix.udio.activities.PaymentViewActivity;
import com.bratetix.udio.activities.PendingRideActivity;
import com.bratetix.udio.activities.PendingRideDetailActivity;
import com.bratetix.udio.activities.PickupLocationActivity;
import com.bratetix.udio.activities.PrivacyPolicyActivity;
import com.bratetix.udio.activities.RankDescriptionActivity;
import com.bratetix.udio.activities.SplashActivity;
import com.bratetix.udio.activities.TermsAndConditionActivity;
import com.bratetix.udio.activities.UpcomingRideActivity;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServer;

/** A passenger finds a trip, asks to join it, looks at the people on it, and pays. */
public class JoinTripTest extends DeviceRun {

    @Before
    public void freshBackend() {
        // A fresh backend for each test, so that no test finds another's trips.
        server.stop();
        // The new stub listens on the port of the app's configured API address, so the app reaches
        // it without any change to its settings.
        server = StubServer.start(Uri.parse(app().getString(R.string.api_base_uri)).getPort());
        // The payment record carries over to the new server, so adding a request to payments.paid
        // changes how later checkouts end.
        server.payments = payments;
        // These coordinates are what join later expects at the start of the pick-up point text.
        fix(6.9344, 79.8505);
    }

    // ---- Find a trip, page through the results, and ask to join it

    @Test
    public void findATripPageThroughAndJoinIt() throws Exception {
        String driver = newAccount("Sunil Silva");
        int car = car(driver);
        // Eleven matching trips: ten at 500, then one at 650 that goes on to Nuwara Eliya.
        for (int i = 0; i < 10; i++) trip(driver, car, 2, 500, "Colombo", "Kandy");
        String last = trip(driver, car, 3, 650, "Colombo", "Kandy", "Nuwara Eliya");
        HomeActivity home = start(newAccount("Kamala Perera"));

        FindTripActivity find = search(home, "Colombo", "Kandy");
        RecyclerView list = find.findViewById(R.id.rv_findTrip);
        // The first page shows ten rows; the eleventh appears only after the second page loads.
        assertEquals(10, rows(list));
        waitFor("the second page", () -> rows(list) == 11);

        // Row 10 is the eleventh row; its 650.00 LKR price and the TripId checked below show that
        // it is the trip created last.
        JoinTripDetailActivity detail = openRow(list, 10);
        waitFor("the trip", () -> texts(detail.getWindow().getDecorView()).contains("650.00 LKR"));
        join(detail);
        next(HomeActivity.class);

        JSONObject request = new JSONArray(get(driver, "api/Rider/RideRequests?page=1")).getJSONObject(0);
        assertEquals(last, request.getString("TripId"));
        assertEquals("Kamala Perera", request.getString("FullName"));
        assertEquals("Colombo", request.getString("Start"));
        // The request keeps the searched leg, Colombo to Kandy, although the trip goes on to
        // Nuwara Eliya.
        assertEquals("Kandy", request.getString("End"));
    }

    // ---- Change the leg before joining

    @Test
    public void changeTheLegThenJoin() throws Exception {
        String driver = newAccount("Sunil Silva");
        // One trip with two legs at 400 each, so searching Colombo to Kandy, one leg, shows
        // 400.00.
        trip(driver, car(driver), 2, 400, "Colombo", "Kandy", "Nuwara Eliya");
        String me = newAccount("Kamala Perera");
        JoinTripDetailActivity detail = openRow(search(start(me), "Colombo", "Kandy").findViewById(R.id.rv_findTrip), 0);
        waitFor("the trip", () -> texts(detail.getWindow().getDecorView()).contains("400.00 LKR"));

        tap(detail, R.id.edit_location);
        ChangeLocationActivity change = next(ChangeLocationActivity.class);
        Spinner end = change.findViewById(R.id.endLocationSpinner);
        // Two drop-off choices are offered; the pending request checked below shows that index 1
        // is Nuwara Eliya.
        waitFor("the drop-off cities", () -> end.getAdapter() != null && end.getAdapter().getCount() == 2);
        end.setSelection(1);
        // Idling the main looper lets the spinner's new selection reach its listener before
        // Confirm is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(change, R.id.confirm);
        JoinTripDetailActivity changed = next(JoinTripDetailActivity.class);
        // Two legs at 400 each give 800.00 LKR.
        waitFor("the longer ride's price", () -> texts(changed.getWindow().getDecorView()).contains("800.00 LKR"));
        join(changed);

        JSONObject request = new JSONArray(get(me, "api/Rider/Pending?page=1")).getJSONObject(0);
        assertEquals("Nuwara Eliya", request.getString("End"));
        assertEquals(2, request.getInt("EndLeg"));
        // The request records the longer ride: it ends at leg 2 and costs 2 × 400 = 800.
        assertEquals(800.0, request.getDouble("Amount"), 0.001);
    }

    /** The harmless mistake: confirming without a pick-up point is refused, and nothing is sent. */
    @Test
    public void joiningWithoutAPickUpPointIsRefused() {
        String driver = newAccount("Sunil Silva");
        trip(driver, car(driver), 2, 400, "Colombo", "Kandy");
        String me = newAccount("Kamala Perera");
        JoinTripDetailActivity detail = openRow(search(start(me), "Colombo", "Kandy").findViewById(R.id.rv_findTrip), 0);
        waitFor("the trip", () -> texts(detail.getWindow().getDecorView()).contains("400.00 LKR"));
        tap(detail, R.id.btn_confrim);
        // Confirms straight from the dialog, skipping the date and pick-up steps that join goes
        // through.
        dialog().findViewById(R.id.btn_confirm).performClick();
        close("Please select pickup location to confirm the trip.");
        // An empty JSON list shows that no request reached the backend.
        assertEquals("[]", get(me, "api/Rider/Pending?page=1"));
    }

    // ---- A driver's profile and reviews

    @Test
    public void driversProfileAndReviews() {
        String driver = newAccount("Sunil Silva");
        int car = car(driver);
        // The finished trip with a passenger gives the driver one ride taken to the end and one
        // review; the second, open trip is the one the search finds.
        rideToTheEnd(driver, newAccount("Nimal Fernando"), trip(driver, car, 1, 400, "Colombo", "Kandy"));
        trip(driver, car, 2, 400, "Colombo", "Kandy");
        FindTripActivity find = search(start(newAccount("Kamala Perera")), "Colombo", "Kandy");
        RecyclerView list = find.findViewById(R.id.rv_findTrip);
        waitFor("row 0", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_profile).performClick();

        DriverProfileActivity profile = next(DriverProfileActivity.class);
        waitFor("the driver", () -> texts(profile.getWindow().getDecorView()).contains("Toyota Prius CAB-"));
        assertEquals("Sunil Silva", text(profile, R.id.name));
        // Two trips exist, yet the expected count is 1, matching the single ride taken to the end.
        assertEquals("1", text(profile, R.id.lbl_noOfRidesOffered));
        assertEquals("1", text(profile, R.id.lbl_numberOfRatings));
        tap(profile, R.id.ll_rating);
        DriverReviewActivity reviews = next(DriverReviewActivity.class);
        waitFor("the review", () -> texts(reviews.getWindow().getDecorView()).contains("Smooth ride"));
        assertTrue(texts(reviews.getWindow().getDecorView()).contains("Nimal Fernando"));
    }

    // ---- The people on a trip, one of them opened, and their reviews

    @Test
    public void coPassengerProfileAndReviews() {
        String driver = newAccount("Sunil Silva");
        int car = car(driver);
        String nimal = newAccount("Nimal Fernando");
        rideToTheEnd(driver, nimal, trip(driver, car, 1, 400, "Colombo", "Kandy"));
        String trip = trip(driver, car, 2, 400, "Colombo", "Kandy", "Nuwara Eliya");
        // With legs 1 and 2, this earlier passenger rides from Colombo to Nuwara Eliya; accepting
        // and paying make him a confirmed passenger on the trip.
        pay(nimal, accept(driver, askToJoin(nimal, trip, 1, 2)));
        JoinTripDetailActivity detail = openRow(search(start(newAccount("Kamala Perera")), "Colombo", "Kandy").findViewById(R.id.rv_findTrip), 0);
        waitFor("the trip", () -> texts(detail.getWindow().getDecorView()).contains("400.00 LKR"));

        tap(detail, R.id.btn_passenger);
        CoPassengersActivity people = next(CoPassengersActivity.class);
        RecyclerView list = people.findViewById(R.id.rv_passengers);
        waitFor("the co-passenger", () -> list.findViewHolderForAdapterPosition(0) != null);
        // The row shows the co-passenger's own leg, Colombo to Nuwara Eliya, not the leg that was
        // searched.
        assertEquals("Nimal Fernando\nColombo\nto\nNuwara Eliya\n", texts(list.findViewHolderForAdapterPosition(0).itemView));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_passenger_detail).performClick();

        PassengerProfileActivity profile = next(PassengerProfileActivity.class);
        // One ride taken, from rideToTheEnd, and none offered.
        waitFor("the passenger's rides", () -> text(profile, R.id.lbl_numberOfRidesTaken).equals("1"));
        assertEquals("0", text(profile, R.id.lbl_noOfRidesOffered));
        tap(profile, R.id.ll_rating);
        DriverReviewActivity reviews = next(DriverReviewActivity.class);
        // The review shown is the one the driver wrote about this passenger.
        waitFor("the review", () -> texts(reviews.getWindow().getDecorView()).contains("Always on time"));
        // The passenger's own counters, not those of the driver of the trip.
        assertEquals("1", text(reviews, R.id.lbl_numberOfRidesTaken));
        assertEquals("0", text(reviews, R.id.lbl_noOfRidesOffered));
    }

    // ---- Rank description, drop-off map, terms and privacy pages from the trip

    @Test
    public void rankMapTermsAndPrivacyFromTheTrip() {
        String driver = newAccount("Sunil Silva");
        trip(driver, car(driver), 2, 400, "Colombo", "Kandy", "Nuwara Eliya");
        // Searching across both legs gives 2 × 400 = 800.00 LKR.
        JoinTripDetailActivity detail = openRow(search(start(newAccount("Kamala Perera")), "Colombo", "Nuwara Eliya").findViewById(R.id.rv_findTrip), 0);
        waitFor("the trip", () -> texts(detail.getWindow().getDecorView()).contains("800.00 LKR"));

        tap(detail, R.id.btn_passenger);
        // No one has joined this trip, so the passengers button only shows a message.
        close("Passengers are not confirmed yet!");
        tap(detail, R.id.rankIcon);
        next(RankDescriptionActivity.class);
        tap(detail, R.id.btn_dropOff);
        DetailMapActivity map = next(DetailMapActivity.class);
        GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        // Three markers, one for each stop, with Kandy in the middle at index 1, joined by a
        // single polyline.
        waitFor("the stops", () -> shown[0] != null && shown[0].getMarkers().size() == 3);
        assertEquals("Kandy", shown[0].getMarkers().get(1).getTitle());
        assertEquals(1, shown[0].getPolylines().size());
        tap(detail, R.id.lbl_toc);
        TermsAndConditionActivity terms = next(TermsAndConditionActivity.class);
        assertEquals("https://api.rides.example/docs/toc", shadowOf((WebView) terms.findViewById(R.id.main_web_view)).getLastLoadedUrl());
        tap(detail, R.id.lbl_privacy_policy);
        PrivacyPolicyActivity privacy = next(PrivacyPolicyActivity.class);
        assertEquals("https://api.rides.example/docs/privacy", shadowOf((WebView) privacy.findViewById(R.id.main_web_view)).getLastLoadedUrl());
    }

    // ---- My pending requests, and cancelling one

    @Test
    public void pendingRequestCancelled() {
        String driver = newAccount("Sunil Silva");
        String trip = trip(driver, car(driver), 2, 400, "Colombo", "Kandy");
        String me = newAccount("Kamala Perera");
        askToJoin(me, trip, 1, 1);
        // A request not yet accepted shows PENDING in the list and has no Pay button on its detail
        // screen.
        PendingRideDetailActivity detail = pendingRide(start(me), "PENDING");
        waitFor("the trip", () -> texts(detail.getWindow().getDecorView()).contains("Sunil Silva"));
        assertEquals(View.GONE, detail.findViewById(R.id.btnPay).getVisibility());

        tap(detail, R.id.btnCancel);
        // The yes button of the confirmation dialog carries out the cancel.
        dialog().findViewById(R.id.yes).performClick();
        close("You have cancelled the trip request!");
        next(HomeActivity.class);
        assertEquals("[]", get(me, "api/Rider/Pending?page=1"));
        // Cancelling removes the request from both sides: the passenger's pending list and the
        // driver's list of requests.
        assertEquals("[]", get(driver, "api/Rider/RideRequests?page=1"));
    }

    // ---- Pay for an accepted ride

    @Test
    public void payForAnAcceptedRide() throws Exception {
        String driver = newAccount("Sunil Silva");
        String trip = trip(driver, car(driver), 2, 400, "Colombo", "Kandy");
        String me = newAccount("Kamala Perera");
        // Once accepted, the request's row shows PAY.
        String request = accept(driver, askToJoin(me, trip, 1, 1));
        PendingRideDetailActivity detail = pendingRide(start(me), "PAY");
        waitFor("the trip", () -> texts(detail.getWindow().getDecorView()).contains("Sunil Silva"));
        tap(detail, R.id.btnPay);

        // The gateway has not been paid: the app says so and offers the gateways again.
        checkout(next(PaymentCategoryActivity.class), request);
        close("Payment Failed");
        // A failed payment confirms nothing, so there are still no upcoming rides.
        assertEquals("[]", get(me, "api/Rider/UpcomingRides?page=1"));

        // Marking the request as paid at the gateway makes the second checkout succeed.
        payments.paid.add(request);
        checkout(next(PaymentCategoryActivity.class), request);
        close("Your payment has been updated successfully.");
        next(UpcomingRideActivity.class);
        // Once paid, the ride is listed among upcoming rides as CONFIRMED.
        assertEquals("CONFIRMED", new JSONArray(get(me, "api/Rider/UpcomingRides?page=1")).getJSONObject(0).getString("CurrentStatus"));
    }

    /** Opened from the "accepted" push, the pending ride can be paid as well. */
    @Test
    public void payFromTheAcceptedPush() throws Exception {
        String driver = newAccount("Sunil Silva");
        String trip = trip(driver, car(driver), 2, 400, "Colombo", "Kandy");
        String me = newAccount("Kamala Perera");
        String request = accept(driver, askToJoin(me, trip, 1, 1));
        // RespondBefore is taken from the pending ride, so the push carries the same deadline as
        // the request.
        JSONObject ride = new JSONArray(get(me, "api/Rider/Pending?page=1")).getJSONObject(0);
        // Storing the passenger's token lets Splash start as a signed-in user.
        new SharedPreferenceReader(app()).setConfiguration(Constant.KEY_GENERAL_TOKEN, me);
        JSONObject push = new JSONObject().put("Type", "ACCEPTED").put("TripId", trip).put("RequestId", request).put("Status", "PAYMENT")
                .put("Start", "Colombo").put("End", "Kandy").put("FullName", "Sunil Silva").put("RespondBefore", ride.getString("RespondBefore"));
        // The push payload reaches Splash as the "message" extra, and the app goes on to Home and
        // then to the pending ride's detail screen.
        Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("message", push.toString())).setup();
        next(HomeActivity.class);
        PendingRideDetailActivity detail = next(PendingRideDetailActivity.class);
        waitFor("the trip", () -> texts(detail.getWindow().getDecorView()).contains("Sunil Silva"));
        tap(detail, R.id.btnPay);
        next(PaymentCategoryActivity.class);
    }

    // ---- screens

    /** From Home: the find-ride button, both cities picked on the place screen, then Search. */
    private static FindTripActivity search(HomeActivity home, String from, String to) {
        tap(home, R.id.btn_findRide);
        FindTripActivity find = next(FindTripActivity.class);
        pickCity(find, R.id.txt_startLocation, from);
        pickCity(find, R.id.txt_endLocation, to);
        tap(find, R.id.lbl_search);
        RecyclerView list = find.findViewById(R.id.rv_findTrip);
        // Returns only once at least one trip row is shown, so callers can read the list right
        // away.
        waitFor("the trips", () -> rows(list) > 0);
        return find;
    }

    /** Taps a city field, types the city on the place screen, picks the first suggestion and hands the result back. */
    private static void pickCity(FindTripActivity find, int field, String city) {
        tap(find, field);
        // The place screen is started for a result; the test builds it itself from the captured
        // intent.
        Intent asked = shadowOf(app()).getNextStartedActivity();
        PickupLocationActivity places = open(PickupLocationActivity.class, asked);
        type(places, R.id.adressText, city);
        ListView suggestions = places.findViewById(R.id.searchResultLV);
        waitFor("suggestions for " + city, () -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() > 0);
        // Clicking the first suggestion is expected to finish the place screen with the chosen
        // city.
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        waitFor("the city", places::isFinishing);
        // The place screen's result code and data go back to the find screen with the intent that
        // started it, as the system would hand them on return.
        shadowOf(find).receiveResult(asked, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals(city, ((TextView) find.findViewById(field)).getText().toString());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** From Home: the pending-rides tile, then the one row, whose button shows the given status. */
    private static PendingRideDetailActivity pendingRide(HomeActivity home, String status) {
        tap(home, R.id.ll_pendingRides);
        PendingRideActivity pending = next(PendingRideActivity.class);
        RecyclerView list = pending.findViewById(R.id.rv_pendingRides);
        waitFor("the pending ride", () -> list.findViewHolderForAdapterPosition(0) != null);
        TextView button = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnStatus);
        // The status on the row's button is checked first, then the button itself, not the row, is
        // clicked.
        assertEquals(status, button.getText().toString());
        button.performClick();
        return next(PendingRideDetailActivity.class);
    }

    /** Picks the first gateway, proceeds, and presses the checkout page's button as it tells the app. */
    private static void checkout(PaymentCategoryActivity gateways, String request) {
        RecyclerView list = gateways.findViewById(R.id.rv_payment_category);
        waitFor("the gateways", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_payment_category).performClick();
        tap(gateways, R.id.btnProceed);
        PaymentViewActivity view = next(PaymentViewActivity.class);
        String url = shadowOf((WebView) view.findViewById(R.id.main_web_view)).getLastLoadedUrl();
        // The first gateway is the card one, so the loaded URL ends with the request id and
        // gatewaycode=CARD.
        assertTrue(url, url.endsWith("checkout?requestId=" + request + "&gatewaycode=CARD"));
        // The checkout page is fetched from the stub server by its path from "checkout" on, and
        // the word inside its NotifySuccess('...') call is extracted.
        Matcher m = Pattern.compile("NotifySuccess\\('(\\w+)'\\)").matcher(get(null, url.substring(url.indexOf("checkout"))));
        // The test makes the page's JavaScript call itself, passing that word to the interface the
        // app registered as "Android". In payForAnAcceptedRide the first pass still ends in
        // Payment Failed, so this call does not decide the outcome on its own.
        assertTrue(m.find());
        ((PaymentViewActivity.WebAppInterface) shadowOf((WebView) view.findViewById(R.id.main_web_view)).getJavascriptInterface("Android")).NotifySuccess(m.group(1));
    }

    /** Rows of a list, not counting the "Loading more..." row. */
    private static int rows(RecyclerView list) {
        int n = 0;
        // Only items of view type 0 count, so ten trips plus one row of another type give 10;
        // while no adapter is set, the count is 0.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++)
            if (list.getAdapter().getItemViewType(i) == 0) n++;
        return n;
    }

    private static JoinTripDetailActivity openRow(RecyclerView list, int position) {
        // A row off screen has no view holder, so the list is scrolled first and the test waits
        // for the row to be bound.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        // The row's join button, not the row itself, opens the trip.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_joinTrip).performClick();
        return next(JoinTripDetailActivity.class);
    }

    /** Confirm on the trip: the respond-before day set to tomorrow, the pick-up point set where the phone is, then Confirm. */
    private static void join(JoinTripDetailActivity detail) {
        tap(detail, R.id.btn_confrim);
        Dialog dialog = dialog();
        // The response-date field opens a second dialog that holds the date picker.
        dialog.findViewById(R.id.responseDate).performClick();
        Dialog calendar = dialog();
        DatePicker picker = calendar.findViewById(R.id.dateOfBirth);
        Calendar tomorrow = Calendar.getInstance();
        // add rolls over months and years, so the last day of a month gives the first of the next;
        // Calendar and DatePicker both count months from 0, so the month passes through unchanged.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        calendar.findViewById(R.id.ok).performClick();
        // The pick-up point is set from the same confirm dialog.
        dialog.findViewById(R.id.pickUpLocation).performClick();
        AddPickUpLocationActivity pickUp = next(AddPickUpLocationActivity.class);
        TextView where = pickUp.findViewById(R.id.txtPickUpLocation);
        // The pick-up screen fills in the position set by fix in freshBackend.
        waitFor("the pick-up point", () -> where.getText().toString().startsWith("6.9344 79.8505"));
        tap(pickUp, R.id.confirm);
        // The dialog is confirmed only after both the date and the pick-up point are set, unlike
        // in joiningWithoutAPickUpPointIsRefused.
        dialog.findViewById(R.id.btn_confirm).performClick();
        close("You have joined the trip. Please wait until driver accept your request!");
    }

    /** The passenger rides the whole trip; then each rates the other. */
    private void rideToTheEnd(String driver, String passenger, String trip) {
        // driven runs first, so the trip is over before either rating is given.
        driven(driver, passenger, trip);
        // The passenger rates the driver; this is the review the driver's profile test looks for.
        form(passenger, "api/Rider/Rate", "TripId", trip, "UserId", userId(driver), "Rating", "5", "Review", "Smooth ride",
                "IsRatingForDriver", "true", "IsAnnonymous", "false");
        // With IsRatingForDriver false, this review is about the passenger and is the one shown
        // from the passenger's profile.
        form(driver, "api/Rider/Rate", "TripId", trip, "UserId", userId(passenger), "Rating", "4", "Review", "Always on time",
                "IsRatingForDriver", "false", "IsAnnonymous", "false");
    }
}

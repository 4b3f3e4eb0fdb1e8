/*
 * End-to-end ride tests that set up state through the server's API and then drive the app's
 * screens. Each test begins with request() or confirmed(), which fill the driver, passenger,
 * tripId and requestId fields that later helpers read. Screens are reached by tap and next; list
 * rows are reached with row(), which waits for the row to bind; dialogs are handled with click()
 * and with(), which search the shown dialogs for a view id. Results are checked on screen through
 * shown(), or on the server through get and form called with a user's token.
 */
package com.bratetix.udio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bratetix.udio.activities.*;
import com.bratetix.udio.adapters.TripHistoryAdapter;
import com.bratetix.udio.fragments.CompletedRideFragment;
import com.bratetix.udio.fragments.CompletedTripsFragment;
import com.bratetix.udio.fragments.ReceivedRideFragment;
import com.bratetix.udio.fragments.RequestRideFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Ride requests, upcoming rides, a trip from its start to the ratings, trip history. */
public class RideJobsTest extends DeviceRun {
    /**
     * driver and passenger hold the tokens that newAccount returns and are passed to get and form.
     * All four fields are null until request() runs, so openRequest, upcoming, pickUp and
     * confirmed depend on it running first.
     */
    private String driver, passenger, tripId, requestId;

    @Test
    public void driverAcceptsARideRequest() {
        request();
        RideRequestDetailActivity detail = openRequest();
        tap(detail, R.id.btnShowPickup);
        PickupLocationMapActivity map = next(PickupLocationMapActivity.class);
        // A one-element array lets the callback below store the map that getMapAsync delivers.
        GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        // Passes once the map is ready and holds a marker titled "Colombo Fort" whose latitude and
        // longitude equal these doubles exactly, since == is used.
        waitFor("the pick-up on the map", () -> shown[0] != null && shown[0].getMarkers().stream()
                .anyMatch(m -> m.getTitle().equals("Colombo Fort") && m.getPosition().latitude == 6.9344 && m.getPosition().longitude == 79.8505));
        // Going back returns to the same detail screen that was kept in detail, so the accept tap
        // below acts on it.
        back();
        tap(detail, R.id.btnAccept);
        // The response date field opens a picker dialog; its DatePicker carries the id
        // dateOfBirth, which is why that id is used below.
        click(R.id.responseDate);
        // Picks a date one day ahead, between today and the trip, which request() sets two days
        // out.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        ((DatePicker) with(R.id.dateOfBirth).findViewById(R.id.dateOfBirth))
                .updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        click(R.id.ok);
        click(R.id.btn_confirm);
        close("Great! Your passenger will notified for payment.");
        next(HomeActivity.class);
        // Accepting moves the passenger's pending request to the PAYMENT status.
        assertTrue(get(passenger, "api/Rider/Pending").contains("\"CurrentStatus\":\"PAYMENT\""));
    }

    @Test
    public void driverRejectsARideRequest() {
        request();
        RideRequestDetailActivity detail = openRequest();
        tap(detail, R.id.lbl_viewProfile);
        PassengerProfileActivity profile = next(PassengerProfileActivity.class);
        // Waits for the profile to load, so back() leaves a fully opened screen.
        waitFor("the profile", () -> shown(profile).contains("Phone number"));
        back();
        tap(detail, R.id.btnReject);
        click(R.id.yes);
        next(HomeActivity.class);
        // "[]" means the rejection left the passenger with no pending request.
        assertEquals("[]", get(passenger, "api/Rider/Pending"));
    }

    /** The passenger's ride under "Received Rides"; a driver without any is shown "Offered Rides". */
    @Test
    public void upcomingRidesShowReceivedAndOfferedTabs() {
        // confirmed() leaves the request accepted and paid, so the ride is upcoming for both
        // users.
        confirmed();
        upcoming(passenger);
        assertTrue(shown(ReceivedRideFragment.receivedRideFragment.tripRecycleView).contains("Dri Ver"));
        UpcomingRideActivity offered = upcoming(driver);
        // The driver has no received rides, so the screen moves to the offered tab, page index 1.
        waitFor("the offered tab", () -> offered.viewPager.getCurrentItem() == 1);
        // The driver's offered trip is listed with a START status.
        assertTrue(shown(RequestRideFragment.requestRideFragment.tripRecycleView).contains("START"));
    }

    /** The driver cancels a trip with a paid passenger and is charged a fee. */
    @Test
    public void driverCancelsATrip() {
        confirmed();
        upcoming(driver);
        // The first row of the driver's offered list is the trip set up above.
        TripInfoDetailActivity detail = tripDetail(RequestRideFragment.requestRideFragment.tripRecycleView);
        tap(detail, R.id.btnCancel);
        click(R.id.yes);
        close("charged Rs.50 ");
        next(HomeActivity.class);
        // The trip read back by id must carry the CANCELLED status.
        assertTrue(form(driver, "api/Trip/ById", "id", tripId).contains("{\"Status\":\"CANCELLED\"}"));
    }

    /** The passenger cancels a confirmed request from its details, where the booking code shows. */
    @Test
    public void passengerCancelsARequest() {
        String code = confirmed();
        upcoming(passenger);
        TripInfoDetailActivity detail = tripDetail(ReceivedRideFragment.receivedRideFragment.tripRecycleView);
        // The booking code returned by confirmed() must appear on the passenger's detail screen.
        waitFor("the booking code", () -> shown(detail).contains(code));
        tap(detail, R.id.btnCancel);
        click(R.id.yes);
        close("You have cancelled the trip request!");
        next(HomeActivity.class);
        // "[]" means no upcoming ride is left after the cancel.
        assertEquals("[]", get(passenger, "api/Rider/UpcomingRides"));
    }

    /** Start the trip, pick the passenger up by booking code (a wrong one first) and drop them. */
    @Test
    public void driverStartsTheTripPicksUpAndDrops() {
        String code = confirmed();
        upcoming(driver);
        TripInfoDetailActivity detail = tripDetail(RequestRideFragment.requestRideFragment.tripRecycleView);
        waitFor("the passenger", () -> shown(detail).contains("Colombo"));
        tap(detail, R.id.btnStart);
        TripStartActivity start = next(TripStartActivity.class);
        tap(start, R.id.btn_startTrip);
        OnTripActivity onTrip = next(OnTripActivity.class);
        // Sets the device's location fix; the pick-up below records it, as checked after the
        // correct code.
        fix(6.93, 79.86);
        row(onTrip, R.id.rv_passengers, 0, R.id.ll_pick);
        ((TextView) with(R.id.txtCode).findViewById(R.id.txtCode)).setText("0000".equals(code) ? "1111" : "0000");
        click(R.id.confirm);
        close("The booking code is not correct.");
        // After the rejected code, the same row's pick button opens the code dialog again.
        row(onTrip, R.id.rv_passengers, 0, R.id.ll_pick);
        ((TextView) with(R.id.txtCode).findViewById(R.id.txtCode)).setText(code);
        click(R.id.confirm);
        // A successful pick starts a new OnTripActivity, so the test takes that one.
        OnTripActivity riding = next(OnTripActivity.class);
        // The pick-up counter reads "1 - 1" once the only passenger is picked up.
        waitFor("one picked up", () -> ((TextView) riding.findViewById(R.id.pick_up)).getText().toString().equals("1 - 1"));
        // The location is stored as [longitude, latitude], so the fix (6.93, 79.86) reads back as
        // [79.86,6.93].
        assertTrue(form(driver, "api/Trip/ById", "id", tripId, "showExtendedInfo", "true").contains("\"PickupLocation\":[79.86,6.93]"));
        // For a passenger already picked up, the same row button starts the drop, which the yes
        // below confirms.
        row(riding, R.id.rv_passengers, 0, R.id.ll_pick);
        click(R.id.yes);
        OnTripActivity dropped = next(OnTripActivity.class);
        waitFor("one dropped", () -> ((TextView) dropped.findViewById(R.id.drops)).getText().toString().equals("1 - 1"));
    }

    /** End the trip with a location fix on, then rate the passenger. */
    @Test
    public void driverEndsTheTripAndRatesThePassenger() {
        String code = confirmed();
        // Start and pick-up go through the API, so the app opens the trip already under way.
        form(driver, "api/Trip/Start", "id", tripId);
        pickUp(code);
        upcoming(driver);
        // For a started trip the row's status button opens OnTripActivity, taken by next below;
        // the returned detail is not used.
        tripDetail(RequestRideFragment.requestRideFragment.tripRecycleView);
        OnTripActivity onTrip = next(OnTripActivity.class);
        fix(7.2906, 80.6337);
        tap(onTrip, R.id.btnEndTrip);
        click(R.id.yes);
        EndTripActivity end = next(EndTripActivity.class);
        row(end, R.id.rv_passengers, 0, R.id.ll_review);
        PassengerReviewActivity review = next(PassengerReviewActivity.class);
        assertEquals("Good", ((TextView) review.findViewById(R.id.ratingStatus)).getText().toString());
        type(review, R.id.reviewNote, "Punctual");
        // Nothing sets the bar, so the review sends the default rating labelled "Good".
        tap(review, R.id.btnRate); // the bar untouched: the "Good" that the label shows is sent
        next(HomeActivity.class);
        close("You have completed the trip successfully");
        // After the completion message nothing more has been started on top of Home.
        assertNull(shadowOf(app()).peekNextStartedActivity());
        assertTrue(get(driver, "api/Rider/Reviews?userId=" + userId(passenger)).contains("\"Review\":\"Punctual\""));
        // The trailing comma anchors the match, so only a rating of exactly 4, the value sent for
        // "Good", passes.
        assertTrue(get(driver, "api/Rider/Reviews?userId=" + userId(passenger)).contains("\"Rating\":4,"));
    }

    /** The passenger follows the started trip: driver, vehicle and booking code. */
    @Test
    public void passengerFollowsTheDriverOnTheWay() {
        String code = confirmed();
        form(driver, "api/Trip/Start", "id", tripId);
        upcoming(passenger);
        tripDetail(ReceivedRideFragment.receivedRideFragment.tripRecycleView);
        PassengerOnWayActivity way = next(PassengerOnWayActivity.class);
        waitFor("the driver", () -> shown(way).contains("Dri Ver"));
        assertTrue(shown(way).contains(code));
        assertTrue(shown(way).contains("Toyota Prius"));
    }

    /** The passenger gets down, rates the driver, then the co-passenger. */
    @Test
    public void passengerGetsDownAndRatesDriverAndCoPassenger() {
        String code = confirmed();
        // A second passenger joins the same trip and is accepted and paid below, to appear as the
        // co-passenger.
        String other = newAccount("Co Rider"), otherRequest = askToJoin(other, tripId, 1, 1);
        pay(other, accept(driver, otherRequest));
        form(driver, "api/Trip/Start", "id", tripId);
        pickUp(code);
        // The co-passenger is picked up with their own booking code and dropped through the API,
        // before the passenger opens the app.
        form(driver, "api/Trip/Pickup", "Id", otherRequest, "TripId", tripId, "BookingCode", bookingCode(other, tripId));
        form(driver, "api/Trip/Drop", "Id", otherRequest, "TripId", tripId);
        upcoming(passenger);
        tripDetail(ReceivedRideFragment.receivedRideFragment.tripRecycleView);
        PassengerOnTripActivity onTrip = next(PassengerOnTripActivity.class);
        waitFor("the co-passenger", () -> shown(onTrip).contains("Co Rider"));
        fix(7.2906, 80.6337);
        tap(onTrip, R.id.endTrip);
        click(R.id.yes);
        PassengerEndTripActivity end = next(PassengerEndTripActivity.class);
        waitFor("the driver", () -> shown(end).contains("Dri Ver"));
        tap(end, R.id.btnReview);
        rate(next(PassengerReviewActivity.class), 5, "Safe driver");
        // After the driver's review, the end screen opens again to rate the rest.
        PassengerEndTripActivity rest = next(PassengerEndTripActivity.class);
        close("You have completed the trip successfully");
        // The completion message is followed by no further screen, so the co-passenger can still
        // be rated here.
        assertNull(shadowOf(app()).peekNextStartedActivity());
        row(rest, R.id.rv_passengers, 0, R.id.ll_review);
        rate(next(PassengerReviewActivity.class), 3, "Quiet");
        next(HomeActivity.class);
        // The driver's reviews are read by the driver's own user id.
        assertTrue(get(driver, "api/Rider/Reviews?userId=" + userId(driver)).contains("\"Review\":\"Safe driver\""));
        assertTrue(get(driver, "api/Rider/Reviews?userId=" + userId(other)).contains("\"Review\":\"Quiet\""));
    }

    /** Home asks to rate the last finished ride; OK opens the rating, Skip drops the prompt. */
    @Test
    public void homePromptsToRateTheLastRide() {
        String code = confirmed();
        form(driver, "api/Trip/Start", "id", tripId);
        pickUp(code);
        // The trip ends on the server without the app, leaving the passenger's ride unrated.
        form(driver, "api/Trip/End", "TripId", tripId);
        // Opening Home as the passenger shows the prompt to rate; OK leads to the end-trip screen.
        start(passenger);
        click(R.id.ok);
        PassengerEndTripActivity end = next(PassengerEndTripActivity.class);
        waitFor("the driver", () -> shown(end).contains("Dri Ver"));
        // Home is opened a second time, and the still unrated ride prompts again, this time
        // answered with Skip.
        start(passenger);
        click(R.id.skip);
        // "{}" from LastTripUnrated means the skip left nothing waiting to be rated.
        waitFor("the skip", () -> form(passenger, "api/Rider/LastTripUnrated").equals("{}"));
    }

    /** Both trip history tabs load their second page. */
    @Test
    public void tripHistoryTabsShowLaterPages() {
        String me = newAccount("Tri Pper"), other = newAccount("Oth Er");
        // Eleven finished trips per side give each history list an item at position 10, the one
        // secondPage waits for.
        for (int i = 0; i < 11; i++) {
            driven(me, other, trip(me, car(me), 1, 500, "Colombo", "Kandy"));
            driven(other, me, trip(other, car(other), 1, 500, "Colombo", "Kandy"));
        }
        tap(start(me), R.id.ll_my_trips);
        next(MyTripsActivity.class);
        secondPage(CompletedTripsFragment.completedTripsFragment.tripRecycleView);
        secondPage(CompletedRideFragment.completedRideFragment.tripRecycleView);
    }

    // ---- steps through the app's screens

    /** The driver's ride requests, first row opened: the request with the passenger and the pick-up. */
    private RideRequestDetailActivity openRequest() {
        // start(driver) opens Home as the driver; its ride-requests entry leads to the list.
        tap(start(driver), R.id.ll_rideRequests);
        RideRequestsActivity list = next(RideRequestsActivity.class);
        row(list, R.id.rv_rideRequests, 0, R.id.ll_detail_info);
        RideRequestDetailActivity detail = next(RideRequestDetailActivity.class);
        waitFor("the request", () -> shown(detail).contains("Pas Senger"));
        assertTrue(shown(detail).contains("Colombo Fort"));
        return detail;
    }

    /** Home's "Upcoming rides" for the user, once the rides have loaded. */
    private UpcomingRideActivity upcoming(String token) {
        tap(start(token), R.id.ll_upcomingRides);
        return next(UpcomingRideActivity.class);
    }

    private TripInfoDetailActivity tripDetail(RecyclerView list) {
        // The row's status button opens the trip's screen, which is the detail for a trip not yet
        // started.
        row(list, 0, R.id.btnStatus);
        return next(TripInfoDetailActivity.class);
    }

    private static void rate(PassengerReviewActivity review, int stars, String text) {
        ((android.widget.RatingBar) review.findViewById(R.id.rating)).setRating(stars);
        type(review, R.id.reviewNote, text);
        tap(review, R.id.btnRate);
    }

    /** Scrolled to the end of its first page, the list appends the second. */
    private static void secondPage(RecyclerView list) {
        // Only a TripHistoryViewHolder at position 0 counts as a loaded row.
        waitFor("the first page", () -> list.findViewHolderForAdapterPosition(0) instanceof TripHistoryAdapter.TripHistoryViewHolder);
        // The scroll is inside the polled condition, so each try scrolls to the list's current
        // last item; it passes once position 10 holds a trip row.
        waitFor("the second page", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.findViewHolderForAdapterPosition(10) instanceof TripHistoryAdapter.TripHistoryViewHolder;
        });
    }

    private static String shown(Activity a) {
        // Collects the texts of the whole window, so text in any view on the screen can be
        // matched.
        return texts(a.getWindow().getDecorView());
    }

    private static String shown(RecyclerView list) {
        // Waits for an adapter and at least one child, so the texts are not read from an empty
        // list.
        waitFor("a row", () -> list.getAdapter() != null && list.getChildCount() > 0);
        return texts(list);
    }

    private static void row(Activity a, int list, int position, int target) {
        row((RecyclerView) a.findViewById(list), position, target);
    }

    private static void row(RecyclerView rv, int position, int target) {
        // The holder is null until the row is bound, so it is looked up again only after the wait.
        waitFor("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(target).performClick();
    }

    /** Clicks the button (or other view) of the showing dialog that holds it. */
    private static void click(int id) {
        // The dialog is found by the id first, then the view within it.
        with(id).findViewById(id).performClick();
    }

    /** The showing dialog that holds the view, once there is one. */
    private static Dialog with(int id) {
        // The id's resource name makes a timeout message readable.
        waitFor("a dialog with " + app().getResources().getResourceEntryName(id), () -> showing(id) != null);
        return showing(id);
    }

    private static Dialog showing(int id) {
        // The shown-dialog list also holds dialogs already dismissed, so only a dialog still
        // showing counts; the first match in list order is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) return d;
        return null;
    }

    // ---- preconditions, through the server's API

    /** A driver, Dri Ver, with a trip Colombo - Kandy in two days at Rs.500, and a passenger, Pas Senger, who asked to join it. */
    private void request() {
        driver = newAccount("Dri Ver");
        passenger = newAccount("Pas Senger");
        tripId = trip(driver, car(driver), 2, 500, "Colombo", "Kandy");
        requestId = askToJoin(passenger, tripId, 1, 1);
    }

    /** As request(), accepted and paid; the booking code. */
    private String confirmed() {
        request();
        // accept's result is passed to pay, so the request is accepted before it is paid.
        pay(passenger, accept(driver, requestId));
        return bookingCode(passenger, tripId);
    }

    private void pickUp(String code) {
        // Picks the passenger up through the API with the given booking code, as the app's code
        // dialog would.
        form(driver, "api/Trip/Pickup", "Id", requestId, "TripId", tripId, "BookingCode", code);
    }
}

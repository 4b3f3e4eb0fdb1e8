/*
 * Runs the offer-ride flow and the screens it reaches under Robolectric. Each test starts signed
 * in with a fixed device location. The main test goes from splash through home, route, date and
 * time, drop-off points, seat price, notes and summary. It then checks the backend's trip list and
 * the upcoming-rides list. Place choices go through pick, which runs the place search as the
 * Search subclass so its result can be handed back to the screen that asked for it.
 */
package com.bratetix.udio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bratetix.udio.activities.AddDropOffPointsActivity;
import com.bratetix.udio.activities.AddPickUpLocationActivity;
import com.bratetix.udio.activities.AddSpecialNotesActivity;
import com.bratetix.udio.activities.AddVehicleActivity;
import com.bratetix.udio.activities.DropOffPointPriceActivity;
import com.bratetix.udio.activities.HomeActivity;
import com.bratetix.udio.activities.OfferRideActivity;
import com.bratetix.udio.activities.OfferRidePreferenceActivity;
import com.bratetix.udio.activities.OfferRideSummaryActivity;
import com.bratetix.udio.activities.PickupLocationActivity;
import com.bratetix.udio.activities.SplashActivity;
import com.bratetix.udio.activities.UpcomingRideActivity;
import com.bratetix.udio.fragments.RequestRideFragment;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.SharedPreferenceReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

/** Offer a ride from Home; picking places in PickupLocation and AddPickUpLocation; the offer-ride preference step. */
public class OfferRideTest extends DeviceRun {
    /**
     * Shared by the tests to poll for values that screens store after loading, and to check what a
     * screen saved.
     */
    private final SharedPreferenceReader prefs = new SharedPreferenceReader(app());

    @Before
    public void signedInWithLocation() {
        signIn("Kamal Silva");
        // These coordinates are the ones the current-location test expects back as the text
        // "6.9271 79.8612,".
        fix(6.9271, 79.8612);
    }

    @Test
    public void offerARideFromHome() {
        // A vehicle is registered before the splash starts, so home finds one. The test that skips
        // this call sees the add-vehicle path instead.
        car(token);
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity home = next(HomeActivity.class);
        // Offer is tapped only once the selected vehicle id has been stored, since it is filled in
        // after home opens rather than at once.
        waitFor("the primary vehicle", () -> prefs.getConfiguration(Constant.KEY_SELECTED_VEHICLE_ID) != null);
        tap(home, R.id.btn_offerRide);
        OfferRideActivity offer = next(OfferRideActivity.class);

        pick(offer, R.id.txt_startLocation, "Colombo Fort");
        // Next is tapped with only the start chosen, so the screen refuses, and its message must
        // be closed before the end can be picked.
        tap(offer, R.id.lbl_next);
        close("Please select a valid End City !");
        pick(offer, R.id.txt_endLocation, "Temple");
        tap(offer, R.id.ll_startDate);
        Dialog calendar = dialog();
        Calendar day = Calendar.getInstance();
        // Two days ahead keeps the date in the future. Calendar.MONTH is zero-based, as
        // DatePicker.updateDate also expects, so the value passes straight through.
        day.add(Calendar.DAY_OF_MONTH, 2);
        ((DatePicker) calendar.findViewById(R.id.dateOfBirth)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        calendar.findViewById(R.id.ok).performClick();
        tap(offer, R.id.ll_startTime);
        Dialog clock = dialog();
        ((TimePicker) clock.findViewById(R.id.time)).setHour(9);
        ((TimePicker) clock.findViewById(R.id.time)).setMinute(30);
        // Hour 9 with minute 30 is what the summary later prints as 09:30AM.
        clock.findViewById(R.id.ok).performClick();
        tap(offer, R.id.lbl_next);

        AddDropOffPointsActivity drops = next(AddDropOffPointsActivity.class);
        // The start field holds the full name of the first prediction, not the text typed into the
        // search.
        assertEquals("Colombo Fort Railway Station", ((TextView) drops.findViewById(R.id.txt_startLocation)).getText().toString());
        // The seat count must be stored before a drop-off is added and Next leads to pricing.
        waitFor("the vehicle's seats", () -> prefs.getConfiguration(Constant.KEY_SEAT_COUNT) != null);
        pick(drops, R.id.img_addDropOFf, "Kurunegala");
        tap(drops, R.id.lbl_next);

        DropOffPointPriceActivity price = next(DropOffPointPriceActivity.class);
        Spinner seats = price.findViewById(R.id.spinner_seat);
        // Idling the main looper after each selection lets the spinner's posted selection
        // callbacks run. Index 1, selected last, is what the backend later reports as SeatCount 1.
        seats.setSelection(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        seats.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        type(price, R.id.totalPrice, "1500");
        tap(price, R.id.lbl_next);

        AddSpecialNotesActivity notes = next(AddSpecialNotesActivity.class);
        // A count above one means the luggage options have loaded past the spinner's first entry.
        waitFor("the luggage list", () -> ((Spinner) notes.findViewById(R.id.spinner_luggage)).getCount() > 1);
        type(notes, R.id.txt_description, "No smoking please");
        tap(notes, R.id.lbl_next);

        OfferRideSummaryActivity summary = next(OfferRideSummaryActivity.class);
        String shown = texts(summary.getWindow().getDecorView());
        // Locale.ROOT keeps the digits ASCII. The pattern renders the chosen day as zero-padded
        // month/day/four-digit year, followed by the fixed time.
        assertTrue(shown, shown.contains(String.format(Locale.ROOT, "%1$tm/%1$td/%1$tY 09:30AM", day)) && shown.contains("Kurunegala"));
        tap(summary, R.id.btnConfirm);
        close("scheduled successfully");
        // Lists only this driver's trips, first page. The route text, with Kurunegala between the
        // ends, shows the drop-off was saved as a leg.
        String trips = form(token, "api/Trip/Find", "ShowMyTripsOnly", "true", "Page", "1");
        assertTrue(trips, trips.contains("\"SeatCount\":1,") && trips.contains("\"RouteInfo\":\"Colombo - Kurunegala - Kandy\""));
        // The driver's offered trip is listed at the total typed, not at the sum of its legs.
        tap(next(HomeActivity.class), R.id.ll_upcomingRides);
        next(UpcomingRideActivity.class);
        // The fragment is reached through a static field that is null until it is created, so both
        // conditions are polled together.
        waitFor("the offered trip at 1500", () -> RequestRideFragment.requestRideFragment != null
                && texts(RequestRideFragment.requestRideFragment.tripRecycleView).contains("1500.00 LKR"));
    }

    @Test
    public void withoutAVehicleHomeSendsTheUserToAddOne() {
        // No car is registered here, so home has no vehicle to offer with.
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity home = next(HomeActivity.class);
        TextView name = home.findViewById(R.id.lbl_userName);
        // Waiting for the name ensures home has loaded the user before the offer button is tapped.
        waitFor("the user's name", () -> name.getText().toString().equals("Kamal Silva"));
        tap(home, R.id.btn_offerRide);
        close("Please add a vehicle to offer ride.");
        // peek leaves the intent queued, so the following getNextStartedActivity still returns it.
        waitFor("the next screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(AddVehicleActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(Constant.KEY_VEHICLE_NOT_EXIST, false));
    }

    @Test
    public void addPickUpLocationTakesTheCurrentLocationThenASearchedPlace() {
        AddPickUpLocationActivity screen = open(AddPickUpLocationActivity.class, new Intent(app(), AddPickUpLocationActivity.class));
        TextView place = screen.findViewById(R.id.txtPickUpLocation);
        waitFor("the current location", () -> place.getText().toString().equals("6.9271 79.8612,"));
        // A touch-down reaches the field before its text changes, as a real tap would.
        place.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        place.setText("Temple");
        ListView list = screen.findViewById(R.id.searchResultPickUp);
        waitFor("predictions", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        waitFor("the searched place", () -> place.getText().toString().equals("Temple of the Tooth, Kandy, Sri Lanka"));
        tap(screen, R.id.confirm);
        // The picked place's coordinates are stored as strings rounded to four decimals.
        assertEquals("7.2936", prefs.getLocation(Constant.KEY_PICK_UP_LATITUDE));
        assertEquals("80.6413", prefs.getLocation(Constant.KEY_PICK_UP_LONGITUDE));
        assertEquals("Temple of the Tooth, Kandy, Sri Lanka", prefs.getLocation(Constant.KEY_PICK_UP_LOCATION));
    }

    @Test
    public void offerRidePreferenceSavesTheChoiceAndGoesOnToNotes() {
        OfferRidePreferenceActivity screen = open(OfferRidePreferenceActivity.class, new Intent(app(), OfferRidePreferenceActivity.class));
        RecyclerView rows = screen.findViewById(R.id.rv_preferences);
        waitFor("the preferences", () -> rows.getChildCount() > 0);
        // Clicking the first row chooses it. The backend check below then finds that choice saved
        // for the user.
        rows.getChildAt(0).findViewById(R.id.ll_preference_layout).performClick();
        tap(screen, R.id.lbl_next);
        next(AddSpecialNotesActivity.class);
        assertTrue(get(token, "api/Preference/GetPreferenceForThisUser").contains("NOSMOKE"));
    }

    /** Types into PickupLocationActivity, opened by tapping id on from, takes the first prediction and hands its result back. */
    private static void pick(Activity from, int id, String text) {
        tap(from, id);
        // The search screen is only recorded by the shadow application, not started, so the test
        // opens it itself with the same intent.
        waitFor("the place search", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent asked = shadowOf(app()).getNextStartedActivity();
        Search search = open(Search.class, asked);
        type(search, R.id.adressText, text);
        ListView list = search.findViewById(R.id.searchResultLV);
        waitFor("predictions", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        // The item click ends the search, so waiting on isFinishing means the result has been
        // captured.
        waitFor("the picked place", search::isFinishing);
        // Delivers the captured code and data to the caller's onActivityResult, as the system
        // would on return.
        shadowOf(from).receiveResult(asked, search.code, search.data);
    }

    /** The place search keeping the result it holds when it first finishes: the one Android delivers. */
    public static class Search extends PickupLocationActivity {
        int code;
        Intent data;

        @Override
        public void finish() {
            // isFinishing is false only before the first finish, so later calls cannot overwrite
            // the captured result.
            if (!isFinishing()) {
                code = shadowOf(this).getResultCode();
                data = shadowOf(this).getResultIntent();
            }
            super.finish();
        }
    }
}

/*
 * Lets the user set a price for each leg of a route, a total price and the number of seats
 * offered, then writes these into the stored offer-ride JSON and moves on to the special-notes
 * screen. onCreate must bind the views before initConfig runs. initConfig reads the seat count,
 * the rate per km and the route JSON from shared preferences, works out a rounded price for each
 * leg, and passes the resulting list to the adapter and the seat spinner. The spinner listener
 * keeps availableSeat in step with the selection. submit validates the input, copies the list
 * prices and the total back into the JSON, and saves it.
 */
package com.bratetix.udio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.adapters.DropOffPointPriceAdapter;
import com.bratetix.udio.models.LocationPointModel;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DropOffPointPriceActivity extends AppCompatActivity {
    /**
     * Set true in onStart and onResume, and false in onPause, onStop and onDestroy.
     */
    public boolean isActivityVisible = false;
    private Utilities utilities;
    private TextView title;
    private ImageView back;
    private TextView dropOffPointsInfo;
    private TextView lbl_totalPrice;
    private LinearLayout ll_add_drop_off_points;
    private TextView btnNext;
    private DropOffPointPriceAdapter dropOffPointPriceAdapter;
    private RecyclerView rv_drop_off_point_price;
    private SharedPreferenceReader sharedPreferenceReader;
    private LinearLayoutManager linearLayoutManager;
    private final String TAG = "CZ-DropOffPrice";
    /**
     * Static handle to the most recently configured instance, set in initConfig.
     */
    public static DropOffPointPriceActivity dropOffPointPriceActivity;
    /**
     * Holds one entry per route leg, in leg order; submit relies on index i here matching leg i of
     * the stored JSON.
     */
    private List<LocationPointModel> dropOffList;
    private CheckPermission checkPermission;
    public EditText totalPrice;
    private DialogService dialogService;
    /**
     * Parsed from preferences in initConfig; it divides each leg's price and sets how many seat
     * choices the spinner offers. It stays 0 when the preference is absent.
     */
    private int seatCount = 0;
    private double ratePerKm = 0;
    private Spinner availableSeatsSpinner;
    /**
     * Written as KEY_SEAT_COUNT on submit; 0 means the placeholder is selected. It starts at 1,
     * the same value that the spinner's preselected position 1 maps to.
     */
    private int availableSeat = 1;
    /**
     * Maps a spinner position to a seat number; position 0 is the placeholder and has no entry.
     */
    private HashMap<Integer, Integer> spinnerMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drop_off_point_price);

        // initConfig sets the recycler's layout manager and fills the spinner, so it needs the
        // views bound by initUi first.
        initUi();
        initConfig();

        availableSeatsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Here the placeholder text is matched ignoring case, while
                    // validateAvailableSeats trims it and compares it exactly.
                    if (availableSeatsSpinner.getSelectedItem().toString().equalsIgnoreCase("Available Seats")) {

                        availableSeat = 0;
                    } else {
                        // The position equals the seat count because the placeholder takes
                        // position 0; for example, position 2 is "2 Seats" and maps to 2.
                        availableSeat = spinnerMap.get((int) availableSeatsSpinner.getSelectedItemPosition());
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from submit is only logged and nothing is saved.
                try {
                    submit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void submit() {
        Log.d(TAG, "Executing submit...");
        // Seats are checked before price, so when both are invalid only the spinner error appears.
        if (validateAvailableSeats() == false) {
            return;
        }

        if (validateTotalPrice() == false) {
            return;
        }
        // Without connectivity nothing is saved and the internet error screen opens instead.
        if (checkPermission.internetConfig()) {

            try {
                // Re-reads the route JSON from preferences; initConfig never saved its computed
                // prices, so each leg's price here comes only from dropOffList.
                String d = sharedPreferenceReader.getConfiguration(Constant.KEY_OFFER_RIDE_JSON);
                JSONObject route = new JSONObject(d);


                JSONObject obj = route.getJSONObject(Constant.KEY_ROUTE);
                JSONArray legs = obj.getJSONArray(Constant.KEY_LEGS);
                JSONObject leg = new JSONObject();
                // getJSONObject returns the leg object held inside route, so editing leg edits
                // route, and the change shows up in route.toString() below.
                for (int i = 0; i < legs.length(); i++) {

                    leg = legs.getJSONObject(i);
                    if (dropOffList.size() > 0) {
                        leg.remove(Constant.KEY_PRICE);
                        // Takes the price from the list entry at the same index, which assumes the
                        // stored legs still line up with the list built in initConfig.
                        leg.put(Constant.KEY_PRICE, dropOffList.get(i).getPrice());
                    }
                }

                // The total is stored as the raw text the user typed, or as 0.0 when blank;
                // validateTotalPrice has already rejected blank input before this point.
                if (!totalPrice.getText().toString().equalsIgnoreCase("")) {
                    route.put(Constant.KEY_TOTAL_PRICE, totalPrice.getText().toString());
                } else {
                    route.put(Constant.KEY_TOTAL_PRICE, 0.0);
                }
                route.put(Constant.KEY_SEAT_COUNT, availableSeat);
                sharedPreferenceReader.setConfiguration(Constant.KEY_OFFER_RIDE_JSON, route.toString());


            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached even when the JSON work threw; if the exception came before
            // setConfiguration, nothing was written.
            startActivity(getApplicationContext(), AddSpecialNotesActivity.class);

        } else {
            startActivity(getApplicationContext(), InternetErrorActivity.class);
        }
    }

    public boolean validateAvailableSeats() {
        Log.d(TAG, "Executing validateAvailableSeats...");
        boolean isValid = true;
        // The error is set on the selected item's TextView because a Spinner has no error field of
        // its own.
        if (availableSeatsSpinner.getSelectedItem().toString().trim().equals("Available Seats")) {
            View selectedEndTextView = availableSeatsSpinner.getSelectedView();
            if (selectedEndTextView != null && selectedEndTextView instanceof TextView) {
                TextView selectedEndSpinnerTextView = (TextView) selectedEndTextView;
                selectedEndSpinnerTextView.setError(selectedEndSpinnerTextView.getResources().getString(R.string.err_msg_seat_available));
            }
            isValid = false;
        }
        return isValid;
    }

    /**
     * Rejects blank text, non-numeric text and an exact zero with the same dialog.
     */
    public boolean validateTotalPrice() {
        boolean isValid = true;
        if (totalPrice.getText().toString().trim().equalsIgnoreCase("")) {
            dialogService.showErrorDialog("Please enter total price!");
            isValid = false;
        } else {
            double total;
            if (totalPrice.getText().toString() != null && !totalPrice.getText().toString().equalsIgnoreCase("")) {
                try {
                    // Surrounding spaces do not matter here, since Double.parseDouble trims its
                    // input.
                    total = Double.parseDouble(totalPrice.getText().toString());
                } catch (NumberFormatException e) {
                    total = 0.0;
                }
            } else {
                total = 0.0;
            }
            if (total == 0) {
                isValid = false;
                dialogService.showErrorDialog("Please enter total price!");
            }

        }
        return isValid;
    }

    public void initUi() {
        Log.d(TAG, "Executing initUi");
        dropOffPointsInfo = findViewById(R.id.dropOffPointsInfo);
        lbl_totalPrice = findViewById(R.id.lbl_totalPrice);
        rv_drop_off_point_price = findViewById(R.id.rv_drop_off_points_price);
        btnNext = findViewById(R.id.lbl_next);
        title = findViewById(R.id.title);
        totalPrice = findViewById(R.id.totalPrice);
        back = findViewById(R.id.img_back);
        availableSeatsSpinner = findViewById(R.id.spinner_seat);
        title.setAllCaps(true);
        setFontStyle();
    }

    public void setFontStyle() {
        Log.d(TAG, "setFontStyle: ");
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        btnNext.setTypeface(fontStyle.poppins_bold);
        title.setTypeface(fontStyle.poppins_bold);
        lbl_totalPrice.setTypeface(fontStyle.poppins_bold);
        dropOffPointsInfo.setTypeface(fontStyle.poppins_reg);
    }

    public void initConfig() {
        Log.d(TAG, "Executing initConfig");
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        utilities = new Utilities(getApplicationContext(), this);
        dialogService = new DialogService(getApplicationContext(), this);
        dropOffList = new ArrayList<>();
        // Assigned before the JSON parsing below, so the static handle is set even if parsing
        // later fails.
        dropOffPointPriceActivity = this;
        checkPermission = new CheckPermission(getApplicationContext(), this);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv_drop_off_point_price.setLayoutManager(linearLayoutManager);


        String offerRideJson = "";

        String seatCountString = sharedPreferenceReader.getConfiguration(Constant.KEY_SEAT_COUNT);
        String ratePrKm = sharedPreferenceReader.getConfiguration(Constant.KEY_RATE_PER_KM);
        // A null preference leaves the default of 0.
        if (seatCountString != null) {
            seatCount = Integer.parseInt(seatCountString);
        }

        if (ratePrKm != null) {
            ratePerKm = Double.parseDouble(ratePrKm);
        }
        offerRideJson = sharedPreferenceReader.getConfiguration(Constant.KEY_OFFER_RIDE_JSON);
        try {
            JSONObject route = new JSONObject(offerRideJson);
            JSONObject parent = new JSONObject();
            JSONObject obj = route.getJSONObject(Constant.KEY_ROUTE);
            JSONArray legs = obj.getJSONArray(Constant.KEY_LEGS);
            for (int i = 0; i < legs.length(); i++) {
                JSONObject leg = legs.getJSONObject(i);
                // Distance is divided by 1000, multiplied by the rate, split across the seats and
                // rounded. For example, a leg of 12500 at rate 8 with 4 seats gives 12.5 × 8 =
                // 100, and 100 / 4 = 25.
                double distance = (leg.getDouble(Constant.KEY_DISTANCE)) / 1000;
                // This local totalPrice hides the EditText field of the same name inside the loop.
                double totalPrice = distance * ratePerKm;
                double price = totalPrice / seatCount;
                // Math.round returns a long, so localPrice is a whole number held in a double.
                double localPrice = Math.round(price);
                leg.remove(Constant.KEY_PRICE);
                // This price stays in the parsed object and reaches the list through the model; it
                // is not saved to preferences here.
                leg.put(Constant.KEY_PRICE, localPrice);
                dropOffList.add(new LocationPointModel(i, leg.getString(Constant.KEY_START_ADDRESS), leg.getString(
                        Constant.KEY_END_ADDRESS), leg.getString(Constant.KEY_START_ADDRESS), leg.getDouble(
                        Constant.KEY_PRICE), leg.getDouble(Constant.KEY_DURATION)));
            }
            // Runs only if every leg parsed; a missing key stops the loop and leaves the recycler
            // without an adapter, while the spinner is still filled below.
            setDropOffPoints(dropOffList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setAvailableSeatsList();
    }

    public void setDropOffPoints(List<LocationPointModel> dropOffPoints) {
        Log.d(TAG, "Executing setDropOffPoints");
        // Keeps the caller's list, so the adapter and submit work on the same list.
        dropOffList = dropOffPoints;
        dropOffPointPriceAdapter = new DropOffPointPriceAdapter(getApplicationContext(), dropOffList, this, rv_drop_off_point_price);
        rv_drop_off_point_price.setAdapter(dropOffPointPriceAdapter);
        rv_drop_off_point_price.setNestedScrollingEnabled(false);
        rv_drop_off_point_price.setHasFixedSize(false);
    }

    public void setAvailableSeatsList() {
        Log.d(TAG, "Executing setAvailableSeatsList");
        List<String> seatBooked = new ArrayList<String>();
        spinnerMap = new HashMap<>();
        try {
            seatBooked.add("Available Seats");
            // For seatCount 3 this builds "Available Seats", "1 Seat", "2 Seats", "3 Seats" and
            // the map {1=1, 2=2, 3=3}.
            for (int i = 1; i <= seatCount; i++) {
                spinnerMap.put(i, i);
                if (i == 1) {
                    seatBooked.add(String.valueOf(i) + " Seat");
                } else {
                    seatBooked.add(String.valueOf(i) + " Seats");
                }
            }
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, seatBooked);
            spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            availableSeatsSpinner.setAdapter(spinnerAdapter);
            // Preselects the first real entry instead of the placeholder.
            availableSeatsSpinner.setSelection(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CLEAR_TOP removes the activities above an existing instance of the target from the back
     * stack, and this screen finishes as well.
     */
    public void startActivityFinish(Context context, Class<?> cls) {
        Log.d(TAG, "Executing startActivityFinish");
        Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    /**
     * Applies the same transition as startActivityFinish but leaves this screen on the back stack.
     */
    public void startActivity(Context context, Class<?> cls) {
        Log.d(TAG, "Executing startActivity");
        Intent intent = new Intent(context, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "Executing onPause");
        isActivityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Executing onResume");
        isActivityVisible = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "Executing onStart");
        isActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "Executing onStop");
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Executing onDestroy");
        isActivityVisible = false;
        // Cleared only if it still points here, so destroying an older instance does not wipe a
        // newer one's handle.
        if (dropOffPointPriceActivity == this) {
            dropOffPointPriceActivity = null;
        }
    }
}

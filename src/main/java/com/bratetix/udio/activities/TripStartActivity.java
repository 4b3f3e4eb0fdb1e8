/*
 * Shows a trip that is about to start, using Intent extras: start time and date, start and end
 * cities, and the passengers, whose entries go to ProfileImageAdapter in a horizontal
 * RecyclerView. onCreate must call initUi before initConfig, because initConfig writes into the
 * views and the RecyclerView that initUi looks up. The start button calls TripService.startTrip
 * with the trip id and the two city names only when the device is online and the passenger list
 * has a non-empty first entry. Otherwise it shows an error dialog.
 */
package com.bratetix.udio.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.adapters.ProfileImageAdapter;
import com.bratetix.udio.services.TripService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TripStartActivity extends AppCompatActivity {
    private static final String TAG = "TripStartActivity";
    private TextView time, date, startCity, endCity, btnStart;
    private ImageView back;
    private SharedPreferenceReader sharedPreferenceReader;
    private Utilities utilities;
    private TripService tripService;
    private DialogService dialogService;
    private RecyclerView rv_passengers;
    /**
     * Filled from the extras in initConfig. getString returns null for a missing key, so these can
     * become null, and they are passed to startTrip as they are.
     */
    private String tripId = "", start = "", end = "";
    /**
     * passengersList drives the start-button check, and passengerModelList is what the adapter
     * receives. After setPassengerList both refer to the same list.
     */
    private List<String> passengersList, passengerModelList;
    private LinearLayoutManager linearLayoutManager;
    private ProfileImageAdapter profileImageAdapter;
    private CheckPermission checkPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_start);
        initUi();
        initConfig();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermission.internetConfig()) {
                    // An empty "[]" extra parses to a single "" entry, so a blank first entry is
                    // treated as no passengers.
                    if (passengersList.size() > 0 && !passengersList.get(0).equalsIgnoreCase("")) {
                        tripService.startTrip(tripId, start, end);
                    } else {
                        dialogService.showErrorDialog(getString(R.string.passenger_not_exist_error));
                    }
                } else {
                    dialogService.showErrorDialog(getString(R.string.internet_msg_error));
                }
            }
        });
    }

    public void initUi() {
        Log.d(TAG, "initUi: ");
        time = (TextView) findViewById(R.id.lbl_time);
        date = (TextView) findViewById(R.id.lbl_date);
        startCity = (TextView) findViewById(R.id.startLocation);
        endCity = (TextView) findViewById(R.id.endLocation);
        btnStart = (TextView) findViewById(R.id.btn_startTrip);
        back = (ImageView) findViewById(R.id.img_back);
        rv_passengers = (RecyclerView) findViewById(R.id.rv_passengers);

        setFontStyle();
    }


    public void setFontStyle() {
        Log.d(TAG, "setFontStyle: ");
        FontStyle fontStyle = new FontStyle(getApplicationContext());

        time.setTypeface(fontStyle.poppins_bold);
        date.setTypeface(fontStyle.poppins_bold);

        startCity.setTypeface(fontStyle.poppins_reg);
        endCity.setTypeface(fontStyle.poppins_reg);

        btnStart.setTypeface(fontStyle.poppins_reg);
    }

    public void initConfig() {
        Log.d(TAG, "initConfig: ");
        utilities = new Utilities(getApplicationContext(), this);
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        dialogService = new DialogService(getApplicationContext(), this);
        tripService = new TripService(getApplicationContext(), this);
        checkPermission = new CheckPermission(getApplicationContext(), this);
        passengersList = new ArrayList<>();
        passengerModelList = new ArrayList<>();
        // Horizontal and not reversed, so the passenger images sit in one row from start to end.
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_passengers.setLayoutManager(linearLayoutManager);

        Bundle bundle = getIntent().getExtras();

        // Without extras, the labels keep their layout text and passengersList stays empty, so the
        // start button shows the passenger error.
        if (bundle != null) {
            String passengers = bundle.getString(Constant.KEY_PASSENGERS);
            String startTime = bundle.getString(Constant.KEY_START_TIME);
            String startDate = bundle.getString(Constant.KEY_START_DATE);
            String startCityString = bundle.getString(Constant.KEY_START_LOCATION_CITY);
            String endCityString = bundle.getString(Constant.KEY_END_LOCATION_CITY);
            tripId = bundle.getString(Constant.KEY_TRIP_ID);

            start = startCityString;
            end = endCityString;

            if (startTime != null) {
                time.setText(startTime);
            }
            if (startDate != null) {
                date.setText(startDate);
            }
            if (startCityString != null) {
                startCity.setText(startCityString);
            }
            if (endCityString != null) {
                endCity.setText(endCityString);
            }
            if (passengers != null) {
                // Expects a bracketed, comma-space list at least two characters long, in the form
                // List.toString produces. For example, "[12, 34]" becomes "12, 34" and then ["12",
                // "34"], while "[]" becomes one empty entry.
                passengers = passengers.substring(1, passengers.length() - 1);
                // Wrapped in an ArrayList because Arrays.asList returns a fixed-size list.
                passengersList = new ArrayList<>(Arrays.asList(passengers.split(", ")));
                setPassengerList(passengersList);
            }
        }
    }


    public void setPassengerList(List<String> passengers) {
        Log.d(TAG,"Executing setPassengerList");
                // Stores the same list object, not a copy, so both list fields refer to one list
                // after initConfig.
                this.passengerModelList = passengers;
        profileImageAdapter = new ProfileImageAdapter(getApplicationContext(), passengerModelList, this, rv_passengers);
        rv_passengers.setAdapter(profileImageAdapter);
        rv_passengers.setNestedScrollingEnabled(false);
        rv_passengers.setHasFixedSize(false);
    }
}

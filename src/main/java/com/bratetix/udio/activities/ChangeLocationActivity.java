/*
 * Lets a rider pick a start city and an end city among the legs of a trip, then hands them back to
 * the trip detail screen. initConfig parses the drop-off legs, passed as a JSON array extra, into
 * LocationPointModel objects and fills the start spinner with each leg's start city. Choosing a
 * start city refills the end spinner with end cities from the matching leg onward, and choosing an
 * end city stores its name. Confirm starts JoinTripDetailActivity with the trip id and both names,
 * then finishes this screen.
 */
package com.bratetix.udio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.models.LocationPointModel;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeLocationActivity extends AppCompatActivity {
    public ChangeLocationActivity changeLocationActivity;
    private Utilities utilities;
    private CheckPermission checkPermission;
    private DialogService dialogService;
    private SharedPreferenceReader sharedPreferenceReader;
    private Spinner startLocationSpinner, endLocationSpinner;
    private List<String> startLocationCities, endLocationCities;
    private ImageView back;
    private TextView title;
    private TextView lbl_start_city;
    private TextView lbl_end_city;
    private Button confirm;
    /**
     * The names default to empty, so confirming before any selection sends empty strings.
     */
    private String startLocationValue = "", endLocationValue = "", startLocationName = "", endLocationName = "", tripId = "";
    private static String TAG = "CZ-ChangeLocation";
    private List<LocationPointModel> dropPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_location);

        initUi();
        initConfig();

        startLocationSpinner.setOnItemSelectedListener(new STartLocationSelectedListener());
        endLocationSpinner.setOnItemSelectedListener(new EndLocationSelectedListener());

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), JoinTripDetailActivity.class);
                intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                intent.putExtra(Constant.KEY_START_LOCATION_CITY, startLocationName);
                intent.putExtra(Constant.KEY_END_LOCATION_CITY, endLocationName);
                // CLEAR_TOP closes the screens above an existing JoinTripDetailActivity on the
                // back stack instead of stacking another one over them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.entrance, R.anim.exit);
                finish();
            }
        });
    }

    public void initUi() {
        startLocationSpinner = (Spinner) findViewById(R.id.startLocationSpinner);
        endLocationSpinner = (Spinner) findViewById(R.id.endLocationSpinner);
        title = (TextView) findViewById(R.id.title);
        confirm = (Button) findViewById(R.id.confirm);
        back = (ImageView) findViewById(R.id.img_back);
        title.setAllCaps(true);
        setFontStyle();
    }

    public void setFontStyle() {
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        title.setTypeface(fontStyle.poppins_bold);
        confirm.setTypeface(fontStyle.poppins_reg);
    }

    public void initConfig() {
        changeLocationActivity = this;
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        checkPermission = new CheckPermission(getApplicationContext(), this);
        dialogService = new DialogService(getApplicationContext(), this);
        utilities = new Utilities(getApplicationContext(), this);
        dropPoints = new ArrayList<>();
        startLocationCities = new ArrayList<>();
        endLocationCities = new ArrayList<>();

        try {
            // Without extras, tripId stays empty and both spinners stay without data.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String drop_data = extras.getString(Constant.KEY_DROP_OFF_LOCATION);
                tripId = extras.getString(Constant.KEY_TRIP_ID);
                if (drop_data != null) {
                    JSONArray jsonArray = new JSONArray(drop_data);
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray1, jsonArray2;
                    int legId, distance, duration, price;
                    String startAddress, endAddress;
                    double latitude1, latitude2, longitude1, longitude2;

                    // Each element must hold LegId, Distance, Duration, StartAddress, EndAddress,
                    // Price and two-number StartLocation and EndLocation arrays. A missing key
                    // throws, and the catch then leaves the start spinner without an adapter.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonArray1 = new JSONArray();
                        jsonArray2 = new JSONArray();
                        jsonObject = jsonArray.getJSONObject(i);
                        legId = jsonObject.getInt("LegId");
                        distance = jsonObject.getInt("Distance");
                        duration = jsonObject.getInt("Duration");
                        startAddress = jsonObject.getString("StartAddress");
                        endAddress = jsonObject.getString("EndAddress");
                        price = jsonObject.getInt("Price");
                        jsonArray1 = jsonObject.getJSONArray("StartLocation");
                        jsonArray2 = jsonObject.getJSONArray("EndLocation");
                        // Each location array is read as latitude at index 0 and longitude at
                        // index 1.
                        longitude1 = jsonArray1.getDouble(1);
                        latitude1 = jsonArray1.getDouble(0);
                        longitude2 = jsonArray2.getDouble(1);
                        latitude2 = jsonArray2.getDouble(0);
                        // The loop index i is passed first, so entries are numbered 0, 1, 2 in
                        // array order.
                        dropPoints.add(new LocationPointModel(i, startAddress, endAddress, startAddress, price, duration, longitude1, latitude1, longitude2, latitude2));
                    }
                    // One start city per leg, in leg order, duplicates included.
                    for (int i = 0; i < dropPoints.size(); i++)
                        startLocationCities.add(dropPoints.get(i).getStartCity());

                    setStartLocationAdapter(startLocationCities);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStartLocationAdapter(List<String> cities) {

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
                (getApplicationContext(), R.layout.spinner_item, cities);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        startLocationSpinner.setAdapter(spinnerArrayAdapter);
    }

    public void setEndLocationAdapter(List<String> cities) {

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
                (getApplicationContext(), R.layout.spinner_item, cities);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        endLocationSpinner.setAdapter(spinnerArrayAdapter);
    }

    private class STartLocationSelectedListener implements AdapterView.OnItemSelectedListener {
        String firstItem = String.valueOf(startLocationSpinner.getSelectedItem());

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
            Log.d(TAG, "Executing BankSelectedListener...");
            try {
                startLocationName = String.valueOf(startLocationSpinner.getSelectedItem());
                // Choosing the placeholder clears the name but leaves the end spinner and
                // endLocationName as they were.
                if (startLocationName.equalsIgnoreCase("Select Start City")) {
                    startLocationName = "";
                } else {
                    // A new list for every selection, so the end spinner gets a fresh adapter each
                    // time.
                    endLocationCities = new ArrayList<>();
                    // End cities of the chosen leg and of every leg after it
                    boolean found = false;
                    // Once a leg's start city matches, ignoring case, that leg and every later leg
                    // add their end city. Example: legs with start cities A, B, C and end cities
                    // B, C, D; choosing B lists C and D. If no leg matches, the end spinner gets
                    // an empty list.
                    for (int i = 0; i < dropPoints.size(); i++) {
                        if (startLocationName.equalsIgnoreCase(dropPoints.get(i).getStartCity()))
                            found = true;
                        if (found) {
                            endLocationCities.add(dropPoints.get(i).getEndCity());
                        }
                    }
                    // endLocationName keeps its old value until the end listener reports a
                    // selection from this new list.
                    setEndLocationAdapter(endLocationCities);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    private class EndLocationSelectedListener implements AdapterView.OnItemSelectedListener {
        String firstItem = String.valueOf(endLocationSpinner.getSelectedItem());

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
            Log.d(TAG, "Executing BankSelectedListener...");
            try {
                // The end placeholder maps to an empty name, as in the start listener.
                endLocationName = String.valueOf(endLocationSpinner.getSelectedItem());
                if (endLocationName.equalsIgnoreCase("Select End City"))
                    endLocationName = "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }
}

// Written in place of an activity missing from the first commit, from how its callers use it.
package com.bratetix.udio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.services.TripService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Last step of offering a ride: shows the offer stored under KEY_OFFER_RIDE_JSON by the earlier
 * steps and submits it unchanged with TripService.addTrip.
 */
public class OfferRideSummaryActivity extends AppCompatActivity {
    /**
     * Shows the ride offer built by the earlier steps and sends it on confirm. initConfig parses
     * the JSON text stored under KEY_OFFER_RIDE_JSON and fills each label from it. After an
     * internet check, submit passes that same stored text, not the labels, to TripService.addTrip.
     * Nothing on this screen edits the offer, so what is shown and what is sent come from the same
     * string.
     */
    private ImageView back;
    private TextView title;
    private TextView lbl_startPlace, lbl_endPlace, lbl_dateTime, lbl_dropOffPoints, lbl_seatCount, lbl_price,
            lbl_detour, lbl_luggage, lbl_notes, btnConfirm;
    private TripService tripService;
    private CheckPermission checkPermission;
    private SharedPreferenceReader sharedPreferenceReader;
    private String TAG = "CZ-OfferRideSummary";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_ride_summary);
        initUi();
        initConfig();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public void initUi() {
        Log.d(TAG, "Executing initUi...");
        back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        lbl_startPlace = findViewById(R.id.lbl_startPlace);
        lbl_endPlace = findViewById(R.id.lbl_endPlace);
        lbl_dateTime = findViewById(R.id.lbl_dateTime);
        lbl_dropOffPoints = findViewById(R.id.lbl_dropOffPoints);
        lbl_seatCount = findViewById(R.id.lbl_seatCount);
        lbl_price = findViewById(R.id.lbl_price);
        lbl_detour = findViewById(R.id.detour);
        lbl_luggage = findViewById(R.id.luggageType);
        lbl_notes = findViewById(R.id.txt_specialNote);
        btnConfirm = findViewById(R.id.btnConfirm);

        title.setAllCaps(true);
        setFontStyle();
    }

    public void setFontStyle() {
        Log.d(TAG, "Executing setFontStyle...");
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        title.setTypeface(fontStyle.poppins_bold);
        lbl_startPlace.setTypeface(fontStyle.poppins_reg);
        lbl_endPlace.setTypeface(fontStyle.poppins_reg);
        lbl_dateTime.setTypeface(fontStyle.poppins_reg);
        lbl_dropOffPoints.setTypeface(fontStyle.poppins_reg);
        lbl_seatCount.setTypeface(fontStyle.poppins_reg);
        lbl_price.setTypeface(fontStyle.poppins_semiBold);
        lbl_detour.setTypeface(fontStyle.poppins_reg);
        lbl_luggage.setTypeface(fontStyle.poppins_reg);
        lbl_notes.setTypeface(fontStyle.poppins_reg);
        btnConfirm.setTypeface(fontStyle.poppins_bold);
    }

    public void initConfig() {
        Log.d(TAG, "Executing initConfig...");
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        checkPermission = new CheckPermission(getApplicationContext(), this);
        tripService = new TripService(getApplicationContext(), this);

        try {
            // If the stored text is missing or not valid JSON, this line throws and every label
            // keeps its layout text. A missing key later on stops the filling at that point, and
            // the labels after it stay unchanged.
            JSONObject offer = new JSONObject(sharedPreferenceReader.getConfiguration(Constant.KEY_OFFER_RIDE_JSON));
            // Each place label holds two lines: the first key's value, a line break, then the
            // second key's value.
            lbl_startPlace.setText(offer.getString(Constant.KEY_START_ADDRESS) + "\n" + offer.getString(Constant.KEY_DEPARTURE_ADDRESS));
            lbl_endPlace.setText(offer.getString(Constant.KEY_END_ADDRESS) + "\n" + offer.getString(Constant.KEY_ARRIVAL_ADDRESS));
            lbl_dateTime.setText(offer.getString(Constant.KEY_DATE_TIME));

            // every leg but the last ends at a drop-off point
            JSONArray legs = offer.getJSONObject(Constant.KEY_ROUTE).getJSONArray(Constant.KEY_LEGS);
            String dropOffPoints = "";
            // Traced example: three legs give two lines, such as "X (300 LKR)" and "Y (450 LKR)",
            // while a single leg leaves the text empty.
            for (int i = 0; i < legs.length() - 1; i++) {
                JSONObject leg = legs.getJSONObject(i);
                dropOffPoints = dropOffPoints + leg.getString(Constant.KEY_END_ADDRESS) + " (" + leg.getString(Constant.KEY_PRICE) + " LKR)\n";
            }
            // trim drops the line break that follows the last drop-off entry.
            lbl_dropOffPoints.setText(dropOffPoints.trim());

            // Values are shown as stored, with only the " Seats" and " LKR" suffixes added; no
            // number formatting happens here.
            lbl_seatCount.setText(offer.getString(Constant.KEY_SEAT_COUNT) + " Seats");
            lbl_price.setText(offer.getString(Constant.KEY_TOTAL_PRICE) + " LKR");
            lbl_detour.setText(offer.getString(Constant.KEY_DETOURS_DESCRIPTION));
            lbl_luggage.setText(offer.getString(Constant.KEY_LUGGAGE_DESCRIPTION));
            lbl_notes.setText(offer.getString(Constant.KEY_NOTES));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success TripService shows its own dialog and opens HomeActivity, which clears the offer.
     */
    public void submit() {
        Log.d(TAG, "Executing submit...");
        if (checkPermission.internetConfig()) {
            // The stored string is read again at submit time rather than kept from initConfig, so
            // it is sent even if parsing it for display failed.
            tripService.addTrip(sharedPreferenceReader.getConfiguration(Constant.KEY_OFFER_RIDE_JSON));
        } else {
            // Without a connection, nothing is sent and the internet error screen opens.
            startActivity(getApplicationContext(), InternetErrorActivity.class);
        }
    }

    /**
     * Opens the given screen with the app's entrance and exit animations.
     */
    public void startActivity(Context context, Class<?> cls) {
        Log.d(TAG, "Executing startActivity...");
        startActivity(new Intent(context, cls));
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }
}

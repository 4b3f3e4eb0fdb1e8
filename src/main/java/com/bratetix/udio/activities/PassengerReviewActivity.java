/*
 * Shows a rating screen for a trip partner and sends the rating through RiderService. onCreate
 * binds the views, reads trip and person details from the intent extras into fields and labels,
 * then wires the rate button, the rating bar and the back arrow. The rating bar listener keeps
 * ratingNumber and the status label in step. The rate button sends ratingNumber, the typed note
 * and the anonymous checkbox state together with the trip fields. The instance registers itself in
 * a static field while it is alive.
 */
package com.bratetix.udio.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bratetix.udio.R;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.services.RiderService;
import com.bratetix.udio.services.TripService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;

import de.hdodenhof.circleimageview.CircleImageView;

public class PassengerReviewActivity extends AppCompatActivity {

    private static final String TAG = "CZ-PassengerReview";

    /**
     * Set in initConfig and cleared in onDestroy, but only while it still points at this instance.
     */
    public static PassengerReviewActivity passengerReviewActivity;

    public boolean isActivityVisible = false;

    private CircleImageView passengerProfilePic;
    private TextView lbl_descripotion, lbl_start_city, lbl_end_city, lbl_status, btnRate;
    private EditText txt_review_note;
    private RatingBar rating;
    private MaterialDialog md;
    private ImageView back;
    private CheckBox cbkIsAnonymous;

    /**
     * These defaults hold only when the intent has no extras; when extras exist, an absent string
     * key replaces them with null.
     */
    private String tripId = "", userId = "", startLocationCity = "", endLocationcity = "";
    private int index = 0;
    private String passengers = null;
    /**
     * Starts at 4, the "Good" that the label shows, and the Rate button sends whatever value is current.
     */
    private int ratingNumber = 4;
    private boolean isCheckedAnonymous = false;
    private boolean isDriver = false;
    private boolean isPassengerRating = false;

    private SharedPreferenceReader sharedPreferenceReader;
    private DialogService dialogService;
    private DataList dataList;
    private TripService tripService;
    private CheckPermission checkPermission;
    private Utilities utilities;
    private RiderService riderService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passenger_review);
        // initUi must run before initConfig, because initConfig writes the trip details into the
        // views that initUi looks up.
        initUi();
        initConfig();

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent without a connection. Otherwise the note is sent as raw text,
                // the rating is whatever the bar listener last stored, and the anonymous flag is
                // read from the checkbox at the moment of the click.
                if (checkPermission.internetConfig()) {
                    String notes = txt_review_note.getText().toString();
                    riderService.ratePassenger(tripId, userId, notes, ratingNumber, isDriver, isAnonymousConfig(), index, startLocationCity, endLocationcity, isPassengerRating);

                } else {
                    dialogService.showErrorDialog("Please connect to the internet to proceed.");
                }
            }
        });

        // The bar starts at the default rating before the listener is attached, so this never reaches setRating.
        rating.setRating(ratingNumber);

        rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rate, boolean fromUser) {
                // The float cast truncates, so 3.5 becomes 3. A value of 0, or any value outside 1
                // to 5, leaves the label text as it was, while ratingNumber still takes that
                // value.
                int i = (int) rate;
                setRating(i);
                ratingNumber = i;
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Checking identity means a newer instance that has already registered itself keeps its
        // reference when an older one is destroyed.
        if (passengerReviewActivity == this) {
            passengerReviewActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Copies the checkbox state into isCheckedAnonymous and returns it, so the field matches the
     * box only as of the last call.
     */
    public boolean isAnonymousConfig() {
        if (cbkIsAnonymous.isChecked()) {
            isCheckedAnonymous = true;
        } else {
            isCheckedAnonymous = false;
        }
        return isCheckedAnonymous;
    }

    /**
     * Maps 1 to 5 onto the status label; any other number matches no case and leaves the label
     * unchanged.
     */
    public void setRating(int num) {
        switch (num) {
            case 1:
                lbl_status.setText("Very Bad");
                break;
            case 2:
                lbl_status.setText("Bad");
                break;
            case 3:
                lbl_status.setText("Average");
                break;
            case 4:
                lbl_status.setText("Good");
                break;
            case 5:
                lbl_status.setText("Very Good");
                break;
        }
    }

    /**
     * setFontStyle dereferences the views looked up here, so it has to run after these lookups.
     */
    public void initUi() {
        Log.d(TAG, "initUi: ");
        passengerProfilePic = (CircleImageView) findViewById(R.id.img_profile);
        lbl_descripotion = (TextView) findViewById(R.id.name);
        lbl_start_city = (TextView) findViewById(R.id.lbl_startPlace);
        lbl_end_city = (TextView) findViewById(R.id.lbl_endPlace);
        lbl_status = (TextView) findViewById(R.id.ratingStatus);
        txt_review_note = (EditText) findViewById(R.id.reviewNote);
        btnRate = (TextView) findViewById(R.id.btnRate);
        rating = (RatingBar) findViewById(R.id.rating);
        back = (ImageView) findViewById(R.id.img_back);
        cbkIsAnonymous = (CheckBox) findViewById(R.id.cbkIsAnonymous);

        setFontStyle();
    }

    public void setFontStyle() {
        Log.d(TAG, "setFontStyle: ");
        FontStyle style = new FontStyle(getApplicationContext());
        lbl_descripotion.setTypeface(style.poppins_bold);
        lbl_start_city.setTypeface(style.poppins_bold);
        lbl_end_city.setTypeface(style.poppins_bold);
        lbl_status.setTypeface(style.poppins_reg);
        txt_review_note.setTypeface(style.poppins_reg);
        btnRate.setTypeface(style.poppins_reg);
    }

    /**
     * Builds the helper services from the application context and this activity, and publishes
     * this instance in the static field before the extras are read.
     */
    public void initConfig() {
        Log.d(TAG, "initConfig: ");
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        utilities = new Utilities(getApplicationContext(), this);
        checkPermission = new CheckPermission(getApplicationContext(), this);
        dialogService = new DialogService(getApplicationContext(), this);
        tripService = new TripService(getApplicationContext(), this);
        dataList = new DataList();
        passengerReviewActivity = this;
        riderService = new RiderService(getApplicationContext(), this);

        Bundle bundle = getIntent().getExtras();
        // Without extras, every field keeps its default and every label keeps its layout text.
        if (bundle != null) {
            String description;

            tripId = bundle.getString(Constant.KEY_TRIP_ID);
            userId = bundle.getString(Constant.KEY_USER_ID);

            String name = bundle.getString(Constant.KEY_DRIVER_NAME);
            String imgUrl = bundle.getString(Constant.KEY_DRIVER_URL);
            startLocationCity = bundle.getString(Constant.KEY_START_LOCATION_CITY);
            endLocationcity = bundle.getString(Constant.KEY_END_LOCATION_CITY);
            passengers = bundle.getString(Constant.KEY_PASSENGERS);
            // Bundle returns 0 from getInt and false from getBoolean when a key is absent, so
            // index falls back to 0 and both flags to false.
            index = bundle.getInt(Constant.KEY_POSITION);
            isDriver = bundle.getBoolean(Constant.KEY_IS_DRIVER);
            isPassengerRating = bundle.getBoolean(Constant.KEY_IS_PASSENGER);

            // The heading and the button both use the name, so a name N gives "How was the trip
            // with N?" and "Rate N". An absent name or city leaves the layout text in place.
            if (name != null) {
                description = "How was the trip with " + name + "?";
                lbl_descripotion.setText(description);
                btnRate.setText("Rate " + name);
            }

            if (startLocationCity != null)
                lbl_start_city.setText(startLocationCity);

            if (endLocationcity != null)
                lbl_end_city.setText(endLocationcity);

            // Matches the starting ratingNumber of 4, so the label and the value that would be
            // sent agree before any touch.
            lbl_status.setText("Good");

            // Glide loads the image asynchronously into the circular view; without a URL the
            // layout's image stays.
            if (imgUrl != null) {
                Glide.with(getApplicationContext()).load(imgUrl).into(passengerProfilePic);
            }
        }
    }
}

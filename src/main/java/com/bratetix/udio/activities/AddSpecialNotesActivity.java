/*
 * Collects a detour choice, a luggage-capacity choice and free-text notes for a ride being
 * offered. It merges them into the offer-ride JSON kept in shared preferences, then opens the
 * summary screen. onCreate wires the views, creates the helpers and calls
 * utilityService.getDeTours(). The two list setters fill the spinners with a placeholder followed
 * by the descriptions they receive. The spinner listeners keep the selected position and text in
 * fields, which submit validates and writes out, while a static field and a visibility flag track
 * the live instance through its lifecycle.
 */
package com.bratetix.udio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.models.DeTourModel;
import com.bratetix.udio.models.LuggageCapacityModel;
import com.bratetix.udio.services.UtilityService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddSpecialNotesActivity extends AppCompatActivity {
    private TextView next;
    private ImageView back;
    private Spinner deTourSpinner, luggageCapacitySpinner;
    private TextView title;
    private TextView lbl_special_notes_info;
    private EditText txtDescription;

    /**
     * Text of the current selections, set to empty when a placeholder is chosen; they stay null
     * until a listener stores a choice.
     */
    private String detourDescription,luggageDescription;
    /**
     * Shared by both list setters; each call builds a new list, so the adapter made by the earlier
     * call keeps its own list.
     */
    private List<String> spinnerListdata;
    /**
     * Spinner positions counted with the placeholder at 0, so the first received entry is position
     * 1.
     */
    private int deTourIndex, luggageIndex;
    private CheckPermission checkPermission;
    private SharedPreferenceReader sharedPreferenceReader;
    private Utilities utilities;
    private DialogService dialogService;
    private UtilityService utilityService;
    /**
     * Static handle to the current instance, assigned in initConfig.
     */
    public static AddSpecialNotesActivity addSpecialNotesActivity;
    /**
     * True from onStart/onResume until onPause/onStop, and false after onDestroy.
     */
    public boolean isActivityVisible = false;
    private String TAG = "CZ-AddSpecialNotes";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_special_notes);

        initUi();
        initConfig();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddSpecialNotesActivity.this.finish();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception from submit is only printed, and the screen stays as it is.
                    submit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        deTourSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Text selected when the listener is attached; a later selection with the same text is
            // ignored, so the stored index and description keep their previous values.
            String firstItem = String.valueOf(deTourSpinner.getSelectedItem());

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "Executing DeTour onItemSelected...");
                if (!firstItem.equals(String.valueOf(deTourSpinner.getSelectedItem()))) {
                    deTourIndex = deTourSpinner.getSelectedItemPosition();
                    detourDescription = String.valueOf(deTourSpinner.getSelectedItem());
                    // The placeholder still sets deTourIndex to 0 but leaves an empty description.
                    if (detourDescription.equalsIgnoreCase("Select DeTour")) {
                        detourDescription = "";
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        luggageCapacitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            String firstItem = String.valueOf(luggageCapacitySpinner.getSelectedItem());

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "Executing Luggage capacity onItemSelected...");
                if (!firstItem.equals(String.valueOf(luggageCapacitySpinner.getSelectedItem()))) {
                    // Same rule as the detour listener: the placeholder gives index 0 with an
                    // empty description.
                    luggageIndex = luggageCapacitySpinner.getSelectedItemPosition();
                    luggageDescription = String.valueOf(luggageCapacitySpinner.getSelectedItem());
                    if (luggageDescription.equalsIgnoreCase("Select Luggage Capacity")) {
                        luggageDescription = "";
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void initUi() {
        Log.d(TAG, "Executing initUi...");
        title = (TextView) findViewById(R.id.title);
        lbl_special_notes_info = (TextView) findViewById(R.id.lbl_special_notes_info);
        next = (TextView) findViewById(R.id.lbl_next);
        back = (ImageView) findViewById(R.id.img_back);
        deTourSpinner = (Spinner) findViewById(R.id.spinner_detour);
        luggageCapacitySpinner = (Spinner) findViewById(R.id.spinner_luggage);
        txtDescription = (EditText) findViewById(R.id.txt_description);
        setFontStyle();
    }

    public void setFontStyle() {
        Log.d(TAG, "setFontStyle: ");
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        next.setTypeface(fontStyle.poppins_bold);
        title.setTypeface(fontStyle.poppins_bold);
        lbl_special_notes_info.setTypeface(fontStyle.poppins_reg);
        txtDescription.setTypeface(fontStyle.poppins_reg);
        title.setAllCaps(true);
    }

    public void initConfig() {
        Log.d(TAG, "Executing initConfig...");
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        utilities = new Utilities(getApplicationContext(), this);
        dialogService = new DialogService(getApplicationContext(), this);
        utilityService = new UtilityService(getApplicationContext(), this);
        checkPermission = new CheckPermission(getApplicationContext(), this);
        addSpecialNotesActivity = this;
        utilityService.getDeTours();
    }

    public void submit() {
        Log.d(TAG, "Executing submit...");
        // Detour is checked first, and luggage is checked only if detour passes, so at most one
        // spinner shows an error per tap.
        if (!validateDetour()) return;
        else if (!validateLuggageCapacity()) return;

        // Without a connection the internet-error screen opens and nothing is saved.
        if (checkPermission.internetConfig()) {
            try {
                // Reads the stored offer-ride JSON, adds five keys and writes it back. If the
                // stored text cannot be parsed, the catch shows an error dialog and no screen is
                // started.
                String data = sharedPreferenceReader.getConfiguration(Constant.KEY_OFFER_RIDE_JSON);
                JSONObject jsonObject = new JSONObject(data);
                // Example: detours "A" and "B" give spinner items "Select DeTour", "A", "B";
                // choosing "B" stores 2 here and "B" as the description.
                jsonObject.put(Constant.KEY_DETOURS, deTourIndex);
                jsonObject.put(Constant.KEY_LUGGAGE, luggageIndex);
                jsonObject.put(Constant.KEY_DETOURS_DESCRIPTION, detourDescription);
                jsonObject.put(Constant.KEY_LUGGAGE_DESCRIPTION, luggageDescription);
                jsonObject.put(Constant.KEY_NOTES, txtDescription.getText().toString());
                sharedPreferenceReader.setConfiguration(Constant.KEY_OFFER_RIDE_JSON, jsonObject.toString());
            } catch (Exception e) {
                Log.e(TAG, "Unable to update offer ride JSON", e);
                dialogService.showErrorDialog("Unable to save ride details!");
                return;
            }
            // Reached only after the JSON is saved; this activity stays on the back stack under
            // the summary.
            startActivity(getApplicationContext(), OfferRideSummaryActivity.class);
        } else startActivity(getApplicationContext(), InternetErrorActivity.class);

    }

    public boolean validateDetour() {
        Log.d(TAG, "Executing validateDetour...");
        boolean validate = true;
        // Fails when nothing is selected or the placeholder is selected. The error is set on the
        // shown item's TextView, which exists only once the spinner has drawn it.
        if (deTourSpinner.getSelectedItem() == null || deTourSpinner.getSelectedItem().toString().trim().equals("Select DeTour")) {
            View selectedView = deTourSpinner.getSelectedView();
            if (selectedView != null && selectedView instanceof TextView) {
                TextView view = (TextView) selectedView;
                view.setError(view.getResources().getString(R.string.err_msg_detour));
            }
            validate = false;
        }
        return validate;
    }

    public boolean validateLuggageCapacity() {
        Log.d(TAG, "Executing validateLuggageCapacity...");
        boolean validate = true;
        if (luggageCapacitySpinner.getSelectedItem() == null || luggageCapacitySpinner.getSelectedItem().toString().trim().equals("Select Luggage Capacity")) {
            View selectedView = luggageCapacitySpinner.getSelectedView();
            if (selectedView != null && selectedView instanceof TextView) {
                TextView view = (TextView) selectedView;
                view.setError(view.getResources().getString(R.string.err_msg_luggage_capacity));
            }
            validate = false;
        }
        return validate;
    }

    public boolean validateTripDescription() {
        boolean validate = true;
        String description = txtDescription.getText().toString().trim();
        // The text is trimmed first, so notes made only of spaces also count as empty and raise
        // the error dialog.
        if (description.equalsIgnoreCase("")) {
            dialogService.showErrorDialog("Please enter Trip Description!");
            validate = false;
        }
        return validate;
    }

    /**
     * Opens tClass with CLEAR_TOP, which closes any screens above an existing instance of it, then
     * finishes this one.
     */
    public void startActivityFinish(Context context, Class<?> tClass) {
        Log.d(TAG, "Executing startActivityFinish...");
        Intent intent = new Intent(context, tClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    /**
     * Like startActivityFinish but without flags or finishing, so Back returns here.
     */
    public void startActivity(Context context, Class<?> tClass) {
        Log.d(TAG, "Executing startActivity...");
        Intent intent = new Intent(context, tClass);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    public void setDeTourList(List<DeTourModel> detourList) {
        Log.d(TAG, "Executing setDeTourList...");
        try {
            spinnerListdata = new ArrayList<>();
            // The placeholder sits at position 0 and is recognised by its text in the listener and
            // in validateDetour, so the three strings must match.
            spinnerListdata.add("Select DeTour");
            if (detourList != null) {
                for (int i = 0; i < detourList.size(); i++) {
                    spinnerListdata.add(detourList.get(i).getDescription());
                }
            }
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    getApplicationContext(), R.layout.spinner_item, spinnerListdata);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            deTourSpinner.setAdapter(spinnerArrayAdapter);
            // Preselects position 1, the first received detour, instead of the placeholder.
            deTourSpinner.setSelection(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLuggageCapacityList(List<LuggageCapacityModel> luggageList) {
        Log.d(TAG, "Executing setLuggageCapacityList...");
        try {
            spinnerListdata = new ArrayList<>();
            spinnerListdata.add("Select Luggage Capacity");
            if (luggageList != null) {
                for (int i = 0; i < luggageList.size(); i++) {
                    spinnerListdata.add(luggageList.get(i).getDescription());
                }
            }

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    getApplicationContext(), R.layout.spinner_item, spinnerListdata);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            luggageCapacitySpinner.setAdapter(spinnerArrayAdapter);
            // As in setDeTourList, position 1 is the first received luggage entry.
            luggageCapacitySpinner.setSelection(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "Executing onStart...");
        isActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "Executing onStop...");
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Executing onDestroy...");
        isActivityVisible = false;
        // Clears the static handle only while it still points at this instance, so a newer
        // instance's handle is not wiped when an older one is destroyed.
        if (addSpecialNotesActivity == this) {
            addSpecialNotesActivity = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "Executing onPause...");
        isActivityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Executing onResume...");
        isActivityVisible = true;
    }
}

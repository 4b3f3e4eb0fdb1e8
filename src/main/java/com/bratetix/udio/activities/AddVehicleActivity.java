/*
 * Drives a screen for adding a new vehicle or editing an existing one: three spinners for type,
 * make and model, text fields for registration number and year, a primary-vehicle checkbox, and
 * six photo slots filled from the camera or the gallery. onCreate binds the views, then initConfig
 * reads the intent extras and, in edit mode, prefills the fields and loads existing image URLs.
 * Only after that does it ask VehicleService for the lists that convertToArrayList and getMakeList
 * parse into the spinners and the local database. Picking a make asks the service for that make's
 * models. Image state is spread over several lists that must stay aligned: imageList holds each
 * chosen image, imageViewArrayList and removeIconArrayList hold the six slots, vehicleImages holds
 * the existing server images, and editedVehicleImages and removedVehicleImages hold the pending
 * additions and deletions in edit mode. Save runs the field checks in a fixed order and then sends
 * an add request or an update request.
 */
package com.bratetix.udio.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bratetix.udio.R;
import com.bratetix.udio.database.DatabaseHandler;
import com.bratetix.udio.models.VehicleImageSelectionModel;
import com.bratetix.udio.models.VehicleMakeModel;
import com.bratetix.udio.models.VehicleModelType;
import com.bratetix.udio.models.VehicleTypeModel;
import com.bratetix.udio.services.VehicleService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that the four image containers and the six remove icons all go
 * through the single onClick dispatcher below.
 */
public class AddVehicleActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set by createImageFile to "file:" plus the absolute path of the latest temp file.
     * onActivityResult reads it for request code 229 to find the photo the camera wrote.
     */
    String mCurrentPhotoPath;
    File output;
    /**
     * Assigned in initConfig and holds the latest instance until it is destroyed. It is used as
     * the Context for the image overlay viewer.
     */
    public static AddVehicleActivity addVehicleActivity;
    /**
     * Set true in onStart and onResume and false in onPause, onStop and onDestroy. It is public so
     * code holding this instance can check whether the screen is showing.
     */
    public boolean isActivityVisible = false;
    private Spinner vehicleTypeSpinner, vehicleMakeSpinner, vehicleModelSpinner;
    private EditText txtRegNo, txtYear;
    /**
     * These are the values sent in add and update requests. In edit mode they start as the strings
     * from the extras. The spinner listeners replace each one with a database code, or with ""
     * when a placeholder is picked.
     */
    private String vehicleMake, vehicleModel, vehicleType;
    private TextView title;
    private TextView fullScreen;
    private Button btnSave;
    private CheckBox cbkIsPrimary;
    private LinearLayout ll_cbkIsPrimaryVehicle;
    private LinearLayout ll_upload_vehicle;
    private RelativeLayout ll_vehicle_images;
    private LinearLayout ll_upper_images;
    private LinearLayout ll_lower_images;
    private ImageView vehicleImage1;
    private ImageView vehicleImage2;
    private ImageView vehicleImage3;
    private ImageView vehicleImage4;
    private ImageView vehicleImage5;
    private ImageView vehicleImage6;
    private ImageView removeVehicle1;
    private ImageView removeVehicle2;
    private ImageView removeVehicle3;
    private ImageView removeVehicle4;
    private ImageView removeVehicle5;
    private ImageView removeVehicle6;
    private ImageView upload_vehicle_icon;
    private ImageView btnBack;
    private TextView lbl_images_count_error;
    private RelativeLayout rl_add_vehicle;
    private ImageView addVehicleIcon;

    private SharedPreferenceReader sharedPreferenceReader;
    private Utilities util;
    private CheckPermission checkPermission;
    private DialogService dialogService;
    private Uri picUri;
    private DatabaseHandler db;
    private VehicleService vehicleService;
    private List<String> spinnerListdata;
    private int PICK_IMAGE_REQUEST = 1;
    /**
     * The six photo slots in on-screen order. A slot counts as empty when its drawable is null,
     * and the add-image code always fills the first empty slot.
     */
    private ArrayList<ImageView> imageViewArrayList;
    /**
     * Kept parallel to imageViewArrayList, so index k is the remove icon of image slot k.
     */
    private ArrayList<ImageView> removeIconArrayList;
    /**
     * The path or URL of each chosen image, in slot order. Its size is what the six-image limit
     * checks, and removeVehicleImage removes from it by slot index, so entry k must belong to slot
     * k.
     */
    private ArrayList<String> imageList;
    /**
     * Used only in edit mode. It records each newly added image together with the imageList
     * position it was added at, and it is passed to updateVehicleRequest.
     */
    private List<VehicleImageSelectionModel> editedVehicleImages;
    /**
     * Existing image URLs that the user removed in edit mode. They are sent as remove requests on
     * the next successful update attempt and then cleared.
     */
    private List<String> removedVehicleImages;
    final int PIC_CROP_PRIMARY = 2, PIC_CROP_SECONDARY = 3;
    private boolean isPrimaryVehicle = false;
    /**
     * Existing image URLs parsed from the KEY_VEHICLE_IMAGES extra in edit mode. The same list
     * feeds the full-screen viewer.
     */
    private List<String> vehicleImages;
    private int vehicleId;
    /**
     * The five fields below are read from the extras only in edit mode. They are used to prefill
     * the text fields and to look up the starting spinner positions.
     */
    private String vehicleMakeValue;
    private String vehicleTypeValue;
    private String vehicleModelValue;
    private String vehicleYearValue;
    private String vehicleNoValue;
    /**
     * isEditable, isAddVehicle and vehicleNotExist come from extras and default to false when the
     * extras are missing. vehicleNotExist decides whether going back only finishes this screen or
     * opens the vehicle list.
     */
    private boolean isEditable = false, isAddVehicle = false, vehicleNotExist = false;
    /**
     * Each of these three holds the result of a database lookup by description. That result is
     * used directly as the spinner selection position.
     */
    private int vehicleTypeIdValue;
    private int vehicleMakeIdValue;
    private int vehicleModelIdValue;
    private String TAG = "CZ-ADD-DRIVER-VEHICLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicle);
        Log.d(TAG, "Executing onCreate...");
        // The order of these calls matters. initConfig touches views bound in initUi, and
        // vehicleService only exists once initConfig has run.
        initUi();
        initConfig();
        // Requests the type and make lists. The spinners stay without adapters until
        // convertToArrayList or getMakeList installs them.
        vehicleService.getVehicleInfoList();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "Executing Save...");
                // The button label picks the path. initConfig sets the add_vehicle label only when
                // the IS_ADD_VEHICLE extra is true, and that check runs after the edit branch, so
                // it wins if both flags are set. Any other label leads to an update.
                if (btnSave.getText().toString().equalsIgnoreCase(getResources().getString(R.string.add_vehicle))) {
                    submitVehicle(isPrimaryConfig());
                } else {
                    submitUpdateVehicle();
                }
            }
        });

        // Each listener saves the spinner's selected item at the moment it is built here, and it
        // later ignores any selection equal to that saved value.
        vehicleTypeSpinner.setOnItemSelectedListener(new VehicleTypeSelectedListener());
        vehicleMakeSpinner.setOnItemSelectedListener(new VehicleMakeSelectedListener());
        vehicleModelSpinner.setOnItemSelectedListener(new VehicleModelSelectedListener());

        // All four image containers open the same upload dialog. The remove icons map to slot
        // indexes 0 to 5 in onClick.
        ll_upload_vehicle.setOnClickListener(this);
        ll_vehicle_images.setOnClickListener(this);
        ll_upper_images.setOnClickListener(this);
        ll_lower_images.setOnClickListener(this);
        removeVehicle1.setOnClickListener(this);
        removeVehicle2.setOnClickListener(this);
        removeVehicle3.setOnClickListener(this);
        removeVehicle4.setOnClickListener(this);
        removeVehicle5.setOnClickListener(this);
        removeVehicle6.setOnClickListener(this);

        // All three callbacks are empty, so typing in the registration field has no side effects
        // here.
        txtRegNo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same behaviour as the hardware back key in onKeyDown. The vehicle list opens with
        // CLEAR_TOP unless the extras said no vehicle exists, in which case the screen just
        // finishes.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vehicleNotExist) {
                    finish();
                } else {
                    startActivityFinish(getApplicationContext(), VehicleListingActivity.class);
                }
            }
        });

        // The button is only made visible in edit mode when vehicleImages is not empty. The viewer
        // uses the static addVehicleActivity as its Context, and Fresco must already be
        // initialised, which initConfig does.
        fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    LayoutInflater inflater = LayoutInflater.from(addVehicleActivity);
                    View overlayView = inflater.inflate(R.layout.layout_image_overlay, null);

                    List<String> image = new ArrayList<>();
                    // Copies the URLs into a new list, so the viewer does not hold the list that
                    // removeVehicleImage later shrinks.
                    for (int i = 0; i < vehicleImages.size(); i++) {
                        image.add(vehicleImages.get(i));
                    }

                    new ImageViewer.Builder(addVehicleActivity, image)
                            .hideStatusBar(false)
                            .setStartPosition(0)
                            .setOverlayView(overlayView)
                            .show();
                } catch (Exception e) {
                    // Any failure while inflating the overlay or opening the viewer is only
                    // printed, and the click does nothing.
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * Returns the checkbox state. The submit paths call it at the moment Save is pressed.
     */
    public boolean isPrimaryConfig() {
        Log.d(TAG, "Executing isPrimaryConfig...");
        if (cbkIsPrimary.isChecked()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Works as a toggle. If the view is already shown it is collapsed instead. Otherwise the
     * view's height grows from 0 to its measured height and is left as WRAP_CONTENT at the end.
     */
    public void expand(final View v) {
        Log.d(TAG, "Executing expand...");
        // Measures at the parent's exact width with no height limit, to get the height the content
        // wants. The parent must already be laid out, or its width is 0.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targtetHeight = v.getMeasuredHeight();
        // isShown is true only when this view and all of its ancestors are visible and attached to
        // a window.
        if (v.isShown()) {
            collapse(v);
        } else {
            // The height is set to 0 before the view becomes VISIBLE, so the first frame does not
            // draw the view at full size.
            v.getLayoutParams().height = 0;
            v.setVisibility(View.VISIBLE);
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // The final frame switches to WRAP_CONTENT instead of a fixed pixel value, so
                    // later content changes can still resize the view.
                    v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targtetHeight * interpolatedTime);
                    v.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            // The duration in milliseconds equals the height in pixels. For example, a 300 px
            // panel expands over 300 ms.
            a.setDuration(targtetHeight);
            v.startAnimation(a);
        }
    }

    /**
     * Shrinks the view from its last measured height to zero and sets it to GONE on the final
     * frame. Unlike expand, it always animates and never checks whether the view is shown.
     */
    public void collapse(final View v) {
        Log.d(TAG, "Executing collapse...");
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // For example, with initialHeight 400 at interpolatedTime 0.25, the height
                    // becomes 400 - 100 = 300.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        int height = v.getLayoutParams().height;
        // The duration comes from the layout parameter and not from the pixel height. A
        // WRAP_CONTENT height (-2) gives 498 ms and a MATCH_PARENT height (-1) gives 499 ms.
        a.setDuration(height + 500);
        v.startAnimation(a);
    }

    /**
     * Checks run in the order make, type, model, year, registration number. The first one that
     * fails stops the submit, so only one error is shown at a time.
     */
    public void submitVehicle(boolean isPrimaryConfig) {
        Log.d(TAG, "Executing submitVehicle...");
        if (!validateVehicleMake()) {
            return;
        }

        if (!validateVehicleType()) {
            return;
        }

        if (!validateVehicleModel()) {
            return;
        }

        if (!validateManufactureYear()) {
            return;
        }

        if (!validateRegistrationNo()) {
            return;
        }

        try {
            if (checkPermission.internetConfig()) {
                // Sends the saved codes in vehicleMake, vehicleModel and vehicleType, not the
                // spinner text. The image views and imageList go along with the isAddVehicle flag.
                vehicleService.addVehicleRequest(txtRegNo.getText().toString(), vehicleModel, vehicleType, vehicleMake, txtYear.getText().toString(), isPrimaryConfig, imageViewArrayList, imageList, isAddVehicle);
            } else {
                // When offline nothing is sent. InternetErrorActivity opens on top, and this
                // screen stays in the back stack.
                startActivity(getApplicationContext(), InternetErrorActivity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false in three cases: the spinner is null, it has no selected item (for example
     * before an adapter is set), or the placeholder is selected. The text compared must match the
     * placeholder that convertToArrayList puts at position 0.
     */
    public boolean validateVehicleMake() {
        Log.d(TAG, "Executing validateVehicleMake...");

        if (vehicleMakeSpinner != null && vehicleMakeSpinner.getSelectedItem() != null) {
            if (vehicleMakeSpinner.getSelectedItem().toString().trim().equals("Select Make")) {
                View selectedView = vehicleMakeSpinner.getSelectedView();
                if (selectedView != null && selectedView instanceof TextView) {
                    TextView selectedTextView = (TextView) selectedView;
                    // The error icon appears on the collapsed spinner's text view only when that
                    // view is a TextView. Either way the method returns false.
                    selectedTextView.setError(selectedTextView.getResources().getString(R.string.err_msg_vehicle_make));
                }
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as validateVehicleMake, with the placeholder "Type".
     */
    public boolean validateVehicleType() {
        Log.d(TAG, "Executing validateVehicleType...");

        if (vehicleTypeSpinner != null && vehicleTypeSpinner.getSelectedItem() != null) {
            if (vehicleTypeSpinner.getSelectedItem().toString().trim().equals("Type")) {
                View selectedView = vehicleTypeSpinner.getSelectedView();
                if (selectedView != null && selectedView instanceof TextView) {
                    TextView selectedTextView = (TextView) selectedView;
                    selectedTextView.setError(selectedTextView.getResources().getString(R.string.err_msg_vehicle_type));
                }
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as validateVehicleMake, with the placeholder "Select Model". The list comes from
     * getMakeList or convertToArrayList.
     */
    public boolean validateVehicleModel() {
        Log.d(TAG, "Executing validateVehicleModel...");

        if (vehicleModelSpinner != null && vehicleModelSpinner.getSelectedItem() != null) {
            if (vehicleModelSpinner.getSelectedItem().toString().trim().equals("Select Model")) {
                View selectedView = vehicleModelSpinner.getSelectedView();
                if (selectedView != null && selectedView instanceof TextView) {
                    TextView selectedTextView = (TextView) selectedView;
                    selectedTextView.setError(selectedTextView.getResources().getString(R.string.err_msg_vehicle_model));
                }
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the same five checks as submitVehicle, in the same order, before anything is sent.
     */
    public void submitUpdateVehicle() {
        Log.d(TAG, "Executing submitUpdateVehicle...");

        if (!validateVehicleMake()) {
            return;
        }

        if (!validateVehicleType()) {
            return;
        }

        if (!validateVehicleModel()) {
            return;
        }

        if (!validateManufactureYear()) {
            return;
        }

        if (!validateRegistrationNo()) {
            return;
        }

        if (checkPermission.internetConfig()) {
            // Sends one remove request for each image queued by deleteImageInServer. The loop
            // index passed is the position within removedVehicleImages, not a slot index.
            for (int i = 0; i < removedVehicleImages.size(); i++) {
                vehicleService.removeVehicleImageRequest(vehicleId, removedVehicleImages.get(i), i, isEditable);
            }
            // Cleared right after the requests are issued, so a second save does not send them
            // again. When offline the list is kept for the next attempt.
            removedVehicleImages.clear();
            // The primary flag is read fresh from the checkbox. editedVehicleImages carries the
            // images added during this edit, with their slot indexes.
            vehicleService.updateVehicleRequest(vehicleId, txtRegNo.getText().toString(), vehicleModel, vehicleType, vehicleMake, txtYear.getText().toString(), isPrimaryConfig(), imageViewArrayList, imageList, editedVehicleImages);
        } else {
            startActivity(getApplicationContext(), InternetErrorActivity.class);
        }
    }

    /**
     * Accepts 6 to 8 characters, inclusive, with no trimming. For example, "AB1234" (6) passes and
     * "AB12345678" (10) fails.
     */
    private boolean validateRegistrationNo() {
        Log.d(TAG, "Executing validateRegistrationNo...");

        // Spaces count toward the length, so a padded value can fall inside the range.
        if (txtRegNo.getText().toString().length() < 6 || txtRegNo.getText().length() > 8) {
            dialogService.showErrorDialog(getString(R.string.err_msg_vehicle_reg_no));
            requestFocus(txtRegNo);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only the length is checked. "2015" passes and "15" fails.
     */
    private boolean validateManufactureYear() {
        Log.d(TAG, "Executing validateManufactureYear...");
        if (txtYear.getText().toString().length() != 4) {
            dialogService.showErrorDialog(getString(R.string.err_msg_vehicle_year));
            requestFocus(txtYear);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Forces the soft keyboard to show, but only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Expects a JSON object whose key, named by vehicleType, holds an array of objects with Id,
     * Code and Description. "Types" and "Makes" get their own branches, and any other key is
     * treated as models. The matching database table is cleared, each row is stored, and the
     * spinner list is the descriptions with a placeholder at position 0.
     */
    public void convertToArrayList(String vehicles, String vehicleType) {
        Log.d(TAG, "Executing convertToArrayList...");
        try {
            spinnerListdata = new ArrayList<String>();
            // The table is cleared before parsing starts. If parsing then fails, the table stays
            // empty and the spinner keeps its old adapter.
            if (vehicleType.equalsIgnoreCase("Types")) {
                spinnerListdata.add("Type");
                db.removeVehicleTypes();
            } else if (vehicleType.equalsIgnoreCase("Makes")) {
                spinnerListdata.add("Select Make");
                db.removeVehicleMakes();
            } else {
                spinnerListdata.add("Select Model");
                db.removeVehicleModels();
            }

            JSONObject jsonObject = new JSONObject(vehicles);
            JSONArray Messages = new JSONArray();
            Messages = jsonObject.getJSONArray(vehicleType);

            if (Messages != null) {
                for (int i = 0; i < Messages.length(); i++) {
                    JSONObject object = Messages.getJSONObject(i);
                    // Id is read as a string and then parsed. A non-numeric Id throws, which jumps
                    // to the catch and skips the rest of the array.
                    int id = Integer.parseInt(object.getString("Id"));
                    String code = object.getString("Code");
                    String description = object.getString("Description");

                    if (vehicleType.equalsIgnoreCase("Types")) {
                        // The first argument is the row's position counting from 1. This matches
                        // its spinner position while the list stays unsorted, because the
                        // placeholder takes position 0.
                        db.addVehicleType(new VehicleTypeModel(i + 1, id, code, description));
                    } else if (vehicleType.equalsIgnoreCase("Makes")) {
                        db.addVehicleMake(new VehicleMakeModel(i + 1, id, code, description));
                    } else {
                        db.addVehicleModel(new VehicleModelType(i + 1, id, code, description));
                    }
                    spinnerListdata.add(description);
                }


            }

            // Add mode only. The placeholder is removed, the descriptions are sorted, and the
            // placeholder is put back first. For example, ["Select Make", "Toyota", "Audi"]
            // becomes ["Select Make", "Audi", "Toyota"]. Collections.sort is case-sensitive, so
            // lowercase names sort after all uppercase ones.
            if (!isEditable) {
                if (vehicleType.equalsIgnoreCase("Types")) {
                    spinnerListdata.remove(0);
                    Collections.sort(spinnerListdata);
                    spinnerListdata.add(0, "Type");
                } else if (vehicleType.equalsIgnoreCase("Makes")) {
                    spinnerListdata.remove(0);
                    Collections.sort(spinnerListdata);
                    spinnerListdata.add(0, "Select Make");
                } else {
                    spinnerListdata.remove(0);
                    Collections.sort(spinnerListdata);
                    spinnerListdata.add(0, "Select Model");
                }
            }

            // Edit mode skips the sort, so description i stays at spinner position i + 1. That is
            // the same number stored above, and the lookup result is used directly as the
            // selection.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, spinnerListdata);
            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            if (vehicleType.equalsIgnoreCase("Types")) {
                vehicleTypeSpinner.setAdapter(dataAdapter);
                if (isEditable) {
                    vehicleTypeIdValue = db.getVehicleTypeId(vehicleTypeValue);
                    // Choosing a position fires the listener, and the listener turns the
                    // description back into a code. The listener skips this if the description
                    // equals the one it saved at construction.
                    vehicleTypeSpinner.setSelection(vehicleTypeIdValue);
                }
            } else if (vehicleType.equalsIgnoreCase("Makes")) {
                vehicleMakeSpinner.setAdapter(dataAdapter);
                if (isEditable) {
                    vehicleMakeIdValue = db.getVehicleMakeId(vehicleMakeValue);
                    vehicleMakeSpinner.setSelection(vehicleMakeIdValue);
                }
            } else {
                // In this method the model spinner never gets an edit-mode selection. getMakeList
                // does that for model lists.
                vehicleModelSpinner.setAdapter(dataAdapter);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Expects a bare JSON array of objects with Id, Code and Description. Only the "Models" type
     * is stored in the database, gets a placeholder and is installed in a spinner. For any other
     * type the descriptions are collected, but no adapter is set.
     */
    public void getMakeList(String vehicles, String vehicleType) {
        Log.d(TAG, "Executing getMakeList...");
        try {
            spinnerListdata = new ArrayList<String>();
            if (vehicleType.equalsIgnoreCase("Models")) {
                spinnerListdata.add("Select Model");
                // Clears the models table before parsing. A parse failure therefore leaves it
                // empty while the spinner keeps its old models.
                db.removeVehicleModels();
            }

            JSONArray jsnArray = new JSONArray(vehicles);
            JSONObject jsonObject = new JSONObject();

            for (int i = 0; i < jsnArray.length(); i++) {
                jsonObject = jsnArray.getJSONObject(i);
                int id = Integer.parseInt(jsonObject.getString("Id"));
                String code = jsonObject.getString("Code");
                String description = jsonObject.getString("Description");

                if (vehicleType.equalsIgnoreCase("Models")) {
                    db.addVehicleModel(new VehicleModelType(i + 1, id, code, description));
                }
                spinnerListdata.add(description);
            }

            // Add mode sorts the model names and keeps "Select Model" first, the same way
            // convertToArrayList does.
            if (!isEditable) {
                if (vehicleType.equalsIgnoreCase("Models")) {
                    spinnerListdata.remove(0);
                    Collections.sort(spinnerListdata);
                    spinnerListdata.add(0, "Select Model");
                }
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, spinnerListdata);
            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            if (vehicleType.equalsIgnoreCase("Models")) {
                vehicleModelSpinner.setAdapter(dataAdapter);
                // Edit mode keeps the server order, so the stored position of the model from the
                // extras can be used directly as the spinner position.
                if (isEditable) {
                    vehicleModelIdValue = db.getVehicleModelId(vehicleModelValue);
                    vehicleModelSpinner.setSelection(vehicleModelIdValue);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds every view and builds two six-element lists in the same order. Index k in
     * imageViewArrayList and index k in removeIconArrayList then always refer to the same photo
     * slot.
     */
    public void initUi() {
        Log.d(TAG, "Executing initUi...");
        vehicleTypeSpinner = (Spinner) findViewById(R.id.spinsner_type);
        vehicleMakeSpinner = (Spinner) findViewById(R.id.spinner_make);
        vehicleModelSpinner = (Spinner) findViewById(R.id.spinner_model);
        txtRegNo = (EditText) findViewById(R.id.txt_vehicleNo);
        txtYear = (EditText) findViewById(R.id.txt_vehicleYear);
        title = (TextView) findViewById(R.id.title);
        fullScreen = (TextView) findViewById(R.id.fullScreen);
        lbl_images_count_error = (TextView) findViewById(R.id.lbl_images_count_error);
        rl_add_vehicle = (RelativeLayout) findViewById(R.id.rl_add_vehicle);
        addVehicleIcon = (ImageView) findViewById(R.id.addVehicle);

        ll_upload_vehicle = (LinearLayout) findViewById(R.id.ll_upload_vehicle);
        ll_upper_images = (LinearLayout) findViewById(R.id.ll_upper_images);
        ll_lower_images = (LinearLayout) findViewById(R.id.ll_lower_images);
        ll_vehicle_images = (RelativeLayout) findViewById(R.id.rl_vehicle_images);
        vehicleImage1 = (ImageView) findViewById(R.id.vehicleImage1);
        vehicleImage2 = (ImageView) findViewById(R.id.vehicleImage2);
        vehicleImage3 = (ImageView) findViewById(R.id.vehicleImage3);
        vehicleImage4 = (ImageView) findViewById(R.id.vehicleImage4);
        vehicleImage5 = (ImageView) findViewById(R.id.vehicleImage5);
        vehicleImage6 = (ImageView) findViewById(R.id.vehicleImage6);
        upload_vehicle_icon = (ImageView) findViewById(R.id.upload_vehicle_Icon);

        removeVehicle1 = (ImageView) findViewById(R.id.vehicleRemove1);
        removeVehicle2 = (ImageView) findViewById(R.id.vehicleRemove2);
        removeVehicle3 = (ImageView) findViewById(R.id.vehicleRemove3);
        removeVehicle4 = (ImageView) findViewById(R.id.vehicleRemove4);
        removeVehicle5 = (ImageView) findViewById(R.id.vehicleRemove5);
        removeVehicle6 = (ImageView) findViewById(R.id.vehicleRemove6);

        imageViewArrayList = new ArrayList<>();
        imageViewArrayList.add(vehicleImage1);
        imageViewArrayList.add(vehicleImage2);
        imageViewArrayList.add(vehicleImage3);
        imageViewArrayList.add(vehicleImage4);
        imageViewArrayList.add(vehicleImage5);
        imageViewArrayList.add(vehicleImage6);

        removeIconArrayList = new ArrayList<>();
        removeIconArrayList.add(removeVehicle1);
        removeIconArrayList.add(removeVehicle2);
        removeIconArrayList.add(removeVehicle3);
        removeIconArrayList.add(removeVehicle4);
        removeIconArrayList.add(removeVehicle5);
        removeIconArrayList.add(removeVehicle6);

        btnSave = (Button) findViewById(R.id.btnAddVehicle);
        btnBack = (ImageView) findViewById(R.id.img_back);
        cbkIsPrimary = (CheckBox) findViewById(R.id.cbkIsPrimary);
        ll_cbkIsPrimaryVehicle = (LinearLayout) findViewById(R.id.ll_cbkIsPrimary);

        // Initial state: the image-count label is visible, and the add-more overlay and its icon
        // are hidden. Both are brought to the front so that, once shown, they draw above sibling
        // views in their parent.
        lbl_images_count_error.setVisibility(View.VISIBLE);
        rl_add_vehicle.setVisibility(View.GONE);
        addVehicleIcon.setVisibility(View.GONE);
        rl_add_vehicle.bringToFront();
        addVehicleIcon.bringToFront();
        title.setAllCaps(true);

        setFontStyle();
    }

    /**
     * Applies the regular typeface to the text fields, title, checkbox and count label, and the
     * bold typeface to the Save button only.
     */
    public void setFontStyle() {
        Log.d(TAG, "Executing setFontStyle...");

        FontStyle fontStyle = new FontStyle(getApplicationContext());
        txtRegNo.setTypeface(fontStyle.poppins_reg);
        txtYear.setTypeface(fontStyle.poppins_reg);
        title.setTypeface(fontStyle.poppins_reg);
        btnSave.setTypeface(fontStyle.poppins_bold);
        cbkIsPrimary.setTypeface(fontStyle.poppins_reg);
        lbl_images_count_error.setTypeface(fontStyle.poppins_reg);
    }

    /**
     * Creates the helpers, which take both the application context and this activity, and
     * publishes the static instance. It resets the image lists, initialises Fresco and then sets
     * up the screen from the extras.
     */
    public void initConfig() {
        Log.d(TAG, "Executing initConfig...");

        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());

        util = new Utilities(getApplicationContext(), this);
        checkPermission = new CheckPermission(getApplicationContext(), this);
        dialogService = new DialogService(getApplicationContext(), this);
        db = new DatabaseHandler(getApplicationContext());
        vehicleService = new VehicleService(getApplicationContext(), this);
        // Used as the Context for the image viewer. onDestroy clears it only if it still points to
        // this instance.
        addVehicleActivity = this;

        // All four lists are replaced with new empty ones, so the isEmpty check below is always
        // true and fullScreen starts hidden.
        vehicleImages = new ArrayList<>();
        imageList = new ArrayList<>();
        editedVehicleImages = new ArrayList<>();
        removedVehicleImages = new ArrayList<>();

        // Must run before ImageViewer is used in the fullScreen click handler, because that viewer
        // draws through Fresco.
        Fresco.initialize(this);

        db.getAllVehicleMakes();

        if (vehicleImages.isEmpty()) {
            fullScreen.setVisibility(View.GONE);
        }

        try {
            Bundle bundle = getIntent().getExtras();
            // With no extras, all flags stay false and the screen keeps its layout defaults.
            if (bundle != null) {
                isEditable = bundle.getBoolean(Constant.EDIT_VALUE);
                vehicleNotExist = bundle.getBoolean(Constant.KEY_VEHICLE_NOT_EXIST);

                // Edit mode shows the back icon, changes the title and button label, and reads the
                // stored vehicle from the extras.
                if (isEditable) {
                    btnBack.setVisibility(View.VISIBLE);
                    title.setText("Update Vehicle Details");
                    btnSave.setText(R.string.update_vehicle);
                    vehicleId = bundle.getInt(Constant.KEY_VEHICLE_ID);
                    vehicleMakeValue = bundle.getString(Constant.KEY_VEHICLE_MAKE);
                    vehicleTypeValue = bundle.getString(Constant.KEY_VEHICLE_TYPE);
                    vehicleModelValue = bundle.getString(Constant.KEY_VEHICLE_MODEL);
                    vehicleYearValue = bundle.getString(Constant.KEY_VEHICLE_MAKE_YEAR);
                    vehicleNoValue = bundle.getString(Constant.KEY_VEHICLE_REG_NO);
                    isPrimaryVehicle = bundle.getBoolean(Constant.KEY_IS_PRIMARY);
                    String vImages = bundle.getString(Constant.KEY_VEHICLE_IMAGES);

                    // The values from the extras also serve as the initial request values. An
                    // update where no spinner was changed sends them unchanged.
                    vehicleMake = vehicleMakeValue;
                    vehicleType = vehicleTypeValue;
                    vehicleModel = vehicleModelValue;

                    if (vImages != null) {
                        // The extra arrives in list-text form such as "[u1, u2]". Stripping the
                        // first and last characters and splitting on ", " gives ["u1", "u2"]. An
                        // empty "[]" leaves the list empty.
                        vImages = vImages.substring(1, vImages.length() - 1);
                        if (!vImages.isEmpty()) {
                            vehicleImages = new ArrayList<String>(Arrays.asList(vImages.split(", ")));
                        }
                    }

                    // With six existing images the add-more overlay stays hidden. With one to five
                    // it is shown, so more images can be added.
                    if (vehicleImages.isEmpty()) {
                        fullScreen.setVisibility(View.GONE);
                        ll_upload_vehicle.setVisibility(View.VISIBLE);
                    } else {
                        fullScreen.setVisibility(View.VISIBLE);
                        ll_upload_vehicle.setVisibility(View.GONE);
                        if (vehicleImages.size() == 6) {
                            rl_add_vehicle.setVisibility(View.GONE);
                            addVehicleIcon.setVisibility(View.GONE);
                        } else {
                            rl_add_vehicle.setVisibility(View.VISIBLE);
                            addVehicleIcon.setVisibility(View.VISIBLE);
                        }
                    }

                    txtRegNo.setText(vehicleNoValue);
                    txtYear.setText(vehicleYearValue);
                    // Restores the primary flag, which submitUpdateVehicle reads back through
                    // isPrimaryConfig.
                    cbkIsPrimary.setChecked(isPrimaryVehicle);

                    if (vehicleImages.size() > 0) {
                        for (int i = 0; i < vehicleImages.size(); i++) {
                            // Only the first entry is checked for an empty string. The branches
                            // below fill view slots 0 to 5 in order,
                            // so entries past the sixth are neither shown nor added to imageList.
                            if (i == 0) {
                                if (vehicleImages.get(i).equalsIgnoreCase("")) {
                                    // An empty first entry shows the upload area instead of the
                                    // gallery. Later entries are still loaded into slots 1 to 5 by
                                    // the branches below.
                                    expand(ll_upload_vehicle);
                                    collapse(ll_vehicle_images);
                                    lbl_images_count_error.setVisibility(View.INVISIBLE);
                                } else {
                                    expand(ll_vehicle_images);
                                    collapse(ll_upload_vehicle);
                                    // Matches the count rule in onActivityResult: at six or more
                                    // images the count label and the add-more overlay are hidden.
                                    if(vehicleImages.size() >= 6) {
                                        lbl_images_count_error.setVisibility(View.INVISIBLE);
                                        rl_add_vehicle.setVisibility(View.GONE);
                                        addVehicleIcon.setVisibility(View.GONE);
                                    } else {
                                        lbl_images_count_error.setVisibility(View.VISIBLE);
                                        rl_add_vehicle.setVisibility(View.VISIBLE);
                                        addVehicleIcon.setVisibility(View.VISIBLE);
                                    }
                                    // Glide loads the URL into the slot asynchronously, so the
                                    // slot's drawable may still be null right after this call.
                                    Glide
                                            .with(getApplicationContext())
                                            .load(vehicleImages.get(i))
                                            .into(vehicleImage1);
                                    removeIconArrayList.get(i).setVisibility(View.VISIBLE);
                                    // Existing URLs go into imageList too, so the six-image limit
                                    // and the removal indexes count both old and new images.
                                    imageList.add(vehicleImages.get(i));
                                }
                            } else if (i == 1) {
                                Glide
                                        .with(getApplicationContext())
                                        .load(vehicleImages.get(i))
                                        .into(vehicleImage2);
                                removeIconArrayList.get(i).setVisibility(View.VISIBLE);
                                imageList.add(vehicleImages.get(i));
                            } else if (i == 2) {
                                Glide
                                        .with(getApplicationContext())
                                        .load(vehicleImages.get(i))
                                        .into(vehicleImage3);
                                removeIconArrayList.get(i).setVisibility(View.VISIBLE);
                                imageList.add(vehicleImages.get(i));
                            } else if (i == 3) {
                                Glide
                                        .with(getApplicationContext())
                                        .load(vehicleImages.get(i))
                                        .into(vehicleImage4);
                                removeIconArrayList.get(i).setVisibility(View.VISIBLE);
                                imageList.add(vehicleImages.get(i));
                            } else if (i == 4) {
                                Glide
                                        .with(getApplicationContext())
                                        .load(vehicleImages.get(i))
                                        .into(vehicleImage5);
                                removeIconArrayList.get(i).setVisibility(View.VISIBLE);
                                imageList.add(vehicleImages.get(i));
                            } else if (i == 5) {
                                Glide
                                        .with(getApplicationContext())
                                        .load(vehicleImages.get(i))
                                        .into(vehicleImage6);
                                removeIconArrayList.get(i).setVisibility(View.VISIBLE);
                                imageList.add(vehicleImages.get(i));
                            }
                        }
                    } else {
                        // With no existing images, the upload icon shows the six-photos drawable.
                        upload_vehicle_icon.setBackground(getResources().getDrawable(R.drawable.upload_six_photos));
                    }
                    // The registration number cannot be edited in edit mode, though its value is
                    // still checked and sent on update.
                    txtRegNo.setEnabled(false);
                    // expand toggles, so the checkbox row opens here only if it is not already
                    // shown.
                    expand(ll_cbkIsPrimaryVehicle);

                }

                // Read whether or not edit mode was set. If both flags are true, the add title and
                // label overwrite the edit ones, and a second expand on the now shown row
                // collapses it.
                isAddVehicle = bundle.getBoolean(Constant.IS_ADD_VEHICLE);

                if (isAddVehicle) {
                    title.setText(R.string.add_your_vehicle_upper);
                    btnSave.setText(getResources().getString(R.string.add_vehicle));
                    expand(ll_cbkIsPrimaryVehicle);
                    btnBack.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CLEAR_TOP means that if the target activity is already in the task, the activities above it
     * are removed. This screen is then finished, so it does not stay in the back stack.
     */
    public void startActivityFinish(Context context, Class<?> activity) {
        Log.d(TAG, "Executing startActivityFinish...");
        Intent intent = new Intent(context, activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    /**
     * Unlike startActivityFinish, this keeps the current screen in the back stack. It is used for
     * the offline page so the user can come back.
     */
    public void startActivity(Context context, Class<?> activity) {
        Log.d(TAG, "Executing startActivity...");
        Intent intent = new Intent(context, activity);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    /**
     * Compares by reference against the bound fields. Each remove icon passes its own slot index,
     * 0 to 5, together with itself.
     */
    @Override
    public void onClick(View v) {
        if (v == ll_upload_vehicle) {
            showUploadPhotoDialog();
        } else if (v == ll_vehicle_images) {
            showUploadPhotoDialog();
        } else if (v == ll_upper_images) {
            showUploadPhotoDialog();
        } else if (v == ll_lower_images) {
            showUploadPhotoDialog();
        } else if (v == removeVehicle1) {
            removeVehicleImage(0, removeVehicle1);
        } else if (v == removeVehicle2) {
            removeVehicleImage(1, removeVehicle2);
        } else if (v == removeVehicle3) {
            removeVehicleImage(2, removeVehicle3);
        } else if (v == removeVehicle4) {
            removeVehicleImage(3, removeVehicle4);
        } else if (v == removeVehicle5) {
            removeVehicleImage(4, removeVehicle5);
        } else if (v == removeVehicle6) {
            removeVehicleImage(5, removeVehicle6);
        }
    }

    /**
     * Both choices check imageList, so existing and newly added images share the limit of six. The
     * request codes 229 and 2000 must match the branches in onActivityResult.
     */
    public void showUploadPhotoDialog() {

        Log.d(TAG, "Executing showUploadPhotoDialog...");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Upload 6 Vehicle Images")
                .setMessage("Do you want to capture a photo? or choose from Gallery?")
                .setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (imageList.size() < 6) {
                            try {
                                // Any error while preparing the camera intent, including a failed
                                // file creation, is only printed and no camera opens.
                                dispatchTakePictureIntent(229);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "maximum number of images reached.", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        int reachLimit = imageList.size();
                        if (reachLimit < 6) {
                            try {
                                Intent intent = new Intent(getApplicationContext(), AlbumSelectActivity.class);
                                // The gallery picker is limited to the free slots. For example,
                                // with 2 images already chosen the limit is 4.
                                intent.putExtra("limit", 6 - reachLimit);
                                startActivityForResult(intent, 2000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "maximum number of images reached.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        builder.show();
    }

    /**
     * Clears the slot, hides its icon and removes the imageList entry at the same index. If the
     * index is out of range, the exception is caught and printed, but the slot has already been
     * cleared.
     */
    public void removeVehicleImage(final int vIndex, ImageView removeVehicleImage) {
        Log.d(TAG, "Executing removeVehicleImage...");
        try {
            imageViewArrayList.get(vIndex).setImageDrawable(null);
            removeVehicleImage.setVisibility(View.INVISIBLE);
            imageList.remove(vIndex);

            if (isEditable) {
                // The order matters. The edited-image record is dropped first, and only then does
                // deleteImageInServer run refreshVehicleImages, which renumbers the remaining
                // records.
                deleteImage(vIndex);
                deleteImageInServer(vIndex);
                // In edit mode, once no images are left at all, the upload area comes back and the
                // gallery block is hidden.
                if (editedVehicleImages.size() == 0 && imageList.size() == 0) {
                    ll_upload_vehicle.setVisibility(View.VISIBLE);
                    ll_vehicle_images.setVisibility(View.GONE);
                    lbl_images_count_error.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loop matches at most once, so it amounts to checking that index < vehicleImages.size().
     * Only slots that hold existing server images are queued and trigger a refresh. For example,
     * with 3 existing and 2 new images, removing slot 4 queues nothing and does not redraw.
     */
    public void deleteImageInServer(int index) {
        Log.d(TAG, "Executing deleteImageInServer...");
        for (int i = 0; i < vehicleImages.size(); i++) {
            if (i == index) {
                removedVehicleImages.add(vehicleImages.get(index));
                // Removing the URL from vehicleImages keeps the existing images lined up with the
                // first slots of imageList for later removals.
                removeVehicleIMageIndex(index);
                refreshVehicleImages();
            }
        }
    }

    public void removeVehicleIMageIndex(int index) {
        Log.d(TAG, "Executing removeVehicleIMageIndex...");
        vehicleImages.remove(index);
    }

    /**
     * Drops the record whose stored slot index equals the removed slot, so a newly added image
     * that is removed again is not sent on update.
     */
    public void deleteImage(int index) {
        Log.d(TAG, "Executing deleteImage...");
        for (int i = 0; i < editedVehicleImages.size(); i++) {
            if (editedVehicleImages.get(i).getIndex() == index) {
                editedVehicleImages.remove(i);
            }
        }
    }

    /**
     * Redraws the six slots from imageList so the images close the gap left by a removal. The last
     * editedVehicleImages.size() entries of imageList are treated as the new local files, and
     * their records are renumbered.
     */
    public void refreshVehicleImages() {
        // refresh images
        Log.d(TAG, "Executing refreshVehicleImages...");
        for (int i = 0; i < imageList.size(); i++) {
            imageViewArrayList.get(i).setImageDrawable(null);
            removeIconArrayList.get(i).setVisibility(View.INVISIBLE);
            // The drawable was cleared on the line above, so this check passes and every remaining
            // entry is reloaded through Glide.
            if (imageViewArrayList.get(i).getDrawable() == null) {
                Glide
                        .with(getApplicationContext())
                        .load(imageList.get(i))
                        .into(imageViewArrayList.get(i));
                removeIconArrayList.get(i).setVisibility(View.VISIBLE);
            }
        }

        // Slots past the end of imageList are emptied and their remove icons hidden.
        for (int i = imageList.size(); i < imageViewArrayList.size(); i++) {
            imageViewArrayList.get(i).setImageDrawable(null);
            removeIconArrayList.get(i).setVisibility(View.INVISIBLE);
        }

        if (editedVehicleImages.size() > 0) {
            // Assumes new images sit at the end of imageList. For example, with 4 entries and 2
            // edited records, positions 2 and 3 are decoded as files, and the records get indexes
            // 2 and 3.
            for (int i = (imageList.size() - editedVehicleImages.size()); i < imageList.size(); i++) {
                File imgFile = new File(imageList.get(i));
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                if (imageViewArrayList.get(i).getDrawable() == null) {
                    imageViewArrayList.get(i).setImageBitmap(myBitmap);
                    removeIconArrayList.get(i).setVisibility(View.VISIBLE);
                }
                // The record's offset among the new images is i minus the start position, so
                // record 0 gets the first new position.
                editedVehicleImages.get(i - (imageList.size() - editedVehicleImages.size())).setIndex(i);
            }
        }
    }

    /**
     * Handles two request codes: 2000 for the gallery picker and 229 for the camera. All other
     * results go straight to the superclass.
     */
    @TargetApi(16)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Bitmap myBitmap = null;
        Log.d(TAG, "Executing onActivityResult...");
        // data can be null when the picker returns without an intent, so it is checked before
        // reading the images extra.
        if (requestCode == 2000 && resultCode == RESULT_OK && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("images");
            try {
                try {
                    if (images.size() > 0) {
                        // get image and add to image view
                        expand(ll_vehicle_images);
                        collapse(ll_upload_vehicle);
                        for (int i = 0; i < images.size(); i++) {
                            String imagePath = images.get(i).path;
                            File imgFile = new File(imagePath);
                            // Each file is decoded at full size. An OutOfMemoryError is caught in
                            // the inner block, which stops the loop, while images already placed
                            // stay.
                            myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                            // Puts the bitmap into the first slot whose drawable is null, and
                            // shows that slot's remove icon.
                            for (int y = 0; y < imageViewArrayList.size(); y++) {

                                if (imageViewArrayList.get(y).getDrawable() == null) {
                                    imageViewArrayList.get(y).setImageBitmap(myBitmap);
                                    removeIconArrayList.get(y).setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                            if (isEditable) {
                                // The index recorded is imageList's size before the append, which
                                // is the new entry's position. With 3 entries, the new one is
                                // recorded as 3.
                                editedVehicleImages.add(new VehicleImageSelectionModel(imageList.size(), images.get(i).path));
                            }
                            imageList.add(images.get(i).path);
                            // The count label and the add-more overlay are updated after each
                            // image, so they match the final count once the loop ends.
                            if (imageList.size() >= 6) {
                                lbl_images_count_error.setVisibility(View.INVISIBLE);
                                rl_add_vehicle.setVisibility(View.GONE);
                                addVehicleIcon.setVisibility(View.GONE);
                            } else {
                                lbl_images_count_error.setVisibility(View.VISIBLE);
                                rl_add_vehicle.setVisibility(View.VISIBLE);
                                addVehicleIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                } catch (OutOfMemoryError o) {
                    o.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 229 && resultCode == RESULT_OK) {
            try {
                try {
                    // put the captured photo into the first empty image view
                    String path = "";
                    expand(ll_vehicle_images);
                    collapse(ll_upload_vehicle);

                    for (int i = 0; i < imageViewArrayList.size(); i++) {

                        if (imageViewArrayList.get(i).getDrawable() == null) {

                            // mCurrentPhotoPath has the form "file:/path/x.jpg". Parsing it and
                            // taking getPath gives back the plain file path.
                            Uri contentPhotoURI = Uri.parse(mCurrentPhotoPath);

                            File originalFile = new File(contentPhotoURI.getPath());

                            Bitmap originalImage = null;

                            try {
                                FileInputStream originalStream = new FileInputStream(originalFile);
                                try {
                                    originalImage = BitmapFactory.decodeStream(originalStream);
                                } finally {
                                    originalStream.close();
                                }
                                // The shown bitmap comes from util.rotate on the file path, not
                                // from the stream decoded just above.
                                myBitmap = util.rotate(originalFile.getPath());
                                imageViewArrayList.get(i).setImageBitmap(myBitmap);
                                removeIconArrayList.get(i).setVisibility(View.VISIBLE);
                                // For a file URI the media query may fail. In that case
                                // getRealPathFromURI falls back to the URI's path.
                                path = getRealPathFromURI(contentPhotoURI);
                            } catch (FileNotFoundException e) {
                                // A missing photo file returns at once. Nothing is added to
                                // imageList, and super.onActivityResult is not called.
                                return;
                            }

                            break;
                        }
                    }


                    if (isEditable) {
                        // Records the new image at position imageList.size() before the append,
                        // the same rule as the gallery branch.
                        editedVehicleImages.add(new VehicleImageSelectionModel(imageList.size(), path));
                    }

                    imageList.add(path);
                    if (imageList.size() >= 6) {
                        lbl_images_count_error.setVisibility(View.INVISIBLE);
                        rl_add_vehicle.setVisibility(View.GONE);
                        addVehicleIcon.setVisibility(View.GONE);
                    } else {
                        lbl_images_count_error.setVisibility(View.VISIBLE);
                        rl_add_vehicle.setVisibility(View.VISIBLE);
                        addVehicleIcon.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (OutOfMemoryError o) {
                o.printStackTrace();
            }
        }
        // Reached for every result except the camera case that returned early above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the DATA column of the first row for the URI. Any failure, such as a null cursor, no
     * matching row or a missing column, falls back to the URI's own path.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Log.d(TAG, "Executing getRealPathFromURI...");
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // managedQuery is the Activity-managed cursor query. The activity owns the cursor's
            // lifecycle, so it is not closed here.
            Cursor cursor = managedQuery(contentUri, proj, null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception ex) {
            return contentUri.getPath();
        }
    }

    /**
     * Creates an empty .jpg in DCIM/Camera whose name starts with "JPEG_", then a yyyyMMdd_HHmmss
     * timestamp and an underscore, followed by the random part that createTempFile adds.
     * createTempFile throws IOException if that directory does not exist or cannot be written.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM
        );

        File image = new File(storageDir, "Camera");
        File myImage = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                image          /* directory */
        );

        // The "file:" prefix lets onActivityResult rebuild a file URI with Uri.parse.
        mCurrentPhotoPath = "file:" + myImage.getAbsolutePath();
        return myImage;
    }

    /**
     * Does nothing if no app can handle the capture intent. If file creation fails in the first
     * try, it returns quietly.
     */
    private void dispatchTakePictureIntent(int requestCode) throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile;

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                return;
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI;
                // createImageFile runs again here, so mCurrentPhotoPath ends up naming this newer
                // file, which is the one passed to the camera. API 23 and below get a file URI.
                // From API 24 a FileProvider content URI is needed, and the authority string must
                // match the provider declared for the app.
                if (Build.VERSION.SDK_INT <= 23) {
                    photoURI = Uri.fromFile(createImageFile());
                } else {
                    photoURI = FileProvider.getUriForFile(
                            this,
                            "com.bratetix.udio.provider",
                            createImageFile()
                    );
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The request code passed in is 229 from the upload dialog, and onActivityResult
                // branches on it.
                startActivityForResult(takePictureIntent, requestCode);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled the same way as the back icon; other keys get the default
        // handling. Returning false reports the event as not consumed.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (vehicleNotExist) {
            finish();
        } else {
            startActivityFinish(getApplicationContext(), VehicleListingActivity.class);
        }
        return false;
    }

    public void setFullScreenView() {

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
        // Cleared only when it still points to this instance. A newer instance that has already
        // set itself in initConfig keeps its reference.
        if (addVehicleActivity == this) {
            addVehicleActivity = null;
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

    /**
     * firstItem is the type spinner's selection at construction, or "null" if nothing is selected.
     * Selections equal to it are ignored, so choosing that value never updates vehicleType.
     */
    private class VehicleTypeSelectedListener implements AdapterView.OnItemSelectedListener {

        String firstItem = String.valueOf(vehicleTypeSpinner.getSelectedItem());

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Log.d(TAG, "Executing VehicleTypeSelectedListener...");
            if (firstItem.equals(String.valueOf(vehicleTypeSpinner.getSelectedItem()))) {
                // if selection not made
            } else {
                // The placeholder maps to "" and any other description maps to its code in the
                // types table. That is why the table must be filled before a selection is made.
                vehicleType = String.valueOf(vehicleTypeSpinner.getSelectedItem());
                if (vehicleType.equalsIgnoreCase("Type")) {
                    vehicleType = "";
                } else {
                    vehicleType = db.getVehicleTypeCode(vehicleType);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    private class VehicleMakeSelectedListener implements AdapterView.OnItemSelectedListener {

        /**
         * secondItem is the make spinner's selection when the listener is built, and selections
         * equal to it are ignored.
         */
        String secondItem = String.valueOf(vehicleMakeSpinner.getSelectedItem());

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Log.d(TAG, "Executing VehicleMakeSelectedListener...");
            if (secondItem.equals(String.valueOf(vehicleMakeSpinner.getSelectedItem()))) {
                // if selection not made
            } else {
                vehicleMake = String.valueOf(vehicleMakeSpinner.getSelectedItem());
                if (vehicleMake.equalsIgnoreCase("Select Make")) {
                    vehicleMake = "";
                } else {
                    // Converts the description to a code and asks the service for that make's
                    // models. The model list arrives later through the service.
                    vehicleMake = db.getVehicleMakeCode(vehicleMake);
                    vehicleService.getVehicleModelList(vehicleMake);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    private class VehicleModelSelectedListener implements AdapterView.OnItemSelectedListener {

        /**
         * thirdItem is the model spinner's selection when the listener is built. The placeholder
         * maps to "" and any other model maps to its database code.
         */
        String thirdItem = String.valueOf(vehicleModelSpinner.getSelectedItem());

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Log.d(TAG, "Executing VehicleModelSelectedListener...");
            if (thirdItem.equals(String.valueOf(vehicleModelSpinner.getSelectedItem()))) {
                // if selection not made
            } else {
                vehicleModel = String.valueOf(vehicleModelSpinner.getSelectedItem());
                if (vehicleModel.equalsIgnoreCase("Select Model")) {
                    vehicleModel = "";
                } else {
                    vehicleModel = db.getVehicleModelCode(vehicleModel);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

}

package com.bratetix.udio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bratetix.udio.activities.HomeActivity;
import com.bratetix.udio.activities.SplashActivity;
import com.bratetix.udio.activities.UpdateProfileActivity;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.SharedPreferenceReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** J31-J34: the profile screen's four tabs, reached from Home's drawer. */
public class ProfileTest extends AppRun {
    private String token;

    /** Spinners report a selection as Android does (on layout, once per change), not on every setSelection call. */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void nameAndPictureAreSaved() {
        UpdateProfileActivity profile = profile("Nimal Perera", "nimal@example.com", "771234567");
        type(profile, R.id.txt_fullName, "Nimal Silva");
        tap(profile, R.id.uploadIcon);
        press("Gallery");
        answer(profile, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(image("gallery.png", Color.RED))));
        answer(profile, "com.android.camera.action.CROP", new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        tap(profile, R.id.btnSave);
        close("Updated Successfully.");
        waitFor("the picture", () -> get("api/user/GetUserInfo").contains("\"ProfilePictureUrl\":\"http"));
        assertTrue(get("api/user/GetUserInfo").contains("\"FullName\":\"Nimal Silva\""));
    }

    @Test
    public void nicPhotoFromTheCameraIsUploaded() {
        UpdateProfileActivity profile = profile("Kamal Fernando", "kamal@example.com", "772345678");
        tap(profile, R.id.nicPassport_tab);
        type(profile, R.id.txt_nic, "901234567V");
        tap(profile, R.id.nicImagePrimary);
        press("Camera");
        takePhoto(profile);
        tap(profile, R.id.btnSave);
        close("Your NIC / passport details were saved.");
        String user = get("api/user/GetUserInfo");
        assertTrue(user, user.contains("\"NicPassport\":\"901234567V\"") && user.contains("\"NicPassportImage1\":\"http"));
    }

    @Test
    public void drivingLicenceFromTheGalleryIsUploaded() {
        UpdateProfileActivity profile = profile("Sunil Silva", "sunil@example.com", "773456789");
        tap(profile, R.id.driving_license_tab);
        type(profile, R.id.txt_drivingLicense, "B1234567");
        tap(profile, R.id.drivingLicenseImagePrimary);
        press("Gallery");
        answer(profile, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(image("licence.png", Color.BLUE))));
        answer(profile, "com.android.camera.action.CROP", new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        tap(profile, R.id.btnSave);
        close("Driving License Uploaded Successfully.");
        String user = get("api/user/GetUserInfo");
        assertTrue(user, user.contains("\"DrivingLicenseNo\":\"B1234567\"") && user.contains("\"DrivingLicenseNoImage1\":\"http"));
    }

    @Test
    public void bankDetailsAreAddedThenEdited() {
        UpdateProfileActivity profile = profile("Ruwan Jayasuriya", "ruwan@example.com", "774567890");
        tap(profile, R.id.bank_details_tab);
        choose(profile, R.id.bank, "People's Bank");
        choose(profile, R.id.branch, "Colombo Head Office");
        type(profile, R.id.txt_account_number, "1234567890");
        type(profile, R.id.txt_accountName, "R Jayasuriya");
        tap(profile, R.id.btnSave);
        close("Bank details added Successfully.");

        tap(profile, R.id.img_back);
        tap(next(HomeActivity.class), R.id.edit_profile);
        profile = next(UpdateProfileActivity.class);
        TextView accountName = profile.findViewById(R.id.txt_accountName);
        waitFor("the saved account", () -> accountName.getText().toString().equals("R Jayasuriya"));
        tap(profile, R.id.bank_details_tab);
        Spinner branch = profile.findViewById(R.id.branch);
        waitFor("the saved branch", () -> "Colombo Head Office".equals(String.valueOf(branch.getSelectedItem())));
        type(profile, R.id.txt_accountName, "Ruwan Jayasuriya");
        tap(profile, R.id.btnSave);
        close("Bank details added Successfully.");
        String account = get("api/UserBank/GetUserAccount");
        assertTrue(account, account.contains("\"AccountName\":\"Ruwan Jayasuriya\"") && account.contains("\"BankCode\":\"7135\""));
    }

    /** A mistake the screen checks: a blank name is refused before anything is sent. */
    @Test
    public void blankNameIsRefused() {
        UpdateProfileActivity profile = profile("Anil Perera", "anil@example.com", "775678901");
        type(profile, R.id.txt_fullName, "  ");
        tap(profile, R.id.btnSave);
        TextView error = profile.findViewById(R.id.lbl_gender_error);
        assertEquals(profile.getString(R.string.err_msg_fullName), String.valueOf(error.getError()));
        assertTrue(get("api/user/GetUserInfo").contains("\"FullName\":\"Anil Perera\""));
    }

    // ---- helpers

    private static void choose(Activity screen, int spinnerId, String item) {
        Spinner spinner = screen.findViewById(spinnerId);
        waitFor(item, () -> position(spinner, item) >= 0);
        spinner.setSelection(position(spinner, item));
        waitFor(item + " shown", () -> spinner.getSelectedView() != null && texts(spinner.getSelectedView()).contains(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int position(Spinner spinner, String item) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++)
            if (item.equals(String.valueOf(spinner.getAdapter().getItem(i)))) return i;
        return -1;
    }

    /** Answers the camera as the device's camera app would: the photo goes to the file the screen named. */
    private static void takePhoto(Activity screen) {
        ShadowActivity.IntentForResult request;
        do {
            waitFor("the camera", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
            request = shadowOf(screen).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction()));
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external_files/".length()));
        assertTrue(image("photo.png", Color.GREEN).renameTo(photo));
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    private UpdateProfileActivity profile(String name, String email, String phone) {
        app().getApplicationInfo().nativeLibraryDir = app().getCacheDir().getPath();
        // A device with a camera app and a camera folder.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(camera, capture);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").mkdirs();
        token = signUp(name, email, phone, "secret1");
        new SharedPreferenceReader(app()).setConfiguration(Constant.KEY_GENERAL_TOKEN, token);
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity home = next(HomeActivity.class);
        tap(home, R.id.edit_profile);
        UpdateProfileActivity profile = next(UpdateProfileActivity.class);
        TextView fullName = profile.findViewById(R.id.txt_fullName);
        waitFor("the user's details", () -> fullName.getText().toString().equals(name));
        return profile;
    }

    /** Waits for a shown dialog with this text and presses its main button. */
    private static void close(String text) {
        waitFor(text, () -> shownWith(text) != null);
        Dialog d = shownWith(text);
        if (d instanceof MaterialDialog) ((MaterialDialog) d).getActionButton(DialogAction.POSITIVE).performClick();
        else d.dismiss();
    }

    private static Dialog shownWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return d;
        return null;
    }

    /** Presses the button with this label on the dialog on top. */
    private static void press(String label) {
        View button = find(dialog().getWindow().getDecorView(), label);
        ShadowDialog.reset();
        button.performClick();
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && label.equalsIgnoreCase(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        return null;
    }

    /** Answers the screen's request for a result (gallery, crop, camera) as the app that took it would. */
    private static void answer(Activity screen, String action, Intent data) {
        ShadowActivity.IntentForResult request;
        do {
            waitFor(action, () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
            request = shadowOf(screen).getNextStartedActivityForResult();
        } while (!action.equals(request.intent.getAction()));
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    private static File image(String name, int color) {
        File file = new File(app().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    private String get(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(app().getString(R.string.api_base_uri) + path).openConnection();
            c.setRequestProperty("Authorization", "Bearer " + token);
            try (InputStream in = c.getResponseCode() < 300 ? c.getInputStream() : c.getErrorStream()) {
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

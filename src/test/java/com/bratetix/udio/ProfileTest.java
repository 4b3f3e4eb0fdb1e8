/*
 * Saves each tab of the profile screen opened from home's drawer, and checks the result through
 * the backend's user or bank APIs. Picture choices are answered in order, a gallery pick and then
 * a crop result, or by a taken photo. Each test makes its account through home, and the profile
 * helper waits until the screen shows that name.
 */
package com.bratetix.udio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratetix.udio.activities.HomeActivity;
import com.bratetix.udio.activities.UpdateProfileActivity;

import org.junit.Test;

/** The profile screen's four tabs, reached from Home's drawer. */
public class ProfileTest extends DeviceRun {

    @Test
    public void nameAndPictureAreSaved() {
        UpdateProfileActivity profile = profile("Nimal Perera");
        type(profile, R.id.txt_fullName, "Nimal Silva");
        // The upload icon opens a source choice. Gallery leads to a pick request and then a crop
        // request, answered in that order.
        tap(profile, R.id.uploadIcon);
        press("Gallery");
        answer(profile, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(image("gallery.png", Color.RED))));
        answer(profile, "com.android.camera.action.CROP", new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        tap(profile, R.id.btnSave);
        close("Updated Successfully.");
        // The picture URL can arrive after the success message, so the user info is polled until
        // it holds one.
        waitFor("the picture", () -> get(token, "api/user/GetUserInfo").contains("\"ProfilePictureUrl\":\"http"));
        assertTrue(get(token, "api/user/GetUserInfo").contains("\"FullName\":\"Nimal Silva\""));
    }

    @Test
    public void nicPhotoFromTheCameraIsUploaded() {
        UpdateProfileActivity profile = profile("Kamal Fernando");
        tap(profile, R.id.nicPassport_tab);
        type(profile, R.id.txt_nic, "901234567V");
        tap(profile, R.id.nicImagePrimary);
        press("Camera");
        // The photo path replaces the gallery's pick-and-crop answers with a single camera result.
        takePhoto(profile);
        tap(profile, R.id.btnSave);
        close("Your NIC / passport details were saved.");
        String user = get(token, "api/user/GetUserInfo");
        assertTrue(user, user.contains("\"NicPassport\":\"901234567V\"") && user.contains("\"NicPassportImage1\":\"http"));
    }

    @Test
    public void drivingLicenceFromTheGalleryIsUploaded() {
        UpdateProfileActivity profile = profile("Sunil Silva");
        tap(profile, R.id.driving_license_tab);
        type(profile, R.id.txt_drivingLicense, "B1234567");
        tap(profile, R.id.drivingLicenseImagePrimary);
        press("Gallery");
        answer(profile, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(image("licence.png", Color.BLUE))));
        answer(profile, "com.android.camera.action.CROP", new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        tap(profile, R.id.btnSave);
        // Each tab reports success with its own message, which the test closes by its text.
        close("Driving License Uploaded Successfully.");
        String user = get(token, "api/user/GetUserInfo");
        assertTrue(user, user.contains("\"DrivingLicenseNo\":\"B1234567\"") && user.contains("\"DrivingLicenseNoImage1\":\"http"));
    }

    @Test
    public void bankDetailsAreAddedThenEdited() {
        UpdateProfileActivity profile = profile("Ruwan Jayasuriya");
        tap(profile, R.id.bank_details_tab);
        choose(profile, R.id.bank, "People's Bank");
        choose(profile, R.id.branch, "Colombo Head Office");
        type(profile, R.id.txt_account_number, "1234567890");
        type(profile, R.id.txt_accountName, "R Jayasuriya");
        tap(profile, R.id.btnSave);
        close("Bank details added Successfully.");

        // Going back to home and opening the profile again makes the screen reload the saved bank
        // details.
        tap(profile, R.id.img_back);
        tap(loaded(next(HomeActivity.class)), R.id.edit_profile);
        profile = next(UpdateProfileActivity.class);
        TextView accountName = profile.findViewById(R.id.txt_accountName);
        waitFor("the saved account", () -> accountName.getText().toString().equals("R Jayasuriya"));
        tap(profile, R.id.bank_details_tab);
        Spinner branch = profile.findViewById(R.id.branch);
        // The saved branch is awaited before editing, so the second save sends the same branch
        // with the new name.
        waitFor("the saved branch", () -> "Colombo Head Office".equals(String.valueOf(branch.getSelectedItem())));
        type(profile, R.id.txt_accountName, "Ruwan Jayasuriya");
        tap(profile, R.id.btnSave);
        close("Bank details added Successfully.");
        String account = get(token, "api/UserBank/GetUserAccount");
        // The bank chosen by name is stored by its code.
        assertTrue(account, account.contains("\"AccountName\":\"Ruwan Jayasuriya\"") && account.contains("\"BankCode\":\"7135\""));
    }

    /** A mistake the screen checks: a blank name is refused before anything is sent. */
    @Test
    public void blankNameIsRefused() {
        UpdateProfileActivity profile = profile("Anil Perera");
        // A name of spaces alone counts as blank.
        type(profile, R.id.txt_fullName, "  ");
        tap(profile, R.id.btnSave);
        TextView error = profile.findViewById(R.id.lbl_gender_error);
        assertEquals(profile.getString(R.string.err_msg_fullName), String.valueOf(error.getError()));
        // The server still holds the name the account was created with.
        assertTrue(get(token, "api/user/GetUserInfo").contains("\"FullName\":\"Anil Perera\""));
    }

    /** Home's drawer "edit profile", once the screen shows the user's details. */
    private UpdateProfileActivity profile(String name) {
        tap(home(name), R.id.edit_profile);
        UpdateProfileActivity profile = next(UpdateProfileActivity.class);
        TextView fullName = profile.findViewById(R.id.txt_fullName);
        // The full name field matches the name the account was made with only once the user's
        // details have loaded.
        waitFor("the user's details", () -> fullName.getText().toString().equals(name));
        return profile;
    }
}

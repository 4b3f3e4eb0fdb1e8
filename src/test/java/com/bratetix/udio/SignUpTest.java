/*
 * Walks a new user through the sign-up screens in order, each next() taking the activity that the
 * previous tap started. The phone step reads the verification code from the server's SMS record,
 * keyed by the number in international form, and types it one digit per box.
 */
package com.bratetix.udio;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bratetix.udio.activities.AddSocialMediaActivity;
import com.bratetix.udio.activities.DriverRegisterActivity;
import com.bratetix.udio.activities.HomeActivity;
import com.bratetix.udio.activities.LoginTypeActivity;
import com.bratetix.udio.activities.PersonalPreferenceActivity;
import com.bratetix.udio.activities.PhoneNumberValidationActivity;
import com.bratetix.udio.activities.PhoneNumberVerificationActivity;
import com.bratetix.udio.activities.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Sign up with a phone number, through the preferences and Welcome to Home. */
public class SignUpTest extends AppRun {

    @Test
    public void signUpWithPhoneNumber() {
        LoginTypeActivity start = Robolectric.buildActivity(LoginTypeActivity.class).setup().get();
        tap(start, R.id.btnSignUp);
        verifyPhone(next(PhoneNumberValidationActivity.class), "0771234567");
        DriverRegisterActivity register = next(DriverRegisterActivity.class);
        type(register, R.id.txt_fullName, "Kamala Silva");
        type(register, R.id.txt_email, "kamala@example.com");
        type(register, R.id.txt_password, "secret1");
        tap(register, R.id.btn_createAccount);
        // Compared with the string resource, so the check follows the app's own wording.
        close(app().getString(R.string.register_successful_msg));
        tap(next(AddSocialMediaActivity.class), R.id.btnNext);
        PersonalPreferenceActivity prefs = next(PersonalPreferenceActivity.class);
        RecyclerView list = prefs.findViewById(R.id.rv_preferences);
        waitFor("the preferences", () -> list.getChildCount() > 0);
        // Picks the first preference row before going on.
        list.getChildAt(0).findViewById(R.id.ll_preference_layout).performClick();
        tap(prefs, R.id.lbl_next);
        close("Preferences Added Successfully.");
        WelcomeActivity welcome = next(WelcomeActivity.class);
        TextView name = welcome.findViewById(R.id.lbl_userName);
        waitFor("the user's name", () -> name.getText().toString().equals("Kamala Silva"));
        tap(welcome, R.id.finish);
        next(HomeActivity.class);
    }

    /** Enters and confirms a Sri Lankan number, then types the code the SMS stand-in received. */
    static void verifyPhone(PhoneNumberValidationActivity phone, String number) {
        type(phone, R.id.txt_mobile, number);
        tap(phone, R.id.btn_verify);
        // Confirms the entered number in the dialog that follows the tap.
        dialog().findViewById(R.id.btnDone).performClick();
        PhoneNumberVerificationActivity verify = next(PhoneNumberVerificationActivity.class);
        // The leading 0 is dropped and +94 prefixed, so "0771234567" becomes "+94771234567".
        String code = server.sms.lastCode("+94" + number.replaceFirst("^0", ""));
        int[] boxes = {R.id.txt_code1, R.id.txt_code2, R.id.txt_code3, R.id.txt_code4};
        // Types one digit per box, taking the code to be four characters long.
        for (int i = 0; i < 4; i++) type(verify, boxes[i], code.substring(i, i + 1));
        tap(verify, R.id.btn_verify);
    }
}

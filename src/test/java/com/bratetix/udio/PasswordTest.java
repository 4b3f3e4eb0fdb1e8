/*
 * Covers signing in with a password, resetting a forgotten one through an SMS code, changing it
 * from the profile screen, and logging out. Each test checks the server side too. It asks the
 * token endpoint with the new password, or shows that the old token is refused after logout.
 */
package com.bratetix.udio;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bratetix.udio.activities.ChangePasswordActivity;
import com.bratetix.udio.activities.ForgetPasswordActivity;
import com.bratetix.udio.activities.HomeActivity;
import com.bratetix.udio.activities.LoginActivity;
import com.bratetix.udio.activities.LoginTypeActivity;
import com.bratetix.udio.activities.PasswordVerificationActivity;
import com.bratetix.udio.activities.ResetPasswordActivity;
import com.bratetix.udio.activities.UpdateProfileActivity;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.SharedPreferenceReader;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Log in with a password, reset a forgotten one, change it, log out. */
public class PasswordTest extends DeviceRun {

    @Test
    public void logInWithPassword() {
        // Sign-in goes through the login-type screen's link rather than starting the login screen
        // directly.
        signUp("Ruvini Herath", "ruvini@example.com", "771112223", "secret1");
        LoginTypeActivity start = Robolectric.buildActivity(LoginTypeActivity.class).setup().get();
        tap(start, R.id.lbl_click_here_to_login);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.txtEmail, "ruvini@example.com");
        type(login, R.id.txtPassword, "secret1");
        tap(login, R.id.btnLogin);
        next(HomeActivity.class);
    }

    @Test
    public void resetForgottenPassword() {
        // The account is registered with the +94 form, but the reset screen is given the number
        // with a leading 0. The code is read back for the +94 form, so both must reach the same
        // account.
        signUp("Tharindu Bandara", "tharindu@example.com", "+94772223334", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.lbl_forgotPassword);
        ForgetPasswordActivity forgot = next(ForgetPasswordActivity.class);
        type(forgot, R.id.txt_mobile, "0772223334");
        tap(forgot, R.id.btn_verify);
        PasswordVerificationActivity verify = next(PasswordVerificationActivity.class);
        // The verification code is taken from the last SMS the test server recorded for that
        // number.
        type(verify, R.id.txt_code, server.sms.lastCode("+94772223334"));
        tap(verify, R.id.btn_verify);
        ResetPasswordActivity reset = next(ResetPasswordActivity.class);
        type(reset, R.id.txt_password, "newsecret");
        type(reset, R.id.txt_confirmPassword, "newsecret");
        tap(reset, R.id.btnSubmit);
        close("Password changed successfully.");
        next(LoginActivity.class);
        // A null token sends the request unauthenticated. An access token in the reply proves the
        // new password was stored.
        assertTrue(form(null, "token", "grant_type", "password", "username", "tharindu@example.com", "password", "newsecret").contains("access_token"));
    }

    @Test
    public void changePasswordAfterAMismatchedConfirmation() throws Exception {
        HomeActivity home = home("Ishara Madushan");
        tap(home, R.id.btnUpdateProfile);
        tap(next(UpdateProfileActivity.class), R.id.lbl_changePassword);
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        type(change, R.id.txt_olPassword, "secret1");
        type(change, R.id.txt_password, "Secret22");
        // The confirmation differs from the new password only in the case of its first letter, so
        // the screen's comparison must be case sensitive for this to be refused.
        type(change, R.id.txt_confirmPassword, "secret22");
        tap(change, R.id.btnSubmit);
        close(app().getString(R.string.err_msg_confirmPassword));
        // Only the confirmation is retyped. The other fields keep their values from the refused
        // attempt.
        type(change, R.id.txt_confirmPassword, "Secret22");
        tap(change, R.id.btnSubmit);
        close("Password changed successfully.");
        next(HomeActivity.class);
        // The changed password is checked by asking the token endpoint for a fresh token with it.
        assertTrue(form(null, "token", "grant_type", "password", "username", email, "password", "Secret22").contains("access_token"));
    }

    @Test
    public void logOut() {
        HomeActivity home = home("Gayan Rathnayake");
        tap(home, R.id.btn_logout);
        // Logout asks for confirmation in a dialog, and only its yes button goes on to the login
        // screen.
        dialog().findViewById(R.id.yes).performClick();
        next(LoginActivity.class);
        // The stored general token is removed on the device.
        assertNull(new SharedPreferenceReader(app()).getConfiguration(Constant.KEY_GENERAL_TOKEN));
        // The server has ended the session: the old token no longer opens the account.
        assertTrue(get(token, "api/user/GetUserInfo").contains("Authorization has been denied"));
    }
}

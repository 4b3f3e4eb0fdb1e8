/*
 * Drives Facebook sign-up, login and account linking through the app's screens, with the test
 * giving both of Facebook's answers itself. facebookSignsIn takes the login intent the app has
 * just started and hands the screen a successful token result, built with the SDK's own non-public
 * factory. graphAnswers then waits for the recorded Graph request that asks for "email" and calls
 * its callback with the given JSON. ShadowGraphRequest records those requests in a static list
 * that facebookSignsIn clears, so each graphAnswers call must follow a facebookSignsIn call in the
 * same test.
 */
package com.bratetix.udio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.TextView;

import com.bratetix.udio.activities.AddSocialMediaActivity;
import com.bratetix.udio.activities.FaceBookRegisterActivity;
import com.bratetix.udio.activities.HomeActivity;
import com.bratetix.udio.activities.LoginActivity;
import com.bratetix.udio.activities.LoginTypeActivity;
import com.bratetix.udio.activities.PersonalPreferenceActivity;
import com.bratetix.udio.activities.PhoneNumberValidationActivity;
import com.bratetix.udio.activities.SplashActivity;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sign up, log in and link an account with Facebook. The real SDK runs up to Facebook's
 * service, which cannot be reached here: the test answers in its place (the login result, and
 * Graph's answer about the user).
 */
@Config(shadows = FacebookTest.ShadowGraphRequest.class)
public class FacebookTest extends DeviceRun {
    /**
     * Graph's answer about the user: its id matches the user id "1001" put in the access token,
     * and its name is the one the register screen must show.
     */
    private static final String RUWAN = "{\"id\":\"1001\",\"name\":\"Ruwan Fernando\",\"email\":\"ruwan@example.com\","
            + "\"gender\":\"male\",\"first_name\":\"Ruwan\",\"last_name\":\"Fernando\"}";

    @Test
    public void signUpWithFacebook() throws Exception {
        LoginTypeActivity start = Robolectric.buildActivity(LoginTypeActivity.class).setup().get();
        tap(start, R.id.btnSignUpFacebook);
        facebookSignsIn(start, "fb-ruwan");
        // The sign-up path expects the phone check screen only after Graph has answered.
        graphAnswers(RUWAN);
        SignUpTest.verifyPhone(next(PhoneNumberValidationActivity.class), "772345678");
        FaceBookRegisterActivity register = next(FaceBookRegisterActivity.class);
        assertEquals("Ruwan Fernando", ((TextView) register.findViewById(R.id.txt_fullName)).getText().toString());
        tap(register, R.id.btn_createAccount);
        close(app().getString(R.string.register_successful_msg));
        next(PersonalPreferenceActivity.class);
    }

    @Test
    public void facebookUserSigningUpAgainGoesHome() throws Exception {
        // The backend already knows this token, so no Graph answer is given: any Graph request's
        // callback stays uncalled in this test, and Home is still reached.
        facebookAccount("fb-nuwan", "Nuwan Perera", "773456789");
        LoginTypeActivity start = Robolectric.buildActivity(LoginTypeActivity.class).setup().get();
        tap(start, R.id.btnSignUpFacebook);
        facebookSignsIn(start, "fb-nuwan");
        next(HomeActivity.class);
    }

    @Test
    public void abandonedFacebookSignUpIsNotASession() throws Exception {
        LoginTypeActivity start = Robolectric.buildActivity(LoginTypeActivity.class).setup().get();
        tap(start, R.id.btnSignUpFacebook);
        facebookSignsIn(start, "fb-amali");
        graphAnswers(RUWAN);
        next(PhoneNumberValidationActivity.class);
        // Starting Splash again after stopping at the phone check must lead to the login choice,
        // so the half-finished sign-up left nothing that counts as a session.
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(LoginTypeActivity.class);
    }

    @Test
    public void logInWithFacebook() throws Exception {
        facebookAccount("fb-sunil", "Sunil Jayasuriya", "774567890");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.btnFacebookLogin);
        facebookSignsIn(login, "fb-sunil");
        next(HomeActivity.class);
    }

    @Test
    public void linkFacebookAccount() throws Exception {
        HomeActivity home = home("Dilani Weerasinghe");
        tap(home, R.id.ll_add_social_media);
        AddSocialMediaActivity social = next(AddSocialMediaActivity.class);
        tap(social, R.id.btnLink);
        facebookSignsIn(social, "fb-dilani");
        // After linking, the social screen opens again and its link button is disabled.
        assertFalse(next(AddSocialMediaActivity.class).findViewById(R.id.btnLink).isEnabled());
    }

    /** A Facebook account on the backend replacement, made through its phone check. */
    private static void facebookAccount(String token, String name, String phone) {
        form(null, "api/Account/ValidatePhoneNumber", "PhoneNumber", phone);
        form(null, "api/Account/GetPhoneNumberToken", "PhoneNumber", phone, "Token", server.sms.lastCode(phone));
        form(null, "api/Account/RegisterExternalToken", "FullName", name, "Email", token + "@example.com", "PhoneNumber", phone,
                "Token", token, "Provider", "Facebook", "Gender", "Male");
    }

    /** Facebook's login screen, which the app started, answers that the person signed in with this token. */
    private static void facebookSignsIn(Activity screen, String token) throws Exception {
        // Clearing here means graphAnswers sees only requests made after this login, not ones left
        // in the static list by an earlier test.
        ShadowGraphRequest.sent.clear();
        // getNextStartedActivity consumes the intent, so the Facebook screen must be the next
        // activity started after the tap; anything started in between fails the assertion.
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        // The SDK's login request is read back from the intent under the login fragment's key, so
        // that the result can be built for that same request.
        Parcelable request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // User id "1001" matches the id in the Graph JSON; only the "email" permission is granted,
        // and the remaining optional fields are null.
        AccessToken access = new AccessToken(token, FacebookSdk.getApplicationId(), "1001", Collections.singleton("email"),
                null, AccessTokenSource.WEB_VIEW, null, null, null);
        // createTokenResult is not public, hence the reflection; it builds the result object a
        // finished Facebook login would return.
        Method result = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        result.setAccessible(true);
        // receiveResult delivers RESULT_OK to the screen's onActivityResult, paired with the
        // intent that started the login, as if the Facebook screen had closed.
        shadowOf(screen).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, request, access)));
    }

    /** Graph answers the app's request about the user (the one asking for the email) with these details. */
    private static void graphAnswers(String user) throws Exception {
        List<GraphRequest> sent = ShadowGraphRequest.sent;
        // The Graph request can be made after the login result is handled, so the test waits until
        // one asking for the "email" field is recorded.
        waitFor("the app's Graph request", () -> sent.stream().anyMatch(g -> g.getParameters().getString("fields").contains("email")));
        GraphRequest request = sent.stream().filter(g -> g.getParameters().getString("fields").contains("email")).findFirst().get();
        // GraphResponse's constructor is not public; the response carries the raw body and its
        // parsed JSON, with no HTTP connection.
        Constructor<GraphResponse> answer = GraphResponse.class.getDeclaredConstructor(GraphRequest.class, HttpURLConnection.class, String.class, JSONObject.class);
        answer.setAccessible(true);
        // The callback runs directly on the test thread, since executeAsync never started a task.
        request.getCallback().onCompleted(answer.newInstance(request, null, user, new JSONObject(user)));
    }

    /** Keeps Graph requests from going out to Facebook; the test answers them. */
    @Implements(GraphRequest.class)
    public static class ShadowGraphRequest {
        /**
         * Static, so every test in the class shares it; only facebookSignsIn clears it.
         */
        static final List<GraphRequest> sent = new ArrayList<>();
        @RealObject private GraphRequest real;

        @Implementation
        protected GraphRequestAsyncTask executeAsync() {
            // The real request is kept so the test can read its parameters and callback; returning
            // null means no task runs and nothing is sent.
            sent.add(real);
            return null;
        }
    }
}

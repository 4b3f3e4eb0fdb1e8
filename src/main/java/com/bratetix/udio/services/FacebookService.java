/*
 * Completes a Facebook login by asking the Graph API for the signed-in user's profile through an
 * asynchronous "me" request. sendFbGraphRequestWithDetails builds a picture URL from the user id
 * and packs name, email, gender, picture URL and the stored Facebook token into one JSON object.
 * It saves that object in shared preferences and opens phone number validation with login type
 * "Facebook". sendFbGraphRequest sends the same request and reads the same fields inside its
 * callback. Both callbacks run after executeAsync returns, so the caller gets no result directly.
 */
package com.bratetix.udio.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bratetix.udio.R;
import com.bratetix.udio.activities.PhoneNumberValidationActivity;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookService {

    private String TAG = "APP-LOGINTYPE";
    private LoginButton loginButton;
    /**
     * Written by whichever callback runs, then read in the same callback to fill the profile URL.
     */
    private URL profile_pic;
    private Context mContext;
    private Activity mActivity;
    private SharedPreferenceReader sharedPreferenceReader;
    private AuthenticationService authenticationService;

    public FacebookService(Context mContext, Activity mActivity) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        sharedPreferenceReader = new SharedPreferenceReader(mContext);
    }

    /**
     * Needs a LoginResult holding a valid access token; its callback is the only place that saves
     * the profile and moves to the next screen.
     */
    public void sendFbGraphRequestWithDetails(LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        Log.i("LoginTypeActivity",
                                response.toString());
                        try {
                            // id, name, first_name and last_name are read with getString and throw
                            // JSONException when absent. The catch below then stops before
                            // anything is saved or any screen opens.
                            String userId = object.getString("id");
                            try {
                                profile_pic = new URL(
                                        "http://graph.facebook.com/" + userId + "/picture?type=large");
                                Log.i("profile_pic", profile_pic + "");

                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }

                            String fbToken = "";
                            if (sharedPreferenceReader != null) {
                                // The token comes from preferences under KEY_FB_TOKEN, not from
                                // loginResult; it stays "" when the reader is null.
                                fbToken = sharedPreferenceReader.getConfiguration(Constant.KEY_FB_TOKEN);
                            }

                            // Email and gender are optional: a profile without them stores ""
                            // instead of failing.
                            String email = object.has("email") ? object.getString("email") : "";
                            String name = object.getString("name");
                            String gender = object.has("gender") ? object.getString("gender") : "";
                            String fName = object.getString("first_name");
                            String lName = object.getString("last_name");

                            JSONObject fbJsonObj = new JSONObject();
                            // The full name is first_name plus one space plus last_name; the name
                            // field read above is not stored.
                            fbJsonObj.put(Constant.KEY_FB_FULLNAME, fName + " " + lName);
                            fbJsonObj.put(Constant.KEY_FB_EMAIL, email);
                            fbJsonObj.put(Constant.KEY_FB_GENDER, gender);
                            fbJsonObj.put(Constant.KEY_FB_PROFILE_URL, profile_pic.toString());
                            fbJsonObj.put(Constant.KEY_FB_TOKEN, fbToken);

                            if (sharedPreferenceReader != null)
                                sharedPreferenceReader.setConfiguration(Constant.KEY_FB_INFORMATION, fbJsonObj.toString());

                            Intent intent = new Intent(mContext, PhoneNumberValidationActivity.class);
                            intent.putExtra(Constant.KEY_LOGIN_TYPE, "Facebook");
                            // The current activity is not finished here and stays on the back
                            // stack.
                            mActivity.startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });

        Bundle parameters = new Bundle();
        // The request returns only the fields listed here, so any field read in the callbacks must
        // appear in this list.
        parameters.putString("fields", "id,name,email,gender,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();

    }

    /**
     * Sends the same Graph request as the method above. Here email and gender are read with
     * getString, so a profile missing either throws and is caught.
     */
    public void sendFbGraphRequest(LoginResult loginResult, final String mobileNumber) {
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        Log.i("LoginTypeActivity",
                                response.toString());
                        try {
                            String userId = object.getString("id");
                            try {
                                profile_pic = new URL(
                                        "http://graph.facebook.com/" + userId + "/picture?type=large");
                                Log.i("profile_pic", profile_pic + "");

                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }

                            String username = object.getString("name");
                            String email = object.getString("email");
                            String gender = object.getString("gender");
                            String fName = object.getString("first_name");
                            String lName = object.getString("last_name");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,gender,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

}

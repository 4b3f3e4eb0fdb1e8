/*
 * Links the user's Facebook account, either as an onboarding step or in an editable mode opened
 * later. initConfig registers the Facebook login callback through fbGetAccessToken. The link
 * button starts the login, and onActivityResult forwards the result to callbackManager. On
 * success, the token is passed to AuthenticationService.linkedFbRequest. The verified state (check
 * icon, Next label, disabled link button) is set from the intent extra or the stored token, and
 * again through setIsFacebookVerified. The KEY_IS_LINK_SOCIAL_MEDIA_EDITABLE preference selects
 * edit mode, and leaving by the back button or back key resets it.
 */
package com.bratetix.udio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.services.AuthenticationService;
import com.bratetix.udio.services.UserService;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class AddSocialMediaActivity extends AppCompatActivity {

    public TextView btnSkip, title;
    public Button btnLinkFb;
    public ImageView back , isFbVerifiedIcon;
    private ImageView slider_component;

    private AuthenticationService authenticationService;
    private SharedPreferenceReader sharedPreferenceReader;
    private CallbackManager callbackManager;
    public boolean isActivityVisible = false;
    /**
     * Set in initConfig and cleared in onDestroy only while it still refers to this instance, so
     * other classes can reach the live screen.
     */
    public static AddSocialMediaActivity addSocialMediaActivity;
    private TextView socialMediaInfo;
    private UserService userService;
    /**
     * Copied from setIsFacebookVerified; only a true value changes the UI.
     */
    private boolean isFacebookVerified = false;
    /**
     * Read from preferences in initConfig; it also decides whether onKeyDown handles the back key.
     */
    private boolean isEditable = false;
    private String TAG = "BRATETIX-AddSocial";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_social_media);
        Log.d(TAG,"Executing onCreate...");
        initUi();
        initConfig();

        //Fb button click
        btnLinkFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // These read permissions are requested at login, and the outcome arrives
                    // through the callback registered in fbGetAccessToken.
                    LoginManager.getInstance().logInWithReadPermissions(
                            AddSocialMediaActivity.this,
                            Arrays.asList("public_profile", "email", "user_friends"));
            }
        });

        //skip button click
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes on to PersonalPreferenceActivity and finishes this screen, so back will not
                // return to it.
                startActivityFinish(getApplicationContext(), PersonalPreferenceActivity.class);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //setting linkSocialMediaFlag false
                sharedPreferenceReader.setConfigurationBoolean(Constant.KEY_IS_LINK_SOCIAL_MEDIA_EDITABLE,false);
                finish();
            }
        });

    }

    public void initUi(){
        Log.d(TAG,"Executing initUi...");
        socialMediaInfo = findViewById(R.id.lbl_social_media_info);
        btnLinkFb = findViewById(R.id.btnLink);
        btnSkip = findViewById(R.id.btnNext);
        title = findViewById(R.id.lbl_addSocialMedia);
        isFbVerifiedIcon = findViewById(R.id.isFbVerifiedIcon);
        back  = findViewById(R.id.img_back);
        slider_component = findViewById(R.id.slider_component);
        title.setAllCaps(true);
        setFontStyle();
    }

    public void initConfig(){
        Log.d(TAG,"Executing initConfig...");
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        authenticationService = new AuthenticationService(getApplicationContext(),this);
        // The SDK is initialised before the CallbackManager is created and the login callback is
        // registered in fbGetAccessToken.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        addSocialMediaActivity = this;
        userService = new UserService(getApplicationContext(),this);
        // Registered during onCreate, before the user can tap the link button, so the login result
        // always has a callback to reach.
        fbGetAccessToken();

        Bundle data = getIntent().getExtras();
        // With no extras, the icon setup and the edit-mode check below are both skipped; only
        // getUserIsFacebookVerified can then change the verified state.
        if (data != null) {
            boolean isVerified = data.getBoolean(Constant.KEY_IS_FB_VERIFIED);
            String fbAccessToken = sharedPreferenceReader.getConfiguration(Constant.KEY_FB_TOKEN);

                // A stored token marks the account as linked whatever the extra says; the
                // isVerified extra is consulted only when no token is stored.
                if(fbAccessToken != null){
                    isFbVerifiedIcon.setImageDrawable(getResources().getDrawable(R.drawable.selected_));
                    btnSkip.setText(R.string.next);
                    btnLinkFb.setEnabled(false);
                }else {
                    if (isVerified) {
                        isFbVerifiedIcon.setImageDrawable(getResources().getDrawable(R.drawable.selected_));
                        btnSkip.setText(R.string.next);
                        btnLinkFb.setEnabled(false);
                    }
                }

                if (sharedPreferenceReader != null){

                    isEditable = sharedPreferenceReader.getConfigurationBoolean(Constant.KEY_IS_LINK_SOCIAL_MEDIA_EDITABLE);
                    // Edit mode shows the back arrow and hides the slider and the skip button, so
                    // the user can only link or go back.
                    if (isEditable){
                        back.setVisibility(View.VISIBLE);
                        slider_component.setVisibility(View.GONE);
                        btnSkip.setVisibility(View.INVISIBLE);
                    }
                }
        }
        //check userIsFacebookVerified
        userService.getUserIsFacebookVerified();
    }

    public void setFontStyle(){
        Log.d(TAG,"Executing setFontStyle...");
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        btnLinkFb.setTypeface(fontStyle.poppins_reg);
        socialMediaInfo.setTypeface(fontStyle.poppins_reg);
        title.setTypeface(fontStyle.poppins_bold);
        btnSkip.setTypeface(fontStyle.poppins_bold);
    }

    /**
     * Only a true value updates the UI. A false value leaves the icon, label and button as they
     * are, so it never undoes a verified state set earlier.
     */
    public void setIsFacebookVerified(boolean isFacebookVerified){
        Log.d(TAG,"Executing setIsFacebookVerified...");
        this.isFacebookVerified = isFacebookVerified;
        if (this.isFacebookVerified){
            isFbVerifiedIcon.setImageDrawable(getResources().getDrawable(R.drawable.selected_));
            btnSkip.setText(R.string.next);
            btnLinkFb.setEnabled(false);
        }
    }

    public void fbGetAccessToken(){
        Log.d(TAG,"Executing fbGetAccessToken...");
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(TAG,"Executing onSuccess...");
                        // The token from the login result is sent to
                        // AuthenticationService.linkedFbRequest to link the account.
                        String accessToken = loginResult.getAccessToken().getToken();
                        authenticationService.linkedFbRequest(accessToken);
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled or failed login is only logged; the screen stays as it was,
                        // and the user can tap the link button again.
                        Log.d(TAG,"Executing onCancel...");
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Log.d(TAG,"Executing onError...");
                    }
                });
    }

    public void startActivityFinish(Context packageContext, Class<?> cls) {
        Log.d(TAG,"Executing startActivityFinish...");
        Intent intent = new Intent(packageContext, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    public void startActivity(Context packageContext, Class<?> cls) {
        Log.d(TAG,"Executing startActivity...");
        Intent intent = new Intent(packageContext, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG,"Executing onActivityResult...");
        // The Facebook login result returns here as an activity result, and callbackManager needs
        // it to call the registered callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * In editable mode the back key finishes the screen and clears the editable flag. super is never called, so keys get no
     * default handling here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Edit mode is the only state in which this method acts on a key press.
        if (isEditable && keyCode == KeyEvent.KEYCODE_BACK) {
            sharedPreferenceReader.setConfigurationBoolean(Constant.KEY_IS_LINK_SOCIAL_MEDIA_EDITABLE,false);
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG,"Executing onStart...");
        isActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG,"Executing onStop...");
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"Executing onDestroy...");
        isActivityVisible = false;
        // Another instance may have replaced the static reference; clear it only if it is still
        // this one.
        if (addSocialMediaActivity == this)
            addSocialMediaActivity = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"Executing onResume...");
        isActivityVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG,"Executing onPause...");
        isActivityVisible = false;
    }

}

/*
 * Signs a user in either with a user name and password or through Facebook login. onCreate runs
 * initUi to bind views and fonts, then initConfig to create the helpers, initialise the Facebook
 * SDK and register the login callback, and only then wires the click listeners. A password login
 * must pass validateLogin and a connectivity check before AuthenticationService.sendTokenRequest
 * is called. A Facebook login starts LoginManager with read permissions; the result returns
 * through onActivityResult into callbackManager, and onSuccess forwards the access token to
 * fbTokenValidationRequest. The navigation helpers apply the same entrance and exit animations,
 * and the lifecycle callbacks maintain isActivityVisible.
 */
package com.bratetix.udio.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.services.AuthenticationService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User login in this activity and authenticate user details with server
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Static because the static showHashKey logs with it.
     */
    private static String TAG = "CZ-Login";
    private TextView btnLogin;
    private TextView lbl_click_here;
    private TextView createAccount;
    private EditText txtUserName;
    private EditText txtPassword;
    private AuthenticationService authenticationService;
    private SharedPreferenceReader sharedPreferenceReader;
    private DialogService dialogService;
    private CheckPermission checkPermission;
    private Button btnFbLogin;
    /**
     * Created in initConfig and fed every activity result in onActivityResult. The Facebook
     * callback registered on it fires only when results are passed to it there.
     */
    private CallbackManager callbackManager;

    private ImageView back;
    private String fbToken;
    private URL profile_pic;
    private ImageView visibleIcon;

    public boolean isActivityVisible =false;

    /**
     * Whether the password currently shows as plain text. It starts false (hidden) and is flipped
     * at the end of each toggle.
     */
    private boolean isPasswordVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Order matters. Views must be bound before the listeners reference them. initConfig
        // creates checkPermission, authenticationService and callbackManager, which the listeners
        // and onActivityResult use.
        initUi();
        initConfig();

        lbl_click_here.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(getApplicationContext(), ForgetPasswordActivity.class);
            }
        });

        btnFbLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before Facebook login is launched; when offline, the
                // internet error screen opens instead.
                if (checkPermission.internetConfig()){
                    // Requests the listed read permissions. The outcome arrives later through
                    // onActivityResult and the callback registered in fbGetAccessToken.
                    LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "email", "user_friends"));
                }else {
                    startActivity(getApplicationContext(), InternetErrorActivity.class);
                }
            }
        });


        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local validation comes first, then connectivity, then the request. For example,
                // user "a" with password "12345" fails validation and only shows the error dialog.
                if (validateLogin()) {
                    if (checkPermission.internetConfig()) {
                        // The raw field text is sent. Only the validation check trims the user
                        // name, so the sent value keeps any surrounding spaces.
                        authenticationService.sendTokenRequest(txtUserName.getText().toString(), txtPassword.getText().toString(), true);
                    } else {
                        startActivity(getApplicationContext(), InternetErrorActivity.class);
                    }

                } else {
                    dialogService.showLoginErrorDialog("Please enter valid credentials to login.");
                }

            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both back and create account lead to LoginTypeActivity and close this screen.
                startActivityFinish(getApplicationContext(), LoginTypeActivity.class);
            }
        });

        createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityFinish(getApplicationContext(), LoginTypeActivity.class);
            }
        });

        visibleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePasswordVisability();
            }
        });

    }

    /**
     * Each branch swaps the icon, transformation and input type, then writes the same text back
     * and places the cursor after the last character. The eye_visible icon is shown while the
     * password is masked.
     */
    private void togglePasswordVisability(){
        if (isPasswordVisible){
            visibleIcon.setImageDrawable(getResources().getDrawable(R.drawable.eye_visible));
            String current = txtPassword.getText().toString();
            txtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            txtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            txtPassword.setText(current);
            txtPassword.setSelection(current.length());
        }else{
            visibleIcon.setImageDrawable(getResources().getDrawable(R.drawable.eye_hidden_design));
            String current = txtPassword.getText().toString();
            txtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            txtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            txtPassword.setText(current);
            txtPassword.setSelection(current.length());
        }

        // Flipped last so that the branch above reads the state as it was before this click.
        isPasswordVisible = !isPasswordVisible;
    }

    /**
     * This method create Hash Key
     * And display the hash key in the log
     *
     * @param context context used to read the package signatures
     */
    public static void showHashKey(Context context) {
        // Takes a digest of each signing certificate of the named package and logs it
        // Base64-encoded. If the package lookup or the digest algorithm fails, the exception is
        // caught and nothing is logged.
        Log.d(TAG, "Executing showHashKey");
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    "com.bratetix.udio",
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;

            for (Signature signature : signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }


    /**
     * Init ui view controls in LoginActivity
     */
    public void initUi() {
        Log.d(TAG, "Executing initUi");
        lbl_click_here  = (TextView) findViewById(R.id.lbl_forgotPassword);
        btnLogin = (TextView) findViewById(R.id.btnLogin);
        createAccount =  (TextView) findViewById(R.id.lbl_signUp);
        txtUserName = (EditText) findViewById(R.id.txtEmail);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        back            = (ImageView) findViewById(R.id.img_back);
        visibleIcon     = (ImageView) findViewById(R.id.visibleIcon);
        btnFbLogin = (Button)findViewById(R.id.btnFacebookLogin);
        setFontStyle();
    }

    /**
     * Set font style
     */
    public void setFontStyle() {
        Log.d(TAG, "Executing setFontStyle");
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        lbl_click_here.setTypeface(fontStyle.poppins_bold);
        txtUserName.setTypeface(fontStyle.poppins_reg);
        txtPassword.setTypeface(fontStyle.poppins_reg);

    }

    /**
     * Init configuration for login activity
     */
    public void initConfig(){
        // sdkInitialize runs before CallbackManager is created and before fbGetAccessToken
        // registers on LoginManager, so the SDK is set up before those objects are used.
        Log.d(TAG, "Executing initConfig");
        authenticationService = new AuthenticationService(getApplicationContext(), this);
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        dialogService = new DialogService(getApplicationContext(), this);
        checkPermission = new CheckPermission(getApplicationContext(),this);

        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        if (sharedPreferenceReader != null) {
            fbToken = sharedPreferenceReader.getConfiguration(Constant.KEY_FB_TOKEN);
        }
        //fb auth token
        fbGetAccessToken();

    }

    /**
     * Validate login details
     *
     * @return true when the user name is not blank and the password has at least 6 characters
     */
    private boolean validateLogin() {
        Log.d(TAG, "Executing validateLogin");
        // The trimmed user name must be non-empty and the untrimmed password at least 6 characters
        // long. For example, "  bob " with "abcdef" passes, while "bob" with "abc12" fails.
        return !txtUserName.getText().toString().trim().isEmpty() && txtPassword.getText().toString().length() >= 6;
    }


    /**
     * Get facebook acess token
     * When facebook authentication success
     * returns the success token
     */
    public void fbGetAccessToken() {
        Log.d(TAG, "Executing fbGetAccessToken");
        // Registers on the shared LoginManager. Success sends the token for server-side
        // validation, cancel only logs, and an error returns to LoginTypeActivity and closes this
        // screen.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "Executing onSuccess...");
                String accessToken = loginResult.getAccessToken().getToken();
                authenticationService.fbTokenValidationRequest(accessToken);

            }

            @Override
            public void onCancel() {
                Log.d(TAG, "Executing onCancel...");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "Executing onError...");
                startActivityFinish(getApplicationContext(),LoginTypeActivity.class);
            }
        });
    }

    /**
     * Send facebook graph request when user authentication success and receive the access token
     *
     * @param loginResult result of the facebook login
     */
    public void sendFbGraphRequest(LoginResult loginResult) {
        // Asks the Graph API asynchronously for the fields set in the parameters. On completion it
        // builds a large-picture URL from the id and starts FaceBookRegisterActivity with the full
        // name, email, gender and picture URL.
        Log.d(TAG, "Executing sendFbGraphRequest");
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {

                        Log.i("LoginTypeActivity", response.toString());
                        try {
                            // getString throws JSONException when a field is absent from the
                            // response. The exception is only printed, and no registration screen
                            // opens.
                            String id = object.getString("id");

                            try {
                                profile_pic = new URL("http://graph.facebook.com/" + id + "/picture?type=large");
                                Log.i("profile_pic", profile_pic + "");
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            String name = object.getString("name");
                            String uri_name = object.getString("email");
                            String gender_name = object.getString("gender");
                            String first = object.getString("first_name");
                            String last = object.getString("last_name");
                            Intent intent = new Intent(getApplicationContext(), FaceBookRegisterActivity.class);
                            // The full name is first and last name joined by one space, so "Ann"
                            // and "Lee" give "Ann Lee".
                            intent.putExtra(Constant.KEY_FB_FULLNAME, first + " " + last);
                            intent.putExtra(Constant.KEY_FB_EMAIL, uri_name);
                            intent.putExtra(Constant.KEY_FB_GENDER, gender_name);
                            intent.putExtra(Constant.KEY_FB_PROFILE_URL, profile_pic.toString());

                            startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // The fields parameter limits the response to the values onCompleted reads.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,gender,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }


    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target in the task and closes the
     * activities above it. finish then removes this screen as well.
     */
    public void startActivityFinish(Context context, Class<?> cls) {
        Log.d(TAG,"Executing startActivityFinish");
        Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    /**
     * Works like startActivityFinish but leaves this activity on the back stack, so Back returns
     * here.
     */
    public void startActivity(Context context, Class<?> cls) {
        Log.d(TAG,"Executing startActivity");
        Intent intent = new Intent(context, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    /**
     * Receiving the facebook login result on you activity result code
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "Executing onActivityResult");
        // Passes every result to callbackManager. This is the route by which the Facebook login
        // outcome reaches the callback registered in fbGetAccessToken.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     *  Common methods for all the Activities
     */


    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG,"Executing onStart");
        // Together with onResume this sets the flag true; onPause, onStop and onDestroy clear it,
        // so it is false whenever the activity is not in the foreground.
        isActivityVisible =true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG,"Executing onStop");
        isActivityVisible =false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"Executing onDestroy");
        isActivityVisible =false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG,"Executing onPause");
        isActivityVisible =false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"Executing onResume");
        isActivityVisible =true;
    }
}

// Written in place of an activity missing from the first commit, after TermsAndConditionActivity.
package com.bratetix.udio.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.utilities.ShowProgress;
import com.bratetix.udio.utilities.Utilities;

/**
 * Shows the privacy policy page. The extras its callers add are not read.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    private WebView mainWebView;
    private String TAG = "CZ-PrivacyPolicy";
    /**
     * Read twice: loaded in onCreate, and read again by GeoWebChromeClient, whose callback
     * compares each requesting origin against it.
     */
    private String url = "https://api.rides.example/docs/privacy";
    /**
     * Null until showProgressLoading first runs, so hideProgressLoading must check it before
     * touching the dialog.
     */
    private ShowProgress showProgress;
    private CountDownTimer countDownTimer;
    private ImageView back;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        // Any exception during view lookup or WebView setup is only printed; the activity stays
        // open with whatever was set up before the failure.
        try {
            mainWebView = (WebView) findViewById(R.id.main_web_view);
            back = (ImageView) findViewById(R.id.img_back);
            title = (TextView) findViewById(R.id.title);

            title.setAllCaps(true);

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            //showProgressing when loading
            showProgressLoading();
            // Started before loadUrl, so the loading dialog is dismissed after three seconds
            // whether or not the page has finished.
            startTimer(3);

            WebSettings webSettings = mainWebView.getSettings();
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setBuiltInZoomControls(true);
            // Both clients and all settings are applied before loadUrl, so the first page already
            // runs with JavaScript and geolocation enabled.
            mainWebView.setWebViewClient(new GeoWebViewClient());
            webSettings.setJavaScriptEnabled(true);
            webSettings.setGeolocationEnabled(true);
            mainWebView.setWebChromeClient(new GeoWebChromeClient());

            mainWebView.loadUrl(url);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * this method used to show the progress dialog
     */
    public void showProgressLoading() {
        Log.d(TAG, "showProgressLoading: ");
        // Dismisses any dialog still showing before a new one is requested, so repeated calls do
        // not stack dialogs.
        hideProgressLoading();
        showProgress = ShowProgress.getInstance();
        if (showProgress != null) {
            showProgress.showProgress(this);
        }
    }

    /**
     * This method used to hide the progress dialog
     */
    public void hideProgressLoading() {
        Log.d(TAG, "hideProgressLoading: ");
        // Hides only when an instance exists, it has a dialog, and that dialog is visible.
        if (showProgress != null && showProgress.mDialog != null && showProgress.mDialog.isShowing()) {
            showProgress.hideProgress();
        }
    }

    /**
     * @param time pass seconds value to this parameter
     * when countdown finished automatically close the progress loading
     */
    private void startTimer(int time) {
        Log.d(TAG, "Executing startTimer");
        // Seconds become milliseconds, e.g. 3 gives 3000 ms; onTick does nothing, so the 500 ms
        // interval has no effect.
        countDownTimer = new CountDownTimer(time * 1000, 500) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                hideProgressLoading();
            }
        }.start();
    }

    //web view class
    public class GeoWebViewClient extends WebViewClient {
        /**
         * Here url is the method's parameter, not the activity's field.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true after loading the link here keeps every navigation inside this
            // WebView instead of handing it to another app.
            return true;
        }
    }

    /**
     * An inner class, so the url it reads below is the activity's policy address.
     */
    public class GeoWebChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grant geolocation only to the origin of the policy page
            callback.invoke(origin, Utilities.isPageOrigin(url, origin), false);
        }
    }
}

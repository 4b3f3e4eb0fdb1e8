/*
 * Shows the terms and conditions page from a fixed URL in a WebView, with a back arrow that closes
 * the screen. A progress dialog appears while the page starts loading. A three-second timer hides
 * it, not a page-load event, so it closes on schedule whether the page is slow or fails. The
 * WebView runs JavaScript, keeps every link inside itself and answers geolocation prompts through
 * GeoWebChromeClient. onDestroy cancels the timer and hides the dialog so that neither outlives
 * the screen.
 */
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
import com.bratetix.udio.services.RiderService;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.ShowProgress;
import com.bratetix.udio.utilities.Utilities;

public class TermsAndConditionActivity extends AppCompatActivity {

    private WebView mainWebView;
    private String TAG = "CZ-TOC";
    /**
     * Read by onCreate for the first load and by GeoWebChromeClient as the only origin allowed
     * geolocation.
     */
    private String url="https://api.rides.example/docs/toc";
    private DialogService dialogService;
    private RiderService riderService;
    private ShowProgress showProgress;
    private CountDownTimer countDownTimer;
    private String requestId="";
    private ImageView back;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_condition);

        dialogService = new DialogService(getApplicationContext(), this);
        riderService = new RiderService(getApplicationContext(), this);

        // Any failure while finding views or setting up the WebView is printed, and the screen
        // stays partly set up.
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
            startTimer(3);

            mainWebView = (WebView) findViewById(R.id.main_web_view);

            WebSettings webSettings = mainWebView.getSettings();
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setBuiltInZoomControls(true);
            mainWebView.setWebViewClient(new GeoWebViewClient());
            webSettings.setJavaScriptEnabled(true);
            webSettings.setGeolocationEnabled(true);
            mainWebView.setWebChromeClient(new GeoWebChromeClient());

            mainWebView.loadUrl(url);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * this method used to show the progress dialog
     */
    public void showProgressLoading() {
        Log.d(TAG, "showProgressLoading: ");
        // Hides a dialog still showing from an earlier call first. On the first call showProgress
        // is null, so this step does nothing.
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
        // Each level is checked, so calling this before anything was shown, or calling it twice,
        // does nothing.
        if (showProgress != null) {
            if (showProgress.mDialog != null) {
                if (showProgress.mDialog.isShowing()) {
                    showProgress.hideProgress();
                }
            }
        }
    }

    /**
     * @param time pass seconds value to this parameter
     * based on the time parameter value do the countdown
     * when countdown finished automatically close the progress loading
     */
    private void startTimer(int time) {
        Log.d(TAG, "Executing startTimer");
        // Seconds become milliseconds, so startTimer(3) runs for 3000 ms. The 500 ms ticks are
        // ignored and only onFinish acts.
        countDownTimer = new CountDownTimer(time * 1000, 500) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                hideProgressLoading();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling first keeps onFinish from firing after the activity is gone. The dialog is
        // then hidden so it is not left on a destroyed window.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        hideProgressLoading();
        super.onDestroy();
    }

    //web view class
    public class GeoWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every navigation in this WebView
            // instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Answers the page's geolocation prompts without showing any dialog. The third argument false
     * means the answer is not retained, so each prompt is decided again.
     */
    public class GeoWebChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grant geolocation only to the origin of the terms page
            // The field url is used here, so following links never widens the allowed origin.
            callback.invoke(origin, Utilities.isPageOrigin(url, origin), false);
        }
    }
}

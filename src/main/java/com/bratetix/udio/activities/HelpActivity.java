/*
 * Shows a help web page inside a WebView while a progress dialog covers the first seconds of
 * loading. onCreate binds the views and shows the dialog. It then starts a five-second
 * CountDownTimer whose onFinish hides the dialog, configures JavaScript, zoom and geolocation, and
 * loads url. GeoWebViewClient keeps every navigation inside the same WebView, and
 * GeoWebChromeClient answers geolocation prompts by checking them against url. onDestroy cancels
 * the timer and hides the dialog so neither outlives the activity.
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

/**
 * This class used to display the help web page
 */
public class HelpActivity extends AppCompatActivity {


    private ShowProgress showProgress;
    private DialogService dialogService;
    private RiderService riderService;
    private String TAG = "CZ-HOME";

    private CountDownTimer countDownTimer;

    private WebView mainWebView;
    /**
     * Also the reference origin for the geolocation check. Changing it changes which origin may use
     * geolocation.
     */
    private String url = "https://api.rideapp.example/docs/help";
    private String requestId = "";
    private ImageView back;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        dialogService = new DialogService(getApplicationContext(), this);
        riderService = new RiderService(getApplicationContext(), this);

        // Any failure while binding or configuring is only printed. The activity stays open
        // without loading the page.
        try {


            mainWebView = (WebView) findViewById(R.id.main_web_view);
            back            = (ImageView) findViewById(R.id.img_back);
            title           = (TextView) findViewById(R.id.title);
            title.setAllCaps(true);

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });


            // The timer, not a page-load callback, hides the progress dialog, so it disappears
            // after five seconds whether or not the page has finished.
            showProgressLoading();
            startTimer(5);

            mainWebView = (WebView) findViewById(R.id.main_web_view);
            WebSettings webSettings = mainWebView.getSettings();
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setBuiltInZoomControls(true);
            mainWebView.setWebViewClient(new GeoWebViewClient());

            webSettings.setJavaScriptEnabled(true);
            webSettings.setGeolocationEnabled(true);

            mainWebView.setWebChromeClient(new GeoWebChromeClient());

            mainWebView.loadUrl(url);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public class GeoWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    public class GeoWebChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Allows geolocation only when Utilities.isPageOrigin accepts the requesting origin
            // against the outer help url. The final false means the decision is not retained, so
            // later prompts are asked again.
            callback.invoke(origin, Utilities.isPageOrigin(url, origin), false);
        }
    }


    /**
     * First closes any dialog the field already holds, then shows one from the ShowProgress
     * singleton and stores it, so repeated calls do not leave an earlier dialog open.
     */
    public void showProgressLoading() {
        Log.d(TAG, "showProgressLoading: ");
        hideProgressLoading();
        showProgress = ShowProgress.getInstance();
        if (showProgress != null) {
            showProgress.showProgress(this);
        }
    }

    /**
     * Does nothing unless a ShowProgress instance is held and its dialog is currently showing.
     */
    public void hideProgressLoading() {
        Log.d(TAG,"hideProgressLoading: ");
        if (showProgress != null && showProgress.mDialog != null && showProgress.mDialog.isShowing()){
            showProgress.hideProgress();
        }
    }

    /**
     * Start count down timer
     * @param seconds duration of the timer in seconds
     */
    private void startTimer(int seconds){
        Log.d(TAG,"Executing startTimer");
        // The duration is seconds times 1000 ms, so startTimer(5) runs for 5000 ms. The 500 ms
        // ticks are ignored; only onFinish has an effect.
        countDownTimer = new CountDownTimer((seconds * 1000), 500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                hideProgressLoading();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so onFinish cannot fire against a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        hideProgressLoading();
        super.onDestroy();
    }

}

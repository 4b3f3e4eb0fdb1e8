/*
 * Shows a payment page in a WebView and passes its result to the rider service. onCreate reads the
 * page URL and ride request id from the launching intent. It shows a progress dialog that a
 * five-second timer hides, then loads the page with JavaScript and geolocation enabled. Page
 * scripts report back through NotifySuccess, which is exposed as Android and asks the rider
 * service to verify the payment for the stored request id.
 */
package com.bratetix.udio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.services.RiderService;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.ShowProgress;
import com.bratetix.udio.utilities.Utilities;

public class PaymentViewActivity extends AppCompatActivity {
    private WebView mainWebView;
    private ImageView close;
    private TextView title;
    private String TAG = "CZ-HOME";
    private ShowProgress showProgress;
    private CountDownTimer countDownTimer;
    /**
     * Both are replaced by the launching intent's extras; getString returns null for an absent
     * key, which the URL check below treats like an empty string.
     */
    private String url = "";
    private String requestId = "";

    private RiderService riderService;
    private DialogService dialogService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_view);
        dialogService = new DialogService(getApplicationContext(), this);
        riderService = new RiderService(getApplicationContext(), this);

        try {
            mainWebView = findViewById(R.id.main_web_view);
            close = findViewById(R.id.close);
            title = findViewById(R.id.title);
            title.setAllCaps(true);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the same request id on to the category screen, and finishing removes
                    // this page from the back stack.
                    Intent intent = new Intent(getApplicationContext(), PaymentCategoryActivity.class);
                    intent.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.entrance, R.anim.exit);
                    finish();
                }
            });

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                url = bundle.getString("KEY_URL");
                requestId = bundle.getString(Constant.KEY_RIDE_REQUEST_ID);
            }

            if (url == null || url.equalsIgnoreCase("")) {
                dialogService.showInfoDialog("Oops there is no any payment gateway, Please try again.", PaymentCategoryActivity.class);
            }

            // The dialog is hidden by the timer after a fixed five seconds, not when the page
            // finishes loading.
            showProgressLoading();
            startTimer(5);


            mainWebView = findViewById(R.id.main_web_view);
            WebSettings webSettings = mainWebView.getSettings();
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setBuiltInZoomControls(true);
            mainWebView.setWebViewClient(new GeoWebViewClient());
            webSettings.setJavaScriptEnabled(true);
            webSettings.setGeolocationEnabled(true);
            // Page scripts can call Android.NotifySuccess(...) once this is attached.
            mainWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
            mainWebView.setWebChromeClient(new GeoWebChromeClient());
            mainWebView.loadUrl(url);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTimer(int secs) {
        Log.d(TAG, "Executing startTimer");
        // secs is in seconds, so startTimer(5) gives 5 * 1000 = 5000 ms; the 500 ms ticks do
        // nothing and only onFinish acts.
        countDownTimer = new CountDownTimer(secs * 1000, 500) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                hideProgressLoading();
            }
        }.start();
    }

    // Progress Loading
    public void showProgressLoading() {
        Log.d(TAG, "showProgressLoading: ");
        // Hides any dialog still showing first, so repeated calls do not leave an earlier dialog
        // on screen.
        hideProgressLoading();
        showProgress = ShowProgress.getInstance();
        if (showProgress != null)
            showProgress.showProgress(this);
    }

    public void hideProgressLoading() {
        Log.d(TAG, "hideProgressLoading: ");
        if (showProgress != null && showProgress.mDialog != null)
            if (showProgress.mDialog.isShowing())
                showProgress.hideProgress();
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
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grant geolocation access only to the origin of the loaded payment page
            callback.invoke(origin, Utilities.isPageOrigin(url, origin), false);
        }
    }

    public class WebAppInterface {
        Context mContext;
        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void NotifySuccess(String ReturnData){
            if(ReturnData.equalsIgnoreCase("SUCCESS")) {
                riderService.getIsPaymentVerified(requestId);
            }
            else {
                riderService.getIsPaymentVerified(requestId);
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onFinish from calling hideProgressLoading after the activity is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
        hideProgressLoading();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

}

/*
 * Fetches the payment gateway list from the app's API with a bearer token and hands it to the
 * payment category screen. getPaymentCategories builds the URL from the API base, adds the
 * authorization and app-identifier headers, shows progress and sends a GET request. onResponse
 * turns each gateway into a PaymentCategoryModel carrying the response's single checkout URL and
 * passes the list to the static PaymentCategoryActivity instance when one is set. Progress uses
 * the same show and hide pair over the showProgress field. startActivityFinish opens another
 * screen and closes the current one.
 */
package com.bratetix.udio.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bratetix.udio.R;
import com.bratetix.udio.activities.PaymentCategoryActivity;
import com.bratetix.udio.models.PaymentCategoryModel;
import com.bratetix.udio.requestService.OnServiceRequestListner;
import com.bratetix.udio.requestService.RequestService;
import com.bratetix.udio.requestService.webRequestService;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.ShowProgress;
import com.bratetix.udio.utilities.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentService {
    private Context mContext = null;
    private Activity mActivity = null;
    private String URL_GET_PAYMENT_GATEWAYS;
    private RequestService webServiceRequest;
    private Utilities util;
    private String token;
    private SharedPreferenceReader sharedPreference;
    private DialogService dialogService;
    private ShowProgress showProgress;
    private String TAG = "CZ-PaymentService";
    private SharedPreferenceReader sharedPreferenceReader;

    public PaymentService(Context context){
        mContext = context;
        initConfig();
    }

    public PaymentService(Context context, Activity activity){
        mContext = context;
        mActivity = activity;
        initConfig();
    }

    public void initConfig() {
        sharedPreference = new SharedPreferenceReader(mContext);
        util = new Utilities(mContext, mActivity);
        dialogService = new DialogService(mContext, mActivity);
        sharedPreferenceReader = new SharedPreferenceReader(mContext);
    }

    public void getPaymentCategories(){
        Log.d(TAG,"Executing getPaymentCategories");
        URL_GET_PAYMENT_GATEWAYS = util.getApiBaseUri() + "api/Payment/Gateways";

        // Read on every call, so a token updated in preferences is used by the next request.
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        showProgressLoading();
        Map<String, String> header = new HashMap<String, String>();
        header.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        header.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        Map<String, String> postParam = new HashMap<String, String>();
        webServiceRequest = new webRequestService(mContext, Request.Method.GET, URL_GET_PAYMENT_GATEWAYS,
                header, postParam);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                hideProgressLoading();
                if (response != null) {
                    try {
                        List<PaymentCategoryModel> paymentCategories = new ArrayList<PaymentCategoryModel>();
                        JSONObject data = new JSONObject(response);
                        // A response such as
                        // {"Gateways":[{"Id":1,"Code":"X","Name":"Card","SortOrder":2}],"AppCheckoutUrl":"u"}
                        // gives one model (1, "X", "Card", "u", false, 2). Gateways keep the
                        // response order, and SortOrder is only stored.
                        JSONArray PaymentGateways = data.getJSONArray("Gateways");
                        String checkoutUrl = data.getString("AppCheckoutUrl");
                        JSONObject paymentGateway = new JSONObject();
                        for (int j = 0; j < PaymentGateways.length(); j++) {
                            paymentGateway = PaymentGateways.getJSONObject(j);
                            int id = paymentGateway.getInt("Id");
                            String code = paymentGateway.getString("Code");
                            String name = paymentGateway.getString("Name");
                            int sortOrder = paymentGateway.getInt("SortOrder");
                            paymentCategories.add(new PaymentCategoryModel(id, code, name, checkoutUrl, false, sortOrder));
                        }
                        // When no screen instance is set, the parsed list is dropped.
                        if (PaymentCategoryActivity.paymentCategoryActivity != null) {
                            PaymentCategoryActivity.paymentCategoryActivity.setPaymentOptions(paymentCategories);
                        }
                    } catch (Exception e) {
                        // A missing key or bad JSON only prints a trace; no dialog is shown and no
                        // list is delivered.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                // networkResponse is null when no response arrived, for example on a timeout, and
                // it is passed on as is with the field name "Message".
                NetworkResponse response = error.networkResponse;
                util.getNetworkResponseError(response, "Message");
            }

            @Override
            public String parseNetworkResponse(NetworkResponse networkResponse) {
                return null;
            }
        });
    }

    /**
     * Needs a non-null mActivity.
     */
    public void startActivityFinish(Context mContext, Class<?> classTo) {
        Intent startActivity = new Intent(mContext, classTo);
        mActivity.startActivity(startActivity);
        mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
        // Runs after the new screen is started, so the current one leaves the back stack and
        // pressing back does not return to it.
        mActivity.finish();
    }

    public void showProgressLoading() {
        Log.d(TAG, "showProgressLoading: ");
        // Hiding first stops two dialogs from stacking.
        hideProgressLoading();
        showProgress = ShowProgress.getInstance();
        if (showProgress != null) {
            if (mActivity != null) {
                showProgress.showProgress(mActivity);
            }
        }
    }

    public void hideProgressLoading() {
        Log.d(TAG, "hideProgressLoading: ");
        // Both checks make a call with nothing showing do nothing.
        if (showProgress != null && showProgress.mDialog != null) {
            if (showProgress.mDialog.isShowing()) {
                showProgress.hideProgress();
            }
        }
    }
}

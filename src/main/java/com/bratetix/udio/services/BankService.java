/*
 * Wraps the server's UserBank endpoints: listing banks, listing a bank's branches, adding or
 * updating the user's account, and reading the saved account back. Every request follows the same
 * path. It builds the URL from the API base URI, reads the stored general token from shared
 * preferences, and sends a bearer Authorization header plus the app identifier header through
 * webRequestService. Results go to the static updateProfileActivity reference or to success and
 * info dialogs. One progress dialog, held in showProgress, is shown before a request and hidden in
 * its callback, except for the branch lookup, which shows none.
 */
package com.bratetix.udio.services;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bratetix.udio.requestService.OnServiceRequestListner;
import com.bratetix.udio.requestService.RequestService;
import com.bratetix.udio.requestService.webRequestService;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.ShowProgress;
import com.bratetix.udio.utilities.Utilities;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import static com.bratetix.udio.activities.UpdateProfileActivity.updateProfileActivity;

public class BankService {
    /**
     * Handle to the progress dialog. showProgressLoading sets it and hideProgressLoading reads it,
     * so every callback can close what its request opened.
     */
    private ShowProgress showProgress;
    private final String TAG = "CZ-BankService";
    private Activity mActivity;
    private Context mContext;
    private RequestService webServiceRequest;
    private DialogService dialogService;
    /**
     * Each method overwrites its URL field on every call, so a field only holds the last URL that
     * method built.
     */
    private String URL_GET_BANKS, URL_GET_BRANCHES, URL_ADD_ACCOUNT, URL_EDIT_ACCOUNT, URL_GET_ACCOUNT;
    private Utilities utilities;
    /**
     * Re-read from preferences at the start of every request, so a token saved after this object
     * was built is still used.
     */
    private String token;
    private SharedPreferenceReader sharedPreferenceReader;

    /**
     * Only builds the helpers; no request is sent. mContext is used for requests and preferences,
     * and mActivity for dialogs and the progress overlay.
     */
    public BankService(Context mContext, Activity mActivity) {
        this.mActivity = mActivity;
        this.mContext = mContext;
        utilities = new Utilities(mContext, mActivity);
        dialogService = new DialogService(mContext, mActivity);
        sharedPreferenceReader = new SharedPreferenceReader(mContext);

    }

    //*****************************************METHOD TO GET BANKS*********************************************************
    public void getBanks() {
        Log.d(TAG, "Executing getBanks");

        // Shown before the request is queued, so the hide call in either callback closes it.
        showProgressLoading();
        URL_GET_BANKS = utilities.getApiBaseUri() + "api/UserBank/GetBanks";
        token = sharedPreferenceReader.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        Map<String, String> headerParams;
        headerParams = new HashMap<>();
        // Built as "Bearer " plus whatever getConfiguration returns for the token key; no check is
        // made that a token was stored.
        headerParams.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headerParams.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        Map<String, String> bodyparams = new HashMap<>();
        // A GET with an empty body map; only the headers carry data.
        webServiceRequest = new webRequestService(mContext, Request.Method.GET, URL_GET_BANKS, headerParams, bodyparams);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String result) {
                hideProgressLoading();
                if (result != null) {
                    try {
                        // The JSON goes to the activity only when the static reference is set and
                        // it reports itself visible; otherwise the result is dropped. The "Banks"
                        // tag tells convertToArrayList which list to fill.
                        if (( updateProfileActivity != null) && updateProfileActivity.isActivityVisible)
                            updateProfileActivity.convertToArrayList(result, "Banks");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressLoading();
                // Hands the error's network response to the utilities helper with the key
                // "Message". The progress dialog is already closed by then.
                utilities.getNetworkResponseError(volleyError.networkResponse,"Message");
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                // Returns null without reading the response.
                return null;
            }
        });
    }


    /**
     * Loads the branches of one bank. It shows no progress dialog, so neither callback hides one,
     * and its result goes to the same activity method tagged "Branches".
     */
    public void getBranches(String BankCode) {
        Log.d(TAG, "Executing getBranches");
        // BankCode is appended as it is, with no encoding, so it must already be valid in a query
        // string; for example "B01" gives ...GetBranches?bankCode=B01.
        URL_GET_BRANCHES = utilities.getApiBaseUri() + "api/UserBank/GetBranches?bankCode=" + BankCode;
        token = sharedPreferenceReader.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        Map<String, String> headerParams;
        headerParams = new HashMap<>();
        headerParams.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headerParams.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        Map<String, String> bodyparams = new HashMap<>();
        webServiceRequest = new webRequestService(mContext, Request.Method.GET, URL_GET_BRANCHES, headerParams, bodyparams);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String result) {
                try {
                    if (result != null) {
                        if (( updateProfileActivity != null) && updateProfileActivity.isActivityVisible)
                            updateProfileActivity.convertToArrayList(result, "Branches");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                utilities.getNetworkResponseError(volleyError.networkResponse,"Message");
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    /**
     * Posts a new account to the Add endpoint. All four arguments go into the body together with
     * an empty user id. On a success reply it shows a dialog and clears the activity's
     * pending-change flag.
     */
    public void addUserAccount(String BankCode, String BranchName, String AccountNumber, String AccountName) {
        Log.d(TAG, "Executing addUserAccount");
        showProgressLoading();

        URL_ADD_ACCOUNT = utilities.getApiBaseUri() + "api/UserBank/Add";
        token = sharedPreferenceReader.getConfiguration(Constant.KEY_GENERAL_TOKEN);

        Map<String, String> headerParams;
        headerParams = new HashMap<>();
        headerParams.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headerParams.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        Map<String, String> bodyparams = new HashMap<>();
        bodyparams.put(Constant.KEY_ACCOUNT_NUMBER, AccountNumber);
        bodyparams.put(Constant.KEY_ACCOUNT_NAME, AccountName);
        bodyparams.put(Constant.KEY_BANK, BankCode);
        bodyparams.put(Constant.KEY_BRANCH, BranchName);
        // The user id field is always sent as an empty string; the call carries nothing else that
        // identifies the user apart from the bearer token.
        bodyparams.put(Constant.KEY_ACCOUNT_USER_ID, "");
        webServiceRequest = new webRequestService(mContext, Request.Method.POST, URL_ADD_ACCOUNT, headerParams, bodyparams);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String result) {
                hideProgressLoading();
                if (result != null) {
                    try {
                        Log.d(TAG, result);
                        // Drops the first and last characters before comparing, so a quoted reply
                        // such as "\"Success\"" (9 chars) becomes Success via substring(1, 8) and
                        // matches without regard to case. A reply of 0 or 1 chars makes substring
                        // throw, and the catch below only prints it.
                        if (result.substring(1,result.length()-1).equalsIgnoreCase("SUCCESS")) {
                            dialogService.showSuccessDialog("Bank details added Successfully.");
                            // Clearing isBankDetailsChanged marks the entered details as saved. It
                            // happens only when the static activity reference is set.
                            if( updateProfileActivity != null)
                                updateProfileActivity.isBankDetailsChanged = false;

                        } else {
                            // Any reply that is not SUCCESS after the stripping lands here, even
                            // if the HTTP call itself succeeded.
                            dialogService.showInfoDialog("Error in updating bank details.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressLoading();
                // Uses the Format2 error helper, unlike the two list lookups, which use
                // getNetworkResponseError.
                utilities.getNetworkResponseErrorFormat2(volleyError.networkResponse,"Message");
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });

    }

    /**
     * Sends the same body as addUserAccount to the Update endpoint, also as a POST. On success it
     * leaves isBankDetailsChanged untouched.
     */
    public void updateUserAccount(String BankCode, String BranchName, String AccountNumber, String AccountName) {
        Log.d(TAG, "Executing updateUserAccount");
        showProgressLoading();

        URL_EDIT_ACCOUNT = utilities.getApiBaseUri() + "api/UserBank/Update";
        token = sharedPreferenceReader.getConfiguration(Constant.KEY_GENERAL_TOKEN);

        Map<String, String> headerParams;
        headerParams = new HashMap<>();
        headerParams.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headerParams.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        Map<String, String> bodyparams = new HashMap<>();
        bodyparams.put(Constant.KEY_ACCOUNT_NUMBER, AccountNumber);
        bodyparams.put(Constant.KEY_ACCOUNT_NAME, AccountName);
        bodyparams.put(Constant.KEY_BANK, BankCode);
        bodyparams.put(Constant.KEY_BRANCH, BranchName);
        bodyparams.put(Constant.KEY_ACCOUNT_USER_ID, "");

        webServiceRequest = new webRequestService(mContext, Request.Method.POST, URL_EDIT_ACCOUNT, headerParams, bodyparams);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String result) {
                hideProgressLoading();
                if (result != null) {
                    try {
                        Log.d(TAG, result);
                        if (result.substring(1,result.length()-1).equalsIgnoreCase("SUCCESS")) {
                            dialogService.showSuccessDialog("Bank details updated Successfully.");
                        } else {
                            dialogService.showInfoDialog("Error in updating bank details.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressLoading();
                utilities.getNetworkResponseErrorFormat2(volleyError.networkResponse,"Message");
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });

    }

    /**
     * Reads the user's saved account and pushes it into the profile screen. isBank chooses which
     * list selection the screen restores after the fields are filled.
     */
    public void getUserAccount(final boolean isBank) {
        Log.d(TAG, "Executing getUserAccount");

        URL_GET_ACCOUNT = utilities.getApiBaseUri() + "api/UserBank/GetUserAccount";
        token = sharedPreferenceReader.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        showProgressLoading();
        Map<String, String> headerParams;
        headerParams = new HashMap<>();
        headerParams.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headerParams.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        Map<String, String> bodyParams = new HashMap<>();
        webServiceRequest = new webRequestService(mContext, Request.Method.GET, URL_GET_ACCOUNT, headerParams, bodyParams);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String result) {
                hideProgressLoading();
                if (result != null) {
                    try {
                        // getString and getInt throw when a key is missing or, for the ids, is not
                        // a number. The catch then skips every step below, so isUserAccountExist
                        // is not set on that path.
                        JSONObject jsonObject = new JSONObject(result);
                        String AccountName = jsonObject.getString("AccountName");
                        String AccountNumber = jsonObject.getString("AccountNumber");
                        int BankId = jsonObject.getInt("BankId");
                        int BranchId = jsonObject.getInt("BranchId");
                        String BankCode = jsonObject.getString("BankCode");
                        String BranchCode = jsonObject.getString("BranchCode");

                        if (updateProfileActivity != null) {
                            // Set before setBankDetails, so the screen already knows an account
                            // exists while the fields are being filled.
                            updateProfileActivity.isUserAccountExist = true;
                            updateProfileActivity.setBankDetails(AccountNumber, AccountName, BankId, BranchId, BankCode, BranchCode);
                            if (isBank) {
                                updateProfileActivity.setSelection("Banks");
                            } else {
                                updateProfileActivity.setSelection("Branches");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressLoading();
                // Any failure, including a network failure, marks the account as not existing.
                if (updateProfileActivity != null)
                    updateProfileActivity.isUserAccountExist = false;

            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {

                return null;
            }
        });
    }

    /**
     * Hides any open dialog first so two overlays never stack, then obtains the shared instance.
     * It shows the dialog only when an activity was given.
     */
    public void showProgressLoading() {
        Log.d(TAG, "showProgressLoading: ");
        hideProgressLoading();
        showProgress = showProgress.getInstance();
        if (showProgress != null && mActivity != null)
            showProgress.showProgress(mActivity);
    }

    public void hideProgressLoading() {
        Log.d(TAG, "hideProgressLoading: ");
        // Does nothing unless a dialog exists and is on screen, so callbacks can call it even when
        // nothing was shown.
        if (showProgress != null && showProgress.mDialog != null && showProgress.mDialog.isShowing()) {
            showProgress.hideProgress();
        }
    }

}

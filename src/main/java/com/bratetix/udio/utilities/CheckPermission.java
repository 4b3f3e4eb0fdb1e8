/*
 * Holds one Activity and its Context and runs independent on-demand checks for runtime
 * permissions, network connectivity, location providers and Google Play services availability.
 * Each permission check returns true when the permission is held and otherwise fires an
 * asynchronous request with its own request code (1 location, 2 storage, 3 phone state) and
 * returns false. The result of that request reaches the Activity's permission-result callback, not
 * the caller, so a false return means "asked", not "refused". The connectivity and GPS checks read
 * fresh system state on every call and store their services in fields.
 */
package com.bratetix.udio.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class CheckPermission {
    private String TAG = "BRATETIX-Permission";

    private Context mContext;
    private Activity mActivity;
    private ConnectivityManager cm;
    private boolean isGPSEnabled;
    private boolean isConnected;
    private LocationManager mLocationManager;
    /**
     * Handed to the Play services error dialog so the Activity can recognise the dialog's outcome
     * by this number in its result callback.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public CheckPermission(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
    }

    public boolean isLocationPermissionGranted() {
        Log.d(TAG, "Executing isLocationPermissionGranted");
        // Context.checkSelfPermission exists only from API 23, when runtime permissions began;
        // below that, permissions are granted at install time, so the method returns true without
        // checking.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (mContext.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {
                Log.v(TAG, "Permission is revoked");
                // Uses mActivity because a permission request needs an Activity to show its system
                // dialog, while the check itself only needs mContext.
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                return false;
            }
        } else {
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    public boolean isTelephonePermissionGranted() {
        Log.d(TAG, "Executing isTelephonePermissionGranted");
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (mContext.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {
                Log.v(TAG, "Permission is revoked");
                // Code 3 keeps this request apart from location (1) and storage (2), so a shared
                // result handler can tell which permission answered.
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, 3);
                return false;
            }
        } else {
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    public boolean isStoragePermissionGranted() {
        Log.d(TAG, "Executing isStoragePermissionGranted");
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (mContext.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {
                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return false;
            }
        } else {
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    public boolean internetConfig() {
        Log.d(TAG, "Executing internetConfig");
        cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null test comes
        // first to avoid a NullPointerException.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts as connected, so true here does not
        // promise that a request can be sent yet.
        isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }

    public boolean
    GpsConfig() {
        Log.d(TAG, "Executing GpsConfig");
        mLocationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // Both the GPS and the network location providers must be on; with only one enabled, for
        // example GPS on and network off, the result is false.
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public boolean checkPlayServices() {
        Log.d(TAG, "Executing checkPlayServices");
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(mActivity);
        if (result != ConnectionResult.SUCCESS) {
            // Errors the user can fix get a dialog and leave the Activity running; any other error
            // is final, so the Activity is finished. Both paths return false.
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(mActivity, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported by Google Play Services.");
                mActivity.finish();
            }
            return false;
        }
        return true;
    }


}

// Written in place of a class missing from the first commit, from how its callers use it.
package com.bratetix.udio.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.bratetix.udio.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * General helpers. The one-argument constructor is enough for everything except the methods that
 * start activities, ask for permissions or show dialogs, which need the activity.
 */
public class Utilities {
    private String TAG = "BRATETIX-Utilities";

    private Context mContext;
    private Activity mActivity;

    public Utilities(Context context) {
        mContext = context;
    }

    public Utilities(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
    }

    /**
     * Ends with "/", so callers append paths such as "api/Trip/Find" directly.
     */
    public String getApiBaseUri() {
        return mContext.getString(R.string.api_base_uri);
    }

    /**
     * The server sends and expects GMT wall-clock times. A date parsed from such a text in the
     * device's time zone is shifted here by the device's offset to the matching local time.
     */
    public static Date gmttoLocalDate(Date date) {
        long time = date.getTime();
        return new Date(time + TimeZone.getDefault().getOffset(time));
    }

    /**
     * The reverse of gmttoLocalDate: formatting the result in the device's time zone gives the GMT
     * wall-clock time.
     */
    public static Date localToGMT(Date date) {
        long time = date.getTime();
        return new Date(time - TimeZone.getDefault().getOffset(time));
    }

    /**
     * Whether origin, as a web page asks for a permission, has the scheme, host and port of
     * pageUrl.
     */
    public static boolean isPageOrigin(String pageUrl, String origin) {
        if (origin == null) {
            return false;
        }
        Uri requested = Uri.parse(origin);
        Uri page = Uri.parse(pageUrl);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(requested.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(requested.getHost())
                && page.getPort() == requested.getPort();
    }

    public String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The IMEI, or "Unknown" (the callers' own placeholder) where the device gives none: without
     * telephony, without READ_PHONE_STATE, or on Android 10 and later, which keep it from ordinary
     * apps. Never null: the registration form cannot carry a null value.
     */
    public String getDeviceImei() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        try {
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            Log.d(TAG, "No device id for this app: " + e.getMessage());
        }
        return imei != null ? imei : "Unknown";
    }

    public String getAppVersion() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The first IPv4 address of this device that is not a loopback address, or null.
     */
    public String getLocalIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The address lines of the nearest address, joined with ", ". Empty when the geocoder finds
     * nothing or fails.
     */
    public String getCompleteAddressFromLocation(double latitude, double longitude) {
        String address = "";
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                Address returnedAddress = addresses.get(0);
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    if (i > 0) stringBuilder.append(", ");
                    stringBuilder.append(returnedAddress.getAddressLine(i));
                }
                address = stringBuilder.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Shows the key's text from a JSON error body such as {"Message":"..."} in an error dialog
     * and returns it. Without a body, or when the body has no such text, nothing is shown and
     * null is returned.
     */
    public String getNetworkResponseError(NetworkResponse networkResponse, String key) {
        Log.d(TAG, "Executing getNetworkResponseError");
        String message = null;
        if (networkResponse != null && networkResponse.data != null) {
            try {
                JSONObject jsonObject = new JSONObject(new String(networkResponse.data));
                message = jsonObject.getString(key);
                new DialogService(mContext, mActivity).showErrorDialog(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return message;
    }

    /**
     * Like getNetworkResponseError for bodies whose key holds validation messages, as in
     * {"Message":{"":["A.","B."]}}: the messages are joined without a separator. A plain string
     * under the key is shown as it is.
     */
    public void getNetworkResponseErrorFormat2(NetworkResponse networkResponse, String key) {
        Log.d(TAG, "Executing getNetworkResponseErrorFormat2");
        if (networkResponse != null && networkResponse.data != null) {
            try {
                JSONObject jsonObject = new JSONObject(new String(networkResponse.data));
                String message = "";
                JSONObject modelState = jsonObject.optJSONObject(key);
                if (modelState != null) {
                    JSONArray messages = modelState.getJSONArray("");
                    for (int i = 0; i < messages.length(); i++) {
                        message += messages.getString(i);
                    }
                } else {
                    message = jsonObject.getString(key);
                }
                new DialogService(mContext, mActivity).showErrorDialog(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the pick-up point stored by AddPickUpLocationActivity, so a trip screen opened
     * afterwards does not offer an earlier trip's pick-up.
     */
    public void removeKeys() {
        SharedPreferenceReader sharedPreferenceReader = new SharedPreferenceReader(mContext);
        sharedPreferenceReader.setLocation(Constant.KEY_PICK_UP_LOCATION, null);
        sharedPreferenceReader.setLocation(Constant.KEY_PICK_UP_LATITUDE, null);
        sharedPreferenceReader.setLocation(Constant.KEY_PICK_UP_LONGITUDE, null);
    }

    /**
     * Asks only when the permission is missing; the answer comes back under request code 2, as
     * for CheckPermission.isStoragePermissionGranted.
     */
    public void requestExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    /**
     * The picked image's content Uri comes back as the result's data.
     */
    public void launchGallery(int requestCode) {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mActivity.startActivityForResult(galleryIntent, requestCode);
    }

    /**
     * Without an output file the camera returns a thumbnail under the result's "data" extra.
     */
    public void launchCamera(int requestCode) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mActivity.startActivityForResult(cameraIntent, requestCode);
    }

    /**
     * Starts the system crop screen for a square 256 x 256 image, returned as a Bitmap under the
     * result's "data" extra. Where no crop screen exists nothing starts, and the caller keeps the
     * uncropped image it already shows.
     */
    public void performCrop(Uri picUri, int requestCode) {
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(picUri, "image/*");
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 256);
            cropIntent.putExtra("outputY", 256);
            cropIntent.putExtra("return-data", true);
            mActivity.startActivityForResult(cropIntent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "This device has no crop action");
        }
    }

    /**
     * Decodes the photo at filePath and turns it upright according to its EXIF orientation.
     */
    public Bitmap rotate(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        int degrees = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

/*
 * Acts as the app's main screen. It fills the home layout and navigation drawer, creates the
 * service helpers, and sends every button through the same checks: network, then location
 * permission, then GPS, and, for offering a ride, a primary vehicle. While starting, it replays a
 * trip notification saved in shared preferences, asks for user info and registers the device's
 * push token with the server. Public methods such as bindData, setVehicleList, setDriverNmae,
 * setProfilePic and setPreferenceToDb take data from outside and update the screen or local
 * storage. The helpers get this activity as their second constructor argument, and initUi must run
 * before the listeners are attached because they are set on the fields it fills.
 */
package com.bratetix.udio.activities;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.goncalves.pugnotification.notification.PugNotification;

import com.bumptech.glide.Glide;
import com.bratetix.udio.R;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.database.DatabaseHandler;
import com.bratetix.udio.models.PreferenceModel;
import com.bratetix.udio.models.VehicleModel;
import com.bratetix.udio.notificationServices.FirebaseIDService;
import com.bratetix.udio.services.AuthenticationService;
import com.bratetix.udio.services.DriverService;
import com.bratetix.udio.services.GoogleService;
import com.bratetix.udio.services.RiderService;
import com.bratetix.udio.services.UserService;
import com.bratetix.udio.services.VehicleService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.iid.FirebaseInstanceId;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Most helpers are built in initConfig, so no method that uses them may run before onCreate has
 * reached that call.
 */
public class HomeActivity extends AppCompatActivity
{
    private Button btnOfferRide, btnJoinTrip;
    private LinearLayout btnPendingRides, btnRideRequests, btnUpComingRides, ll_home, ll_about_us, ll_myVehicles, ll_homeBg,
            ll_my_finances, ll_notification, ll_my_trips, ll_help, ll_add_social_media, ll_update_preference,
            ll_profile, ll_search, ll_add;
    private TextView lbl_noOfPendingRides, lbl_noOfRideRequests, lbl_noOfUpcomingRides,
            lbl_pendingRides, lbl_rideRequests, lbl_upcomingRides, lbl_header_text, lbl_body_text, logOut, edit_profile,
            userName, email, settings, about_us;
    private ImageView menuIcon, app_logo, rankIcon, btn_logout, homeIcon, searchIcon, addIcon, notificationIcon, profileIcon;
    private DrawerLayout drawer;
    private Utilities util;
    private String TAG = "CZ-Home";
    /**
     * True from onStart or onResume until onPause, onStop or onDestroy. It is public, so code
     * outside this class can read whether the screen is in the foreground.
     */
    public boolean isActivityVisible = false;
    private CircleImageView btnUpdateProfile;
    private DataList dataList;
    private Utilities utilities;
    private DatabaseHandler db;
    /**
     * Assigned in initConfig, so each new onCreate replaces the reference with the newest
     * instance; code elsewhere can reach the current home screen through it.
     */
    public static HomeActivity homeActivity;
    private CheckPermission checkPermission;
    public VehicleService vehicleService;
    /**
     * Gates both offer-ride entry points. It starts false and only setVehicleList can set it to
     * true, so until vehicle data arrives a tap shows the add-vehicle dialog.
     */
    private boolean isOfferRideEnabled = false;
    private DialogService dialogService;
    private SharedPreferenceReader sharedPreferenceReader;
    /**
     * Start as empty strings rather than null; setDriverNmae and setProfilePic overwrite them only
     * when they get a usable value.
     */
    private String userId = "", profilePicUrl = "", fullName = "", rank = "";
    private AuthenticationService authenticationService;
    public UserService userService;
    public DriverService driverService;
    private HashMap<Integer, Integer> spinnerMap;
    private GoogleService googleService;
    public RiderService riderService;
    /**
     * The order is required: the layout must be set before initUi looks up views, and initUi must
     * fill the fields before the listeners below are attached. initConfig sits in between and may
     * already start another activity from a saved notification.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Executing onCreate");
        setContentView(R.layout.activity_home);
        initUi();
        initConfig();

        // The check keeps the menu tap from throwing if the inflated layout has no drawer with
        // that id.
        menuIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(drawer != null)
                    drawer.openDrawer(Gravity.LEFT);
            }
        });
        // Checks run in a fixed order. Offline opens InternetErrorActivity. If location permission
        // is missing, nothing more happens here. If GPS is off, only the system settings request
        // is shown and the user must tap again afterwards. If there is no primary vehicle, the
        // add-vehicle dialog is shown. Example: online, permission granted, GPS on,
        // isOfferRideEnabled false, so the dialog appears instead of OfferRideActivity.
        btnOfferRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermission.internetConfig()) {
                    if (checkPermission.isLocationPermissionGranted()) {
                        if (checkPermission.GpsConfig()) {
                            if (isOfferRideEnabled) {
                                startActivity(getApplicationContext(), OfferRideActivity.class);
                            } else {
                                // Closing this dialog always opens AddVehicleActivity, because
                                // showInfoDialog navigates to the class it is given.
                                showInfoDialog("You cannot offer a ride without at least one vehicle, Please add a vehicle to offer ride.", AddVehicleActivity.class);
                            }
                        } else {
                            try {
                                // Exceptions from building the settings request are only printed,
                                // so a failure leaves the user on this screen with no feedback.
                                displayLocationSettingsRequest(getApplicationContext());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    startActivity(getApplicationContext(), InternetErrorActivity.class);
                }

            }
        });
        // Uses the same network, permission and GPS checks as offering a ride but needs no
        // vehicle, so any signed-in user can search.
        btnJoinTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermission.internetConfig()) {
                    if (checkPermission.isLocationPermissionGranted()) {
                        if (checkPermission.GpsConfig()) {
                            startActivity(getApplicationContext(), FindTripActivity.class);
                        } else {
                            try {
                                displayLocationSettingsRequest(getApplicationContext());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    startActivity(getApplicationContext(), InternetErrorActivity.class);
                }
            }
        });
        // The profile screen needs network; when offline the error screen opens instead and the
        // drawer stays as it was.
        edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermission.internetConfig()) {
                    startActivity(getApplicationContext(), UpdateProfileActivity.class);
                } else {
                    startActivity(getApplicationContext(), InternetErrorActivity.class);
                }
            }
        });
        ll_myVehicles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermission.internetConfig()) {
                    startActivity(getApplicationContext(), VehicleListingActivity.class);
                } else {
                    startActivity(getApplicationContext(), InternetErrorActivity.class);
                }
            }
        });
        // Both logout controls share one confirmation dialog, so the logout steps live in a single
        // place.
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogOutConfirmation();
            }
        });
        logOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogOutConfirmation();
            }
        });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        btnUpdateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermission.internetConfig()) {
                    startActivity(getApplicationContext(), UpdateProfileActivity.class);
                } else {
                    startActivity(getApplicationContext(), InternetErrorActivity.class);
                }
            }
        });
        // EDIT_VALUE tells the preference screen it was opened from home. Unlike most entries,
        // this one starts without a network check.
        ll_update_preference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), PersonalPreferenceActivity.class);
                intent.putExtra(Constant.EDIT_VALUE, true);
                startActivity(intent);
            }
        });
        ll_add_social_media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The editable flag goes to shared preferences before the screen starts, so
                // AddSocialMediaActivity can read it as soon as it opens, on top of the intent
                // extra.
                sharedPreferenceReader.setConfigurationBoolean(Constant.KEY_IS_LINK_SOCIAL_MEDIA_EDITABLE, true);
                Intent intent = new Intent(getApplicationContext(), AddSocialMediaActivity.class);
                intent.putExtra(Constant.EDIT_VALUE, true);
                startActivity(intent);
            }
        });
        // Ride lists check network and GPS but not location permission, unlike the offer and
        // search buttons.
        btnRideRequests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermission.internetConfig()) {
                    if (checkPermission.GpsConfig()) {
                        startActivity(getApplicationContext(), RideRequestsActivity.class);
                    } else {
                        try {
                            displayLocationSettingsRequest(getApplicationContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    startActivity(getApplicationContext(), InternetErrorActivity.class);
                }

            }
        });
        btnUpComingRides.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermission.internetConfig()) {
                    if (checkPermission.GpsConfig()) {
                        startActivity(getApplicationContext(), UpcomingRideActivity.class);
                    } else {
                        try {
                            displayLocationSettingsRequest(getApplicationContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    startActivity(getApplicationContext(), InternetErrorActivity.class);
                }
            }
        });
        btnPendingRides.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermission.internetConfig()) {
                    if (checkPermission.GpsConfig()) {
                        startActivity(getApplicationContext(), PendingRideActivity.class);
                    } else {
                        try {
                            displayLocationSettingsRequest(getApplicationContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    startActivity(getApplicationContext(), InternetErrorActivity.class);
                }

            }
        });
        // Uses startActivityFinish, so this screen finishes and a new one replaces it. That
        // re-runs onCreate, including notification replay and the user-info request.
        app_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermission.internetConfig()) {
                    startActivityFinish(getApplicationContext(), HomeActivity.class);
                } else {
                    startActivity(getApplicationContext(), InternetErrorActivity.class);
                }
            }
        });
        // About, rank description, finances and help open with no network check.
        ll_about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(getApplicationContext(), AboutUsActivity.class);
            }
        });
        rankIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(getApplicationContext(), RankDescriptionActivity.class);
            }
        });
        ll_my_trips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermission.internetConfig()) {
                    startActivity(getApplicationContext(), MyTripsActivity.class);
                } else {
                    startActivity(getApplicationContext(), InternetErrorActivity.class);
                }

            }
        });
        ll_my_finances.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(getApplicationContext(), MyFinanceActivity.class);
            }
        });
        ll_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(getApplicationContext(), HelpActivity.class);
            }
        });
        // Reloads the home screen the same way as the logo, but without checking the network
        // first.
        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityFinish(getApplicationContext(), HomeActivity.class);
            }
        });
        // Same checks as btnJoinTrip, so the bottom-bar search and the find-ride button behave the
        // same.
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermission.internetConfig()) {
                    if (checkPermission.isLocationPermissionGranted()) {
                        if (checkPermission.GpsConfig()) {
                            startActivity(getApplicationContext(), FindTripActivity.class);
                        } else {
                            try {
                                displayLocationSettingsRequest(getApplicationContext());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    startActivity(getApplicationContext(), InternetErrorActivity.class);
                }
            }
        });
        // Unlike the drawer's edit_profile, this bottom-bar entry opens the profile screen without
        // a network check.
        ll_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(getApplicationContext(), UpdateProfileActivity.class);
            }
        });
        // Notifications tab only shows a "coming soon" message through DialogService and does not
        // navigate.
        ll_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogService.showInfoDialog(getString(R.string.exciting_coming_soon));
            }
        });
        // Same path as btnOfferRide, but the vehicle message comes from a string resource instead
        // of literal text.
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermission.internetConfig()) {
                    if (checkPermission.isLocationPermissionGranted()) {
                        if (checkPermission.GpsConfig()) {
                            if (isOfferRideEnabled) {
                                startActivity(getApplicationContext(), OfferRideActivity.class);
                            } else {
                                showInfoDialog(getString(R.string.you_cannot_offer_a_ride_validation_error_info), AddVehicleActivity.class);
                            }
                        } else {
                            try {
                                displayLocationSettingsRequest(getApplicationContext());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    startActivity(getApplicationContext(), InternetErrorActivity.class);
                }
            }
        });
    }
    /**
     * Shows a message whose only button always navigates to aClass with CLEAR_TOP and
     * KEY_VEHICLE_NOT_EXIST set to true. Cancelling the dialog any other way, such as with back,
     * leaves the user here.
     */
    public void showInfoDialog(String info, final Class<?> aClass) {
        //
        // Create an alert dialog builder This is used to create and customize the AlertDialog changes
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //
        // Create a view that represents the custom dialog layout
        View view = getLayoutInflater().inflate(R.layout.info_dialog, null);
        builder.setView(view);
        //
        // Get custom dialog views
        final TextView btnClose = (TextView)
                view.findViewById(R.id.btnClose);
        TextView lblInfo = (TextView)
                view.findViewById(R.id.lbl_info);
        lblInfo.setText(info);
        FontStyle font = new FontStyle(getApplicationContext());
        btnClose.setTypeface(font.poppins_bold);
        lblInfo.setTypeface(font.poppins_reg);
        //
        // Building the Alert dialog using builder class
        final AlertDialog dialog = builder.create();
        // The dialog must be shown before the close listener fires, and the listener needs the
        // final dialog reference so it can dismiss it before navigating.
        dialog.show();
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), aClass);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Constant.KEY_VEHICLE_NOT_EXIST, true);
                startActivity(intent);
            }
        });
    }
    /**
     * Builds a one-off Play services client and asks whether the current location settings meet a
     * high-accuracy request. If they don't but can be fixed, the system dialog for changing them
     * is shown over this activity.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Both intervals are in milliseconds, 10 s normal and 5 s fastest. They only shape the
        // settings check, since this request is never used to receive location updates.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);
        // The check runs asynchronously on a client whose connect() has just been called; the
        // result arrives in the callback below.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                // The client is used only for this single check, so it is disconnected as soon as
                // a result arrives.
                googleApiClient.disconnect();
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i(TAG, "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");

                        try {
                            // Show the dialog by calling startResolutionForResult()
                            status.startResolutionForResult(HomeActivity.this, 3);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    // When settings can't be changed from here, the method only logs, and the
                    // tapped screen is not opened.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
    /**
     * Handles permission results by request code. Codes 1 and 2 rebuild the home screen only when
     * the first permission was granted. Code 3 and any unknown code always rebuild it. Example:
     * code 2 with grantResults {PERMISSION_DENIED} does nothing, while code 3 with the same array
     * restarts the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 1:
                //
                // If request is cancelled, the result arrays are empty.
               if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
               {
                    startActivityFinish(getApplicationContext(), HomeActivity.class);

                }
                break;
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityFinish(getApplicationContext(), HomeActivity.class);
                }
                break;
            case 3:

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityFinish(getApplicationContext(), HomeActivity.class);
                } else {
                    startActivityFinish(getApplicationContext(), HomeActivity.class);
                }
                break;
            default:
                startActivityFinish(getApplicationContext(), HomeActivity.class);
                break;
        }
    }
    /**
     * Asks the rider to review the last trip. Skip calls riderService.skipRating, and OK opens
     * PassengerEndTripActivity with the trip data. The userId parameter shadows the field of the
     * same name, so the value passed in is the one forwarded.
     */
    public void showLastTripUnRatedDialog(String tripId, String requestId, String startLocation, String endLocation, String userId)
    {
        Log.d(TAG, "Executing showLastTripUnRatedDialog...");
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View view = inflater.inflate(R.layout.pending_review_dialog, null);
        builder.setView(view);
        Button btn_ok = (Button) view.findViewById(R.id.ok);
        Button btn_skip = (Button) view.findViewById(R.id.skip);
        TextView description = (TextView) view.findViewById(R.id.description);

        FontStyle font = new FontStyle(getApplicationContext());
        btn_ok.setTypeface(font.poppins_reg);
        btn_skip.setTypeface(font.poppins_reg);
        description.setTypeface(font.poppins_reg);

        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();

        btn_skip.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Offline, the dialog stays open and the error screen opens on top of it, so the
                // choice can be made again later.
                if(checkPermission.internetConfig())
                {
                    dialog.dismiss();
                    riderService.skipRating(requestId);
                } else {
                    startActivity(getApplicationContext(), InternetErrorActivity.class);
                }
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(checkPermission.internetConfig())
                {
                    dialog.dismiss();
                    Intent intent =  new Intent(getApplicationContext(), PassengerEndTripActivity.class);
                    intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                    intent.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                    intent.putExtra(Constant.KEY_START_LOCATION_CITY, startLocation);
                    intent.putExtra(Constant.KEY_END_LOCATION_CITY, endLocation);
                    intent.putExtra(Constant.KEY_USER_ID, userId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.entrance, R.anim.exit);
                } else {
                    startActivity(getApplicationContext(), InternetErrorActivity.class);
                }
            }
        });
    }
    /**
     * Plain notification using the launcher icon resource for both icons, with default sound,
     * vibration and lights. It has no tap action.
     */
    public void sendAppNotification(String title, String descreption)
    {
        PugNotification.with(getApplicationContext())
                .load()
                .title(title)
                .message(descreption)
                .bigTextStyle(title)
                .smallIcon(R.mipmap.ic_launcher)
                .largeIcon(R.mipmap.ic_launcher)
                .flags(Notification.DEFAULT_ALL)
                .simple()
                .build();
    }
    /**
     * Like sendAppNotification, but decodes the large icon to a bitmap and uses the library's
     * custom layout with the launcher icon as placeholder.
     */
    public void sendCustomNotification(String title, String description)
    {
        PugNotification.with(getApplicationContext())
                .load()
                .title(title)
                .message(description)
                .bigTextStyle(title)
                .smallIcon(R.mipmap.ic_launcher)
                .largeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                .flags(Notification.DEFAULT_ALL)
                .color(android.R.color.background_dark)
                .custom()
                .setPlaceholder(R.mipmap.ic_launcher)
                .build();
    }
    /**
     * Notification whose action button reopens the home screen. The sound URI starts as the system
     * default and is replaced by the app's raw notification_sound resource.
     */
    public void sendNormalNotification(String title, String description)
    {
        Intent myIntent = new Intent(getApplicationContext(), HomeActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The PendingIntent has request code 0 and FLAG_ONE_SHOT, so the action button works only
        // once.
        PendingIntent  pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, myIntent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        try {
            // The try covers only building the resource URI; if it throws, the default ringtone
            // URI from the line above is kept.
            defaultSoundUri = Uri.parse("android.resource://"
                    + getPackageName() + "/" + R.raw.notification_sound);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Tapping or dismissing the notification is also routed to HomeActivity with no extras,
        // separate from the action button's PendingIntent.
        PugNotification.with(getApplicationContext())
                .load()
                .title(title)
                .message(description)
                .bigTextStyle(title)
                .smallIcon(R.mipmap.ic_launcher)
                .largeIcon(R.mipmap.ic_launcher)
                .flags(Notification.DEFAULT_ALL)
                .button(R.mipmap.ic_launcher, title, pendingIntent)
                .click(HomeActivity.class, null)
                .dismiss(HomeActivity.class, null)
                .color(R.color.light_orange_shade_bg)
                .lights(R.color.fbColor, R.color.colorWhite, R.color.accent)
                .sound(defaultSoundUri)
                .autoCancel(true)
                .simple()
                .build();
    }
    /**
     * Looks up every view once and keeps it in a field. The casts must match the layout's view
     * types or this throws a ClassCastException. It also highlights the home tab and sets the
     * banner text before applying fonts.
     */
    public void initUi()
    {
        //
        //  Initializing the views
        btnOfferRide = (Button) findViewById(R.id.btn_offerRide);
        btnJoinTrip  = (Button) findViewById(R.id.btn_findRide);
        btnRideRequests = (LinearLayout)findViewById(R.id.ll_rideRequests);
        btnUpComingRides = (LinearLayout)findViewById(R.id.ll_upcomingRides);
        btnPendingRides = (LinearLayout)findViewById(R.id.ll_pendingRides);
        lbl_noOfPendingRides = (TextView)findViewById(R.id.lbl_noPendingRides);
        lbl_noOfRideRequests = (TextView)findViewById(R.id.lbl_noRideRequest);
        lbl_noOfUpcomingRides = (TextView)findViewById(R.id.lbl_noUpcomingRides);
        lbl_pendingRides    = (TextView)findViewById(R.id.lbl_pendingRides);
        lbl_rideRequests    = (TextView)findViewById(R.id.lbl_rideRequest);
        lbl_upcomingRides   = (TextView)findViewById(R.id.lbl_upcomingRides);
        lbl_header_text     = (TextView)findViewById(R.id.lbl_headerText);
        lbl_body_text       = (TextView)findViewById(R.id.lbl_bodyText);
        ll_homeBg           = (LinearLayout)findViewById(R.id.ll_bgImage);
        drawer              = (DrawerLayout) findViewById(R.id.drawer_layout);
        menuIcon            = (ImageView)findViewById(R.id.menuIcon);
        app_logo            = (ImageView)findViewById(R.id.img_logo);
        rankIcon            = (ImageView)findViewById(R.id.rankIcon);
        homeIcon            = (ImageView)findViewById(R.id.homeIcon);
        searchIcon          = (ImageView) findViewById(R.id.searchIcon);
        addIcon             = (ImageView)findViewById(R.id.addIcon);
        notificationIcon    = (ImageView)findViewById(R.id.notificationIcon);
        profileIcon         = (ImageView)findViewById(R.id.profileIcon);
        btn_logout          = (ImageView) findViewById(R.id.btn_logout);
        userName            = (TextView)findViewById(R.id.lbl_userName);
        email               = (TextView)findViewById(R.id.lbl_email);
        edit_profile        = (TextView)findViewById(R.id.edit_profile);
        settings            = (TextView)findViewById(R.id.settings);
        about_us            = (TextView)findViewById(R.id.about_us);
        logOut              = (TextView)findViewById(R.id.logOut);
        ll_myVehicles       = (LinearLayout)findViewById(R.id.ll_my_vehicles);
        btnUpdateProfile    = (CircleImageView)findViewById(R.id.btnUpdateProfile);
        ll_update_preference= (LinearLayout)findViewById(R.id.ll_bank_details);
        ll_add_social_media = (LinearLayout)findViewById(R.id.ll_add_social_media);
        ll_about_us         = (LinearLayout)findViewById(R.id.ll_about_us);
        ll_my_trips         = (LinearLayout)findViewById(R.id.ll_my_trips);
        ll_my_finances      = (LinearLayout)findViewById(R.id.ll_my_finances);
        ll_help             = (LinearLayout)findViewById(R.id.ll_help);
        ll_home             = (LinearLayout)findViewById(R.id.ll_home);
        ll_search           = (LinearLayout)findViewById(R.id.ll_search);
        ll_notification     = (LinearLayout)findViewById(R.id.ll_notifications);
        ll_add              = (LinearLayout)findViewById(R.id.ll_add);
        ll_profile          = (LinearLayout)findViewById(R.id.ll_profile);
        // Shows the home icon in its highlighted drawable, marking home as the current tab in the
        // shared bottom bar.
        homeIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_pink_icon));
        lbl_header_text.setText(R.string.going_somewhere);
        lbl_body_text.setText(R.string.home_description);
        setFontStyle();
    }
    /**
     * Needs initUi to have run, because each typeface is applied to a field initUi fills. A
     * FontStyle is created on each call.
     */
    public void setFontStyle()
    {
        FontStyle font = new FontStyle(getApplicationContext());
        userName.setTypeface(font.poppins_bold);
        edit_profile.setTypeface(font.poppins_reg);
        settings.setTypeface(font.poppins_reg);
        about_us.setTypeface(font.poppins_reg);
        lbl_noOfPendingRides.setTypeface(font.poppins_reg);
        lbl_noOfRideRequests.setTypeface(font.poppins_reg);
        lbl_noOfUpcomingRides.setTypeface(font.poppins_reg);
        lbl_rideRequests.setTypeface(font.poppins_reg);
        lbl_pendingRides.setTypeface(font.poppins_reg);
        lbl_upcomingRides.setTypeface(font.poppins_reg);
        btnOfferRide.setTypeface(font.poppins_bold);
        btnJoinTrip.setTypeface(font.poppins_bold);
    }

    /**
     * Builds a new list on each call of explicit intents aimed at device-vendor autostart or
     * battery-management screens. Most devices can resolve only a few of them, so isCallable
     * filters the list before use.
     */
    public List<Intent> POWERMANAGER_INTENTS()
    {
        Log.d(TAG, "getIntents: ");
        List<Intent> res = new ArrayList<>();
        res.add(new Intent().setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity")));
        res.add(new Intent().setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity")));
        res.add(new Intent().setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity")));
        res.add(new Intent().setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity")));
        res.add(new Intent().setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity")));
        res.add(new Intent().setComponent(new ComponentName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity")));
        res.add(new Intent().setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity")));
        res.add(new Intent().setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager")));
        res.add(new Intent().setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity")));
        res.add(new Intent().setComponent(new ComponentName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity")));
        res.add(new Intent().setComponent(new ComponentName("com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity")));
        res.add(new Intent().setComponent(new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.autostart.AutoStartActivity")));
        // This entry also carries a data URI, which forms part of the intent the package manager
        // resolves.
        res.add(new Intent().setComponent(new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity")).setData(Uri.parse("mobilemanager://function/entry/AutoStart")));
        res.add(new Intent().setComponent(new ComponentName("com.dewav.dwappmanager", "com.dewav.dwappmanager.memory.SmartClearupWhiteList")));
        return res;
    }
    /**
     * Runs only until the skip flag in the private "ProtectedApps" preferences file is true. For
     * each listed intent the device can resolve, it shows a dialog with a "Do not show again"
     * checkbox. For each one it can't resolve, it writes the skip flag.
     */
    private void ifHuaweiAlert()
    {
        final SharedPreferences settings = getSharedPreferences("ProtectedApps", MODE_PRIVATE);
        final String skipMessage = "skipProtectedAppsMessage";
        boolean skipMessageValue = settings.getBoolean(skipMessage, false);
        if (!skipMessageValue)
        {
            final SharedPreferences.Editor editor = settings.edit();
            // The list is rebuilt twice per pass, once for size() and once for get(i). The result
            // stays the same because the list's contents are fixed.
            for (int i = 0; i < POWERMANAGER_INTENTS().size(); i++)
            {
                if (isCallable(POWERMANAGER_INTENTS().get(i)))
                {
                    final AppCompatCheckBox dontShowAgain = new AppCompatCheckBox(this);
                    dontShowAgain.setText("Do not show again");
                    dontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                        {
                            // The flag is written each time the box is toggled, not when the
                            // dialog closes, so unchecking it again clears the skip.
                            editor.putBoolean(skipMessage, isChecked);
                            editor.apply();
                        }
                    });
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Huawei Protected Apps")
                            .setMessage(String.format("%s requires to be enabled in 'Protected Apps' to function properly.%n", getString(R.string.app_name)))
                            .setView(dontShowAgain)
                            .setPositiveButton("Protected Apps", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // The positive button always opens one fixed component through
                                    // a shell command, whichever intent matched. It also sets
                                    // "protected" in the app's own configuration, which makes
                                    // initConfig skip this whole check from then on.
                                    huaweiProtectedApps();
                                    sharedPreferenceReader.setConfigurationBoolean("protected", true);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, null).show();
                } else {
                    editor.putBoolean(skipMessage, true);
                    editor.apply();
                }
            }
        }
    }
    /**
     * True when at least one activity matches under MATCH_DEFAULT_ONLY. Calling startActivity on
     * an intent that fails this test would throw ActivityNotFoundException.
     */
    private boolean isCallable(Intent intent)
    {
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
    /**
     * Starts the component with an "am start" shell command instead of an intent. On API 17 and
     * later, "--user" and the current user's serial are appended. An IOException from exec is
     * swallowed, so a failed launch is silent.
     */
    private void huaweiProtectedApps()
    {
        try
        {
            String cmd;
            if (Build.VERSION.SDK_INT >= 17)
            {
                cmd = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity --user " + getUserSerial();
            } else {
                cmd = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity";
            }
            Runtime.getRuntime().exec(cmd);
        } catch (IOException ignored)
        {
        }
    }
    /**
     * Gets the current user's serial through reflection: Process.myUserHandle, then
     * UserManager.getSerialNumberForUser. Any reflection failure, a missing user service or a null
     * result gives an empty string.
     */
    private String getUserSerial()
    {
        Object userManager = getSystemService(Context.USER_SERVICE);
        if (null == userManager)
            return "";
        try
        {
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class<?>[]) null);
            // myUserHandle is static, so the class object passed as the receiver is ignored by
            // invoke.
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);
            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
            Long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
            if (userSerial != null)
            {
                return String.valueOf(userSerial);
            } else {
                return "";
            }
        } catch (NoSuchMethodException | IllegalArgumentException | InvocationTargetException | IllegalAccessException ignored) {
        }
        return "";
    }
    /**
     * Creates every helper this screen uses, then checks for a launch notification, requests user
     * info, registers the push token and asks for storage permission. The helpers must exist
     * before anything below or any click handler runs.
     */
    public void initConfig()
    {
        googleService    = new GoogleService(getApplicationContext(), HomeActivity.this);
        vehicleService   = new VehicleService(getApplicationContext(), HomeActivity.this);
        sharedPreferenceReader     = new SharedPreferenceReader(getApplicationContext());
        homeActivity = this;
        dataList     = new DataList();
        userService  = new UserService(getApplicationContext(), this);
        driverService = new DriverService(getApplicationContext(), this);
        riderService   = new RiderService(getApplicationContext(), this);
        util         = new Utilities(getApplicationContext(), this);
        dialogService = new DialogService(getApplicationContext(), this);
        spinnerMap   = new HashMap<Integer, Integer>();
        db           = new DatabaseHandler(getApplicationContext());
        utilities    = new Utilities(getApplicationContext(), this);
        checkPermission = new CheckPermission(getApplicationContext(), this);
        authenticationService = new AuthenticationService(getApplicationContext(), this);
        try
        {
            // Skipped for good once the positive button in ifHuaweiAlert has set "protected". Any
            // exception is only printed, so the rest of the setup still runs.
            if(!sharedPreferenceReader.getConfigurationBoolean("protected"))
            {
                ifHuaweiAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //
        // Reading the stored notification details
        if(sharedPreferenceReader != null)
        {
            String typeNotify = sharedPreferenceReader.getConfiguration(Constant.KEY_TYPE_NOTIFY);
            if(typeNotify != null)
            {
                String tripId = sharedPreferenceReader.getConfiguration(Constant.KEY_TRIP_ID_NOTIFY);
                String requestId = sharedPreferenceReader.getConfiguration(Constant.KEY_REQUEST_ID_NOTIFY);
                String start = sharedPreferenceReader.getConfiguration(Constant.KEY_START_NOTIFY);
                String end = sharedPreferenceReader.getConfiguration(Constant.KEY_END_NOTIFY);
                String status = sharedPreferenceReader.getConfiguration(Constant.KEY_STATUS_NOTIFY);
                String fullName = sharedPreferenceReader.getConfiguration(Constant.KEY_FULLNAME_NOTIFY);
                String rankCode = sharedPreferenceReader.getConfiguration(Constant.KEY_RANK_CODE_NOTIFY);
                String profilePicUrl = sharedPreferenceReader.getConfiguration(Constant.KEY_PROFILE_PIC_URL_NOTIFY);
                String respondBefore = sharedPreferenceReader.getConfiguration(Constant.KEY_RESPOND_BEFORE);
            }
        }
        // Extras exist when this screen is started with data, such as from a notification. Only a
        // DRIVERCANCELLED type, matched ignoring case, produces a dialog here, using the sender
        // name from the extras.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            String type = bundle.getString(Constant.KEY_TRIP_NOTIFICATION_TYPE);
            String fullName = bundle.getString(Constant.KEY_FULLNAME_NOTIFY);

            if(type != null && type.equalsIgnoreCase("DRIVERCANCELLED"))
            {
                dialogService.showInfoDialog("Your trip has been cancelled by "+fullName+". if there are any payments done. it will be refunded to you within 2 days. for more information please see \"My Finance\" section.");
            }
        }

        // Replays a trip notification saved in preferences by type. JOINED opens
        // RideRequestDetailActivity, ACCEPTED opens PendingRideDetailActivity with the
        // respond-before time, and REJECTED or CANCELLED open TripInfoDetailActivity. Other
        // non-empty types open nothing, but the stored keys are still cleared.
        try
        {
            String tripId = sharedPreferenceReader.getConfiguration(Constant.KEY_NOTIFICATION_TRIP_ID);
            String requestId = sharedPreferenceReader.getConfiguration(Constant.KEY_NOTIFY_REQUEST_ID);
            String start = sharedPreferenceReader.getConfiguration(Constant.KEY_NOTIFICATION_START);
            String end = sharedPreferenceReader.getConfiguration(Constant.KEY_NOTIFICATION_END);
            String status = sharedPreferenceReader.getConfiguration(Constant.KEY_NOTIFICATION_STATUS);
            String type = sharedPreferenceReader.getConfiguration(Constant.KEY_NOTIFICATION_TYPE);
            String location = sharedPreferenceReader.getConfiguration(Constant.KEY_NOTIFICATION_PICK_UP_LOCATION);
            String profilePicUrl = sharedPreferenceReader.getConfiguration(Constant.KEY_NOTIFICATION_PROFILE_PIC_URL);
            String respondBefore = sharedPreferenceReader.getConfiguration(Constant.KEY_NOTIFICATION_RESPOND_BEFORE);
            String rankCode = sharedPreferenceReader.getConfiguration(Constant.KEY_NOTIFICATION_RANK_CODE);
            String fullName = sharedPreferenceReader.getConfiguration(Constant.KEY_NOTIFICATION_FULL_NAME);

            if(type != null && !type.equalsIgnoreCase(""))
            {
                // Keys are removed before navigating, so the same notification isn't replayed when
                // this screen is recreated, such as by the logo or home tabs.
                clearNotification();
                if(type.equalsIgnoreCase("JOINED"))
                {
                    Intent intent = new Intent(getApplicationContext(), RideRequestDetailActivity.class);
                    intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                    intent.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                    intent.putExtra(Constant.KEY_START_LOCATION_CITY, start);
                    intent.putExtra(Constant.KEY_END_LOCATION_CITY, end);
                    intent.putExtra(Constant.KEY_TRIP_STATUS, status);
                    startActivity(intent);
                    overridePendingTransition(R.anim.entrance, R.anim.exit);
                } else if(type.equalsIgnoreCase("ACCEPTED"))
                {
                    Intent intent = new Intent(getApplicationContext(), PendingRideDetailActivity.class);
                    intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                    intent.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                    intent.putExtra(Constant.KEY_START_LOCATION_CITY, start);
                    intent.putExtra(Constant.KEY_END_LOCATION_CITY, end);
                    intent.putExtra(Constant.KEY_TRIP_STATUS, status);
                    intent.putExtra(Constant.KEY_RESPOND_BEFORE, respondBefore);
                    startActivity(intent);
                    overridePendingTransition(R.anim.entrance, R.anim.exit);
                } else if(type.equalsIgnoreCase("REJECTED"))
                {
                    Intent intent = new Intent(getApplicationContext(), TripInfoDetailActivity.class);
                    intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                    intent.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                    intent.putExtra(Constant.KEY_START_LOCATION_CITY, start);
                    intent.putExtra(Constant.KEY_END_LOCATION_CITY, end);
                    intent.putExtra(Constant.KEY_TRIP_STATUS, status);
                    startActivity(intent);
                    overridePendingTransition(R.anim.entrance, R.anim.exit);
                }else if(type.equalsIgnoreCase("CANCELLED"))
                {
                    Intent intent = new Intent(getApplicationContext(), TripInfoDetailActivity.class);
                    intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                    intent.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                    intent.putExtra(Constant.KEY_START_LOCATION_CITY, start);
                    intent.putExtra(Constant.KEY_END_LOCATION_CITY, end);
                    intent.putExtra(Constant.KEY_TRIP_STATUS, status);
                    startActivity(intent);
                    overridePendingTransition(R.anim.entrance, R.anim.exit);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // User info is requested only when online. The true argument is passed straight to
        // UserService.
        if(checkPermission.internetConfig())
            userService.getUserInfo(true);
        else
            startActivity(getApplicationContext(), InternetErrorActivity.class);
        // getToken can return null before the push service has issued a token, so the calls below
        // handle null by falling back to the stored token.
        String token = FirebaseInstanceId.getInstance().getToken();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        //
        // Get DPI digits
        int density = metrics.densityDpi;
        Log.d("CZ", "DensityDPI : " + density);
        String notificationToken = sharedPreferenceReader.getConfiguration(Constant.KEY_NEW_NOTIFICATION_TOKEN);
        if(checkPermission.internetConfig())
        {
            // Registers once and then sets the flag, so later launches skip this path while the
            // preference stays set.
            if(!sharedPreferenceReader.getConfigurationBoolean(Constant.KEY_IS_REFRESHED_FIRST_TIME)) {
                sendRegisterDeviceRequest(token != null ? token : notificationToken);
                sharedPreferenceReader.setConfigurationBoolean(Constant.KEY_IS_REFRESHED_FIRST_TIME, true);
            }
        } else {
            startActivity(getApplicationContext(), InternetErrorActivity.class);
        }

        // Reads a static field, so this check repeats only in a new process. Each cold start while
        // it reads 0 sends another registration, this time with the raw token.
        if(DataList.isNotificationRegistered == 0)
        {
            sendRegisterDeviceRequest(token);
            DataList.isNotificationRegistered = 1;
        }
        // Asked last, after any navigation started above has been queued.
        util.requestExternalStoragePermission();
    }
    /**
     * Removes every key the replay block in initConfig reads, so a notification is handled at most
     * once. The KEY_*_NOTIFY keys are left in place.
     */
    public void clearNotification()
    {
        Log.d(TAG, "clearNotification: ");
        sharedPreferenceReader.removeConfiguration(Constant.KEY_NOTIFICATION_TRIP_ID);
        sharedPreferenceReader.removeConfiguration(Constant.KEY_NOTIFY_REQUEST_ID);
        sharedPreferenceReader.removeConfiguration(Constant.KEY_NOTIFICATION_STATUS);
        sharedPreferenceReader.removeConfiguration(Constant.KEY_NOTIFICATION_TYPE);
        sharedPreferenceReader.removeConfiguration(Constant.KEY_NOTIFICATION_START);
        sharedPreferenceReader.removeConfiguration(Constant.KEY_NOTIFICATION_END);
        sharedPreferenceReader.removeConfiguration(Constant.KEY_NOTIFICATION_RESPOND_BEFORE);
        sharedPreferenceReader.removeConfiguration(Constant.KEY_NOTIFICATION_PICK_UP_LOCATION);
        sharedPreferenceReader.removeConfiguration(Constant.KEY_NOTIFICATION_PROFILE_PIC_URL);
        sharedPreferenceReader.removeConfiguration(Constant.KEY_NOTIFICATION_RANK_CODE);
        sharedPreferenceReader.removeConfiguration(Constant.KEY_NOTIFICATION_FULL_NAME);
    }
    /**
     * Maps a notification type, uppercased, to its detail screen and passes the trip extras. It
     * uses the same mapping as the replay block in initConfig. A null type throws at toUpperCase,
     * so callers must pass a value. Example: "accepted" becomes "ACCEPTED", which opens
     * PendingRideDetailActivity with respondBefore.
     */
    public void startNotificationActivity(String type, String tripId, String requestId, String startLocation, String endLocation, String status, String respondBefore)
    {
        switch (type.toUpperCase())
        {
            case "JOINED":
                Intent intent = new Intent(getApplicationContext(), RideRequestDetailActivity.class);
                intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                intent.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                intent.putExtra(Constant.KEY_START_LOCATION_CITY, startLocation);
                intent.putExtra(Constant.KEY_END_LOCATION_CITY, endLocation);
                intent.putExtra(Constant.KEY_TRIP_STATUS, status);
                startActivity(intent);
                overridePendingTransition(R.anim.entrance, R.anim.exit);
                break;
            case "ACCEPTED":
                Intent intentTwo = new Intent(getApplicationContext(), PendingRideDetailActivity.class);
                intentTwo.putExtra(Constant.KEY_TRIP_ID, tripId);
                intentTwo.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                intentTwo.putExtra(Constant.KEY_START_LOCATION_CITY, startLocation);
                intentTwo.putExtra(Constant.KEY_END_LOCATION_CITY, endLocation);
                intentTwo.putExtra(Constant.KEY_TRIP_STATUS, status);
                intentTwo.putExtra(Constant.KEY_RESPOND_BEFORE, respondBefore);
                startActivity(intentTwo);
                overridePendingTransition(R.anim.entrance, R.anim.exit);
                break;
            case "REJECTED":
                Intent intentThree = new Intent(getApplicationContext(), TripInfoDetailActivity.class);
                intentThree.putExtra(Constant.KEY_TRIP_ID, tripId);
                intentThree.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                intentThree.putExtra(Constant.KEY_START_LOCATION_CITY, startLocation);
                intentThree.putExtra(Constant.KEY_END_LOCATION_CITY, endLocation);
                intentThree.putExtra(Constant.KEY_TRIP_STATUS, status);
                startActivity(intentThree);
                overridePendingTransition(R.anim.entrance, R.anim.exit);
                break;
            case "CANCELLED":
                Intent intentFour = new Intent(getApplicationContext(), TripInfoDetailActivity.class);
                intentFour.putExtra(Constant.KEY_TRIP_ID, tripId);
                intentFour.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                intentFour.putExtra(Constant.KEY_START_LOCATION_CITY, startLocation);
                intentFour.putExtra(Constant.KEY_END_LOCATION_CITY, endLocation);
                intentFour.putExtra(Constant.KEY_TRIP_STATUS, status);
                startActivity(intentFour);
                overridePendingTransition(R.anim.entrance, R.anim.exit);
                break;
            // Unknown types open a new HomeActivity with the trip extras and without CLEAR_TOP, so
            // another home screen is stacked on this one.
            default:
                Intent intentDefault = new Intent(getApplicationContext(), HomeActivity.class);
                intentDefault.putExtra(Constant.KEY_TRIP_ID, tripId);
                intentDefault.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                intentDefault.putExtra(Constant.KEY_START_LOCATION_CITY, startLocation);
                intentDefault.putExtra(Constant.KEY_END_LOCATION_CITY, endLocation);
                intentDefault.putExtra(Constant.KEY_TRIP_STATUS, status);
                startActivity(intentDefault);
                overridePendingTransition(R.anim.entrance, R.anim.exit);
                break;

        }
        // Runs after startActivity returns, so it runs while the new screen is still starting.
        utilities.removeKeys();
    }
    /**
     * Only the pending, request and upcoming counts are shown; the other arguments and ratings are
     * accepted but not displayed.
     */
    public void   bindData(int pending_rides, int requests, int upcoming_rides, int completedRides, int
            cancelledRides, int joinedRides, int rejectedRides, double ratings)
    {
        lbl_noOfPendingRides.setText(String.valueOf(pending_rides));
        lbl_noOfRideRequests.setText(String.valueOf(requests));
        lbl_noOfUpcomingRides.setText(String.valueOf(upcoming_rides));
    }
    /**
     * Maps rank codes to badge colours, ignoring case: NEWBIE blue, INTER green, EXP orange, AMB
     * purple, VIP red. Any other code falls back to blue. A null code throws, so callers must
     * check it first, as showNotification does.
     */
    public void setRankIcon(String rankCode, ImageView imageView)
    {
        switch (rankCode.toUpperCase())
        {
            case "NEWBIE":
                imageView.setBackground(getResources().getDrawable(R.drawable.rank_icon_blue));
                break;
            case "INTER":
                imageView.setBackground(getResources().getDrawable(R.drawable.rank_icon_green));
                break;
            case "EXP":
                imageView.setBackground(getResources().getDrawable(R.drawable.rank_icon_orange));
                break;
            case "AMB":
                imageView.setBackground(getResources().getDrawable(R.drawable.rank_icon_purple));
                break;
            case "VIP":
                imageView.setBackground(getResources().getDrawable(R.drawable.rank_icon_red));
                break;
            default:
                imageView.setBackground(getResources().getDrawable(R.drawable.rank_icon_blue));
                break;
        }
    }
    /**
     * Starts FirebaseIDService as a plain started service; nothing in this class stops it.
     */
    public void startNotificationService()
    {
        Intent notificationService = new Intent(getApplicationContext(), FirebaseIDService.class);
        startService(notificationService);
    }
    /**
     * Sends the device and token details to the server with the time in GMT. A null token falls
     * back to the stored new token. The previous token is read before it is overwritten, so the
     * server gets both old and new values. Example: stored "A", new "B" sends oldToken "A" and
     * then stores "B", so the next call sends "A"→"B" only if the token changes again.
     */
    public void sendRegisterDeviceRequest(String token)
    {
        Log.d(TAG, "Executing sendRegisterDeviceRequest");
        String appVersion      = null;
        try
        {
            if(token != null)
            {
                sharedPreferenceReader.setConfiguration(Constant.KEY_NEW_NOTIFICATION_TOKEN, token);
            } else {
                token = sharedPreferenceReader.getConfiguration(Constant.KEY_NEW_NOTIFICATION_TOKEN);
            }
            String manufacturer   = util.getDeviceManufacturer();
            String model          = util.getDeviceModel();
            String imei = util.getDeviceImei();
            appVersion            = util.getAppVersion();
            String oldToken = sharedPreferenceReader.getConfiguration(Constant.KEY_NOTIFICATION_TOKEN);
            Date currentTime = new Date();
            String pattern = "MM/dd/yyyy HH:mm:ss";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            // Converted to GMT first and then formatted with the device's default locale, such as
            // "03/07/2024 14:05:09".
            Date dateInGmt = Utilities.localToGMT(Calendar.getInstance().getTime());
            String gmtTime = simpleDateFormat.format(dateInGmt);
            userService.registerDeviceNotification(token, imei, manufacturer, model, "0", gmtTime, appVersion, oldToken);
            sharedPreferenceReader.setConfiguration(Constant.KEY_NOTIFICATION_TOKEN, token);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Shows the name only when it is not null, but always stores it in the field. The rank is set
     * to NEWBIE on every call, so the badge here is always blue.
     */
    public void setDriverNmae(String fullName, String userId)
    {
        if(fullName != null)
            userName.setText(fullName);

        rank = "NEWBIE";
        this.fullName = fullName;
        setRankIcon(rank.toUpperCase(), rankIcon);
        if(userId != null)
            this.userId = userId;
    }
    public void setProfilePic(String profilePicUrl)
    {
        // The literal text "null", compared ignoring case, is treated like a missing URL. The
        // avatar drawable is shown in both cases, and the stored URL keeps its previous value.
        if(profilePicUrl != null && !profilePicUrl.equalsIgnoreCase("null"))
        {
            Glide.with(getApplicationContext())
                    .load(profilePicUrl)
                    .into(btnUpdateProfile);
            this.profilePicUrl = profilePicUrl;
        } else {
            btnUpdateProfile.setImageDrawable(getResources().getDrawable(R.drawable.avatar));
        }
    }
    /**
     * Yes sends the logout request while the token is still stored (offline, the app goes
     * straight to login and this screen finishes), then clears all local configuration and the
     * Facebook session.
     */
    public void showLogOutConfirmation()
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(HomeActivity.this);
        LayoutInflater inflater = HomeActivity.this.getLayoutInflater();
        final View view = inflater.inflate(R.layout.logout_popup, null);
        builder.setView(view);
        TextView logOutYes = (TextView)view.findViewById(R.id.yes);
        TextView logOutNo = (TextView)view.findViewById(R.id.no);
        TextView logoutMessgae = (TextView)view.findViewById(R.id.logoutMessage);

        FontStyle font = new FontStyle(getApplicationContext());
        logOutYes.setTypeface(font.poppins_reg);
        logOutNo.setTypeface(font.poppins_reg);
        logoutMessgae.setTypeface(font.poppins_reg);

        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();

        logOutNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        logOutYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // Offline, the app goes straight to LoginActivity and this screen finishes, but
                // the local logout below still runs.
                if(checkPermission.internetConfig())
                    authenticationService.sendLogOutRequest();
                else
                    startActivityFinish(getApplicationContext(), LoginActivity.class);
                fbLogOut();
            }
        });
    }
    public void fbLogOut()
    {
        sharedPreferenceReader.clearPreferences();
        LoginManager.getInstance().logOut();
    }
    /**
     * CLEAR_TOP removes any activities above an existing instance of the target. finish() then
     * closes this screen too, so targeting HomeActivity gives a fresh screen that runs onCreate
     * again.
     */
    public void startActivityFinish(Context context, Class<?> aClass)
    {
        Intent intent = new Intent(context, aClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }
    /**
     * An overload alongside the platform's startActivity(Intent). It adds the shared entrance and
     * exit animation and keeps this screen on the back stack.
     */
    public void startActivity(Context context, Class<?> aClass)
    {
        Intent intent = new Intent(context, aClass);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }
    /**
     * Enables offer-ride only if at least one vehicle is primary, and saves that vehicle's id as
     * the selected vehicle. A non-empty list with no primary leaves the flag as it was. A null
     * list throws inside the try, so it is printed and the flag is unchanged.
     */
    public void setVehicleList(List<VehicleModel> vehicleModels)
    {
        try {
            if (vehicleModels.size() != 0)
            {
                //
                // First Checking if any vehicle is primary or not
                for (int i = 0; i < vehicleModels.size(); i++)
                {
                    // The loop does not stop at the first match, so with several primaries the
                    // last one's id is the one saved. Example: [id 3 primary, id 7 primary] saves
                    // "7".
                    if (vehicleModels.get(i).isPrimary()) {
                        //
                        // finally setting selected vehicle id
                        sharedPreferenceReader.setConfiguration(Constant.KEY_SELECTED_VEHICLE_ID, String.valueOf(vehicleModels.get(i).getId()));
                        isOfferRideEnabled = true;
                    }
                }
            } else {
                isOfferRideEnabled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNotification(String message, String body, final String tripId, final String requestId, final String status, String fullName, String rankCode, String profilePicUrl, final String start, final String end, final String tripType, final String respondTime, String remarks)
    {
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        LayoutInflater inflater     = this.getLayoutInflater();
        final View view             = inflater.inflate(R.layout.trip_notification, null);
        builder.setView(view);

        TextView fullNameLabel = (TextView)view.findViewById(R.id.fullName);
        TextView lbl_start = (TextView)view.findViewById(R.id.lbl_start);
        TextView lbl_destination = (TextView)view.findViewById(R.id.lbl_destination);
        TextView lbl_trip_status = (TextView)view.findViewById(R.id.lbl_trip_status);
        TextView viewNotification = (TextView)view.findViewById(R.id.view);
        TextView requestLabel = (TextView)view.findViewById(R.id.lbl_request);
        CircleImageView driverImageIcon = (CircleImageView)view.findViewById(R.id.driverImageIcon);
        final ImageView rankIcon = (ImageView)view.findViewById(R.id.rankIcon);
        final ImageView close = (ImageView)view.findViewById(R.id.close);
        ImageView locationIcon = (ImageView)view.findViewById(R.id.locationIcon);

        // Each field is set only when not null, so a missing value keeps the layout's default text
        // or image.
        if(fullName != null)
        {
            fullNameLabel.setText(fullName);
        }
        if(start != null)
        {
            lbl_start.setText(start);
        }
        if(end != null)
        {
            lbl_destination.setText(end);
        }
        if(profilePicUrl != null)
        {
            Glide.with(getApplicationContext())
                    .load(profilePicUrl)
                    .into(driverImageIcon);
        }
        if(rankCode != null)
        {
            setRankIcon(rankCode, rankIcon);
        }

        if(tripType != null)
        {
            requestLabel.setText(tripType);
        }

        // JOINED, CANCELLED, REJECTED and ACCEPTED get fixed wording followed by the route. Other
        // types leave the layout's status text.
        if(tripType.equalsIgnoreCase("JOINED"))
        {
            lbl_trip_status.setText("would like to join from ");
        } else if (tripType.equalsIgnoreCase("CANCELLED"))
        {
            lbl_trip_status.setText("cancelled the trip from ");
        }
        else if(tripType.equalsIgnoreCase("REJECTED"))
        {
            lbl_trip_status.setText("rejected the trip from ");
        } else if(tripType.equalsIgnoreCase("ACCEPTED"))
        {
            lbl_trip_status.setText("accepted the trip from ");
        } else if(tripType.equalsIgnoreCase("PICKED"))
        {
            lbl_start.setVisibility(View.GONE);
            lbl_destination.setVisibility(View.GONE);
            locationIcon.setVisibility(View.GONE);
            lbl_trip_status.setText(body);
        } else if(tripType.equalsIgnoreCase("DROPPED"))
        {
            lbl_start.setVisibility(View.GONE);
            lbl_destination.setVisibility(View.GONE);
            locationIcon.setVisibility(View.GONE);
            lbl_trip_status.setText(body);
        } else if (tripType.equalsIgnoreCase("GOTDOWN"))
        {
            lbl_start.setVisibility(View.GONE);
            lbl_destination.setVisibility(View.GONE);
            locationIcon.setVisibility(View.GONE);
            lbl_trip_status.setText(body);
        }
        FontStyle font = new FontStyle(getApplicationContext());
        fullNameLabel.setTypeface(font.poppins_bold);
        lbl_start.setTypeface(font.poppins_reg);
        lbl_destination.setTypeface(font.poppins_reg);
        lbl_trip_status.setTypeface(font.poppins_bold);
        viewNotification.setTypeface(font.poppins_reg);
        requestLabel.setTypeface(font.poppins_reg);

        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();

        // The popup is dismissed before navigating. PICKED, DROPPED and GOTDOWN are not mapped in
        // startNotificationActivity, so they open a new HomeActivity.
        viewNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(tripType != null)
                {
                    startNotificationActivity(tripType, tripId, requestId, start, end, status, respondTime);
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Reuses the logout popup layout with the message replaced. Confirming kills this process at
     * once, so no lifecycle callbacks such as onPause or onDestroy run.
     */
    public void showExitConfirmation()
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View view = inflater.inflate(R.layout.logout_popup, null);
        builder.setView(view);
        TextView logOutYes = (TextView)view.findViewById(R.id.yes);
        TextView logOutNo = (TextView)view.findViewById(R.id.no);
        TextView logoutMessgae = (TextView)view.findViewById(R.id.logoutMessage);
        logoutMessgae.setText("Do you want to exit?");

        FontStyle font = new FontStyle(getApplicationContext());
        logOutYes.setTypeface(font.poppins_reg);
        logOutNo.setTypeface(font.poppins_reg);
        logoutMessgae.setTypeface(font.poppins_reg);

        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
        logOutNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        logOutYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
                // Runs only if killProcess has not already ended the process.
                System.exit(0);
            }
        });
    }
    //
    // Checking if activity is running or not
    @Override
    protected void onStart() {
        super.onStart();
        isActivityVisible = true;
    }
    @Override
    protected void onStop() {
        super.onStop();
        isActivityVisible = false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityVisible = false;
    }
    /**
     * Cleared in onPause as well as onStop, so the flag is false while another window partly
     * covers this screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
        // Clears the offer-ride JSON each time home becomes visible again, so the offer-ride
        // screen starts fresh next time. The null check covers a resume before initConfig has
        // created the reader.
        if(sharedPreferenceReader != null)
        sharedPreferenceReader.clearOfferRideJson();
    }

    /**
     * Replaces the stored preference list with the given one, copying each field into a new
     * PreferenceModel, and then calls riderService.getLastTripUnRated. A null list throws at
     * size(), and the unrated-trip request is then not sent.
     */
    public void setPreferenceToDb(List<PreferenceModel> preferenceList)
    {
        if(db != null)
        {
            // All rows are removed before inserting, so an empty list leaves no stored preferences
            // and a repeated id can't pile up over several calls.
            db.removePreferences();
            for(int i = 0; i < preferenceList.size(); i++)
            {
                int preferenceId = preferenceList.get(i).getPreferenceId();
                String preferenceCode = preferenceList.get(i).getPreferenceCode();
                String preferenceDesc = preferenceList.get(i).getPreferenceDescription();
                String preferenceIcon = preferenceList.get(i).getPreferenceIcon();
                db.addPreference(new PreferenceModel(preferenceId, preferenceCode, preferenceDesc, preferenceIcon));
            }
        }
        // Runs even when db is null, so the unrated-trip request does not depend on the
        // preferences being stored.
        riderService.getLastTripUnRated();
    }
}

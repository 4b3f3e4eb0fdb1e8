/*
 * Binds a list of passenger records into RecyclerView rows for a trip that is under way, and turns
 * taps on those rows into trip actions. Each row shows the passenger's name, cities, pick-up
 * address, photo and rank badge, and each row's action button is set from the passenger's current
 * status. Tapping the action area opens a confirmation-code dialog for CONFIRMED passengers or a
 * yes/no dialog for RIDING ones. Confirming either dialog checks for an internet connection and
 * then calls TripService, using the driver's location and cities from the static OnTripActivity
 * instance while that activity is visible. The call area opens a phone dialog that dials only when
 * OnTripActivity reports calling as enabled and CALL_PHONE is granted.
 */
package com.bratetix.udio.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bratetix.udio.R;
import com.bratetix.udio.activities.OnTripActivity;
import com.bratetix.udio.activities.PassengerProfileActivity;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.PassengerModel;
import com.bratetix.udio.services.TripService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.facebook.FacebookSdk;
import com.stfalcon.frescoimageviewer.ImageViewer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PassengersOnTripAdapter extends RecyclerView.Adapter<PassengersOnTripAdapter.PassengerViewHolder>{

    private boolean isReadonly = false;
    private boolean isOnTrip = false;

    int[] androidColors = new int[3];

    /**
     * The caller's own list object, not a copy, so rows map to it one to one by index. Items
     * appended through add also appear in the caller's list.
     */
    private List<PassengerModel> passengerModelList;

    // Recyclerview dependencies
    private RecyclerView dropOffPointRV;

    /**
     * Log tag shared by every method here; each bind and each getItemCount call writes a debug
     * line under it.
     */
    private String TAG = "CZ-PassengerOnTrip";

    private List<Integer> layoutList;

    /**
     * Used for Glide loads, FontStyle and the CALL_PHONE check, while mActivity builds the dialogs
     * and starts activities.
     */
    private Context mContext;

    /**
     * Only its internetConfig result is used here, as a gate before any TripService call.
     */
    private CheckPermission checkPermission;

    private DataList dataList;

    /**
     * Shows the connection-error dialog and the missing-phone info dialog.
     */
    private DialogService dialogService;

    /**
     * Receives the pick and drop requests once the driver confirms a dialog.
     */
    private TripService tripService;

    private SharedPreferenceReader sharedPreferenceReader;

    private Utilities util;

    /**
     * Every dialog is built on this Activity and inflated with its layout inflater, and every rank
     * drawable comes from its resources, so it must be non-null before rows are bound.
     */
    private Activity mActivity;

    /**
     * Leaves the list and every helper object null; only the five-argument constructor prepares
     * the adapter for binding and counting rows.
     */
    public PassengersOnTripAdapter() {
    }

    /**
     * Builds the permission, dialog and trip helpers once per adapter from the given context and
     * activity. Utilities is the one helper built from the Facebook SDK's application context
     * rather than from the context passed in.
     */
    public PassengersOnTripAdapter(Context context, List<PassengerModel> passengerModelList, Activity mActivity,
                                   RecyclerView recyclerView, boolean isOnTrip) {
        this.passengerModelList = passengerModelList;
        this.mContext = context;
        this.sharedPreferenceReader = new SharedPreferenceReader(mContext);
        this.mActivity = mActivity;
        dataList = new DataList();
        this.checkPermission = new CheckPermission(mContext, mActivity);
        this.dialogService = new DialogService(mContext, mActivity);
        this.tripService = new TripService(mContext, mActivity);
        this.util = new Utilities(FacebookSdk.getApplicationContext());
        this.dropOffPointRV = recyclerView;
        this.layoutList = new ArrayList<>();
        this.isOnTrip = isOnTrip;
    }

    /**
     * Looks up each row view once per inflated row from trip_passengers_layout so that rebinding a
     * recycled row only sets values. Despite its name, profileUrl holds the circular photo view
     * and not a URL.
     */
    public static class PassengerViewHolder extends RecyclerView.ViewHolder {
        public TextView fullName,startCity, endCity, pickUpLocation, lbl_pickUpLocation, call, pick;
        public CircleImageView profileUrl;
        public ImageView rankIcon;
        public LinearLayout ll_call, ll_pick,ll_bottom_layout;

        PassengerViewHolder(View v) {
            super(v);
            fullName = v.findViewById(R.id.passengerName);
            startCity = v.findViewById(R.id.lbl_start);
            endCity = v.findViewById(R.id.lbl_destination);
            pickUpLocation = v.findViewById(R.id.pickUpLocation);
            lbl_pickUpLocation = v.findViewById(R.id.lbl_pick_up_location);
            call = v.findViewById(R.id.call);
            pick = v.findViewById(R.id.btnPickDrop);
            profileUrl = v.findViewById(R.id.driverImageIcon);
            rankIcon = v.findViewById(R.id.rankIcon);
            ll_call = v.findViewById(R.id.ll_call);
            ll_pick = v.findViewById(R.id.ll_pick);
            ll_bottom_layout = v.findViewById(R.id.ll_bottom_layout);
        }
    }

    @Override
    public PassengerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "Executing onCreateViewHolder");
        // The parent supplies the layout params, and attachToRoot is false because RecyclerView
        // attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trip_passengers_layout, parent, false);
        PassengerViewHolder vh = new PassengerViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(PassengerViewHolder holder, final int position) {

        Log.d(TAG, "Executing onBindViewHolder...");

        holder.fullName.setText(passengerModelList.get(position).getFullName());
        holder.startCity.setText(passengerModelList.get(position).getStartCity());
        holder.endCity.setText(passengerModelList.get(position).getEndCity());

        // Pick Up Location
        String address = passengerModelList.get(position).getPickUpLocation();
        // A Java null and the literal text "null", in any letter case, both count as a missing
        // address and show the fallback text.
        if(  address != null && !address.equalsIgnoreCase("null")){
            holder.pickUpLocation.setText(passengerModelList.get(position).getPickUpLocation());
        }else{
            holder.pickUpLocation.setText("Not Available");
        }


        String profile = passengerModelList.get(position).getProfileUrl();
        if( profile != null && !profile.equalsIgnoreCase("null")){
            Glide.with(mContext).load(passengerModelList.get(position).getProfileUrl()).into(holder.profileUrl);
        }else{
            // The null load still goes through Glide, so a recycled row does not keep the previous
            // passenger's photo.
            Glide.with(mContext).load((String) null).into(holder.profileUrl);
        }
        setFontStyle(holder);

        // A null account type clears the badge. Any other value is uppercased and mapped to a
        // colour in setRankIcon.
        if( passengerModelList.get(position).getAccountType() != null){
            setRankIcon(holder, passengerModelList.get(position).getAccountType().toUpperCase());
        }else{
            holder.rankIcon.setBackground(null);
        }

        // The status must be non-null because it is the receiver of equalsIgnoreCase. Matching
        // ignores case, so "riding" shows DROP. A status other than the three listed leaves the
        // button as the recycled row last had it.
        String currentStatus = passengerModelList.get(position).getCurrentStatus();
        if(currentStatus.equalsIgnoreCase("CONFIRMED")){
            holder.pick.setText("PICK");
            holder.pick.setEnabled(true);
            holder.pick.setVisibility(View.VISIBLE);
            holder.ll_pick.setVisibility(View.VISIBLE);
        }else if(currentStatus.equalsIgnoreCase("RIDING")){
            holder.pick.setText("DROP");
            holder.pick.setEnabled(true);
            holder.pick.setVisibility(View.VISIBLE);
            holder.ll_pick.setVisibility(View.VISIBLE);
        }else if(currentStatus.equalsIgnoreCase("COMPLETE")){
            holder.pick.setText("FINISH");
            holder.pick.setEnabled(false);
            holder.pick.setVisibility(View.GONE);
            holder.ll_pick.setVisibility(View.GONE);
        }

        // Opens the passenger's profile. The passenger's name and photo travel under the
        // KEY_DRIVER_NAME and KEY_DRIVER_URL extras, together with the user and trip ids.
        holder.profileUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String passengerName = passengerModelList.get(position).getFullName();
                String profileUrl = passengerModelList.get(position).getProfileUrl();
                String userId = passengerModelList.get(position).getUserId();
                String tripId = passengerModelList.get(position).getTripId();

                Intent intent = new Intent(mContext, PassengerProfileActivity.class);
                intent.putExtra(Constant.KEY_DRIVER_NAME, passengerName);
                intent.putExtra(Constant.KEY_DRIVER_URL, profileUrl);
                intent.putExtra(Constant.KEY_USER_ID, userId);
                intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });

        holder.profileUrl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Shows the single photo URL full screen with an inflated overlay. Any exception
                // is printed and swallowed, so the long press is still consumed.
                try{
                    final View viewer = LayoutInflater.from(mContext).inflate(R.layout.layout_image_overlay,null);
                    List<String> images =new ArrayList<>();
                    images.add(passengerModelList.get(position).getProfileUrl());
                    new ImageViewer.Builder(mContext, images).setStartPosition(0).hideStatusBar(false).setOverlayView(viewer).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire on release and open the profile.
                return true;
            }
        });

        // Reads the passenger's fields at tap time from the list entry at the position this row
        // was bound with.
        holder.ll_pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String tripId = passengerModelList.get(position).getTripId();
                String passengerName = passengerModelList.get(position).getFullName();

                String passengerId =  passengerModelList.get(position).getUserId();
                String passengerPickupLocation =  passengerModelList.get(position).getPickUpLocation();
                // The list stays empty when there is no visible OnTripActivity or no location fix
                // yet. In that case the service receives an empty list, the passenger's stored
                // address and empty city strings.
                List<String> locationPoints = new ArrayList<>();
                String startCity = "";
                String endCity = "";
                passengerModelList.get(position).getLocationPoints();
                String currentStatus = passengerModelList.get(position).getCurrentStatus();
                String passengerProfile = passengerModelList.get(position).getProfileUrl();
                String requestId = passengerModelList.get(position).getId();

                // Use the driver's current location as the pick-up/drop point when available
                if (OnTripActivity.onTripActivity != null && OnTripActivity.onTripActivity.isActivityVisible) {
                    Location mCurrentLocation = OnTripActivity.onTripActivity.mCurrentLocation;
                    if(mCurrentLocation != null){
                        // The order is longitude first, then latitude. For example, a fix at
                        // latitude 6.5 and longitude 3.4 gives ["3.4", "6.5"].
                        locationPoints.add(String.valueOf(mCurrentLocation.getLongitude()));
                        locationPoints.add(String.valueOf(mCurrentLocation.getLatitude()));
                        // Replaces the passenger's stored pick-up address with the address of the
                        // driver's current position, so the point and the address describe the
                        // same place.
                        passengerPickupLocation  = util.getCompleteAddressFromLocation(mCurrentLocation.getLatitude(),
                                mCurrentLocation.getLongitude());
                        startCity = OnTripActivity.onTripActivity.startLocationCity;
                        endCity = OnTripActivity.onTripActivity.endLocationcity;
                    }
                }


                // Any other status, such as COMPLETE, does nothing; for that status the row's pick
                // area is already hidden.
                if(currentStatus.equalsIgnoreCase("CONFIRMED")){
                    showPickPassengerConfirmation( passengerName, passengerPickupLocation,
                            locationPoints, tripId, passengerId, requestId, startCity, endCity);
                }else if(currentStatus.equalsIgnoreCase("RIDING")){
                    showDropPassengerConfirmation( passengerName, passengerPickupLocation,
                            locationPoints, tripId, passengerId, passengerProfile, requestId, startCity, endCity);
                }

            }
        });

        // Only the photo and the phone number are passed; the dialog handles missing numbers and
        // the call permission.
        holder.ll_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String passengerProfile = passengerModelList.get(position).getProfileUrl();
                String phone = passengerModelList.get(position).getPhoneNumber();
                showPassengerPhoneConfirmation(passengerProfile, phone);
            }
        });

    }

    /**
     * A new FontStyle is created on every bind and applied to each text view in the row.
     */
    public void setFontStyle(PassengerViewHolder holder){

        Log.d(TAG, "Executing setFontStyle...");
        FontStyle fontStyle = new FontStyle(mContext);

        holder.fullName.setTypeface(fontStyle.poppins_bold);
        holder.startCity.setTypeface(fontStyle.poppins_reg);
        holder.endCity.setTypeface(fontStyle.poppins_reg);
        holder.pickUpLocation.setTypeface(fontStyle.poppins_reg);
        holder.lbl_pickUpLocation.setTypeface(fontStyle.poppins_bold);
        holder.call.setTypeface(fontStyle.poppins_reg);
        holder.pick.setTypeface(fontStyle.poppins_reg);
    }

    /**
     * The context only builds the Intent; the launch and the slide transition go through
     * mActivity, the same as for the profile tap.
     */
    public void startActivity(Context context, Class<?> cls){
        Log.d(TAG, "Executing startActivity...");
        Intent intent = new Intent(context, cls);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    /**
     * Appends the new items and notifies only the inserted range, starting at the old size. For
     * example, with 3 existing rows and 2 new ones this notifies (3, 2) for rows 3 and 4. An empty
     * argument notifies a count of 0.
     */
    public void add(List<PassengerModel> passengerModels){
        Log.d(TAG, "Executing add...");

        int initialSize = this.passengerModelList.size();
        this.passengerModelList.addAll(passengerModels);
        // Notify Adapter
        notifyItemRangeInserted(initialSize, passengerModels.size());
    }

    /**
     * Shows a dialog in which the driver types the passenger's trip confirmation code. Only the
     * confirm button starts the pick request.
     */
    public void showPickPassengerConfirmation(String passengerName, String pickupLocation,
                                              List<String> locationPoints, String tripId, String passengerId,
                                              String requestId, String startCity, String endCity) {
        Log.d(TAG, "Executing showPickPassengerConfirmation...");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        // Inflate layout for payload alert dialog box
        View alertLayoutV = mActivity.getLayoutInflater().inflate(R.layout.pin_number_layout, null);
        // Setup alert builder UI
        alertDialog.setView(alertLayoutV);
        // These views come from pin_number_layout and must exist there, or the setTypeface calls
        // below fail.
        Button btnConfirm = alertLayoutV.findViewById(R.id.confirm);
        TextView lblDescription = alertLayoutV.findViewById(R.id.lbl_description);
        ImageView close = alertLayoutV.findViewById(R.id.close);
        final EditText txtCode = alertLayoutV.findViewById(R.id.txtCode);

        FontStyle fontStyle = new FontStyle(mContext);

        btnConfirm.setTypeface(fontStyle.poppins_reg);
        lblDescription.setTypeface(fontStyle.poppins_bold);
        txtCode.setTypeface(fontStyle.poppins_reg);

        lblDescription.setText("Please ask " + passengerName + " for the trip confirmation code to enter.");
        // show alert box
        final AlertDialog tripAlert = alertDialog.create();
        tripAlert.show();

        // Close Alert
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tripAlert.dismiss();
            }
        });

        // The dialog is dismissed before the connection check, so after a connection error the
        // driver has to tap the row again. The typed text is sent as it is, with no check on it in
        // this method.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tripAlert.dismiss();
                // check if the user is connected to the internet
                if(checkPermission.internetConfig() == true){
                    String confirmCode = txtCode.getText().toString();
                    tripService.pickPassenger(requestId, tripId, passengerId, locationPoints, pickupLocation, confirmCode, startCity, endCity);
                }else{
                    String msg = "Connection Error! , Please connect to the internet.";
                    dialogService.showErrorDialog(msg);
                }

            }
        });

    }

    /**
     * Asks the driver to confirm dropping a passenger with a yes/no dialog that shows the
     * passenger's photo; no code is entered.
     */
    public void showDropPassengerConfirmation(String passengerName, String pickupLocation, List<String> locationPoints, String tripId,
                                              String passengerId, String passengerProfile, String requestId, String startCity, String endCity) {

        Log.d(TAG, "Executing showDropPassengerConfirmation...");

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        // Inflate layout for payload alert dialog box
        View alertLayout = mActivity.getLayoutInflater().inflate(R.layout.passenger_drop_layou, null);
        // Setup alert builder UI
        alertDialog.setView(alertLayout);
        TextView yes = alertLayout.findViewById(R.id.yes);
        TextView no = alertLayout.findViewById(R.id.no);
        TextView lblDescription = alertLayout.findViewById(R.id.lbl_description);
        CircleImageView driverImageIcon = alertLayout.findViewById(R.id.profileUrl);

        FontStyle fontStyle = new FontStyle(mContext);

        lblDescription.setTypeface(fontStyle.poppins_semiBold);
        yes.setTypeface(fontStyle.poppins_reg);
        no.setTypeface(fontStyle.poppins_reg);

        lblDescription.setText("Are you sure you want to Drop " + passengerName);
        // Unlike the row binding, this load does not treat the text "null" as missing.
        Glide.with(mContext).load(passengerProfile).into(driverImageIcon);

        final AlertDialog dialogAlert = alertDialog.create();
        dialogAlert.show();

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlert.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets hide the dialog
                dialogAlert.dismiss();
                // check if the user is connected to the internet
                if(checkPermission.internetConfig() == true){
                    // The fifth argument is an empty string in place of a confirmation code. The
                    // argument order also differs from pickPassenger: requestId comes sixth here
                    // rather than first.
                    tripService.dropPassenger(tripId, passengerId, locationPoints, pickupLocation, "", requestId, startCity, endCity);

                }else{
                    String msg = "Connection Error! , Please connect to the internet.";
                    dialogService.showErrorDialog(msg);
                }
            }
        });
    }

    /**
     * Shows the phone number and the passenger's photo, and places a direct call only after the
     * driver taps call.
     */
    public void showPassengerPhoneConfirmation(String passengerProfile, final String phoneNumber) {

        Log.d(TAG, "Executing showPassengerPhoneConfirmation...");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        // Inflate layout for payload alert dialog box
        View alertLayout = mActivity.getLayoutInflater().inflate(R.layout.phone_number_confirmation, null);
        // Setup alert builder UI
        alertDialog.setView(alertLayout);
        TextView call = alertLayout.findViewById(R.id.call);
        TextView lblDescription = alertLayout.findViewById(R.id.lbl_description);
        CircleImageView profileUrl = alertLayout.findViewById(R.id.profileUrl);
        ImageView close = alertLayout.findViewById(R.id.close);

        FontStyle fontStyle = new FontStyle(mContext);
        call.setTypeface(fontStyle.poppins_reg);
        lblDescription.setTypeface(fontStyle.poppins_bold);

        // The raw number is the description text, so a null number leaves the text empty and the
        // text "null" is shown as it is.
        lblDescription.setText(phoneNumber);
        Glide.with(mContext).load(passengerProfile).into(profileUrl);
        // show alert box
        final AlertDialog phoneAlertBox = alertDialog.create();
        phoneAlertBox.show();

        // Close Alert
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneAlertBox.dismiss();
            }
        });

        // Call the command
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneAlertBox.dismiss();
                // Both a Java null and the text "null" lead to the info dialog instead of a call.
                if(phoneNumber != null && !phoneNumber.equalsIgnoreCase("null")){
                    // When calling is not enabled, the tap only asks OnTripActivity to request
                    // permissions and places no call. If that activity is null, nothing happens.
                    if (OnTripActivity.onTripActivity != null && OnTripActivity.onTripActivity.isCallEnabled){
                        Intent phone = new Intent(Intent.ACTION_CALL);
                        // The "tel:+" prefix means the stored number is expected without a leading
                        // plus. For example, "15551234567" becomes tel:+15551234567.
                        phone.setData(Uri.parse("tel:+" + phoneNumber));
                        // CALL_PHONE is checked again even when calling is marked enabled. If it
                        // is not granted, the method returns silently and the dialog is already
                        // closed.
                        if (ActivityCompat.checkSelfPermission(mContext,
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        mActivity.startActivity(phone);
                    }else if(OnTripActivity.onTripActivity != null)
                        OnTripActivity.onTripActivity.requestCallPermissions();
                }else{
                    dialogService.showInfoDialog("PhoneNumber does not exist.");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "Executing getItemCount...");

        // Every row comes from the list, so the count changes only when the list changes, for
        // example through add.
        return passengerModelList.size();
    }

    /**
     * Maps account-type codes to badge colours, ignoring case, so "vip" gives the red badge.
     * NEWBIE and any unknown code both give the blue badge.
     */
    public void setRankIcon(PassengerViewHolder holder, String accountType){
        switch(accountType.toUpperCase()){
            case "NEWBIE":
                holder.rankIcon.setBackground(mActivity.getResources().getDrawable(R.drawable.rank_icon_blue));
                break;

            case "INTER":
                holder.rankIcon.setBackground(mActivity.getResources().getDrawable(R.drawable.rank_icon_green));
                break;

            case "EXP":
                holder.rankIcon.setBackground(mActivity.getResources().getDrawable(R.drawable.rank_icon_orange));
                break;

            case "AMB":
                holder.rankIcon.setBackground(mActivity.getResources().getDrawable(R.drawable.rank_icon_purple));
                break;

            case "VIP":
                holder.rankIcon.setBackground(mActivity.getResources().getDrawable(R.drawable.rank_icon_red));
                break;

            default:
                holder.rankIcon.setBackground(mActivity.getResources().getDrawable(R.drawable.rank_icon_blue));
                break;
        }
    }

    /**
     * Adds nothing to the base behaviour.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }


    static {
        // Runs once when the class is loaded and affects the whole process, letting AppCompat
        // inflate vector drawables from resources, such as the rank badges, on older Android
        // versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


}

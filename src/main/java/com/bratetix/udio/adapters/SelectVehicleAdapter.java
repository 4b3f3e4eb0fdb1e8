/*
 * Shows the user's vehicles in a RecyclerView list so one can be picked before continuing to
 * drop-off points. Binding marks the primary vehicle as selected and stores its id in shared
 * preferences under KEY_SELECTED_VEHICLE_ID. Tapping a row moves the selected icon using
 * lastSelected, overwrites that stored id and opens AddDropOffPointsActivity.
 * showCancelConfirmation builds a yes/no dialog and, when the connectivity check passes, hands the
 * vehicle id and the list view to VehicleService's remove request. add appends vehicles and
 * notifies only the inserted range.
 */
package com.bratetix.udio.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.activities.AddDropOffPointsActivity;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.VehicleModel;
import com.bratetix.udio.services.VehicleService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;

import java.util.List;

public class SelectVehicleAdapter extends RecyclerView.Adapter<SelectVehicleAdapter.VehicleViewHolder>{

    private String TAG = "CZ-SelectVehicleAdap";

    private List<VehicleModel> vehicleList;
    private Context mContext;
    private Activity mActivity;
    private DataList dataList;
    private CheckPermission checkPermission;
    private DialogService dialogService;
    private VehicleService vehicleService;
    /**
     * Not used for display here; it is handed to VehicleService.removeVehicleRequest together with
     * the vehicle id.
     */
    private RecyclerView vehicleRV;
    private SharedPreferenceReader sharedPreferenceReader;
    /**
     * Check icon of the row most recently marked selected, either by binding the primary vehicle
     * or by a tap; the click handler resets this icon to not_selected before marking the tapped
     * row.
     */
    private ImageView lastSelected;

    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can load vector
        // drawables from resources for the selected_ and not_selected icons.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static class VehicleViewHolder extends RecyclerView.ViewHolder {
        //Declare view components
        public TextView vehicleBrand;
        public TextView vehicleModel;
        public TextView vehicleManufactureDate;
        public TextView vehicleNumber;
        public TextView isPrimary;
        public ImageView isSelected;
        private LinearLayout ll_vehicle;
        public LinearLayout linearLayout;

        VehicleViewHolder(View v) {
            super(v);
            vehicleBrand = (TextView) v.findViewById(R.id.lbl_vehicleBrand);
            vehicleModel = (TextView) v.findViewById(R.id.lbl_vehicleModel);
            vehicleManufactureDate = (TextView) v.findViewById(R.id.lbl_vehicleManufactureDate);
            vehicleNumber = (TextView) v.findViewById(R.id.lbl_vehicleNumber);
            isPrimary = (TextView) v.findViewById(R.id.lbl_isVehiclePrimary);
            isSelected = (ImageView) v.findViewById(R.id.isSelected);
            ll_vehicle = (LinearLayout) v.findViewById(R.id.ll_vehicle);
        }
    }

    @SuppressWarnings("unused")
    public SelectVehicleAdapter(){ }

    /**
     * The list is kept by reference, not copied, so add() also grows the caller's list and the
     * caller's later changes show up here.
     */
    public SelectVehicleAdapter(Context context, List<VehicleModel> list, Activity activity, RecyclerView recyclerView){
        Log.d(TAG, "Executing SelectVehicleAdapter...");
        vehicleList=list;
        mContext=context;
        sharedPreferenceReader = new SharedPreferenceReader(mContext);
        mActivity = activity;
        dataList = new DataList();
        vehicleService = new VehicleService(mContext, mActivity);
        checkPermission = new CheckPermission(mContext, mActivity);
        dialogService = new DialogService(mContext, mActivity);
        vehicleRV = recyclerView;
    }

    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        Log.d(TAG, "Executing onCreateViewHolder...");
        // attachToRoot is false because the RecyclerView attaches row views itself; passing parent
        // still lets the row's layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_select_vehicle, parent, false);
        return new VehicleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final VehicleViewHolder vehicleViewHolder, final int position) {
        Log.d(TAG, "Executing onBindViewHolder...");
        //Declare a VehicleModel object to hold the vehicle details
        final VehicleModel vehicle = vehicleList.get(position);

        // Each label carries its own separator suffix, so neighbouring labels read as one line,
        // e.g. brand "Toyota" shows as "Toyota - ".
        vehicleViewHolder.vehicleBrand.setText(vehicleList.get(position).getBrand()+" - ");
        vehicleViewHolder.vehicleManufactureDate.setText(vehicleList.get(position).getManufactureDate()+" - ");
        vehicleViewHolder.vehicleNumber.setText(vehicleList.get(position).getNumber());
        vehicleViewHolder.vehicleModel.setText(vehicleList.get(position).getModel()+" ");

        // Both branches set the icon explicitly because view holders are recycled and would
        // otherwise keep the previous row's icon. Binding the primary row also writes its id to
        // preferences and points lastSelected at it, so merely scrolling that row back into view
        // resets the stored selection to the primary vehicle.
        if(vehicleList.get(position).isPrimary()){
            vehicleViewHolder.isPrimary.setText(" (Primary)");
            vehicleViewHolder.isSelected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selected_));
            lastSelected = vehicleViewHolder.isSelected;
            sharedPreferenceReader.setConfiguration(Constant.KEY_SELECTED_VEHICLE_ID, String.valueOf(vehicle.getId()));
        }else{
            vehicleViewHolder.isPrimary.setText("");
            vehicleViewHolder.isSelected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.not_selected));
        }


        //Set font style for the views
        setFontStyle(vehicleViewHolder);

        vehicleViewHolder.ll_vehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null when no primary row has been bound and no row has been tapped yet.
                if(lastSelected != null){
                    lastSelected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.not_selected));
                }

                // Uses the position captured at bind time to look the vehicle up again in the
                // list.
                final VehicleModel vehicle = vehicleList.get(position);
                vehicleViewHolder.isSelected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selected_));
                // The id is stored as a string; the screen opened next relies on this preference
                // for the selected vehicle, since the intent carries no extras.
                sharedPreferenceReader.setConfiguration(Constant.KEY_SELECTED_VEHICLE_ID, String.valueOf(vehicle.getId()));
                lastSelected = vehicleViewHolder.isSelected;
                //Continue to the drop-off points screen with the selected vehicle
                startActivity(mContext, AddDropOffPointsActivity.class);
            }
        });
    }

    /**
     * Only the Intent is built from the context argument; the launch goes through mActivity so
     * overridePendingTransition can apply the entrance and exit animations right after it.
     */
    public void startActivity(Context context, Class <?> className){
        Log.d(TAG, "Executing startActivity...");
        Intent activity = new Intent(context, className);
        mActivity.startActivity(activity);
        mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    public void showCancelConfirmation(final int vehicleId){
        Log.d(TAG, "Executing showCancelConfirmation...");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // A null root is passed because the AlertDialog supplies the parent when the view is set
        // on the builder.
        View dialogView = inflater.inflate(R.layout.cancel_confirmation_dialog, null);
        dialogBuilder.setView(dialogView);

        //Views in cancel confirmation dialog
        TextView cancelAccept = (TextView) dialogView.findViewById(R.id.yes);
        TextView cancelDecline = (TextView) dialogView.findViewById(R.id.no);
        TextView cancelLabel = (TextView) dialogView.findViewById(R.id.cancelMessage);

        FontStyle fontStyle = new FontStyle(mContext);
        cancelAccept.setTypeface(fontStyle.poppins_reg);
        cancelDecline.setTypeface(fontStyle.poppins_reg);
        cancelLabel.setTypeface(fontStyle.poppins_reg);

        final AlertDialog alertDialog = dialogBuilder.create();
        // The dialog is created and shown first so the button listeners below can capture
        // alertDialog and dismiss it.
        alertDialog.show();

        cancelDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        cancelAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

                // The dialog closes before the check; when offline no removal request is sent and
                // an error dialog is shown instead.
                if(checkPermission.internetConfig()){
                    vehicleService.removeVehicleRequest(vehicleId, vehicleRV);
                }else{
                    dialogService.showErrorDialog("Connection Error! , Please connect to the internet.");
                }

            }
        });
    }

    public void setFontStyle(VehicleViewHolder vehicleViewHolder){
        Log.d(TAG, "Executing setFontStyle...");
        // A new FontStyle is built on every bind; only these four labels get fonts, so isPrimary
        // keeps its layout font.
        FontStyle fontStyle = new FontStyle(mContext);
        vehicleViewHolder.vehicleBrand.setTypeface(fontStyle.poppins_bold);
        vehicleViewHolder.vehicleManufactureDate.setTypeface(fontStyle.poppins_reg);
        vehicleViewHolder.vehicleNumber.setTypeface(fontStyle.poppins_reg);
        vehicleViewHolder.vehicleModel.setTypeface(fontStyle.poppins_bold);
    }

    public void add(List<VehicleModel> vehicles) {
        Log.d(TAG, "Executing add...");
        // Example: with 3 vehicles shown, adding 2 calls notifyItemRangeInserted(3, 2), so only
        // rows 3 and 4 are bound and existing rows stay in place.
        int previousDataSize = vehicleList.size();
        this.vehicleList.addAll(vehicles);
        notifyItemRangeInserted(previousDataSize, vehicles.size());
    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "Executing getItemCount...");
        return vehicleList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}

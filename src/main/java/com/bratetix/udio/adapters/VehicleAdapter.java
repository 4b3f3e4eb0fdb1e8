/*
 * Lists the user's vehicles in a RecyclerView and lets them edit or delete each one. Binding a row
 * fills in brand, year, plate number and model, and marks the primary vehicle. The edit icon opens
 * AddVehicleActivity in edit mode, with that vehicle's fields as extras. The delete icon opens a
 * yes/no dialog. On yes, and only with an internet connection, the vehicle id and the RecyclerView
 * go to VehicleService.removeVehicleRequest.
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
import com.bratetix.udio.activities.AddVehicleActivity;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.VehicleModel;
import com.bratetix.udio.services.VehicleService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;

import java.util.List;

public class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.VehicleViewHolder> {

    static {
        // Runs once when the class loads and turns on AppCompat vector-drawable support for the
        // whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private List<VehicleModel> vehicleList;
    private Context mContext;
    private Activity mActivity;
    private SharedPreferenceReader sharedPreferenceReader;

    private DataList dataList;
    /**
     * Kept only so it can be handed to VehicleService when a vehicle is removed.
     */
    private RecyclerView vehicleRV;
    private DialogService dialogService;
    private CheckPermission checkPermission;
    private VehicleService vehicleService;
    private String TAG = "CZ-VehicleAdapter";

    public static class VehicleViewHolder extends RecyclerView.ViewHolder {
        public TextView vehicleBrand;
        public TextView vehicleModel;
        public TextView vehicleManufactureDate;
        public TextView vehicleNumber;
        public TextView isPrimary;
        public ImageView edit;
        public ImageView delete;
        public LinearLayout linearLayout;

        VehicleViewHolder(View v) {
            super(v);
            vehicleBrand = v.findViewById(R.id.lbl_vehicleBrand);
            vehicleModel = v.findViewById(R.id.lbl_vehicleModel);
            vehicleManufactureDate = v.findViewById(R.id.lbl_vehicleManufactureDate);
            vehicleNumber = v.findViewById(R.id.lbl_vehicleNumber);
            isPrimary = v.findViewById(R.id.lbl_isVehiclePrimary);
            edit = v.findViewById(R.id.editVehicleIcon);
            delete = v.findViewById(R.id.deleteVehicleIcon);
        }
    }

    /**
     * Leaves the list, context, activity and services unset. Binding rows or showing the dialog
     * needs the four-argument constructor.
     */
    public VehicleAdapter() {

    }

    /**
     * Creates the services against the given context and activity. They must therefore be live
     * when a delete is confirmed.
     */
    public VehicleAdapter(Context context, List<VehicleModel> vehicles, Activity activity, RecyclerView recyclerView) {
        Log.d(TAG, "Executing VehicleAdapter...");

        vehicleList = vehicles;
        mContext = context;
        sharedPreferenceReader = new SharedPreferenceReader(mContext);
        mActivity = activity;
        dataList = new DataList();
        vehicleService = new VehicleService(mContext, mActivity);
        checkPermission = new CheckPermission(mContext, mActivity);
        dialogService = new DialogService(mContext, mActivity);
        vehicleRV = recyclerView;
    }

    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "Executing onCreateViewHolder...");

        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.vehicle_layout, parent, false);

        VehicleViewHolder vh = new VehicleViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final VehicleViewHolder holder, final int position) {
        Log.d(TAG, "Executing onBindViewHolder...");

        final VehicleModel vehicle = vehicleList.get(position);
        // The separators are part of the text, so each label depends on its neighbours for the row
        // to read as a single line.
        holder.vehicleBrand.setText(vehicleList.get(position).getBrand() + " - ");
        holder.vehicleManufactureDate.setText(vehicleList.get(position).getManufactureDate() + " - ");
        holder.vehicleNumber.setText(vehicleList.get(position).getNumber());
        holder.vehicleModel.setText(vehicleList.get(position).getModel() + " ");
        // Setting an empty string in the else branch clears the marker left by an earlier vehicle
        // on a recycled row.
        if (vehicleList.get(position).isPrimary()) {
            holder.isPrimary.setText(" (Primary)");
        } else {
            holder.isPrimary.setText("");
        }
        setFontStyle(holder);

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vehicleList.get(position).getVehicleImages();
                // EDIT_VALUE true tells AddVehicleActivity to prefill its fields from the extras
                // below, instead of starting blank.
                Intent intent = new Intent(mContext, AddVehicleActivity.class);
                intent.putExtra(Constant.EDIT_VALUE, true);
                intent.putExtra(Constant.KEY_VEHICLE_ID, vehicleList.get(position).getId());
                intent.putExtra(Constant.KEY_VEHICLE_MAKE, vehicleList.get(position).getBrand());
                intent.putExtra(Constant.KEY_VEHICLE_TYPE, vehicleList.get(position).getVehicleType());
                intent.putExtra(Constant.KEY_VEHICLE_MODEL, vehicleList.get(position).getModel());
                intent.putExtra(Constant.KEY_VEHICLE_MAKE_YEAR, vehicleList.get(position).getManufactureDate());
                intent.putExtra(Constant.KEY_VEHICLE_REG_NO, vehicleList.get(position).getNumber());
                intent.putExtra(Constant.KEY_IS_PRIMARY, vehicleList.get(position).isPrimary());
                // The images are sent as the toString text of whatever getVehicleImages returns.
                // The receiving screen has to parse that text.
                intent.putExtra(Constant.KEY_VEHICLE_IMAGES, vehicleList.get(position).getVehicleImages().toString());

                mActivity.startActivity(intent);
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from the list when the icon is tapped, not when the row was
                // bound.
                int vehicleId = vehicleList.get(position).getId();
                showCancelConfirmation(vehicleId);
            }
        });
    }

    /**
     * Shows a custom confirm dialog for one vehicle id. Nothing is removed unless "yes" is tapped
     * while a connection is available.
     */
    public void showCancelConfirmation(final int vehicleId) {
        Log.d(TAG, "Executing showCancelConfirmation...");

        final AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
        // The view is inflated with no parent because the AlertDialog hosts it once setView is
        // called.
        View mView = mActivity.getLayoutInflater().inflate(R.layout.cancel_confirmation_dialog, null);

        alert.setView(mView);

        final TextView yesText = mView.findViewById(R.id.yes);
        final TextView noText = mView.findViewById(R.id.no);
        final TextView cancelMessage = mView.findViewById(R.id.cancelMessage);

        FontStyle fontStyle = new FontStyle(mContext);
        yesText.setTypeface(fontStyle.poppins_reg);
        noText.setTypeface(fontStyle.poppins_reg);
        cancelMessage.setTypeface(fontStyle.poppins_reg);

        final AlertDialog alertDialog = alert.create();
        // The button listeners are attached right after show, within the same main-thread call, so
        // no tap can reach the dialog before they exist.
        alertDialog.show();

        noText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the network check, so it is already gone whether
                // removal starts or the error dialog appears.
                alertDialog.dismiss();
                // When internetConfig reports no connection, no request is sent and only the error
                // dialog is shown.
                if (checkPermission.internetConfig()) {
                    vehicleService.removeVehicleRequest(vehicleId, vehicleRV);
                } else {
                    dialogService.showErrorDialog("Connection Error! , Please connect to the internet.");
                }
            }
        });
    }

    public void setFontStyle(VehicleViewHolder holder) {
        Log.d(TAG, "Executing setFontStyle...");

        FontStyle fontStyle = new FontStyle(mContext);

        holder.vehicleBrand.setTypeface(fontStyle.poppins_bold);
        holder.vehicleManufactureDate.setTypeface(fontStyle.poppins_reg);
        holder.vehicleNumber.setTypeface(fontStyle.poppins_reg);
        holder.vehicleModel.setTypeface(fontStyle.poppins_bold);
    }

    /**
     * Appends to the list passed to the constructor and reports only the new range. With 2
     * vehicles and 1 added, position 2 is inserted.
     */
    public void add(List<VehicleModel> list) {
        Log.d(TAG, "Executing add...");

        int currentSize = vehicleList.size();
        vehicleList.addAll(list);
        notifyItemRangeInserted(currentSize, list.size());
    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "Executing getItemCount...");
        // The count reads the shared list directly, so it reflects add() and outside changes
        // alike.
        return vehicleList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}

package com.bratetix.udio.adapters;

import android.content.Context;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bratetix.udio.R;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.VehicleImageModel;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one image per item of the caller's list; tapping any row opens a full-screen viewer over
 * all the images, starting at the tapped one.
 */
public class VehicleImageAdapter extends RecyclerView.Adapter<VehicleImageAdapter.VehicleImageViewHolder> {

    /****Defining context and necessary variables****/

    //Context
    private Context mContext;

    //VehicleImage list
    private List<VehicleImageModel> vehicleImageList;

    //Tag for debugging purpose
    private String TAG = "CZ-VehicleImageAdap";

    //Data list instance
    private DataList dataList;

    //Shared preference reader
    private SharedPreferenceReader sharedPreferenceReader;

    //SharedPreference keys
    private String KEY_VEHICLE_IMAGE_ID = "KEY_VEHICLE_IMAGE_ID";
    private String KEY_VEHICLE_IMAGE_URL = "KEY_VEHICLE_IMAGE_URL";

    //Static block for vector drawable
    static
    {
        // Runs once when the class loads and turns on AppCompat's support for vector drawables
        // loaded from resources, a process-wide setting.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /****Defining context and necessary variables****/

    /****View Holder of VehicleImage card view****/
    public static class VehicleImageViewHolder extends RecyclerView.ViewHolder {

        //VehicleImage image view
        public ImageView vehicleImage;

        //Linear layout
        public LinearLayout linearLayout;

        //View holder for vehicleImage card view
        VehicleImageViewHolder(View view) {
            super(view);
            // Only the image view is looked up; the layout must contain R.id.vehicleImage.
            vehicleImage = (ImageView) view.findViewById(R.id.vehicleImage);
        }
    }

    /****View Holder of VehicleImage card view****/

    //Constructor
    public VehicleImageAdapter(Context mContext, List<VehicleImageModel> vehicleImageList) {
        Log.d(TAG, "Executing VehicleImageAdapter...");

        // The caller's list is stored as is, so add() and the caller both change the same list.
        this.vehicleImageList = vehicleImageList;
        this.mContext = mContext;

        sharedPreferenceReader = new SharedPreferenceReader(mContext);

        dataList = new DataList();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public VehicleImageAdapter.VehicleImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "Executing onCreateViewHolder...");

        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicle_image_layout, parent, false);

        VehicleImageViewHolder vehicleImageViewHolder = new VehicleImageViewHolder(view);

        return vehicleImageViewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final VehicleImageAdapter.VehicleImageViewHolder holder, final int position) {
        Log.d(TAG, "Executing onBindViewHolder...");

        VehicleImageModel vehicleImage=vehicleImageList.get(position);

        //Setting data
        Glide.with(mContext).load(vehicleImageList.get(position).getImageUrl()).into(holder.vehicleImage);

        // The position is fixed when the row is bound. add() only appends, so it still names the
        // same item when the row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //View overlay in runtime
                View overlayView = LayoutInflater.from(mContext).inflate(R.layout.layout_image_overlay, null);
                // The URL list is built in adapter order so that the start position picks the
                // tapped image. It is rebuilt on each tap, so items appended later are included.
                List<String> images=new ArrayList<>();

                for(int i=0; i<vehicleImageList.size(); i++){
                    images.add(vehicleImageList.get(i).getImageUrl());
                }

                //Initiating image viewer
                new ImageViewer.Builder(mContext, images)
                        .setStartPosition(position)
                        .hideStatusBar(false)
                        .setOverlayView(overlayView)
                        .show();
            }
        });
    }

    //Add more items
    public void add(List<VehicleImageModel> list) {
        Log.d(TAG, "Executing add...");

        // The old size must be read before addAll because it is where the new rows start. For
        // example, 3 items plus 2 new gives an insert at 3 with a count of 2. An empty list gives
        // a count of 0.
        int previousDataSize = vehicleImageList.size();
        this.vehicleImageList.addAll(list);
        notifyItemRangeInserted(previousDataSize, list.size());
    }
    
    //Getting item counts
    @Override
    public int getItemCount() {
        Log.d(TAG, "Executing getItemCount...");
        return vehicleImageList.size();
    }

    //Get attached to recyclerView
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}

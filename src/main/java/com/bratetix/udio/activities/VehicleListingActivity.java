/*
 * Lists the user's vehicles in a vertical RecyclerView and links to a screen for adding one.
 * initConfig builds a VehicleService that is handed this activity, publishes the instance in a
 * static field and requests the vehicles. setVehicles then either binds the list to a new
 * VehicleAdapter or, when the list is null or empty, replaces this screen with AddVehicleActivity.
 * Pull-to-refresh repeats the request, and the lifecycle callbacks keep a public visibility flag
 * current.
 */
package com.bratetix.udio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.udio.R;
import com.bratetix.udio.adapters.VehicleAdapter;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.VehicleModel;
import com.bratetix.udio.services.VehicleService;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;

import java.util.ArrayList;
import java.util.List;

public class VehicleListingActivity extends AppCompatActivity {

    private SharedPreferenceReader sharedPreferenceReader;
    private RecyclerView vehicleRV;

    private List<VehicleModel> vehicleList;
    private VehicleAdapter vehicleAdapter;
    private DataList dataList;
    private ImageView addVehicle, back;
    private LinearLayoutManager linearLayoutManagerVehicle;

    private VehicleService vehicleService;
    /**
     * Static handle to the live instance, set in initConfig and cleared in onDestroy only while it
     * still points to this one.
     */
    public static VehicleListingActivity vehicleListingActivity;
    private String TAG = "CZ-AddVehicle";
    private SwipeRefreshLayout swipe_refresh_layout;
    /**
     * True from onStart/onResume until onPause/onStop, so it reads false while the screen is
     * paused or hidden.
     */
    public boolean isAddVehicleActivityVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_listing);

        // Order matters: initConfig attaches the layout manager to vehicleRV, which initUi has to
        // find first.
        initUi();
        initConfig();

        addVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Goes through the local overload, which marks the launch with IS_ADD_VEHICLE and
                // keeps this listing on the back stack.
                startActivity(getApplicationContext(), AddVehicleActivity.class);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back goes to HomeActivity with CLEAR_TOP and finishes this screen, rather than
                // simply popping it.
                startActivityFinish(getApplicationContext(), HomeActivity.class);
            }
        });

        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared as soon as this call returns, whether or not a new list
                // has reached setVehicles yet.
                vehicleService.getVehicles(false);
                swipe_refresh_layout.setRefreshing(false);
            }
        });
    }

    public void initUi() {

        Log.d(TAG, "Executing initUi...");

        vehicleRV = findViewById(R.id.rv_vehicles);

        addVehicle = findViewById(R.id.addVehicle);
        back = findViewById(R.id.img_back);

        swipe_refresh_layout = findViewById(R.id.swipe_refresh_layout);

        setFontStyle();
    }

    public void bindModel(VehicleModel vehicleModel) {
        Log.d(TAG, "Executing bindModel...");
    }

    public void setFontStyle() {
        Log.d(TAG, "Executing setFontStyle...");
        new FontStyle(getApplicationContext());
    }

    public void initConfig() {

        Log.d(TAG, "Executing initConfig...");

        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());

        // The service receives this activity as well as the application context.
        vehicleService = new VehicleService(getApplicationContext(), VehicleListingActivity.this);

        vehicleListingActivity = this;

        dataList = new DataList();

        linearLayoutManagerVehicle = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

        vehicleRV.setLayoutManager(linearLayoutManagerVehicle);

        vehicleList = new ArrayList<>();

        // Issued last, once the RecyclerView has its layout manager and the static handle is set.
        vehicleService.getVehicles(false);
    }

    public void setVehicles(List<VehicleModel> list) {

        Log.d(TAG, "Executing setVehicles...");

        // A non-empty list gets a fresh adapter on every call, replacing any earlier one, so a
        // refresh rebinds the whole list; a null or empty list redirects instead.
        if (list != null && !list.isEmpty()) {
            vehicleAdapter = new VehicleAdapter(getApplicationContext(), list, VehicleListingActivity.this, vehicleRV);
            vehicleRV.setAdapter(vehicleAdapter);
            vehicleRV.setNestedScrollingEnabled(false);
            // setHasFixedSize(false) tells the RecyclerView that adapter changes may alter its
            // size.
            vehicleRV.setHasFixedSize(false);
        } else {
            Intent intent = new Intent(getApplicationContext(), AddVehicleActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Tells AddVehicleActivity that it was opened because no vehicle exists. finish then
            // removes the empty listing, so back does not return to it.
            intent.putExtra(Constant.KEY_VEHICLE_NOT_EXIST, true);
            startActivity(intent);
            overridePendingTransition(R.anim.entrance, R.anim.exit);
            finish();
        }
    }

    public void startActivityFinish(Context context, Class<?> cls) {
        Log.d(TAG, "Executing startActivityFinish...");
        Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    public void startActivity(Context context, Class<?> cls) {
        Log.d(TAG, "Executing startActivity...");
        Intent intent = new Intent(context, cls);
        // The extra marks this as an add started from the listing; there is no finish, so back
        // returns here.
        intent.putExtra(Constant.IS_ADD_VEHICLE, true);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "Executing onStart...");
        isAddVehicleActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "Executing onStop...");
        isAddVehicleActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Executing onDestroy...");
        isAddVehicleActivityVisible = false;
        // The identity check keeps a newer instance's handle intact when an older one is destroyed
        // later.
        if (vehicleListingActivity == this) {
            vehicleListingActivity = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "Executing onPause...");
        isAddVehicleActivityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Executing onResume...");
        isAddVehicleActivityVisible = true;
    }
}

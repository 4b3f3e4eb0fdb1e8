/*
 * Lists the other passengers in a vertical RecyclerView, taking them from the shared static
 * DataList.passengerList when the screen is created. setPassengerList removes entries flagged as
 * the current user from that list and then hands it to PassengerAdapter. The shared list is
 * replaced with an empty one when the user presses back or the activity stops, so it has to be
 * filled again before each launch. A static field exposes the live instance to other code until
 * onDestroy.
 */
package com.bratetix.udio.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.adapters.PassengerAdapter;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.PassengerModel;

import java.util.ArrayList;
import java.util.List;

public class CoPassengersActivity extends AppCompatActivity {

    private static final String TAG = "CoPassengersActivity";
    /**
     * Set in initConfig and cleared in onDestroy; null whenever no instance is live.
     */
    public static CoPassengersActivity coPassengersActivity;
    public boolean isActivityVisible = false;
    private ImageView back;
    private TextView title;
    private RecyclerView rv_passengers;
    private PassengerAdapter passengerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_co_passengers);

        initUi();
        initConfig();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is replaced rather than cleared, so code still holding the old list
                // keeps its contents.
                DataList.passengerList = new ArrayList<PassengerModel>();
                finish();
            }
        });
    }

    public void initUi() {
        Log.d(TAG, "initUi: ");
        back = (ImageView) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        rv_passengers = (RecyclerView) findViewById(R.id.rv_passengers);

        title.setAllCaps(true);
    }

    public void initConfig() {
        Log.d(TAG, "initConfig: ");
        coPassengersActivity = this;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv_passengers.setLayoutManager(linearLayoutManager);

        // This is the same list object as DataList.passengerList, not a copy, so the removals in
        // setPassengerList also change the shared list.
        List<PassengerModel> passengerModels = DataList.passengerList;
        setPassengerList(passengerModels);
    }

    public void setPassengerList(List<PassengerModel> passengerModels) {
        Log.d(TAG, "Executing setPassengerList");
        // Leave the current user out of the co-passenger list
        for (int i = 0; i < passengerModels.size(); i++) {
            // Entries are removed from the passed list in place.
            if (passengerModels.get(i).isCurrentUser())
                passengerModels.remove(i);
        }

        // Each call builds a fresh adapter, replacing any earlier one on the RecyclerView.
        passengerAdapter = new PassengerAdapter(getApplicationContext(), passengerModels, CoPassengersActivity.this, rv_passengers);
        rv_passengers.setAdapter(passengerAdapter);
        rv_passengers.setNestedScrollingEnabled(false);
        rv_passengers.setHasFixedSize(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityVisible = true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping also empties the shared list, so an instance created after this sees no
        // passengers unless the list is filled again.
        DataList.passengerList = new ArrayList<PassengerModel>();
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityVisible = false;
        // The check keeps a newer instance, already stored by its own initConfig, from being
        // cleared when an older one is destroyed later.
        if (coPassengersActivity == this) {
            coPassengersActivity = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
    }


}

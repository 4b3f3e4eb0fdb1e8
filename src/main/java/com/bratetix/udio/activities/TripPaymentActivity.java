/*
 * Shows the trip payment screen by inflating its layout; it holds no state or logic of its own.
 */
package com.bratetix.udio.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bratetix.udio.R;

public class TripPaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_payment);
    }
}

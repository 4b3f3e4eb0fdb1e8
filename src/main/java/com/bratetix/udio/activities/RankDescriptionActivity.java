/*
 * Shows a static screen: on creation it only inflates the activity_rank_description layout, with
 * no listeners, state or data loading.
 */
package com.bratetix.udio.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bratetix.udio.R;

public class RankDescriptionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_description);
    }
}

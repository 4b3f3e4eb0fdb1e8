/*
 * Shows the bank information layout; onCreate only inflates the view and attaches no behaviour.
 */
package com.bratetix.udio.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bratetix.udio.R;

public class AddBankInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_info);
    }
}

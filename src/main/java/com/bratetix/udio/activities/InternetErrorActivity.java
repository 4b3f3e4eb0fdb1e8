/*
 * Shows an offline notice with a retry button that simply finishes the activity, returning to the
 * screen that launched it. initUi binds the two text views, then applies the fonts.
 */
package com.bratetix.udio.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.utilities.FontStyle;

public class InternetErrorActivity extends AppCompatActivity{

    private TextView description;
    private TextView btnRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_error);

        initUi();

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does not test the connection itself; it only closes this screen.
                finish();
            }
        });
    }

    /**
     * Init ui view controls
     */
    public void initUi(){
        description = (TextView)findViewById(R.id.description);
        btnRetry    = (TextView)findViewById(R.id.retry);
        // Must follow the lookups above, because setFontStyle dereferences both views.
        setFontStyle();
    }

    /**
     * Set font style
     */
    public void setFontStyle(){
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        description.setTypeface(fontStyle.poppins_reg);
        btnRetry.setTypeface(fontStyle.poppins_bold);
    }
}

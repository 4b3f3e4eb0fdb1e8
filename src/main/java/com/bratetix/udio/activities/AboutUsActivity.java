/*
 * Shows an about screen with buttons that phone a fixed number, open a website in a browser, or
 * close the screen. onCreate binds the views through uiInit, which also applies the typefaces, and
 * then initConfig builds the helper objects. initConfig also stores this instance in the static
 * aboutUsActivity field, and onDestroy clears it only while it still points here. The lifecycle
 * callbacks keep isActivityVisible true between onStart/onResume and onPause/onStop. startActivity
 * and startActivityFinish wrap navigation to another screen with a custom transition.
 */
package com.bratetix.udio.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;

public class AboutUsActivity extends AppCompatActivity {

    /**
     * Prefix for every Log.d call in this class, so this screen's lifecycle entries can be
     * filtered in logcat.
     */
    private static final String TAG = "CZ-AboutUs";
    private TextView title, description, call, web;
    private ImageView back;
    private Utilities utilities;
    /**
     * Holds the live instance so other classes can reach this screen; onDestroy nulls it so a
     * destroyed activity is not left referenced.
     */
    @SuppressLint("StaticFieldLeak")
    public static AboutUsActivity aboutUsActivity;
    /**
     * True from onStart/onResume until onPause/onStop/onDestroy, so callers can tell whether the
     * screen is currently in front.
     */
    public boolean isActivityVisible = false;
    private DialogService dialogService;
    private SharedPreferenceReader sharedPreferenceReader;
    private CheckPermission checkPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // uiInit must run first: the click listeners below dereference call, web and back, which
        // are null until findViewById assigns them.
        uiInit();
        initConfig();

        //calling
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:+15550100000"));
                // ACTION_CALL dials straight away and needs CALL_PHONE granted at runtime. Without
                // it the permission is requested and the tap returns here.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // The request code 1 is what a permission result for this request would carry.
                    ActivityCompat.requestPermissions(AboutUsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    return;
                }
                startActivity(intent);
            }
        });

        //website
        web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.rideshare.example"));
                startActivity(browserIntent);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen and returns to whichever activity started it.
                finish();
            }
        });

    }

    public void uiInit(){
        title = findViewById(R.id.title);
        back = findViewById(R.id.img_back);
        description = findViewById(R.id.description);
        call = findViewById(R.id.btnCall);
        web = findViewById(R.id.btnWeb);
        title.setAllCaps(true);
        // Called last because setFontStyle uses the views bound just above.
        setFontStyle();

    }

    public void setFontStyle(){
        // Builds a fresh FontStyle on each call and reads its typeface fields.
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        title.setTypeface(fontStyle.poppins_reg);
        title.setTypeface(fontStyle.poppins_reg);
        call.setTypeface(fontStyle.poppins_reg);
        web.setTypeface(fontStyle.poppins_reg);
    }

    public void initConfig(){
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        utilities = new Utilities(getApplicationContext());
        dialogService = new DialogService(getApplicationContext(),this);
        checkPermission = new CheckPermission(getApplicationContext() , this);
        // Published only after every helper is built, so code reaching the screen through the
        // static field finds it configured.
        aboutUsActivity = this;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes an instance of cls already in the task come to the front, with
     * the activities above it removed; this screen then finishes so it is not left behind.
     */
    public void startActivityFinish(Context packageContext, Class<?> cls) {
        Log.d(TAG, "Executing startActivityFinish");
        Intent intent = new Intent(packageContext, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // overridePendingTransition takes effect only when called right after startActivity or
        // finish, so it stays directly after the start call.
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    /**
     * Opens cls on top of this screen without finishing it, so back returns here.
     */
    public void startActivity(Context packageContext, Class<?> cls) {
        Log.d(TAG, "Executing startActivity");
        Intent intent = new Intent(packageContext, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "Executing onStart");
        isActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "Executing onStop");
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Executing onDestroy");
        isActivityVisible = false;
        // Another instance may have replaced the static reference since this one was created; only
        // clear it if it is still ours.
        if (aboutUsActivity == this) {
            aboutUsActivity = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "Executing onPause");
        isActivityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Executing onResume");
        isActivityVisible = true;
    }
}

/*
 * Lets the user pick a payment option for a ride request and opens the checkout page. initConfig
 * reads the request id, asks PaymentService for the categories and opens an error screen when
 * offline. setPaymentOptions binds a given list to the RecyclerView. The proceed button reads the
 * selection from DataList's static category list and builds a checkout URL from the selected entry
 * and the request id. It then opens PaymentViewActivity and finishes this screen.
 */
package com.bratetix.udio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.adapters.PaymentCategoryAdapter;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.PaymentCategoryModel;
import com.bratetix.udio.services.PaymentService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class PaymentCategoryActivity extends AppCompatActivity {

    private static final String TAG = "CZ-PaymentCategory";

    /**
     * Set in initConfig and cleared in onDestroy, but only while it still refers to this instance.
     */
    public static PaymentCategoryActivity paymentCategoryActivity;

    public boolean isActivityVisible = false;
    private RecyclerView rv_paymentCategory;
    private String requestId = "";
    private ImageView back;
    private TextView title;
    public Button proceed;
    private PaymentCategoryAdapter paymentCategoryAdapter;
    private List<PaymentCategoryModel> paymentCategoryList;
    private LinearLayoutManager linearLayoutManager;

    private SharedPreferenceReader sharedPreferenceReader;
    private DialogService dialogService;
    private DataList dataList;
    private CheckPermission checkPermission;
    private Utilities utilities;
    private PaymentService paymentService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_category);
        initUi();
        initConfig();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String checkoutUrl = "";
                String checkoutCode = "";
                // The selection is read from DataList's static list, which replaces the list field
                // that setPaymentOptions stored.
                paymentCategoryList = DataList.getPaymentCategoryList();

                if (checkPermission.internetConfig()) {
                    if (paymentCategoryList != null) {
                        // If several entries are selected, the last one wins. If none is selected,
                        // the URL and code stay empty and the payment screen still opens.
                        for (int x = 0; x < paymentCategoryList.size(); x++) {
                            if (paymentCategoryList.get(x).isSelected()) {
                                checkoutUrl = paymentCategoryList.get(x).getCheckOutUrl();
                                checkoutCode = paymentCategoryList.get(x).getCode();
                            }
                        }

                        Intent intent = new Intent(getApplicationContext(), PaymentViewActivity.class);
                        // For a checkout URL U, request id 42 and code C1, this gives
                        // "U?requestId=42&gatewaycode=C1".
                        intent.putExtra("KEY_URL", checkoutUrl + "?requestId=" + requestId + "&gatewaycode=" + checkoutCode);
                        intent.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.entrance, R.anim.exit);

                        // Finishing here means the back key from the payment page does not return
                        // to this list.
                        finish();
                    } else {
                        dialogService.showInfoDialog("Please select a payment option to proceed.");
                    }
                } else {
                    // Opens the error screen on top of this one without finishing it.
                    startActivity(getApplicationContext(), InternetErrorActivity.class);
                }
            }
        });
    }

    public void initUi() {

        title = (TextView) findViewById(R.id.title);
        proceed = (Button) findViewById(R.id.btnProceed);
        back = (ImageView) findViewById(R.id.img_back);
        rv_paymentCategory = (RecyclerView) findViewById(R.id.rv_payment_category);
        // The proceed button starts hidden and is public.
        proceed.setVisibility(View.INVISIBLE);
        title.setAllCaps(true);
        setFontStyle();

    }

    public void initConfig() {
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        utilities = new Utilities(getApplicationContext(), this);
        checkPermission = new CheckPermission(getApplicationContext(), this);
        dataList = new DataList();
        paymentCategoryActivity = this;
        paymentService = new PaymentService(getApplicationContext(), this);

        paymentCategoryList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        // rv_paymentCategory is looked up in initUi, so initUi has to run before this line.
        rv_paymentCategory.setLayoutManager(linearLayoutManager);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key gives null, which string concatenation turns into the text "null" in
            // the checkout URL.
            requestId = bundle.getString(Constant.KEY_RIDE_REQUEST_ID);
        }

        // The categories are fetched only while connected; otherwise the error screen opens
        // straight from onCreate.
        if (checkPermission.internetConfig()) {
            paymentService.getPaymentCategories();
        } else {
            startActivity(getApplicationContext(), InternetErrorActivity.class);
        }
    }

    public void setFontStyle() {
        FontStyle style = new FontStyle(getApplicationContext());
        title.setTypeface(style.poppins_reg);
        proceed.setTypeface(style.poppins_reg);
    }

    /**
     * Each call builds a new adapter over the given list and replaces the old one.
     * setHasFixedSize(false) lets the view resize as the content changes.
     */
    public void setPaymentOptions(List<PaymentCategoryModel> result) {
        paymentCategoryList = result;
        paymentCategoryAdapter = new PaymentCategoryAdapter(getApplicationContext(), paymentCategoryList);
        rv_paymentCategory.setAdapter(paymentCategoryAdapter);
        rv_paymentCategory.setNestedScrollingEnabled(false);
        rv_paymentCategory.setHasFixedSize(false);
    }

    public void startActivityFinish(Context ctx, Class<?> cls) {
        Log.d(TAG, "Executing startActivityFinish");
        Intent intent = new Intent(ctx, cls);
        // setFlags replaces any existing flags. CLEAR_TOP removes activities above an existing
        // instance of the target in the task, and this screen then finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    /**
     * An overload taking a Context and a Class: it starts the target with the entrance/exit
     * animation, sets no flags and does not finish this screen.
     */
    public void startActivity(Context ctx, Class<?> cls) {
        Log.d(TAG, "Executing startActivity");
        Intent intent = new Intent(ctx, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "Executing onStart");
        // True from onStart or onResume until onPause, which sets it false even while the screen
        // may still be partly visible.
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
        if (paymentCategoryActivity == this) {
            paymentCategoryActivity = null;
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

/*
 * Shows a finance summary: a balance header and a RecyclerView of FinanceSummaryModel entries
 * built by FinanceAdapter. onCreate binds views and fonts in initUi. initConfig then creates the
 * helper services and sets up the list's layout manager. If the internet check passes it asks
 * RiderService.getMyFinance for the data; otherwise it opens InternetErrorActivity.
 * setFinanceSummary renders a TotalFinanceSummary into the balance text and the list, and the
 * public static myFinanceActivity and isActivityVisible expose the live instance and whether it is
 * on screen.
 */
package com.bratetix.udio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.adapters.FinanceAdapter;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.FinanceSummaryModel;
import com.bratetix.udio.models.TotalFinanceSummary;
import com.bratetix.udio.services.RiderService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.paginate.Paginate;

import java.util.ArrayList;
import java.util.List;

public class MyFinanceActivity extends AppCompatActivity {
private TextView balance,lbl_balance,lbl_credit,lbl_debit,title,lbl_description;
private RecyclerView rv_finance;
private ImageView back;
private FinanceAdapter financeAdapter;
private SharedPreferenceReader sharedPreferenceReader;
private DialogService dialogService;
private Utilities utilities;
/**
 * Set to this instance in initConfig and cleared in onDestroy only while it still refers to the
 * instance being destroyed.
 */
public static MyFinanceActivity myFinanceActivity;
private DataList dataList;
private RiderService riderService;
private boolean loading = false;
private int page = 0;
public int pageNo = 1;
public int totalPages = 0;
/**
 * True from onStart/onResume until the next onPause, onStop or onDestroy.
 */
public boolean isActivityVisible = false;
public Handler handler;
/**
 * Starts as an empty list in initConfig and is replaced wholesale by the entry list of each
 * summary passed to setFinanceSummary.
 */
public List<FinanceSummaryModel> financeSummaryList;
public TotalFinanceSummary totalFinance;
private CheckPermission checkPermission;
private LinearLayoutManager linearLayoutManager;
private String TAG = "CZ-PendingRide";
private Paginate paginate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_finance);
        initUi();
        // initUi must run before initConfig, because initConfig attaches the layout manager to
        // rv_finance, which initUi looks up.
        initConfig();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initUi(){
        balance = (TextView)findViewById(R.id.balance);
        lbl_balance = (TextView)findViewById(R.id.lbl_balance);
        lbl_credit = (TextView)findViewById(R.id.credit);
        lbl_debit = (TextView)findViewById(R.id.debit);
        title = (TextView)findViewById(R.id.title);
        rv_finance = (RecyclerView)findViewById(R.id.rv_finance_summary);
        back = (ImageView)findViewById(R.id.img_back);
        // Forces the screen title to upper case whatever text the layout supplies.
        title.setAllCaps(true);
        setFontStyle();
    }
    public void setFontStyle(){
        Log.d(TAG,"setFontStyle: ");
        FontStyle fontStyle=new FontStyle(getApplicationContext());
        balance.setTypeface(fontStyle.poppins_bold);
        lbl_balance.setTypeface(fontStyle.poppins_bold);
        title.setTypeface(fontStyle.poppins_reg);
        lbl_credit.setTypeface(fontStyle.poppins_bold);
        lbl_debit.setTypeface(fontStyle.poppins_bold);
    }

    public void initConfig(){
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        dialogService = new DialogService(getApplicationContext(), this);
        utilities = new Utilities(getApplicationContext(), this);
        myFinanceActivity = this;
        dataList = new DataList();
        riderService = new RiderService(getApplicationContext(), this);
        handler = new Handler();
        checkPermission = new CheckPermission(getApplicationContext(), this);
        // Fresco is initialized with this activity before the finance data is requested.
        Fresco.initialize(MyFinanceActivity.this);

        // Vertical, non-reversed list; the layout manager is attached before any adapter, so items
        // can lay out as soon as setFinanceSummary supplies one.
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv_finance.setLayoutManager(linearLayoutManager);

        // Gives the list a non-null empty value until a summary arrives.
        financeSummaryList=new ArrayList<>();
        // The finance request is sent only with connectivity; otherwise InternetErrorActivity
        // opens over this screen, which stays on the back stack.
        if(checkPermission.internetConfig()){
            riderService.getMyFinance();
        }else{
            startActivity(getApplicationContext(),InternetErrorActivity.class);
        }
    }

    /**
     * The balance shows as "Rs." followed by String.valueOf of getTotalBalance, so a balance that
     * prints as 250 appears as Rs.250. The summary and its entry list are kept in the public
     * fields, and each call builds a new FinanceAdapter for that list rather than updating the
     * previous one.
     */
    public void setFinanceSummary(TotalFinanceSummary financeSummary){
        balance.setText("Rs."+String.valueOf(financeSummary.getTotalBalance()));
        totalFinance = financeSummary;
        financeSummaryList = totalFinance.getFinanceSummaryList();

        financeAdapter=new FinanceAdapter(financeSummaryList);
        rv_finance.setAdapter(financeAdapter);
        // Disabling nested scrolling and fixed size lets the list defer scrolling to an enclosing
        // scrolling parent and resize with its content.
        rv_finance.setNestedScrollingEnabled(false);
        rv_finance.setHasFixedSize(false);
    }


    /**
     * Opens the target with FLAG_ACTIVITY_CLEAR_TOP and the entrance/exit animation, then finishes
     * this screen.
     */
    public void startActivityFinish(Context ActivityNameContext, Class<?> nameOfClass) {
        Log.d(TAG,"Executing startActivityFinish");
        Intent activityLink = new Intent(ActivityNameContext, nameOfClass);
        activityLink.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(activityLink);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    /**
     * Overloads Activity.startActivity to open the target with the same animation while keeping
     * this screen on the back stack.
     */
    public void startActivity(Context ActivityNameContext, Class<?> nameOfClass) {
        Log.d(TAG,"Executing startActivity");
        Intent activityLink = new Intent(ActivityNameContext, nameOfClass);
        startActivity(activityLink);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG,"Executing onStart...");
        isActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG,"Executing onStop...");
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"Executing onDestroy...");
        isActivityVisible = false;
        // Compares against this so that a newer instance which already replaced the static
        // reference is not cleared by an older instance's destruction.
        if (myFinanceActivity == this) {
            myFinanceActivity = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG,"Executing onPause...");
        isActivityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"Executing onResume...");
        isActivityVisible = true;
    }

}

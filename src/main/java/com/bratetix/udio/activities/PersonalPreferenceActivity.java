/*
 * Shows the list of preference options, lets the user tick some, and sends the ticked codes to
 * UserService, either during the initial flow (Next label) or in edit mode (Update button plus
 * back arrow). onCreate calls initUi, which finds the views, and then initConfig, which reads the
 * edit flag, builds the helpers and asks UserService for the options when a connection is
 * available. The public setters rebuild the RecyclerView adapter from a list. Pagination works
 * through shared fields: onLoadMore and onItemsLoadComplete call setupPagination, and a delayed
 * Runnable advances page until it equals totalPages.
 */
package com.bratetix.udio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.adapters.PreferenceAdapter;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.PreferenceModel;
import com.bratetix.udio.services.UserService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemCreator;

import java.util.ArrayList;
import java.util.List;

public class PersonalPreferenceActivity extends AppCompatActivity  implements Paginate.Callbacks{

    /**
     * Assigned in initConfig to the most recently created instance, and cleared in onDestroy
     * while it still points at that instance.
     */
    public static PersonalPreferenceActivity personalPreferenceActivity;
    /**
     * Source of the current option list. Both click handlers and the pagination code read from
     * here instead of from the adapter.
     */
    private DataList dataList;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView preferenceRV;

    private TextView skip;
    private Button btnUpdatePreference;
    private LinearLayoutManager linearLayoutManagerPreference;
    private SharedPreferenceReader sharedPreferenceReader;
    /**
     * Created on the main thread, so preferenceCallback runs there too; setupPagination removes
     * any pending post before it rebinds.
     */
    private Handler handler = new Handler();
    private CheckPermission checkPermission;
    private UserService userService;
    private PreferenceAdapter adapter;
    private List<PreferenceModel> preferenceList;
    private Paginate paginate;
    /**
     * Page count at which hasLoadedAllItems reports true. onLoadMore sets it to 3 and
     * onItemsLoadComplete sets it to 5.
     */
    private int totalPages = 0;
    /**
     * Read by Paginate through isLoading so it does not call onLoadMore again while a page is
     * still pending.
     */
    private boolean loading = false;
    /**
     * Pages appended so far. It is reset to 0 by setupPagination and compared with totalPages.
     */
    private int page = 0;
    /**
     * Counts onLoadMore calls. Value 1 means the adapter and Paginate still have to be built;
     * later values append a page after a delay.
     */
    private int pageNo = 1;
    /**
     * Taken from the EDIT_VALUE extra. It selects the edit layout and is passed on to UserService
     * calls and checked in onKeyDown.
     */
    private boolean isEditable = false;
    private String TAG = "CZ-PreferenceAct";
    private ImageView img_preferenceIcon;
    private ImageView slider_component;
    private ImageView back;
    public boolean isPreferenceActivityVisible=false;

    /**
     * Appends one page by adding preferenceList to the adapter again, then clears loading so
     * Paginate may ask for the next page.
     */
    private Runnable preferenceCallback = new Runnable() {
        @Override
        public void run() {
            page++;
            adapter.add(preferenceList);
            loading = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_preference);
        Log.d(TAG, "Executing onCreate...");
        initUi();
        initConfig();
        // Collects the codes of every ticked option in list order. If at least one is ticked, they
        // go to setDriverPreference with the current edit flag. With none ticked, WelcomeActivity
        // is opened and this screen stays on the back stack.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferenceList=dataList.getPreferenceList();
                List<String> selectedPreference = new ArrayList<>();
                if(preferenceList.size()>0)
                {
                    for(int i=0;i<preferenceList.size();i++)
                    {
                        if(preferenceList.get(i).isPreferenceSelected())
                        {
                            selectedPreference.add(preferenceList.get(i).getPreferenceCode());
                        }
                    }
                }
                if(selectedPreference.size()>0){
                    userService.setDriverPreference(selectedPreference,isEditable,false);
                }else
                {
                    startActivity(getApplicationContext(), WelcomeActivity.class);
                }
            }
        });

        // Same collection as the Next label, shown only in edit mode. A null list here counts as
        // nothing ticked, which leads to WelcomeActivity.
        btnUpdatePreference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferenceList=dataList.getPreferenceList();
                List<String> selectedPreference = new ArrayList<>();
                if(preferenceList!=null && preferenceList.size()>0)
                {
                    for(int i=0;i<preferenceList.size();i++)
                    {
                        if(preferenceList.get(i).isPreferenceSelected())
                        {
                            selectedPreference.add(preferenceList.get(i).getPreferenceCode());
                        }
                    }
                }
                if(selectedPreference.size()>0){
                    userService.setDriverPreference(selectedPreference,isEditable,false);
                }else
                {
                    startActivity(getApplicationContext(), WelcomeActivity.class);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public void initUi(){
        Log.d(TAG, "Executing initUi...");
        preferenceRV = (RecyclerView) findViewById(R.id.rv_preferences);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        skip = (TextView) findViewById(R.id.lbl_next);
        btnUpdatePreference= (Button)findViewById(R.id.btnUpdatePreference);
        back = (ImageView) findViewById(R.id.img_back);
        slider_component =(ImageView)findViewById(R.id.slider_component);
        img_preferenceIcon=(ImageView)findViewById(R.id.img_preferenceIcon);
        // Hidden by default, so without extras only the Next label is offered; initConfig shows
        // the button again in edit mode.
        btnUpdatePreference.setVisibility(View.GONE);
        setFontStyle();
    }

    public void setFontStyle() {
        Log.d(TAG, "setFontStyle: ");
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        skip.setTypeface(fontStyle.poppins_bold);
    }

    public void initConfig(){
        Log.d(TAG, "Executing initConfig...");
        linearLayoutManagerPreference = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        preferenceRV.setLayoutManager(linearLayoutManagerPreference);
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        // Publishes this instance through the static field so code outside the activity can reach
        // the live screen.
        this.personalPreferenceActivity =this;
        userService = new UserService(getApplicationContext(), this);
        dataList = new DataList();
        checkPermission = new CheckPermission(getApplicationContext(), this);
        preferenceList = new ArrayList<>();

        Bundle intent = getIntent().getExtras();
        // With no extras, isEditable stays false and the visibility set in initUi and in the
        // layout applies.
        if(intent != null) {
            isEditable = intent.getBoolean(Constant.EDIT_VALUE);
            if(isEditable) {
                back.setVisibility(View.VISIBLE);
                slider_component.setVisibility(View.GONE);
                skip.setText("Add");
                skip.setVisibility(View.GONE);
                btnUpdatePreference.setVisibility(View.VISIBLE);
            } else {
                skip.setVisibility(View.VISIBLE);
                btnUpdatePreference.setVisibility(View.GONE);
            }
        }

        // Without a connection nothing is fetched, and InternetErrorActivity is opened on top of
        // this screen.
        if(checkPermission.internetConfig()) {
            userService.getDriverPreference(isEditable,false);
        }else{
            startActivity(getApplicationContext(), InternetErrorActivity.class);
        }
    }

    public void getDriverSelectedPreferneces(){
        Log.d(TAG, "Executing getDriverSelectedPreferneces...");
         userService.getDriverSelectedPreference();
    }

    /**
     * Replaces the adapter with one built from the given list. A null list leaves the current
     * adapter in place.
     */
    public void setPreferenfces(List<PreferenceModel> preferenceList){
        Log.d(TAG, "Executing setPreferenfces...");
        if(preferenceList!=null)
        {
            adapter = new PreferenceAdapter(getApplicationContext(),preferenceList);
            preferenceRV.setAdapter(adapter);
            preferenceRV.setNestedScrollingEnabled(false);
            preferenceRV.setHasFixedSize(false);
        }

    }

    /**
     * Marks as selected every entry in the current option list whose code matches a code in the
     * given list, ignoring case. For example, a given code "abc" ticks an option coded "ABC".
     * Duplicates just set the flag again. The adapter is then rebuilt, and any exception is
     * printed and leaves the flags set so far.
     */
    public void setSelectedPreference(List<PreferenceModel> selectedPreferenceList){
        Log.d(TAG, "Executing setSelectedPreference...");
        if(selectedPreferenceList!=null)
        {
            try{
                preferenceList = dataList.getPreferenceList();
                for (int i=0;i<selectedPreferenceList.size();i++)
                {
                    for(int j=0;j<preferenceList.size();j++){
                        if(selectedPreferenceList.get(i).getPreferenceCode().equalsIgnoreCase(preferenceList.get(j).getPreferenceCode())){
                            preferenceList.get(j).setIsPreferenceSelected(true);
                        }
                    }
                }
                adapter = new PreferenceAdapter(getApplicationContext(),preferenceList);
                preferenceRV.setAdapter(adapter);
                preferenceRV.setNestedScrollingEnabled(false);
                preferenceRV.setHasFixedSize(false);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * CLEAR_TOP brings an existing instance of the target to the front and removes the activities
     * above it; finish then closes this screen as well.
     */
    public void startActivityFinish(Context context, Class<?> activityName) {
        Log.d(TAG, "Executing startActivityFinish...");
        Intent intent = new Intent(context, activityName);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    /**
     * Overload keyed on a Context and a class. It builds the explicit Intent and applies the
     * entrance/exit animation without finishing.
     */
    public void startActivity(Context context, Class<?> activityName) {
        Log.d(TAG, "Executing startActivity...");
        Intent intent = new Intent(context, activityName);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    /**
     * Resets paging state for a fresh list: unbinds the old Paginate, drops any pending page post,
     * installs a new adapter with page 0, and binds Paginate so that it calls onLoadMore when the
     * list is scrolled to within 2 items of its end.
     */
    protected void setupPagination(List<PreferenceModel> dataList) {
        Log.d(TAG, "Executing setupPagination...");
        if (paginate != null) {
            paginate.unbind();
        }

        if(handler != null){
            handler.removeCallbacks(preferenceCallback);
        }

        adapter = new PreferenceAdapter(getApplicationContext(),dataList);
        loading = false;
        page = 0;
        preferenceRV.setAdapter(adapter);
        preferenceRV.setNestedScrollingEnabled(false);
        preferenceRV.setHasFixedSize(false);


        paginate = Paginate.with(preferenceRV, this)
                .setLoadingTriggerThreshold(2)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(new CustomLoadingListItemCreator())
                .build();
    }

    /**
     * The first call builds the adapter through setupPagination. Each later call appends
     * preferenceList after 1000 ms. With totalPages 3, the third appended page makes page equal 3,
     * and hasLoadedAllItems then stops further calls.
     */
    @Override
    public synchronized void onLoadMore() {
        Log.d("Paginate", "onLoadMore");
        // Load next page of data
        loading = true;
        preferenceList= dataList.getPreferenceList();
        totalPages = 3;

        if(pageNo == 1) {
            setupPagination(preferenceList);
        } else {
            handler.postDelayed(preferenceCallback, 1 * 1000);
        }

        pageNo++;
    }

    @Override
    public synchronized boolean isLoading() {
        return loading; // Return boolean weather data is already loading or not
    }

    @Override
    public boolean hasLoadedAllItems() {
        Log.d(TAG, "Executing hasLoadedAllItems...");
        return page == totalPages; // If all pages are loaded
    }

    /**
     * Refresh handler: it restarts pagination from the first page with a limit of 5 pages and then
     * hides the SwipeRefreshLayout spinner.
     */
    void refreshItems() {
        onItemsLoadComplete();
    }

    void onItemsLoadComplete() {
        Log.d(TAG, "Executing onItemsLoadComplete...");

        pageNo = 1;
        totalPages = 5;

        if(pageNo == 1) {
            setupPagination(preferenceList);
        } else {
            handler.postDelayed(preferenceCallback, 1 * 1000);
        }

        pageNo++;
        refreshLayout.setRefreshing(false);
    }

    /**
     * Builds the footer row that Paginate shows while a page is loading, using the
     * custom_loading_list_item layout.
     */
    private class CustomLoadingListItemCreator implements LoadingListItemCreator {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_loading_list_item, parent, false);
            VH vh = new VH(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VH vh = (VH) holder;
            // The format string has no placeholder, so the text is always "Loading more..."
            // whatever the item count.
            vh.tvLoading.setText(String.format("Loading more...", adapter.getItemCount()));

            // This is how you can make full span if you are using StaggeredGridLayoutManager
            if (preferenceRV.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) vh.itemView.getLayoutParams();
                params.setFullSpan(true);
            }
        }
    }


    /**
     * Holds the footer's text view so that onBindViewHolder can set its text without looking it up
     * again.
     */
    static class VH extends RecyclerView.ViewHolder {
        TextView tvLoading;

        public VH(View itemView) {
            super(itemView);
            tvLoading = (TextView) itemView.findViewById(R.id.tv_loading_text);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode, the back key closes the screen. super is not called, and other keys are
        // ignored in both modes.
        if(isEditable && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "Executing onStart...");
        // isPreferenceActivityVisible is true from onStart/onResume until the next
        // onPause/onStop/onDestroy.
        isPreferenceActivityVisible=true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "Executing onStop...");
        isPreferenceActivityVisible=false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Executing onDestroy...");
        isPreferenceActivityVisible=false;
        if (personalPreferenceActivity == this) {
            personalPreferenceActivity = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "Executing onPause...");
        isPreferenceActivityVisible=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Executing onResume...");
        isPreferenceActivityVisible=true;
    }
}

/*
 * Lists ride preferences for a driver to choose from and sends the chosen ones on. initConfig
 * reads an edit flag from the intent and, when online, asks UserService for the preferences.
 * setPreferenfces and setSelectedPreference take the results; setSelectedPreference ticks the
 * items whose codes match before it rebuilds the adapter. The next label collects the codes of
 * ticked items from the shared DataList and posts them through UserService, or moves to
 * AddSpecialNotesActivity when none are ticked. Paging is local: onLoadMore and
 * onItemsLoadComplete reuse DataList's list, building the adapter on the first page and afterwards
 * posting preferenceCallback, which appends the list again after one second.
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

public class OfferRidePreferenceActivity extends AppCompatActivity implements Paginate.Callbacks {
    private String TAG = "CZ-ADDPreference";

    //Data Manager
    private DataList dataList;
    private CheckPermission checkPermission;
    private UserService userService;
    private SharedPreferenceReader sharedPreferenceReader;

    //Manage Activity State
    public boolean isPreferenceActivityVisible = false;

    //Ui Params
    private ImageView back;
    private TextView title;
    private TextView skip;
    private ImageView preferenceIcon;

    //Preference
    private RecyclerView preferenceRV;
    private LinearLayoutManager linearLayoutManagerPreference;
    private PreferenceAdapter adapter;
    private List<PreferenceModel> preferenceList;
    private SwipeRefreshLayout refreshLayout;

    //Data Processing
    private boolean loading = false;
    /**
     * page counts the appends made by preferenceCallback. pageNo counts onLoadMore and refresh
     * calls. totalPages is the page count at which hasLoadedAllItems turns true: 3 after
     * onLoadMore and 5 after onItemsLoadComplete.
     */
    private int page = 0;
    private int pageNo = 1;
    private int totalPages = 0;

    /**
     * Static handle to the most recently created instance. It is set in initConfig and cleared
     * in onDestroy.
     */
    public static OfferRidePreferenceActivity offerRidePreferenceActivity;

    //Handler
    private Handler handler = new Handler();
    /**
     * Created by setupPagination, which unbinds the previous one before building its replacement.
     */
    private Paginate paginate;

    //Edit Settings
    private boolean isEditable = false;

    //Callback
    private Runnable preferenceCallback = new Runnable() {
        // Runs one second after a later onLoadMore posts it: it counts a page, appends the current
        // preferenceList to the adapter and clears loading so Paginate may load again.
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
        setContentView(R.layout.activity_offer_ride_preference);
        initUi();
        // initUi runs before initConfig and before the listeners, because both use the views it
        // looks up.
        initConfig();
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Reads the list from DataList rather than from the adapter; the ticked state
                    // kept on each PreferenceModel decides what is sent.
                    preferenceList = dataList.getPreferenceList();
                    if (preferenceList != null) {
                        List<String> selectedPreference = new ArrayList<>();
                        if (preferenceList.size() > 0) {
                            for (int i = 0; i < preferenceList.size(); i++) {
                                if (preferenceList.get(i).isPreferenceSelected()) {
                                    selectedPreference.add(preferenceList.get(i).getPreferenceCode());
                                }
                            }
                        }
                        // Example: with three preferences of which the first and third are ticked,
                        // their two codes are sent with isEditable and true. With none ticked, or
                        // a null list, the user goes straight to AddSpecialNotesActivity.
                        if (selectedPreference.size() > 0) {
                            userService.setDriverPreference(selectedPreference, isEditable,true);
                        } else {
                            startActivity(getApplicationContext(), AddSpecialNotesActivity.class);
                        }
                    } else {
                        startActivity(getApplicationContext(), AddSpecialNotesActivity.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void initUi() {
        Log.d(TAG, "Executing initUi...");
        //Assign IDs
        preferenceRV = (RecyclerView) findViewById(R.id.rv_preferences);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        skip = (TextView) findViewById(R.id.lbl_next);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.img_back);
        title.setAllCaps(true);
        setFontStyle();
    }

    public void setFontStyle() {
        Log.d(TAG, "setFontStyle: ");
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        skip.setTypeface(fontStyle.poppins_bold);
        title.setTypeface(fontStyle.poppins_bold);
    }

    public void initConfig() {
        Log.d(TAG, "Executing initConfig...");
        //Initialize Config
        linearLayoutManagerPreference = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        preferenceRV.setLayoutManager(linearLayoutManagerPreference);
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        offerRidePreferenceActivity = this;
        userService = new UserService(getApplicationContext(), this);
        dataList = new DataList();
        preferenceList = new ArrayList<>();
        checkPermission = new CheckPermission(getApplicationContext(), this);
        Bundle bundle = getIntent().getExtras();
        // isEditable comes from the launching intent's Constant.EDIT_VALUE extra. It is false when
        // there are no extras or the key is absent, and it is passed to both the fetch call and
        // the save call.
        if (bundle != null) {
            isEditable = bundle.getBoolean(Constant.EDIT_VALUE);
        }
        //Preference List
        if (checkPermission.internetConfig()) {
            // Without a connection InternetErrorActivity is opened instead, with the same entrance
            // and exit animation as other moves from this screen.
            userService.getDriverPreference(isEditable, false);
        } else {
            startActivity(getApplicationContext(), InternetErrorActivity.class);
        }
    }

    public void getDriverSelectedPreferneces() {
        Log.d(TAG, "Executing getDriverSelectedPreferneces");
        // Asks UserService for the preferences this driver has already chosen.
        userService.getDriverSelectedPreference();
    }

    public void setPreferenfces(List<PreferenceModel> preferenceList) {
        Log.d(TAG, "Executing setPreferenfces");
        // A null list leaves the current adapter in place.
        if (preferenceList != null) {
            adapter = new PreferenceAdapter(getApplicationContext(), preferenceList);
            preferenceRV.setAdapter(adapter);
            preferenceRV.setNestedScrollingEnabled(false);
            preferenceRV.setHasFixedSize(false);
        }
    }

    public void setSelectedPreference(List<PreferenceModel> selectedPreferenceList) {
        // Ticks each item in DataList's list whose code equals, ignoring case, the code of any
        // already-chosen item, then shows that list in a new adapter. Example: chosen codes [a]
        // against list codes [A, B] tick only A. Items are only set to true here, never cleared.
        Log.d(TAG, "Executing setSelectedPreference");
        if (selectedPreferenceList != null) {
            try {
                preferenceList = dataList.getPreferenceList();
                for (int i = 0; i < selectedPreferenceList.size(); i++) {
                    for (int j = 0; j < preferenceList.size(); j++) {
                        if (selectedPreferenceList.get(i).getPreferenceCode().equalsIgnoreCase(preferenceList.get(j).getPreferenceCode())) {
                            preferenceList.get(j).setIsPreferenceSelected(true);
                        }
                    }
                }
                adapter = new PreferenceAdapter(getApplicationContext(), preferenceList);
                preferenceRV.setAdapter(adapter);
                preferenceRV.setNestedScrollingEnabled(false);
                preferenceRV.setHasFixedSize(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startActivityFinish(Context context, Class<?> c) {
        Log.d(TAG, "Executing startActivityFinish");
        Intent intent = new Intent(context, c);
        // CLEAR_TOP closes the activities above an existing instance of c in the task, so that
        // instance is brought to the front; this screen then finishes after the transition is set.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    //Start Activity
    public void startActivity(Context context, Class<?> c) {
        // Opens c on top of this screen without finishing it and plays the entrance and exit
        // animation.
        Log.d(TAG, "Executing startActivity");
        startActivity(new Intent(context, c));
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    //Set up pagination
    protected void setupPagination(List<PreferenceModel> preferenceList) {
        // Restarts paging over a new adapter for the given list. The previous Paginate is unbound
        // and any pending preferenceCallback removed, so a stale append cannot reach the new
        // adapter; then loading and page restart at false and 0.
        Log.d(TAG, "Executing setupPagination");
        if (paginate != null) {
            paginate.unbind();
        }
        if (handler != null) {
            handler.removeCallbacks(preferenceCallback);
        }
        adapter = new PreferenceAdapter(getApplicationContext(), preferenceList);
        loading = false;
        page = 0;
        preferenceRV.setAdapter(adapter);
        preferenceRV.setNestedScrollingEnabled(false);
        preferenceRV.setHasFixedSize(false);
        // Paginate calls onLoadMore when the list is within two items of its end, and adds a
        // loading row built by CustomLoadingListItemCreator.
        paginate = Paginate.with(preferenceRV, this)
                .setLoadingTriggerThreshold(2)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(new CustomLoadingListItemCreator())
                .build();
    }

    //Will be triggered when the user reaches the end of the
    //recycler view loadingTrigger value.
    @Override
    public synchronized void onLoadMore() {
        // The first call (pageNo 1) builds the adapter; each later call posts preferenceCallback
        // with a one-second delay. Trace: after the first call, three delayed appends raise page
        // to 3, which equals totalPages 3, so hasLoadedAllItems stops further calls.
        Log.d("Paginate", "onLoadMore");
        // Set before the branch. On the first page setupPagination resets it to false at once; on
        // later pages it stays true until preferenceCallback runs.
        loading = true;
        preferenceList = dataList.getPreferenceList();
        totalPages = 3;
        if (pageNo == 1) {
            setupPagination(preferenceList);
        } else
            handler.postDelayed(preferenceCallback, 1000);
        pageNo++;
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView tvLoading;

        public VH(View itemView) {
            super(itemView);
            tvLoading = (TextView) itemView.findViewById(R.id.tv_loading_text);
        }
    }

    /**
     * Builds Paginate's loading footer row. onBindViewHolder casts to
     * PersonalPreferenceActivity.VH, the type that onCreateViewHolder returns, so the two must
     * change together or the cast fails.
     */
    private class CustomLoadingListItemCreator implements LoadingListItemCreator {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_loading_list_item, parent, false);
            return new PersonalPreferenceActivity.VH(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PersonalPreferenceActivity.VH vh = (PersonalPreferenceActivity.VH) holder;
            // With no specifier in the format string, the count argument is ignored and the row
            // text is fixed.
            vh.tvLoading.setText(String.format("Loading more...", adapter.getItemCount()));
            //This is how you can make full span if you are using StaggeredGridLayoutManager
            if (preferenceRV.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) vh.itemView.getLayoutParams();
                params.setFullSpan(true);
            }
        }
    }

    //Will trigger to check if we are loading currently or not.
    @Override
    public synchronized boolean isLoading() {
        return loading;
    }

    //Will check if the last item has been added or not.
    @Override
    public boolean hasLoadedAllItems() {
        // Example: after onLoadMore sets totalPages to 3, this stays false until three runs of
        // preferenceCallback raise page to 3.
        return page == totalPages;
    }

    void refreshItems() {
        // A refresh restarts paging through onItemsLoadComplete.
        onItemsLoadComplete();
    }

    void onItemsLoadComplete() {
        // pageNo is forced to 1, so the setupPagination branch is the one taken. The adapter is
        // rebuilt over preferenceList, pageNo becomes 2, the limit becomes 5 pages, and the
        // refresh spinner stops at once.
        Log.d(TAG, "Executing onItemsLoadComplete");
        pageNo = 1;
        totalPages = 5;
        if (pageNo == 1) {
            setupPagination(preferenceList);
        } else
            handler.postDelayed(preferenceCallback, 1000);
        pageNo++;
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "Executing onStart");
        // isPreferenceActivityVisible is true between onStart or onResume and onPause, onStop or
        // onDestroy.
        isPreferenceActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "Executing onStop");
        isPreferenceActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Executing onDestroy");
        isPreferenceActivityVisible = false;
        // Clears the static handle only if it still points here, so a newer instance that has
        // already replaced it keeps its reference.
        if (offerRidePreferenceActivity == this) {
            offerRidePreferenceActivity = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "Executing onPause");
        isPreferenceActivityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Executing onResume");
        isPreferenceActivityVisible = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling the superclass, so the Activity's default
        // key handling does not run; the back arrow's finish is the way out handled here.
        return false;
    }
}

/*
 * Shows the user's notifications in a vertical RecyclerView with pull-to-refresh and
 * Paginate-driven loading. onCreate looks up the views first. initConfig then builds the service
 * helpers and, when a connection is available, asks UtilityService for page pageNo; otherwise it
 * opens InternetErrorActivity. setNotifications and setupPagination are public and rebuild the
 * adapter from a given list, and setupPagination also attaches Paginate, whose callbacks read the
 * shared loading, page and totalPages fields. notificationCallback appends notificationList to the
 * adapter, counts one more page and clears loading, so Paginate may ask for the next page.
 */
package com.bratetix.udio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.adapters.NotificationAdapter;
import com.bratetix.udio.models.NotificationModel;
import com.bratetix.udio.services.AuthenticationService;
import com.bratetix.udio.services.UtilityService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * NotificationActivity:
 * This Activity will manage the notifications.
 */
public class NotificationActivity extends AppCompatActivity implements Paginate.Callbacks {

    private static final String TAG = "CZ-NotificationAct";

    private RecyclerView rv_notifications;
    private TextView title;
    private ImageView menuIcon;
    private ImageView productsTabIcon;
    private ImageView menuTabIcon;
    private ImageView cartTabIcon;
    private ImageView homeTabIcon;
    private SwipeRefreshLayout swipeRefreshLayout;

    //Notification
    private NotificationAdapter notificationAdapter;
    /**
     * Public so it can be filled from outside; notificationCallback appends its contents to the
     * adapter each time it runs.
     */
    public List<NotificationModel> notificationList;
    /**
     * Created in initConfig on the thread running onCreate; setupPagination removes any pending
     * notificationCallback from it before building a new adapter.
     */
    public Handler handler;
    public Paginate paginate;
    /**
     * While loading is true, isLoading reports busy and Paginate holds back further onLoadMore
     * calls; notificationCallback and setupPagination set it back to false.
     */
    private boolean loading = false;
    private int page = 0;
    /**
     * Page number passed to getNotifications; it starts at 1 and refreshItems resets it to 1.
     */
    public int pageNo = 1;
    /**
     * With page and totalPages both at 0, hasLoadedAllItems reports true, so Paginate requests no
     * more pages until totalPages is raised above page.
     */
    public int totalPages = 0;

    //Managers
    private SharedPreferenceReader sharedPreferenceReader;
    private AuthenticationService authenticationService;
    private DialogService dialogService;
    private Utilities utilities;
    private CheckPermission checkPermission;
    private UtilityService utilityService;

    /**
     * Static handle to the instance, assigned in initConfig.
     */
    public static NotificationActivity notificationActivity;

    /**
     * True from onStart or onResume until onPause, onStop or onDestroy, so other code can tell
     * whether this screen is in the foreground.
     */
    public boolean isActivityVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // initUi must run first, because the listeners set below use menuIcon and
        // swipeRefreshLayout, which stay null until it looks them up.
        initUi();
        initConfig();
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //Refresh the pagination information
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();
            }
        });
    }

    public void initUi() {
        Log.d(TAG, "initUi: ");
        //Assign Ids
        title = (TextView) findViewById(R.id.title);
        menuIcon = (ImageView) findViewById(R.id.img_back);
        rv_notifications = (RecyclerView) findViewById(R.id.rv_notifications);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        title.setAllCaps(true);
        // Called after the findViewById lookups, because setFontStyle sets the typeface on title.
        setFontStyle();
    }

    public void setFontStyle() {
        Log.d(TAG, "setFontStyle: ");
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        title.setTypeface(fontStyle.poppins_semiBold);
    }

    public void initConfig() {
        Log.d(TAG, "initConfig: ");
        //Initialize things
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        checkPermission = new CheckPermission(getApplicationContext(), this);
        utilities = new Utilities(getApplicationContext(), this);
        utilityService = new UtilityService(getApplicationContext(), this);
        dialogService = new DialogService(getApplicationContext(), this);
        authenticationService = new AuthenticationService(getApplicationContext(), this);
        notificationActivity = this;
        Fresco.initialize(getApplicationContext());
        notificationList = new ArrayList<>();
        handler = new Handler();
        //Load Notifications (If internet is available)
        if (checkPermission.internetConfig()) {
            utilityService.getNotifications(pageNo);
        } else {
            startActivity(new Intent(getApplicationContext(), InternetErrorActivity.class));
        }
    }

    /**
     * Builds a fresh adapter over the given list with a vertical LinearLayoutManager and a
     * DefaultItemAnimator. Unlike setupPagination, it hands HomeActivity.homeActivity to the
     * adapter rather than this activity and attaches no Paginate.
     */
    public void setNotifications(List<NotificationModel> notifications) {
        Log.d(TAG, "setNotifications: ");
        notificationAdapter = new NotificationAdapter(getApplicationContext(), HomeActivity.homeActivity, notifications);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv_notifications.setLayoutManager(linearLayoutManager);
        rv_notifications.setItemAnimator(new DefaultItemAnimator());
        rv_notifications.setAdapter(notificationAdapter);
        rv_notifications.setNestedScrollingEnabled(false);
        rv_notifications.setHasFixedSize(false);
    }

    /**
     * Runs on the swipe gesture; when online it restarts from page 1 and requests that page again.
     */
    public void refreshItems() {
        Log.d(TAG, "Executing refreshItems");
        if (checkPermission.internetConfig()) {
            pageNo = 1;
            utilityService.getNotifications(pageNo);
        }
        // Runs whether or not a request was made, so the spinner stops at once, even offline,
        // without waiting for a response.
        swipeRefreshLayout.setRefreshing(false);
    }

    public void setupPagination(List<NotificationModel> notifications) {
        Log.d(TAG, "Executing setupPagination");
        // The old Paginate is unbound first so its listener and loading row stop acting on the
        // list before the adapter is replaced.
        if (paginate != null)
            paginate.unbind();
        if (handler != null) {
            // Otherwise a pending notificationCallback could append to the new adapter and bump
            // page after the counters below are reset.
            handler.removeCallbacks(notificationCallback);
        }
        notificationAdapter = new NotificationAdapter(getApplicationContext(), NotificationActivity.this, notifications);
        // Starting from loading false and page 0 lets Paginate ask for more straight away, subject
        // to hasLoadedAllItems.
        loading = false;
        page = 0;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv_notifications.setLayoutManager(linearLayoutManager);
        rv_notifications.setAdapter(notificationAdapter);
        rv_notifications.setNestedScrollingEnabled(false);
        rv_notifications.setHasFixedSize(false);
        loading = false;
        page = 0;
        rv_notifications.setNestedScrollingEnabled(false);
        rv_notifications.setHasFixedSize(false);

        // A threshold of 2 fires onLoadMore when the list is within two items of its end;
        // addLoadingListItem adds a loading row at the bottom, built by
        // CustomLoadingListItemCreator.
        paginate = Paginate.with(rv_notifications, NotificationActivity.this)
                .setLoadingTriggerThreshold(2)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(new NotificationActivity.CustomLoadingListItemCreator())
                .build();
    }

    /**
     * Supplies the footer row that Paginate shows at the end of the list.
     */
    private class CustomLoadingListItemCreator implements LoadingListItemCreator {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_loading_list_item, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VH vh = (VH) holder;
            // The format string has no specifier, so the item count is ignored and the row always
            // reads Loading more...
            vh.tvLoading.setText(String.format("Loading more...", notificationAdapter.getItemCount()));
            //This is how you can make full span if you are using StaggeredGridLayoutManager
            if (rv_notifications.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) vh.itemView.getLayoutParams();
                params.setFullSpan(true);
            }
        }
    }

    /**
     * Holds the loading row's text view, looked up once when the row is created.
     */
    static class VH extends RecyclerView.ViewHolder {
        TextView tvLoading;

        public VH(View itemView) {
            super(itemView);
            tvLoading = (TextView) itemView.findViewById(R.id.tv_loading_text);
        }
    }

    /**
     * Paginate calls this near the end of the list. loading is set first so isLoading returns true
     * and Paginate does not call again until notificationCallback clears it.
     */
    @Override
    public synchronized void onLoadMore() {
        Log.d("Paginate", "onLoadMore");
        loading = true;
        utilityService.getNotifications(pageNo);
    }

    @Override
    public synchronized boolean isLoading() {
        Log.d(TAG, "Executing isLoading");
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        Log.d(TAG, "Executing hasLoadedAllItems");
        // Example: with totalPages set to 3, three runs of notificationCallback move page from 0
        // to 3, and this then returns true.
        return page == totalPages;
    }

    /**
     * Opens c without closing this screen; startActivityFinish does the same and then finishes.
     */
    public void startActivity(Class<?> c) {
        Log.d(TAG, "startActivity: ");
        startActivity(new Intent(getApplicationContext(), c));
    }

    public void startActivityFinish(Class<?> c) {
        Log.d(TAG, "startActivity: ");
        startActivity(new Intent(getApplicationContext(), c));
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityVisible = false;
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

    //Callback
    public Runnable notificationCallback = new Runnable() {
        // When posted to handler, counts one more page, appends the whole current notificationList
        // to the adapter and clears loading so Paginate may request the next page.
        @Override
        public void run() {
            Log.d(TAG, "Executing Runnable");
            page++;
            notificationAdapter.add(notificationList);
            loading = false;
        }
    };
}

// Written in place of an activity missing from the first commit, from how its callers use it.
package com.bratetix.udio.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bratetix.udio.R;
import com.bratetix.udio.adapters.JoinTripAdapter;
import com.bratetix.udio.models.TripModel;
import com.bratetix.udio.services.TripService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Trip search for passengers. The search is sent with TripService.getTrips, which pages the
 * results back into the public fields and methods below while this screen is visible.
 */
public class FindTripActivity extends AppCompatActivity implements Paginate.Callbacks {
    /**
     * Lets a passenger choose start and end cities, a date, a time, a radius and the ladies-only
     * or company-only filters, then searches for trips. searchTrips checks the form, copies it
     * into the search fields and asks TripService.getTrips for page 1. The first page is shown by
     * setupPagination, which binds Paginate to the list. When the user scrolls near the end,
     * onLoadMore repeats the stored search with pageNo, and tripCallback appends
     * driverRequestList, counts the page and clears the loading flag. hasLoadedAllItems stops
     * paging once that count equals totalPages.
     */
    private ImageView back;
    private TextView title;
    private TextView lbl_start_location_city, lbl_end_location_city, lbl_date, lbl_time, btnSearch;
    private LinearLayout ll_date, ll_time;
    private CheckBox cbk_is_only_ladies, cbk_is_only_company;
    private Spinner radiusSpinner;
    private RecyclerView rv_findTrip;

    /**
     * Request codes that tell onActivityResult which city label the picked name belongs to.
     */
    private int START_CITY_AUTOCOMPLETE_REQUEST_CODE = 1, END_CITY_AUTOCOMPLETE_REQUEST_CODE = 2;
    /**
     * Radius choices offered in the spinner. The chosen string is sent exactly as shown.
     */
    private String[] radiusList = {"5", "10", "25", "50"};
    /**
     * Local date and time the passenger wants to leave. It is sent in GMT as "MM/dd/yyyy hh:mm a".
     */
    private Calendar searchTime;

    // The search sent with every page
    private String fromAddress = "", toAddress = "", onTime = "", radius = "";
    /**
     * Snapshots of the checkboxes taken when a search is sent, so later pages keep these filters
     * even if the boxes change afterwards.
     */
    private boolean isLadiesOnly = false, isCompanyOnly = false;

    /**
     * Static handle to the current instance, set in initConfig and cleared in onDestroy only while
     * it still points here.
     */
    public static FindTripActivity findTripActivity;
    /**
     * True between onStart/onResume and onPause/onStop, so other classes can tell whether this
     * screen is showing.
     */
    public boolean isHomeActivityVisible = false;
    /**
     * tripCallback appends this whole list to the adapter, so it must hold only the newest page
     * when the callback runs.
     */
    public List<TripModel> driverRequestList;
    private JoinTripAdapter joinTripAdapter;
    /**
     * True from onLoadMore until tripCallback runs. While it is true, Paginate does not ask for
     * another page.
     */
    private boolean loading = false;
    /**
     * Counts the pages appended by tripCallback since the last setupPagination. hasLoadedAllItems
     * compares it with totalPages.
     */
    private int page = 0;
    /**
     * pageNo is the page that getTrips asks for. This class sets it only to 1, at the start of a
     * new search.
     */
    public int pageNo = 1, totalPages = 0;
    /**
     * Created on the main thread in initConfig. setupPagination and onDestroy remove tripCallback
     * from it, so a pending append cannot run against a replaced adapter or a destroyed screen.
     */
    public Handler handler;
    public Paginate paginate;

    private TripService tripService;
    private DialogService dialogService;
    private CheckPermission checkPermission;
    private SharedPreferenceReader sharedPreferenceReader;
    private String TAG = "CZ-FindTrip";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_trip);
        uiInit();
        initConfig();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lbl_start_location_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startCity = new Intent(getApplicationContext(), PickupLocationActivity.class);
                startCity.putExtra(Constant.KEY_FILTER_START_LOCATION_CITY, true);
                startActivityForResult(startCity, START_CITY_AUTOCOMPLETE_REQUEST_CODE);
            }
        });

        lbl_end_location_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent endCity = new Intent(getApplicationContext(), PickupLocationActivity.class);
                endCity.putExtra(Constant.KEY_FILTER_END_LOCATION_CITY, true);
                startActivityForResult(endCity, END_CITY_AUTOCOMPLETE_REQUEST_CODE);
            }
        });

        ll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendarDialog();
            }
        });

        ll_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTrips();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "Executing onStart...");
        isHomeActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "Executing onStop...");
        isHomeActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Executing onDestroy...");
        isHomeActivityVisible = false;
        if (handler != null) {
            // A queued append would otherwise touch the adapter after the screen is gone.
            handler.removeCallbacks(tripCallback);
        }
        if (findTripActivity == this) {
            findTripActivity = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "Executing onPause...");
        isHomeActivityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Executing onResume...");
        isHomeActivityVisible = true;
    }

    public void uiInit() {
        Log.d(TAG, "Executing uiInit...");
        back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        lbl_start_location_city = findViewById(R.id.txt_startLocation);
        lbl_end_location_city = findViewById(R.id.txt_endLocation);
        lbl_date = findViewById(R.id.startDate);
        lbl_time = findViewById(R.id.startTime);
        ll_date = findViewById(R.id.ll_startDate);
        ll_time = findViewById(R.id.ll_startTime);
        cbk_is_only_ladies = findViewById(R.id.ladies_only);
        cbk_is_only_company = findViewById(R.id.work_only);
        radiusSpinner = findViewById(R.id.radius);
        btnSearch = findViewById(R.id.lbl_search);
        rv_findTrip = findViewById(R.id.rv_findTrip);

        title.setAllCaps(true);
        setFontStyle();
    }

    public void initConfig() {
        Log.d(TAG, "Executing initConfig...");
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        dialogService = new DialogService(getApplicationContext(), this);
        checkPermission = new CheckPermission(getApplicationContext(), this);
        tripService = new TripService(getApplicationContext(), this);
        findTripActivity = this;
        handler = new Handler();

        // Initialize image downloader
        Fresco.initialize(this);

        rv_findTrip.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        driverRequestList = new ArrayList<>();

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, radiusList);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        radiusSpinner.setAdapter(spinnerAdapter);

        // The company box is offered only to users with a stored company, as on the offer screen.
        String companyID = sharedPreferenceReader.getConfiguration(Constant.KEY_COMPANYID);
        // A stored null, the text "null" or an empty string all count as having no company.
        if (companyID != null && !companyID.equalsIgnoreCase("null") && !companyID.equalsIgnoreCase("")) {
            cbk_is_only_company.setVisibility(View.VISIBLE);
            String companyName = sharedPreferenceReader.getConfiguration(Constant.KEY_COMPANY_NAME);
            if (companyName != null && !companyName.equalsIgnoreCase("")) {
                // The box is labelled with the company name when one is stored; otherwise it keeps
                // its layout text.
                cbk_is_only_company.setText(companyName + " Only");
            }
        } else {
            cbk_is_only_company.setVisibility(View.GONE);
        }

        // The search time starts at now and is shown at once, so a search works without opening
        // either picker.
        searchTime = Calendar.getInstance();
        showDateAndTime();
    }

    public void setFontStyle() {
        Log.d(TAG, "Executing setFontStyle...");
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        title.setTypeface(fontStyle.poppins_bold);
        lbl_start_location_city.setTypeface(fontStyle.poppins_reg);
        lbl_end_location_city.setTypeface(fontStyle.poppins_reg);
        lbl_date.setTypeface(fontStyle.poppins_reg);
        lbl_time.setTypeface(fontStyle.poppins_reg);
        cbk_is_only_ladies.setTypeface(fontStyle.poppins_reg);
        cbk_is_only_company.setTypeface(fontStyle.poppins_reg);
        btnSearch.setTypeface(fontStyle.poppins_bold);
    }

    /**
     * Keeps the form as the search for later pages and asks for page 1. The first non-empty page
     * arrives through setupPagination.
     */
    public void searchTrips() {
        Log.d(TAG, "Executing searchTrips...");
        // The start city is checked before the end city, so if both are empty only the start error
        // is shown.
        if (!validateStartCity()) {
            return;
        }
        if (!validateEndCity()) {
            return;
        }

        // Without a connection, nothing is stored or cleared and the internet error screen opens
        // instead.
        if (checkPermission.internetConfig()) {
            fromAddress = lbl_start_location_city.getText().toString();
            toAddress = lbl_end_location_city.getText().toString();
            // The labels show searchTime unchanged, but the text sent is formatted from
            // Utilities.localToGMT of it. Locale.ENGLISH keeps the digits and the AM/PM marker
            // fixed whatever the device language.
            onTime = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH).format(Utilities.localToGMT(searchTime.getTime()));
            isLadiesOnly = cbk_is_only_ladies.isChecked();
            isCompanyOnly = cbk_is_only_company.isChecked();
            radius = String.valueOf(radiusSpinner.getSelectedItem());
            // A new search always starts again at page 1, with no known page count.
            pageNo = 1;
            totalPages = 0;
            // The rows of an earlier search are dropped before the new one is asked for.
            if (paginate != null) {
                paginate.unbind();
            }
            rv_findTrip.setAdapter(null);
            getTrips();
        } else {
            startActivity(getApplicationContext(), InternetErrorActivity.class);
        }
    }

    /**
     * The picker gives city names only, so no coordinates are sent.
     */
    public void getTrips() {
        // Reads the search fields saved by searchTrips, not the form, so scrolling for more keeps
        // the original search. The page requested is whatever pageNo holds at the time of the
        // call.
        tripService.getTrips(fromAddress, toAddress, onTime, new ArrayList<Double>(), new ArrayList<Double>(),
                isLadiesOnly, isCompanyOnly, radius, pageNo);
    }

    public boolean validateStartCity() {
        // Trimming makes a label of only spaces fail as well. The check does not test whether the
        // text is a known city.
        if (lbl_start_location_city.getText().toString().trim().equalsIgnoreCase("")) {
            dialogService.showErrorDialog("Please select a valid Start City !");
            return false;
        }
        return true;
    }

    public boolean validateEndCity() {
        if (lbl_end_location_city.getText().toString().trim().equalsIgnoreCase("")) {
            dialogService.showErrorDialog("Please select a valid End City !");
            return false;
        }
        return true;
    }

    public void showDateAndTime() {
        // The labels use the same patterns as the sent time but show local time, not GMT.
        lbl_date.setText(new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(searchTime.getTime()));
        lbl_time.setText(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(searchTime.getTime()));
    }

    public void showCalendarDialog() {
        Log.d(TAG, "Executing showCalendarDialog...");
        AlertDialog.Builder builder = new AlertDialog.Builder(FindTripActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.calendar_popup, null);
        builder.setView(dialogView);
        TextView cancelBtn = dialogView.findViewById(R.id.cancel);
        TextView okBtn = dialogView.findViewById(R.id.ok);
        final DatePicker datePicker = dialogView.findViewById(R.id.dateOfBirth);
        // Earlier days are disabled in the picker, so the chosen date can only be today or later.
        datePicker.setMinDate(System.currentTimeMillis() - 1000L);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only year, month and day change, and the hour and minute already in searchTime
                // stay. DatePicker and Calendar both count months from 0, so the month passes
                // straight through.
                searchTime.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                showDateAndTime();
                alertDialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    public void showTimePickerDialog() {
        Log.d(TAG, "Executing showTimePickerDialog...");
        AlertDialog.Builder builder = new AlertDialog.Builder(FindTripActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.timepicker_popup, null);
        builder.setView(dialogView);
        TextView cancelBtn = dialogView.findViewById(R.id.cancel);
        TextView okBtn = dialogView.findViewById(R.id.ok);
        final TimePicker timePicker = dialogView.findViewById(R.id.time);
        timePicker.setIs24HourView(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentHour returns 0 to 23 even in the 12-hour view, so it goes into
                // HOUR_OF_DAY. For example, 3:15 PM sets 15 and 15. The date part is kept.
                searchTime.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                searchTime.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                showDateAndTime();
                alertDialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "Executing onActivityResult...");
        // Closing the picker without a choice leaves data null or the extra absent, and the label
        // keeps its old text.
        if (requestCode == START_CITY_AUTOCOMPLETE_REQUEST_CODE) {
            if (data != null && data.getStringExtra("Start Location City") != null) {
                lbl_start_location_city.setText(data.getStringExtra("Start Location City"));
            }
        } else if (requestCode == END_CITY_AUTOCOMPLETE_REQUEST_CODE) {
            if (data != null && data.getStringExtra("End Location City") != null) {
                lbl_end_location_city.setText(data.getStringExtra("End Location City"));
            }
        }
    }

    ///////////Setup for Pagination/////////////////////////////////

    public void setupPagination(List<TripModel> trips) {
        Log.d(TAG, "Executing setupPagination");
        // The Paginate from an earlier result set is detached first, so only one instance drives
        // onLoadMore for this list.
        if (paginate != null) {
            paginate.unbind();
        }

        if (handler != null) {
            // A pending append from the previous results is dropped, because it would add rows to
            // the adapter being replaced.
            handler.removeCallbacks(tripCallback);
        }

        // The adapter starts with the page passed in. page goes back to 0 because tripCallback
        // counts only the pages appended after this point.
        joinTripAdapter = new JoinTripAdapter(getApplicationContext(), trips, this);
        loading = false;
        page = 0;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rv_findTrip.setLayoutManager(linearLayoutManager);
        rv_findTrip.setAdapter(joinTripAdapter);
        rv_findTrip.setNestedScrollingEnabled(false);
        rv_findTrip.setHasFixedSize(false);

        // Paginate calls onLoadMore when the user scrolls within 2 items of the end, as long as
        // isLoading and hasLoadedAllItems are both false. The footer row comes from
        // CustomLoadingListItemCreator.
        paginate = Paginate.with(rv_findTrip, this)
                .setLoadingTriggerThreshold(2)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(new CustomLoadingListItemCreator())
                .build();
    }

    @Override
    public synchronized void onLoadMore() {
        Log.d("Paginate", "onLoadMore");
        // Set before the request so Paginate does not fire again while this page is on its way.
        // tripCallback clears it.
        loading = true;
        getTrips();
    }

    @Override
    public synchronized boolean isLoading() {
        Log.d(TAG, "Executing isLoading");
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        Log.d(TAG, "Executing hasLoadedAllItems");
        // Traced example: with totalPages 3, page reaches 3 after three runs of tripCallback and
        // paging stops; until then Paginate keeps asking.
        return page == totalPages;
    }

    /**
     * Builds the footer row that Paginate shows while a page loads, held in VH with a fixed text.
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
            vh.tvLoading.setText("Loading more...");
        }
    }

    static class VH extends RecyclerView.ViewHolder {

        TextView tvLoading;

        public VH(View itemView) {
            super(itemView);
            tvLoading = (TextView) itemView.findViewById(R.id.tv_loading_text);
        }
    }

    // Appends the page TripService stored in driverRequestList
    public Runnable tripCallback = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "Executing Runnable");
            // page is counted before the rows are added, so hasLoadedAllItems sees the new count
            // on its next check. loading is cleared last, so Paginate can ask again only once the
            // rows are in place. joinTripAdapter must already exist, which setupPagination
            // ensures.
            page++;
            joinTripAdapter.add(driverRequestList);
            loading = false;
        }
    };

    /**
     * Opens the given screen with the app's entrance and exit animations instead of the default
     * transition.
     */
    public void startActivity(Context context, Class<?> cls) {
        Log.d(TAG, "Executing startActivity");
        Intent intent = new Intent(context, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }
}

/*
 * Shows upcoming trips as two swipeable pages, "Received Rides" and "Offered Rides", with a
 * TabLayout kept in step with a ViewPager in both directions. Selecting a tab moves the pager and
 * restyles the tab strip. Swiping a page selects the matching tab through a
 * TabLayoutOnPageChangeListener. The current instance and the application context are published in
 * static fields. The instance reference is set in onCreate and cleared in onDestroy.
 */
package com.bratetix.udio.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.adapters.UpComingTripViewPagerAdapter;
import com.bratetix.udio.utilities.FontStyle;

public class UpcomingRideActivity extends AppCompatActivity {

    private UpComingTripViewPagerAdapter viewPagerAdapter;
    private TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Static handle to the live instance; only the instance that set it clears it, see onDestroy.
     */
    public static UpcomingRideActivity upcomingRideActivity;
    private ImageView back;
    private TextView title;
    private FontStyle fontStyles;
    public boolean  receivedTripsExist = false;

    static {
        // Runs once when the class loads, before any onCreate, so AppCompat views in this screen's
        // layout can use vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming_ride);
        upcomingRideActivity = this;
        mContext = getApplicationContext();
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        title.setAllCaps(true);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The listener is attached before any tab exists. Adding the first tab to an empty
        // TabLayout selects it, so this callback first fires during setup for position 0 and
        // applies the styling below.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the tab's index; a position other than 0 or 1 gets only this
                // move and no restyling.
                viewPager.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()) {
                    case 0:
                        viewPager.setCurrentItem(tab.getPosition());
                        tabLayout.setBackground(getResources().getDrawable(R.color.colorPink_bg));
                        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorWhite));
                        // The indicator height is in pixels, so 5 draws thinner on denser screens.
                        tabLayout.setSelectedTabIndicatorHeight(5);
                        tabLayout.setTabTextColors(getResources().getColor(R.color.colorGrey), getResources().getColor(R.color.white));
                        break;

                    case 1:
                        viewPager.setCurrentItem(tab.getPosition());
                        tabLayout.setBackground(getResources().getDrawable(R.color.colorPink_bg));
                        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorWhite));
                        tabLayout.setSelectedTabIndicatorHeight(5);
                        tabLayout.setTabTextColors(getResources().getColor(R.color.colorGrey), getResources().getColor(R.color.white));
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        fontStyles = new FontStyle(getApplicationContext());

        // The adapter must be in place before tabs are added, because selecting the first tab
        // calls setCurrentItem on the pager.
        viewPagerAdapter = new UpComingTripViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);

        TabLayout.Tab rideReceivedTab = tabLayout.newTab();
        TabLayout.Tab rideOfferedTab  = tabLayout.newTab();

        rideReceivedTab.setText("Received Rides");
        rideOfferedTab.setText("Offered Rides");
        // Explicit indexes fix the order: index 0 is received rides and index 1 is offered rides,
        // matching the switch cases above.
        tabLayout.addTab(rideReceivedTab, 0);
        tabLayout.addTab(rideOfferedTab, 1);

        fontStyles = new FontStyle(getApplicationContext());

        tabLayout.setTabTextColors(getResources().getColor(R.color.colorGrey), getResources().getColor(R.color.colorWhite));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this,R.color.colorWhite));
        tabLayout.setSelectedTabIndicatorHeight(5);

        tabLayout.getTabAt(0);
        tabLayout.getTabAt(1);

        // Covers the swipe direction: a page change selects the tab at the same index, which in
        // turn runs the tab listener above.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // With no break, a home press finishes the activity and still falls through to the
            // superclass, whose result is returned.
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The identity check stops an older instance, destroyed after a newer one was created,
        // from clearing the newer instance's reference.
        if (upcomingRideActivity == this) {
            upcomingRideActivity = null;
        }
        super.onDestroy();
    }

}

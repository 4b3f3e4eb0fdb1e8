/*
 * Two-tab trips screen: a ViewPager filled by MyTripsViewPageAdapter, with tabs labelled Trip
 * History and Completed Rides. Tapping a tab moves the pager to that position and reapplies the
 * tab styling. Swiping the pager selects the matching tab through TabLayoutOnPageChangeListener,
 * keeping the two in step. onCreate also stores the activity and its application context in public
 * static fields.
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
import com.bratetix.udio.adapters.MyTripsViewPageAdapter;
import com.bratetix.udio.utilities.FontStyle;

public class MyTripsActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Holds the application context, not the activity, and is assigned in onCreate.
     */
    public static Context mContext;
    private MyTripsViewPageAdapter viewPagerAdapter;
    private FontStyle fontStyles;
    public static MyTripsActivity myTripsActivity;
    private ImageView back;
    private TextView title;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trips);
        myTripsActivity=MyTripsActivity.this;
        mContext=getApplicationContext();

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        back = (ImageView)findViewById(R.id.img_back);
        title = (TextView)findViewById(R.id.title);
        title.setAllCaps(true);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Registered before the tabs are added, so when TabLayout automatically selects the first
        // added tab this handler already runs and applies the styling. Both handled positions
        // apply identical styling; any other position only moves the pager.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()) {
                    case 0:
                        viewPager.setCurrentItem(tab.getPosition());
                        tabLayout.setBackground(getResources().getDrawable(R.color.colorPink_bg));
                        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorWhite));
                        // The indicator height argument is in pixels, so the bar is 5px regardless
                        // of screen density.
                        tabLayout.setSelectedTabIndicatorHeight((int) (5));
                        tabLayout.setTabTextColors(getResources().getColor(R.color.colorGrey), getResources().getColor(R.color.white));
                        break;

                    case 1:
                        viewPager.setCurrentItem(tab.getPosition());
                        tabLayout.setBackground(getResources().getDrawable(R.color.colorPink_bg));
                        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorWhite));
                        tabLayout.setSelectedTabIndicatorHeight((int) (5));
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
        viewPagerAdapter = new MyTripsViewPageAdapter(getSupportFragmentManager());
        // Tabs are created by hand rather than taken from the adapter, so tab position 0 and 1
        // must match the adapter's page order for setCurrentItem to show the labelled page.
        viewPager.setAdapter(viewPagerAdapter);

        TabLayout.Tab tripsTab = tabLayout.newTab();
        TabLayout.Tab completedTab = tabLayout.newTab();

        tripsTab.setText("Trip History");
        completedTab.setText("Completed Rides");
        tabLayout.addTab(tripsTab,0);
        tabLayout.addTab(completedTab,1);

        fontStyles=new FontStyle(getApplicationContext());
        tabLayout.setTabTextColors(getResources().getColor(R.color.colorGrey),getResources().getColor(R.color.colorWhite));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(MyTripsActivity.this,R.color.colorWhite));
        tabLayout.setSelectedTabIndicatorHeight((int) (5));
        tabLayout.getTabAt(0);
        tabLayout.getTabAt(1);
        // Without this listener, swiping pages would leave the selected tab unchanged; it selects
        // the tab at the new page index.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home/up item closes the screen, and the event is still passed to super
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

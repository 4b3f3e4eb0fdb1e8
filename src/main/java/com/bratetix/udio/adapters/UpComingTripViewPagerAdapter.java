/*
 * Feeds a ViewPager two pages, received rides at position 0 and requested rides at position 1,
 * creating each fragment on demand.
 */
package com.bratetix.udio.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.bratetix.udio.fragments.ReceivedRideFragment;
import com.bratetix.udio.fragments.RequestRideFragment;

public class UpComingTripViewPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "CZ-UpComingTripVPAd";

    public UpComingTripViewPagerAdapter(FragmentManager fm) {
        super(fm);
        Log.d(TAG, "Executing UpComingTripViewPagerAdapter...");
    }

    @Override
    public Fragment getItem(int position) {
        Log.d(TAG, "Executing getItem...");
        // Each call builds a fresh fragment; the state adapter saves and restores page state
        // itself.
        switch (position) {
            case 0:
                //This will show ReceivedRideFragment
                return new ReceivedRideFragment();
            case 1:
                //This will show RequestRideFragment
                return new RequestRideFragment();
        }
        // Reached only for positions outside 0 and 1, which getCount keeps the pager from
        // requesting.
        return null;
    }

    @Override
    public int getCount() {
        //Number of pages
        return 2;
    }

}

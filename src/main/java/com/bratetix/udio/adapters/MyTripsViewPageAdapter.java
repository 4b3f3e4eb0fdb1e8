/*
 * Supplies a two-page pager with fresh fragments: position 0 gives CompletedTripsFragment and
 * position 1 gives CompletedRideFragment, and FragmentStatePagerAdapter saves and destroys the
 * pages that go off screen.
 */
package com.bratetix.udio.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.bratetix.udio.fragments.CompletedRideFragment;
import com.bratetix.udio.fragments.CompletedTripsFragment;

public class MyTripsViewPageAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "CZ-MyTripsVPAdap";

    public MyTripsViewPageAdapter(FragmentManager fm) {

        super(fm);
        Log.d(TAG, "Executing MyTripsViewPageAdapter...");
    }

    @Override
    public Fragment getItem(int position) {

        Log.d(TAG, "Executing getItem...");
        // A new fragment is built each time the pager asks for one; positions other than 0 and 1
        // return null.
        switch (position) {

            case 0:
                CompletedTripsFragment requestTrip = new CompletedTripsFragment();
                return requestTrip;

            case 1:
                CompletedRideFragment joinTrip = new CompletedRideFragment();
                return joinTrip;

            default:
                return null;
        }
    }

    @Override

    public int getCount() {

        // Must equal the number of cases handled in getItem.
        return 2;
    }
}

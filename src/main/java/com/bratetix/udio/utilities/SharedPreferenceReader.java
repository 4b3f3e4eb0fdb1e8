// Written in place of a class missing from the first commit, from how its callers use it.
package com.bratetix.udio.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Four separate stores: string configuration, boolean flags, the picked location and the page
 * count. A missing string key reads as null and a missing flag as false. Writing a null string
 * removes the key.
 */
public class SharedPreferenceReader {
    private static final String PREF_CONFIGURATION = "Configuration";
    private static final String PREF_CONFIGURATION_BOOLEAN = "ConfigurationBoolean";
    private static final String PREF_LOCATION = "Location";
    private static final String PREF_PAGE_COUNT = "PageCount";

    private SharedPreferences configuration;
    private SharedPreferences configurationBoolean;
    private SharedPreferences location;
    private SharedPreferences pageCount;

    public SharedPreferenceReader(Context context) {
        configuration = context.getSharedPreferences(PREF_CONFIGURATION, Context.MODE_PRIVATE);
        configurationBoolean = context.getSharedPreferences(PREF_CONFIGURATION_BOOLEAN, Context.MODE_PRIVATE);
        location = context.getSharedPreferences(PREF_LOCATION, Context.MODE_PRIVATE);
        pageCount = context.getSharedPreferences(PREF_PAGE_COUNT, Context.MODE_PRIVATE);
    }

    public String getConfiguration(String key) {
        return configuration.getString(key, null);
    }

    public void setConfiguration(String key, String value) {
        configuration.edit().putString(key, value).apply();
    }

    public void removeConfiguration(String key) {
        configuration.edit().remove(key).apply();
    }

    public boolean getConfigurationBoolean(String key) {
        return configurationBoolean.getBoolean(key, false);
    }

    public void setConfigurationBoolean(String key, boolean value) {
        configurationBoolean.edit().putBoolean(key, value).apply();
    }

    public String getLocation(String key) {
        return location.getString(key, null);
    }

    public void setLocation(String key, String value) {
        location.edit().putString(key, value).apply();
    }

    public void setTotalPageCount(String key, int count) {
        pageCount.edit().putInt(key, count).apply();
    }

    /**
     * Logout: empties all four stores, tokens and flags included.
     */
    public void clearPreferences() {
        configuration.edit().clear().apply();
        configurationBoolean.edit().clear().apply();
        location.edit().clear().apply();
        pageCount.edit().clear().apply();
    }

    public void clearOfferRideJson() {
        removeConfiguration(Constant.KEY_OFFER_RIDE_JSON);
    }
}

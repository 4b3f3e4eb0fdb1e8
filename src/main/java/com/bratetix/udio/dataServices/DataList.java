/*
 * Keeps app-wide lists and constants in static fields, so every DataList instance, and any code
 * that reads the fields directly, sees the same data. The instance and static getters and setters
 * read and replace those shared fields. The one-argument constructor also stores a Context.
 * initializecountryCodesList rebuilds the country-code list from a fixed set of dialing prefixes
 * and returns it.
 */
package com.bratetix.udio.dataServices;

import android.content.Context;
import android.util.Log;

import com.bratetix.udio.models.Company;
import com.bratetix.udio.models.LocationPointModel;
import com.bratetix.udio.models.PassengerModel;
import com.bratetix.udio.models.PaymentCategoryModel;
import com.bratetix.udio.models.PreferenceModel;

import java.util.ArrayList;
import java.util.List;

public class DataList {

    //Tag for debugging purpose
    private static final String TAG = "CZ-DataList";

    //Context
    private Context mContext;

    //Preference list
    public static List<PreferenceModel> preferenceList = new ArrayList<>();

    //Payment category list
    public static List<PaymentCategoryModel> paymentCategoryList;

    //Company list
    public static List<Company> companyList;

    //Passenger list
    public static List<PassengerModel> passengerList = new ArrayList<>();

    //CountryCodes
    public static List<String> countryCodes;

    //LocationPoint list
    public static List<LocationPointModel> locationPointList;

    //Integer for notification update
    public static int isNotificationRegistered=0;

    //AppVersion
    public static String APP_VERSION="1.0.0";

    //DeviceType
    public static String DEVICE_TYPE="Android";
	
	//Default constructor
    public DataList(){}
	
	//Constructor
	public DataList(Context context) {
        this.mContext = context;
    }

    public List<PreferenceModel> getPreferenceList() {
        return preferenceList;
    }

    /**
     * Although this is an instance method, it assigns the static field, so the new list is seen
     * through every DataList instance. It replaces the field's reference with the one passed in
     * rather than adding to the old list.
     */
    public void setPreferenceList(List<PreferenceModel> preferenceList) {
        DataList.preferenceList = preferenceList;
    }

    public static List<PaymentCategoryModel> getPaymentCategoryList() {
        return paymentCategoryList;
    }

    public static void setPaymentCategoryList(List<PaymentCategoryModel> paymentCategoryList) {
        DataList.paymentCategoryList = paymentCategoryList;
    }

    /**
     * Like the other setters, this replaces the shared static list, and that change shows through
     * every instance.
     */
    public void setLocationPointList(List<LocationPointModel> locationPointList) {
        DataList.locationPointList = locationPointList;
    }

    //Populating countryCodes list
    public List<String> initializecountryCodesList(){
        Log.i(TAG, "Executing initializeVerificationList...");

        {
            // A fresh list is created on each call, so repeated calls never pile up duplicate
            // entries. It holds 23 prefixes in the order they are added. A list returned by an
            // earlier call is no longer the one stored in countryCodes.
            countryCodes = new ArrayList<>();
            countryCodes.add("+1");
            countryCodes.add("+880");
            countryCodes.add("+33");
            countryCodes.add("+91");
            countryCodes.add("+60");
            countryCodes.add("+960");
            countryCodes.add("+968");
            countryCodes.add("+92");
            countryCodes.add("+974");
            countryCodes.add("+966");
            countryCodes.add("+65");
            countryCodes.add("+34");
            countryCodes.add("+94");
            countryCodes.add("+46");
            countryCodes.add("+41");
            countryCodes.add("+66");
            countryCodes.add("+971");
            countryCodes.add("+44");
            countryCodes.add("+965");
            countryCodes.add("+852");
            countryCodes.add("+81");
            countryCodes.add("+86");
            countryCodes.add("+61");
        }

        return countryCodes;
    }
}

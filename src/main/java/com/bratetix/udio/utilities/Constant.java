/*
 * Shared static values: one in-memory passenger list with a setter and getter, string keys for the
 * DRIVER/PASSENGER roles and for named data fields, and one integer request code. Every field is
 * public static and not final, so any code may reassign one, and all readers then see the new
 * value. Several keys hold the same string under different names, and such keys are
 * interchangeable in any lookup. Lookups by string are case-sensitive, so keys differing only in
 * case never match.
 */
package com.bratetix.udio.utilities;

import com.bratetix.udio.models.PassengerModel;

import java.util.List;

public class Constant {
    public static String DRIVER = "DRIVER";
    public static String PASSENGER = "PASSENGER";
    public static String EDIT_VALUE = "IS_EDITABLE";
    public static String IS_ADD_VEHICLE = "IS_ADD_VEHICLE";
    /**
     * Starts as null and stays null until setPassengers runs, so readers must handle null. One
     * list is shared by all callers.
     */
    public static List<PassengerModel> passengerList;
    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show through getPassengers.
     */
    public static void setPassengers(List<PassengerModel> passengers) {
        passengerList=passengers;
    }
    public static List<PassengerModel> getPassengers() {
        return passengerList;
    }

    //region FB REGISTER
    public static String KEY_FB_TOKEN = "KEY_FB_TOKEN";
    /**
     * Value differs from the name: KEY_FB_INFORMATION maps to "FB_INFORMATION", without the "KEY_"
     * prefix its neighbours keep.
     */
    public static String KEY_FB_INFORMATION = "FB_INFORMATION";

    /**
     * These six share strings with KEY_GEN_* and KEY_* keys below, so "FullName", "Email",
     * "PhoneNumber", "NicPassport", "Gender" and "Token" each have several names that match the
     * same entry.
     */
    public static String KEY_REG_FB_FULL_NAME = "FullName";
    public static String KEY_REG_FB_EMAIL = "Email";
    public static String KEY_REG_FB_PHONE_NUMBER = "PhoneNumber";
    public static String KEY_REG_FB_NIC_PASSPORT = "NicPassport";
    public static String KEY_REG_FB_GENDER = "Gender";
    public static String KEY_REG_FB_TOKEN = "Token";

    public static String KEY_ANCESTORS = "Ancestors";
    public static String KEY_COUNTRY_CODE = "CountryCode";
    public static String KEY_DEVICE_ID = "DeviceId";

    /**
     * "Make" and "Model" also belong to KEY_VEHICLE_MAKE and KEY_VEHICLE_MODEL, so putting a
     * device make and a vehicle make into one map under these keys keeps only the value written
     * last.
     */
    public static String KEY_DEVICE_MAKE = "Make";
    public static String KEY_DEVICE_MODEL = "Model";
    public static String KEY_DEVICE_TYPE = "DeviceType";
    /**
     * Same string as KEY_REG_FB_TOKEN and KEY_PHONE_VERIFICATION_CODE; all three read and write
     * the one "Token" entry.
     */
    public static String KEY_REG_TOKEN = "Token";
    public static String KEY_EXTERNAL_ACCESS_TOKEN = "ExternalAccessToken";
    public static String KEY_PROVIDER = "Provider";
    public static String KEY_GEN_CONFIRM_PASSWORD = "ConfirmPassword";
    public static String KEY_GEN_FULL_NAME = "FullName";
    public static String KEY_GEN_GENDER = "Gender";
    public static String KEY_GEN_DOB = "DateOfBirth";
    public static String KEY_GEN_PHONE_NUMBER = "PhoneNumber";
    public static String KEY_GEN_EMAIL = "Email";
    public static String KEY_GEN_PASSWORD = "Password";
    public static String KEY_GEN_NIC_PASSPORT = "NicPassport";
    public static String KEY_COMPANYID = "CompanyId";

    public static String KEY_CONFIRM_PASSWORD = "ConfirmPassword";
    public static String KEY_PHONE_NUMBER = "PhoneNumber";
    public static String KEY_EMAIL = "Email";
    /**
     * Lowercase "password" does not equal KEY_GEN_PASSWORD's "Password", so a case-sensitive
     * lookup with one of these two keys misses a value stored under the other.
     */
    public static String KEY_PASSWORD = "password";

    public static String KEY_FB_USERNAME = "KEY_USERNAME";
    public static String KEY_FB_PROFILE_URL = "KEY_PROFILE_URL";
    public static String KEY_FB_EMAIL = "KEY_EMAIL";
    public static String KEY_FB_FULLNAME = "KEY_FULLNAME";
    public static String KEY_FB_GENDER = "KEY_GENDER";


    public static String KEY_APP_IDENTIFIER_HEADER = "lk-udio-app-identifier";
    /**
     * Paired by name with the header key above; both are plain strings that any code may reassign
     * at runtime.
     */
    public static String KEY_APP_IDENTIFIER_VALUE = "YOUR_APP_IDENTIFIER";
    
    //Profile
    public static String KEY_NEW_PASSWORD = "NewPassword";
    public static String KEY_OLD_PASSWORD = "OldPassword";
    /**
     * Shares "Token" with the registration token keys, so a verification code and a registration
     * token can't sit in the same map under these keys.
     */
    public static String KEY_PHONE_VERIFICATION_CODE = "Token";

    //Trip details
    public static String KEY_START_LOCATION = "StartLocation";
    public static String KEY_END_LOCATION = "EndLocation";
    public static String KEY_END_LOCATION_CITY = "KEY_END_LOCATION_CITY";
    public static String KEY_START_ADDRESS = "StartAddress";
    public static String KEY_END_ADDRESS = "EndAddress";
    /**
     * Its value is the string named KEY_FILTER_START_LOCATION_CITY, while
     * KEY_FILTER_START_LOCATION_CITY below holds "KEY_START_LOCATION_CITY"; code must use the
     * constants, not the literal strings, to reach the right entry.
     */
    public static String KEY_START_LOCATION_CITY = "KEY_FILTER_START_LOCATION_CITY";
    public static String KEY_START_TIME = "StartTime";
    public static String KEY_LUGGAGE = "Luggage";
    public static String KEY_POSITION = "KEY_POSITION";
    public static String KEY_LUGGAGE_DESCRIPTION = "LuggageDescription";
    public static String KEY_DETOURS = "Detour";
    public static String KEY_DETOURS_DESCRIPTION = "DetoursDescription";
    public static String KEY_DISTANCE = "Distance";
    public static String KEY_IS_COMPANY_ONLY = "IsCompanyOnly";
    public static String KEY_IS_PASSENGER = "KEY_IS_PASSENGER";
    public static String KEY_PASSENGERS = "Passengers";
    public static String KEY_REVIEW = "Review";
    public static String KEY_IS_ANNONYMOUS = "IsAnnonymous";
    public static String KEY_IS_REFRESHED_FIRST_TIME = "IsRefreshedFirstTime";
    public static String KEY_TIME = "Time";
    public static String KEY_START_DATE = "StartDate";
    public static String KEY_BOOKING_CODE = "BookingCode";
    public static String KEY_IS_LADIES_ONLY = "IsLadiesOnly";
    public static String KEY_IS_MY_RIDE = "IsMyRide";
    /**
     * The name says driver but the value is "IsRatingForDriver"; code matches by value.
     */
    public static String KEY_IS_DRIVER = "IsRatingForDriver";
    public static String KEY_START_LOCATION_CORDINATES = "StartLocationCoordinates";
    public static String KEY_END_LOCATION_CORDINATES = "EndLocationCoordinates";

    /**
     * The departure/arrival keys cover the same kind of data as the start/end keys above, but
     * under different strings, so the two sets never share an entry.
     */
    public static String KEY_DEPARTURE_LOCATION = "DepartureLocation";
    public static String KEY_DEPARTURE_ADDRESS = "DepartureAddress";
    public static String KEY_ARRIVAL_LOCATION = "ArrivalLocation";
    public static String KEY_ARRIVAL_ADDRESS = "ArrivalAddress";
    public static String KEY_PICK_UP_DATE_TIME = "PickUpDateTime";
    public static String KEY_NOTES = "Notes";
    public static String KEY_SEAT_COUNT = "SeatCount";
    public static String KEY_RESPOND_BEFORE = "RespondBefore";

    //Find Trip
    public static String KEY_FIND_TRIP_START_LOCATION = "StartLocation";
    /**
     * Each find-trip key here except radius and page repeats a trip-details value, for example
     * "StartLocation", "EndLocation", "Time" and "IsLadiesOnly", so both groups address the same
     * entries.
     */
    public static String KEY_FIND_TRIP_END_LOCATION = "EndLocation";
    public static String KEY_FIND_TRIP_RADIUS = "Radius";
    public static String KEY_FIND_TRIP_TIME = "Time";
    public static String KEY_FIND_TRIP_PAGE = "Page";
    public static String KEY_FIND_TRIP_END_ADDRESS = "EndAddress";
    public static String KEY_FIND_TRIP_START_ADDRESS = "StartAddress";
    public static String KEY_FIND_TRIP_IS_LADIES_ONLY = "IsLadiesOnly";
    /**
     * Holds "IsMyCompanyOnly", not the "IsCompanyOnly" of KEY_IS_COMPANY_ONLY; the two flags are
     * separate keys.
     */
    public static String KEY_FIND_TRIP_IS_CCMPANY_ONLY = "IsMyCompanyOnly";
    public static String KEY_AUTHORIZATION = "Authorization";
    //Routes
    public static String KEY_ROUTE = "Route";
    public static String KEY_FILTER_START_LOCATION_CITY = "KEY_START_LOCATION_CITY";
    public static String KEY_FILTER_END_LOCATION_CITY = "KEY_FILTER_END_LOCATION_CITY";
    public static String KEY_LEGS = "Legs";
    public static String KEY_LEG_ID = "LegId";
    public static String KEY_ROUTE_INFO = "RouteInfo";
    public static String KEY_POINTS = "Points";
    public static String KEY_LAT = "Lat";
    /**
     * The longitude key is "Lng", not "Long"; a lookup with "Long" finds nothing.
     */
    public static String KEY_LONG = "Lng";
    public static String KEY_ID = "Id";
    public static String KEY_RATE_PER_KM = "RatePerKm";

    public static String KEY_START_NOTIFY = "KEY_START_NOTIFY";
    public static String KEY_END_NOTIFY = "KEY_END_NOTIFY";

    /**
     * Same "UserId" as KEY_USER_ID, and KEY_COMPANY_ID repeats KEY_COMPANYID's "CompanyId", so
     * each pair is one key under two names.
     */
    public static String KEY_ACCOUNT_USER_ID = "UserId";
    public static String KEY_LOGIN_TYPE = "LoginType";
    public static String KEY_APP_VERSION = "AppVersion";
    public static String KEY_SHOW_MY_TRIPS = "ShowMyTripsOnly";
    public static String KEY_SHOW_COMPLETED_TRIPS = "ShowCompleted";

    public static String KEY_IS_PREFERENCE_SELECTED = "KEY_IS_PREFERENCE_SELECTED";
    public static String KEY_PREFERENCE_CODE_LIST = "PreferenceList";
    public static String KEY_PREFERENCE_TYPE = "KEY_PREFERENCE_TYPE";
    public static String KEY_PREFERENCE_ID = "KEY_PREFERENCE_ID";
    public static String KEY_PREFERENCE_IMAGE = "KEY_PREFERENCE_IMAGE";

    //Account Details
    public static String KEY_ACCOUNT_NAME = "AccountName";
    public static String KEY_ACCOUNT_NUMBER = "AccountNumber";
    public static String KEY_ACCOUNT_TYPE = "AccountType";
    public static String KEY_ACCOUNT_TYPE_URL = "AccountTypeUrl";
    public static String KEY_BANK = "Bank";
    public static String KEY_BRANCH = "Branch";
    public static String KEY_COUNTRY = "Country";

    public static String KEY_COMPANY_ID = "CompanyId";

    /**
     * "Id" equals KEY_ID's value, so a vehicle id and a route id put in one map would overwrite
     * each other.
     */
    public static String KEY_VEHICLE_ID = "Id";
    public static String KEY_IS_PRIMARY = "IsPrimary";
    public static String KEY_VEHICLE_MAKE = "Make";
    public static String KEY_VEHICLE_MODEL = "Model";
    public static String KEY_VEHICLE_REG_NO = "RegistrationNo";
    public static String KEY_VEHICLE_TYPE = "VehicleType";
    public static String KEY_SELECTED_VEHICLE = "SELECTED_VEHICLE";
    public static String KEY_SELECTED_VEHICLE_ID = "SelectedVehicleId";
    public static String KEY_VEHICLE_NOT_EXIST = "VehicleNotExist";
    public static String KEY_VEHICLE_MAKE_YEAR = "Year";
    public static String KEY_VEHICLE_IMAGES = "KEY_VEHICLE_IMAGES";
    public static String KEY_EMIE_NUMBER = "EmieNumber";

    /**
     * "Type" and "NotificationType" are separate keys, while KEY_NOTIFICATION_TRIP_ID and
     * KEY_TRIP_ID below both hold "TripId".
     */
    public static String KEY_NOTIFICATION_TYPE = "Type";
    public static String KEY_TRIP_NOTIFICATION_TYPE = "NotificationType";
    public static String KEY_NOTIFICATION_TRIP_ID = "TripId";
    public static String KEY_TRIP_STATUS = "KEY_TRIP_STATUS";
    public static String KEY_NOTIFICATION_PROFILE_PIC_URL = "ProfilePicUrl";
    public static String KEY_COMPANY_NAME = "CompanyName";
    public static String KEY_USER_ID = "UserId";
    public static String KEY_RATING = "Rating";
    public static String KEY_NOTIFICATION_FULL_NAME = "FullName";
    public static String KEY_NOTIFICATION_RANK_CODE = "RankCode";
    /**
     * Repeats KEY_RESPOND_BEFORE's "RespondBefore", so either name reaches the same entry.
     */
    public static String KEY_NOTIFICATION_RESPOND_BEFORE = "RespondBefore";
    public static String KEY_NOTIFICATION_STATUS = "Status";
    public static String KEY_NOTIFICATION_START = "Start";
    public static String KEY_NOTIFICATION_END = "End";
    public static String KEY_NOTIFICATION_PICK_UP_LOCATION = "PickupLocationText";
    public static String KEY_DRIVER_NAME = "DriverName";
    public static String KEY_DRIVER_RATING = "DriverRating";
    public static String KEY_DRIVER_ID = "DriverId";
    public static String KEY_DRIVER_URL = "DriverUrl";

    public static String KEY_IP_ADDRESS = "IpAddress";
    public static String KEY_EXPIRED_DEVICEID = "ExpiredDeviceId";
    public static String KEY_DURATION = "Duration";
    public static String KEY_NOTIFY_REQUEST_ID = "RequestId";
    public static String KEY_TRIP_ID = "TripId";
    public static String KEY_PICK_UP_LOCATION = "KEY_PICK_UP_LOCATION";
    public static String KEY_DROP_OFF_LOCATION = "KEY_DROP_OFF_LOCATION";
    public static String KEY_NEW_NOTIFICATION_TOKEN = "NEW_NOTIFICATION_TOKEN";
    public static String KEY_NOTIFICATION_TOKEN = "NOTIFICATION_TOKEN";
    public static String KEY_DATE = "Date";
    public static String KEY_DATE_TIME = "DateTime";
    public static String KEY_RIDE_REQUEST_ID = "RideRequestId";
    public static String KEY_NORTHEAST = "NorthEast";
    public static String KEY_SOUTHWEST = "SouthWest";
    /**
     * Values carrying the "KEY_" prefix are kept apart from the plain field-style values, so
     * KEY_TRIP_ID_NOTIFY ("KEY_TRIP_ID_NOTIFY") and KEY_TRIP_ID ("TripId") never collide.
     */
    public static String KEY_IS_COMPLETED = "KEY_IS_COMPLETED";
    public static String KEY_STATUS_NOTIFY = "KEY_STATUS_NOTIFY";
    public static String KEY_REQUEST_ID_NOTIFY = "KEY_REQUEST_ID_NOTIFY";
    public static String KEY_TRIP_ID_NOTIFY = "KEY_TRIP_ID_NOTIFY";
    public static String KEY_PROFILE_PIC_URL_NOTIFY = "KEY_PROFILE_PIC_URL_NOTIFY";
    public static String KEY_FULLNAME_NOTIFY = "KEY_FULLNAME_NOTIFY";
    public static String KEY_RANK_CODE_NOTIFY = "KEY_RANK_CODE_NOTIFY";
    public static String KEY_TYPE_NOTIFY = "KEY_TYPE_NOTIFY";
    public static String KEY_PRICE = "Price";
    public static String KEY_TOTAL_PRICE = "TotalPrice";
    public static String KEY_PICK_UP_LONGITUDE = "KEY_PICK_UP_LONGITUDE";
    public static String KEY_PICK_UP_LATITUDE = "KEY_PICK_UP_LATITUDE";
    public static String KEY_PASSENGER_ID = "PassengerId";
    public static String KEY_PASSENGER_STATUS = "KEY_PASSENGER_STATUS";
    public static String KEY_IS_ON_TRIP = "KEY_IS_ON_TRIP";
    public static String KEY_IS_UPCOMING_TRIP = "KEY_IS_UPCOMING_TRIP";
    public static String KEY_IS_JOIN_RIDE = "KEY_IS_JOIN_RIDE";
    public static String KEY_IS_DRIVER_INVISIBLE = "KEY_IS_DRIVER_INVISIBLE";
    public static String KEY_VEHICLEID = "VehicleId";
    public static String KEY_IS_VIEWED = "KEY_IS_VIEWED";
    public static String KEY_USER_TYPE = "KEY_USER_TYPE";
    public static String KEY_IS_LINK_SOCIAL_MEDIA_EDITABLE = "KEY_IS_LINK_SOCIAL_MEDIA_EDITABLE";
    public static String KEY_IS_FB_VERIFIED = "KEY_IS_FB_VERIFIED";
    public static String KEY_EXACT_END_LOCATION = "KEY_EXACT_END_LOCATION";
    public static String KEY_EXACT_START_LOCATION = "KEY_EXACT_START_LOCATION";
    public static String KEY_CREATED_DATE = "CreatedDate";
    public static String KEY_BOUNDS = "Bounds";
    /**
     * Lowercase like KEY_PASSWORD; with KEY_GRANT_TYPE's "grant_type" and KEY_GENERAL_TOKEN's
     * "token" these keys don't match their PascalCase relatives, for example "token" against
     * "Token".
     */
    public static String KEY_USERNAME = "username";
    public static String KEY_GRANT_TYPE = "grant_type";
    public static String KEY_OFFER_RIDE_JSON = "KEY_OFFER_RIDE_JSON";
    public static String KEY_IS_HOME_VIEW = "KEY_IS_HOME_VIEW";
    public static String KEY_GENERAL_TOKEN = "token";
    public static String KEY_UPDATED_TIME = "UpdatedTime";


    public static String KEY_IS_OFFERED = "KEY_IS_OFFERED";
    /**
     * The only integer here; like the strings it is not final, so assigning it elsewhere changes
     * the code every later reader sees.
     */
    public static int REQUEST_CODE = 425;
}

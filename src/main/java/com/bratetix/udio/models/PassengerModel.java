/*
 * Mutable record of one passenger's identity, route, trip, payment and rating details, built
 * through eleven constructors that each fill a different subset of fields. The constructors differ
 * in length and parameter order, and most leading parameters are strings, so a call with values in
 * the wrong slots still compiles. Any field the chosen constructor omits keeps its Java default:
 * null for strings and the list, 0 for rating and amount, false for both flags. Getters and
 * setters read and write fields directly with no validation.
 */
package com.bratetix.udio.models;

import java.util.List;

public class PassengerModel {

    private String fullName;
    private String accountType;
    private String startCity;
    private String endCity;
    private String profileUrl;
    /**
     * Separate from id below: userId is set by every constructor except the one that starts with
     * fullName, while id is set only by the four longest constructors.
     */
    private String userId;
    /**
     * Whole-number rating; constructors without a rating parameter leave it at 0, which reads the
     * same as an explicit 0.
     */
    private int rating;
    /**
     * Free string with no allowed set enforced; separate from tripStatus, which only the longest
     * constructor sets.
     */
    private String currentStatus;
    /**
     * A double, so sums of amounts carry binary rounding; for example 0.1 + 0.2 yields
     * 0.30000000000000004, not 0.3.
     */
    private double amount;
    private String pickUpLocation;
    /**
     * Stored by reference; set only by the constructors that also take tripId.
     */
    private List<String> locationPoints;
    private String tripId;
    private String phoneNumber;
    private String id;
    /**
     * Both flags default to false when a constructor does not take them; their setters are named
     * setRated and setCurrentUser.
     */
    private boolean isRated;
    private boolean isCurrentUser;
    private String tripStatus;

    /**
     * Identity and route only: userId first, then name, account type, both cities and profile URL;
     * status, rating, amount and all later fields stay at defaults.
     */
    public PassengerModel(String userId, String fullName, String accountType, String startCity, String endCity, String profileUrl) {
        this.userId = userId;
        this.fullName = fullName;
        this.accountType = accountType;
        this.startCity = startCity;
        this.endCity = endCity;
        this.profileUrl = profileUrl;
    }

    /**
     * Same as the constructor above without userId, which stays null.
     */
    public PassengerModel(String fullName, String accountType, String startCity, String endCity, String profileUrl) {
        this.fullName = fullName;
        this.accountType = accountType;
        this.startCity = startCity;
        this.endCity = endCity;
        this.profileUrl = profileUrl;
    }

    /**
     * The order differs here: profileUrl comes third, before accountType, unlike the neighbouring
     * constructors. All six leading parameters are strings, so passing them in the usual order
     * compiles but stores the URL as the account type. Also sets currentStatus and rating.
     */
    public PassengerModel(String userId, String fullName, String profileUrl, String accountType, String startCity, String endCity, String currentStatus,int rating) {
        this.userId = userId;
        this.fullName = fullName;
        this.accountType = accountType;
        this.startCity = startCity;
        this.endCity = endCity;
        this.profileUrl = profileUrl;
        this.currentStatus = currentStatus;
        this.rating = rating;
    }

    /**
     * Adds currentStatus, amount and pickUpLocation after profileUrl; rating stays 0.
     */
    public PassengerModel(String userId, String fullName, String accountType, String startCity, String endCity, String profileUrl, String currentStatus,double amount,String pickUpLocation) {
        this.userId = userId;
        this.fullName = fullName;
        this.accountType = accountType;
        this.startCity = startCity;
        this.endCity = endCity;
        this.profileUrl = profileUrl;
        this.currentStatus = currentStatus;
        this.amount = amount;
        this.pickUpLocation = pickUpLocation;
    }


    /**
     * Like the constructor above with rating inserted between profileUrl and currentStatus, so the
     * int comes before the status string.
     */
    public PassengerModel(String userId, String fullName, String accountType, String startCity, String endCity, String profileUrl, int rating,String currentStatus,double amount,String pickUpLocation) {
        this.userId = userId;
        this.fullName = fullName;
        this.accountType = accountType;
        this.startCity = startCity;
        this.endCity = endCity;
        this.profileUrl = profileUrl;
        this.rating = rating;
        this.currentStatus = currentStatus;
        this.amount = amount;
        this.pickUpLocation = pickUpLocation;
    }

    /**
     * Adds the location point list, kept by reference, and tripId after pickUpLocation.
     */
    public PassengerModel(String userId, String fullName, String accountType, String startCity, String endCity, String profileUrl, int rating, String currentStatus, double amount, String pickUpLocation, List<String> locationPoints,String tripId) {
        this.userId = userId;
        this.fullName = fullName;
        this.accountType = accountType;
        this.startCity = startCity;
        this.endCity = endCity;
        this.profileUrl = profileUrl;
        this.rating = rating;
        this.currentStatus = currentStatus;
        this.amount = amount;
        this.pickUpLocation = pickUpLocation;
        this.locationPoints = locationPoints;
        this.tripId = tripId;
    }

    /**
     * Appends phoneNumber; id still stays null.
     */
    public PassengerModel(String userId, String fullName, String accountType, String startCity, String endCity, String profileUrl, int rating, String currentStatus, double amount, String pickUpLocation, List<String> locationPoints,String tripId,String phoneNumber) {
        this.userId = userId;
        this.fullName = fullName;
        this.accountType = accountType;
        this.startCity = startCity;
        this.endCity = endCity;
        this.profileUrl = profileUrl;
        this.rating = rating;
        this.currentStatus = currentStatus;
        this.amount = amount;
        this.pickUpLocation = pickUpLocation;
        this.locationPoints = locationPoints;
        this.tripId = tripId;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Takes id as a new first parameter, ahead of userId; both are strings, so swapping them
     * compiles and stores each in the other's field.
     */
    public PassengerModel(String id, String userId, String fullName, String accountType, String startCity, String endCity, String profileUrl, int rating, String currentStatus, double amount, String pickUpLocation, List<String> locationPoints,String tripId,String phoneNumber) {
        this.id = id;
        this.userId = userId;
        this.fullName = fullName;
        this.accountType = accountType;
        this.startCity = startCity;
        this.endCity = endCity;
        this.profileUrl = profileUrl;
        this.rating = rating;
        this.currentStatus = currentStatus;
        this.amount = amount;
        this.pickUpLocation = pickUpLocation;
        this.locationPoints = locationPoints;
        this.tripId = tripId;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Same as the constructor above with the rated flag appended.
     */
    public PassengerModel(String id, String userId, String fullName, String accountType, String startCity, String endCity, String profileUrl, int rating, String currentStatus, double amount, String pickUpLocation, List<String> locationPoints,String tripId,String phoneNumber,boolean isRated) {
        this.id = id;
        this.userId = userId;
        this.fullName = fullName;
        this.accountType = accountType;
        this.startCity = startCity;
        this.endCity = endCity;
        this.profileUrl = profileUrl;
        this.rating = rating;
        this.currentStatus = currentStatus;
        this.amount = amount;
        this.pickUpLocation = pickUpLocation;
        this.locationPoints = locationPoints;
        this.tripId = tripId;
        this.phoneNumber = phoneNumber;
        this.isRated = isRated;
    }

    /**
     * Appends the current-user flag after the rated flag.
     */
    public PassengerModel(String id, String userId, String fullName, String accountType, String startCity, String endCity, String profileUrl, int rating, String currentStatus, double amount, String pickUpLocation, List<String> locationPoints,String tripId,String phoneNumber,boolean isRated,boolean isCurrentUser) {
        this.id = id;
        this.userId = userId;
        this.fullName = fullName;
        this.accountType = accountType;
        this.startCity = startCity;
        this.endCity = endCity;
        this.profileUrl = profileUrl;
        this.rating = rating;
        this.currentStatus = currentStatus;
        this.amount = amount;
        this.pickUpLocation = pickUpLocation;
        this.locationPoints = locationPoints;
        this.tripId = tripId;
        this.phoneNumber = phoneNumber;
        this.isRated = isRated;
        this.isCurrentUser = isCurrentUser;
    }

    /**
     * Sets every field, with tripStatus last; tripStatus and currentStatus are distinct strings
     * and both are stored as given.
     */
    public PassengerModel(String id, String userId, String fullName, String accountType, String startCity, String endCity, String profileUrl, int rating, String currentStatus, double amount, String pickUpLocation, List<String> locationPoints,String tripId,String phoneNumber,boolean isRated,boolean isCurrentUser,String tripStatus) {
        this.id = id;
        this.userId = userId;
        this.fullName = fullName;
        this.accountType = accountType;
        this.startCity = startCity;
        this.endCity = endCity;
        this.profileUrl = profileUrl;
        this.rating = rating;
        this.currentStatus = currentStatus;
        this.amount = amount;
        this.pickUpLocation = pickUpLocation;
        this.locationPoints = locationPoints;
        this.tripId = tripId;
        this.phoneNumber = phoneNumber;
        this.isRated = isRated;
        this.isCurrentUser = isCurrentUser;
        this.tripStatus = tripStatus;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public String getEndCity() {
        return endCity;
    }

    public void setEndCity(String endCity) {
        this.endCity = endCity;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getPickUpLocation() {
        return pickUpLocation;
    }

    public void setPickUpLocation(String pickUpLocation) {
        this.pickUpLocation = pickUpLocation;
    }

    /**
     * Returns the live list, so edits through it change this passenger and any other holder of the
     * same list.
     */
    public List<String> getLocationPoints() {
        return locationPoints;
    }

    public void setLocationPoints(List<String> locationPoints) {
        this.locationPoints = locationPoints;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * False unless the constructor taking isRated, or setRated, supplied true.
     */
    public boolean isRated() {
        return isRated;
    }

    public void setRated(boolean rated) {
        isRated = rated;
    }

    public boolean isCurrentUser() {
        return isCurrentUser;
    }

    public void setCurrentUser(boolean currentUser) {
        isCurrentUser = currentUser;
    }

    /**
     * Null for any instance not built with the longest constructor until setTripStatus is called.
     */
    public String getTripStatus() {
        return tripStatus;
    }

    public void setTripStatus(String tripStatus) {
        this.tripStatus = tripStatus;
    }
}

// Written in place of a model class missing from the first commit, from how its callers use it.
package com.bratetix.udio.models;

import java.util.List;

/**
 * A ride request sent to the driver. The short constructor serves the request list; the long one
 * adds the requester's counters, preferences, pick-up text and the trip's start time for the
 * detail screen. Dates and times are display strings already converted to local time.
 */
public class RideRequestModel {

    /**
     * tripStart and tripEnd are held apart from start and end. The constructors take them as the
     * first two arguments, while start and end come later, after userId.
     */
    private String tripStart;
    private String tripEnd;
    /**
     * The request's own id ("_id").
     */
    private String id;
    private boolean isLadiesOnly;
    private int vehicleId;
    /**
     * The request's start as one "date time" string.
     */
    private String startTime;
    private String currentStatus;
    private String fullName;
    private String profilePicUrl;
    private int rating;
    private String rank;
    private String rankCode;
    private String vehicleModel;
    /**
     * The value the service reads from "TripId"; read through getTripid, lower-case i.
     */
    private String tripid;
    private String userId;
    /**
     * start and end, like the other strings here, are stored exactly as passed. Neither
     * constructor checks or trims them, so a null argument comes back as null from its getter.
     */
    private String start;
    private String end;
    private int startLeg;
    private int endLeg;
    private int seatCount;
    /**
     * amount is a double, so an int price passed by a caller is widened and keeps its value. For
     * example, 150 is stored as 150.0.
     */
    private double amount;
    private String respondBefore;
    /**
     * The four counters are assigned only by the long constructor. An object built with the short
     * one reports 0 for each, which cannot be told apart from a real count of zero.
     */
    private int noOfRidesTaken;
    private int noOfRidesOffered;
    private int noOfReviews;
    private int noOfRatings;
    /**
     * The list reference is stored as given. getPreferenceModelList hands back that same list, so
     * a change made through either side shows in both. It is null when the short constructor was
     * used.
     */
    private List<PreferenceModel> preferenceModelList;
    private String pickUpLocation;
    /**
     * The trip's start as one "date time" string; only the long constructor sets it.
     */
    private String tripStartTime;

    /**
     * Each of the 22 arguments goes to the field of the same name, in parameter order. Because
     * several neighbouring parameters share a type (for example rank, rankCode and vehicleModel
     * are all Strings), swapped arguments compile without error and land in the wrong fields.
     */
    public RideRequestModel(String tripStart, String tripEnd, String id, boolean isLadiesOnly, int vehicleId, String startTime, String currentStatus, String fullName, String profilePicUrl, int rating, String rank, String rankCode, String vehicleModel, String tripid, String userId, String start, String end, int startLeg, int endLeg, int seatCount, double amount, String respondBefore) {
        this.tripStart = tripStart;
        this.tripEnd = tripEnd;
        this.id = id;
        this.isLadiesOnly = isLadiesOnly;
        this.vehicleId = vehicleId;
        this.startTime = startTime;
        this.currentStatus = currentStatus;
        this.fullName = fullName;
        this.profilePicUrl = profilePicUrl;
        this.rating = rating;
        this.rank = rank;
        this.rankCode = rankCode;
        this.vehicleModel = vehicleModel;
        this.tripid = tripid;
        this.userId = userId;
        this.start = start;
        this.end = end;
        this.startLeg = startLeg;
        this.endLeg = endLeg;
        this.seatCount = seatCount;
        this.amount = amount;
        this.respondBefore = respondBefore;
    }

    /**
     * The first 22 arguments match the short constructor and are passed to it unchanged. The last
     * 7 fill the detail fields, so this is the only way to get the counters, preferences, pick-up
     * text and tripStartTime set.
     */
    public RideRequestModel(String tripStart, String tripEnd, String id, boolean isLadiesOnly, int vehicleId, String startTime, String currentStatus, String fullName, String profilePicUrl, int rating, String rank, String rankCode, String vehicleModel, String tripid, String userId, String start, String end, int startLeg, int endLeg, int seatCount, double amount, String respondBefore, int noOfRidesTaken, int noOfRidesOffered, int noOfReviews, int noOfRatings, List<PreferenceModel> preferenceModelList, String pickUpLocation, String tripStartTime) {
        // this(...) must be the first statement, so every shared field is assigned before the
        // seven extra fields below.
        this(tripStart, tripEnd, id, isLadiesOnly, vehicleId, startTime, currentStatus, fullName, profilePicUrl, rating, rank, rankCode, vehicleModel, tripid, userId, start, end, startLeg, endLeg, seatCount, amount, respondBefore);
        this.noOfRidesTaken = noOfRidesTaken;
        this.noOfRidesOffered = noOfRidesOffered;
        this.noOfReviews = noOfReviews;
        this.noOfRatings = noOfRatings;
        this.preferenceModelList = preferenceModelList;
        this.pickUpLocation = pickUpLocation;
        this.tripStartTime = tripStartTime;
    }

    public String getTripStart() {
        return tripStart;
    }

    public String getTripEnd() {
        return tripEnd;
    }

    public String getId() {
        return id;
    }

    public boolean isLadiesOnly() {
        return isLadiesOnly;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public String getFullName() {
        return fullName;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public int getRating() {
        return rating;
    }

    public String getRank() {
        return rank;
    }

    public String getRankCode() {
        return rankCode;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public String getTripid() {
        return tripid;
    }

    public String getUserId() {
        return userId;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public int getSeatCount() {
        return seatCount;
    }

    public double getAmount() {
        return amount;
    }

    public String getRespondBefore() {
        return respondBefore;
    }

    /**
     * This and the other three counter getters return the stored int as is. They give 0 for
     * objects built with the short constructor.
     */
    public int getNoOfRidesTaken() {
        return noOfRidesTaken;
    }

    public int getNoOfRidesOffered() {
        return noOfRidesOffered;
    }

    public int getNoOfReviews() {
        return noOfReviews;
    }

    public int getNoOfRatings() {
        return noOfRatings;
    }

    public List<PreferenceModel> getPreferenceModelList() {
        return preferenceModelList;
    }

    /**
     * Returns null unless the long constructor set a pick-up text.
     */
    public String getPickUpLocation() {
        return pickUpLocation;
    }

    /**
     * Returns null for objects from the short constructor. Callers showing the trip's start there
     * need to handle that case.
     */
    public String getTripStartTime() {
        return tripStartTime;
    }
}

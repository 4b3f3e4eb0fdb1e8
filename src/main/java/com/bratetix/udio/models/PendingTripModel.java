// Written in place of a model class missing from the first commit, from how its callers use it.
package com.bratetix.udio.models;

/**
 * A ride the user requested and that still waits for the driver or for payment. Dates and times
 * are display strings already converted to local time.
 */
public class PendingTripModel {

    /**
     * The request's own id ("_id"); tripId is the trip it belongs to.
     */
    private String id;
    private boolean isLadiesOnly;
    private int vehicleId;
    private String startTime;
    private String currentStatus;
    private String fullName;
    private String profilePicUrl;
    private int rating;
    private String rank;
    private String rankCode;
    private String vehicleModel;
    private String tripId;
    private String userId;
    private String start;
    private String end;
    private int startLeg;
    private int endLeg;
    private int seatCount;
    private double amount;
    private String respondBefore;
    /**
     * Passed last, after respondBefore, while startTime is the fourth argument.
     */
    private String startDate;

    public PendingTripModel(String id, boolean isLadiesOnly, int vehicleId, String startTime, String currentStatus, String fullName, String profilePicUrl, int rating, String rank, String rankCode, String vehicleModel, String tripId, String userId, String start, String end, int startLeg, int endLeg, int seatCount, double amount, String respondBefore, String startDate) {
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
        this.tripId = tripId;
        this.userId = userId;
        this.start = start;
        this.end = end;
        this.startLeg = startLeg;
        this.endLeg = endLeg;
        this.seatCount = seatCount;
        this.amount = amount;
        this.respondBefore = respondBefore;
        this.startDate = startDate;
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

    public String getTripId() {
        return tripId;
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

    public String getStartDate() {
        return startDate;
    }
}

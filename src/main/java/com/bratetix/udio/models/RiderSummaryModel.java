/*
 * Mutable summary of a rider: identity, preferences, rank, counts of rides taken and offered,
 * review and rating counts, and a rating value. Like the fuller rider model it only stores and
 * returns fields; it carries no vehicle data and counts rides rather than shares or subscribers.
 */
package com.bratetix.udio.models;

import java.util.List;

public class RiderSummaryModel {
    private String userId, fullName, profilePicUrl;
    private List<PreferenceModel> preferenceList;
    private String rank, rankCode;
    /**
     * The four counters are independent; noOfRatings and rating are separate fields, so setting
     * one does not recompute the other.
     */
    private int noOfRidesTaken, noOfRidesOffered, noOfReviews, noOfRatings;
    /**
     * Stored as a double with no range check; it stays 0.0 when the empty constructor is used.
     */
    private double rating;

    /**
     * Parameter order matters: rank and rankCode are adjacent Strings and the four counts are
     * adjacent ints, so a swapped argument compiles and silently lands in the wrong field.
     */
    public RiderSummaryModel(String userId, String fullName, String profilePicUrl, List<PreferenceModel> preferenceList, String rank, String rankCode, int noOfRidesTaken, int noOfRidesOffered, int noOfReviews, int noOfRatings, double rating) {
        this.userId = userId;
        this.fullName = fullName;
        this.profilePicUrl = profilePicUrl;
        this.preferenceList = preferenceList;
        this.rank = rank;
        this.rankCode = rankCode;
        this.noOfRidesTaken = noOfRidesTaken;
        this.noOfRidesOffered = noOfRidesOffered;
        this.noOfReviews = noOfReviews;
        this.noOfRatings = noOfRatings;
        this.rating = rating;
    }

    public RiderSummaryModel() {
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

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    /**
     * Returns the stored list reference itself, so edits by the caller change this object's list.
     */
    public List<PreferenceModel> getPreferenceList() {
        return preferenceList;
    }

    public void setPreferenceList(List<PreferenceModel> preferenceList) {
        this.preferenceList = preferenceList;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRankCode() {
        return rankCode;
    }

    public void setRankCode(String rankCode) {
        this.rankCode = rankCode;
    }

    public int getNoOfRidesTaken() {
        return noOfRidesTaken;
    }

    public void setNoOfRidesTaken(int noOfRidesTaken) {
        this.noOfRidesTaken = noOfRidesTaken;
    }

    public int getNoOfRidesOffered() {
        return noOfRidesOffered;
    }

    public void setNoOfRidesOffered(int noOfRidesOffered) {
        this.noOfRidesOffered = noOfRidesOffered;
    }

    public int getNoOfReviews() {
        return noOfReviews;
    }

    public void setNoOfReviews(int noOfReviews) {
        this.noOfReviews = noOfReviews;
    }

    public int getNoOfRatings() {
        return noOfRatings;
    }

    public void setNoOfRatings(int noOfRatings) {
        this.noOfRatings = noOfRatings;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

}

/*
 * Mutable data holder for a rider's profile: identity, preferences, rank, vehicle, activity
 * counts, rating and vehicle images. It is built either empty and filled through setters, or in
 * one step through the full constructor. No method does more than store or return a field, so
 * nothing checks or derives values.
 */
package com.bratetix.udio.models;

import java.util.List;

public class RiderModel {
    /**
     * Identity strings are stored exactly as given; null is accepted and returned unchanged.
     */
    private String userId, fullName, profilePicUrl;
    private List<PreferenceModel> preferenceList;
    /**
     * rank and rankCode are independent strings; setting one does not update the other.
     */
    private String rank, rankCode;
    private VehicleModel vehicleModel;
    /**
     * Counters start at 0 with the empty constructor and accept any int, including negatives.
     */
    private int noOfShares, noOfSubscribers, noOfReviews;
    private double rating;
    /**
     * Holds VehicleImageModel items; the getter returns the same list reference that was set, so
     * changes made to that list show up in this model.
     */
    private List<VehicleImageModel> imageUrlList;

    public RiderModel() {
    }

    /**
     * Argument order must match the parameter list exactly, since neighbouring parameters share a
     * type (three Strings, then two Strings, then three ints) and a swapped argument still
     * compiles.
     */
    public RiderModel(String userId, String fullName, String profilePicUrl, List<PreferenceModel> preferenceList, String rank, String rankCode, VehicleModel vehicleModel, int noOfShares, int noOfSubscribers, int noOfReviews, double rating, List<VehicleImageModel> imageUrlList) {
        this.userId = userId;
        this.fullName = fullName;
        this.profilePicUrl = profilePicUrl;
        this.preferenceList = preferenceList;
        this.rank = rank;
        this.rankCode = rankCode;
        this.vehicleModel = vehicleModel;
        this.noOfShares = noOfShares;
        this.noOfSubscribers = noOfSubscribers;
        this.noOfReviews = noOfReviews;
        this.rating = rating;
        this.imageUrlList = imageUrlList;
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

    public VehicleModel getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(VehicleModel vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public int getNoOfShares() {
        return noOfShares;
    }

    public void setNoOfShares(int noOfShares) {
        this.noOfShares = noOfShares;
    }

    public int getNoOfSubscribers() {
        return noOfSubscribers;
    }

    public void setNoOfSubscribers(int noOfSubscribers) {
        this.noOfSubscribers = noOfSubscribers;
    }

    public int getNoOfReviews() {
        return noOfReviews;
    }

    public void setNoOfReviews(int noOfReviews) {
        this.noOfReviews = noOfReviews;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public List<VehicleImageModel> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(List<VehicleImageModel> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }
}

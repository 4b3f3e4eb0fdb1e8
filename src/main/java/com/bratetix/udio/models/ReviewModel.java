// Written in place of a model class missing from the first commit, from how its callers use it.
package com.bratetix.udio.models;

/**
 * One review of a user ("Review", "Rating", reviewer's "FullName" and "ProfilePicUrl").
 */
public class ReviewModel {

    private String id;
    private String date;
    private String ratedBy;
    private String review;
    private int rating;
    private String profileUrl;
    private String tripId;
    /**
     * The reviewed user ("UserId"); the reviewer is reviewerId ("RatedBy").
     */
    private String userId;
    private boolean isAnonymous;
    private boolean isDriver;
    private String fullName;
    private String reviewerId;

    public ReviewModel(String id, String date, String ratedBy, String review, int rating, String profileUrl, String tripId, String userId, boolean isAnonymous, boolean isDriver, String fullName, String reviewerId) {
        this.id = id;
        this.date = date;
        this.ratedBy = ratedBy;
        this.review = review;
        this.rating = rating;
        this.profileUrl = profileUrl;
        this.tripId = tripId;
        this.userId = userId;
        this.isAnonymous = isAnonymous;
        this.isDriver = isDriver;
        this.fullName = fullName;
        this.reviewerId = reviewerId;
    }

    public String getDate() {
        return date;
    }

    public String getReview() {
        return review;
    }

    public int getRating() {
        return rating;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getTripId() {
        return tripId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getReviewerId() {
        return reviewerId;
    }
}

/*
 * Mutable holder for one driver's profile, vehicle, counters and trip-request details, built
 * empty, from sixteen values, or from all twenty-two. It does no computation: each getter returns
 * its field as stored and each setter overwrites it without checks. The two lists are kept by
 * reference, so later changes to the caller's list, or to a list returned by a getter, show up in
 * this object. Fields a constructor does not set keep Java defaults: 0 for ints and null for
 * strings and lists.
 */
package com.bratetix.udio.models;

import java.util.List;

public class DriverModel {

    /**
     * Plain int id; stays 0 when the empty constructor is used and setDriverId is never called.
     */
    private int driverId;
    private String driverName;
    /**
     * Image, model and number are free strings; nothing here checks their format or emptiness.
     */
    private String driverImage;
    private String vehicleModel;
    private String vehicleNumber;
    /**
     * Stored as handed in, null included; the empty constructor leaves it null, so
     * getPreferenceList can return null.
     */
    private List<PreferenceModel> preferenceList;
    private int numberOfShares;
    private int numberOfReviews;
    private int numberOfSubscribers;
    private int numberOfVehicleCondition;
    /**
     * Kept by reference like the preference list; null unless a constructor or setter supplies
     * one.
     */
    private List<VehicleImageModel> vehicleImageList;
    /**
     * Dates and times are plain strings; nothing here parses or validates them, so whatever format
     * a caller stores is returned unchanged.
     */
    private String requestedDate;
    private String pickUp;
    private String destination;
    private String departureDate;
    private String departureTime;
    /**
     * Both ratings are whole numbers, so a fractional value must be rounded by the caller before
     * it is stored.
     */
    private int profileRating;
    private int customerRating;
    /**
     * Free string; no set of allowed values is enforced here.
     */
    private String profileType;
    private  int numberOfSchedules;
    /**
     * Seat counts are independent ints with no check between them; for example 4 seats with 1
     * booked are stored exactly as 4 and 1, and any remaining-seat figure such as 3 must be worked
     * out outside this class.
     */
    private int numberOfSeats;
    private int numberOfSeatsBooked;


    /**
     * Leaves all ints at 0 and all references null; fields are then filled through setters.
     */
    public DriverModel() {
    }

    /**
     * Sets only the first sixteen fields; profileRating, customerRating, profileType,
     * numberOfSchedules, numberOfSeats and numberOfSeatsBooked stay at 0 or null, so a driver
     * built here reports zero seats.
     */
    public DriverModel(int driverId, String driverName, String driverImage, String vehicleModel, String vehicleNumber, List<PreferenceModel> preferenceList, int numberOfShares, int numberOfReviews, int numberOfSubscribers, int numberOfVehicleCondition, List<VehicleImageModel> vehicleImageList, String requestedDate, String pickUp, String destination, String departureDate, String departureTime) {
        this.driverId = driverId;
        this.driverName = driverName;
        this.driverImage = driverImage;
        this.vehicleModel = vehicleModel;
        this.vehicleNumber = vehicleNumber;
        this.preferenceList = preferenceList;
        this.numberOfShares = numberOfShares;
        this.numberOfReviews = numberOfReviews;
        this.numberOfSubscribers = numberOfSubscribers;
        this.numberOfVehicleCondition = numberOfVehicleCondition;
        this.vehicleImageList = vehicleImageList;
        this.requestedDate = requestedDate;
        this.pickUp = pickUp;
        this.destination = destination;
        this.departureDate = departureDate;
        this.departureTime = departureTime;
    }

    /**
     * Takes the same sixteen parameters in the same order, then the two ratings, profile type and
     * three counts. Many neighbouring parameters share a type, so swapping for example
     * numberOfSeats and numberOfSeatsBooked still compiles.
     */
    public DriverModel(int driverId, String driverName, String driverImage, String vehicleModel, String vehicleNumber, List<PreferenceModel> preferenceList, int numberOfShares, int numberOfReviews, int numberOfSubscribers, int numberOfVehicleCondition, List<VehicleImageModel> vehicleImageList, String requestedDate, String pickUp, String destination, String departureDate, String departureTime, int profileRating, int customerRating, String profileType, int numberOfSchedules, int numberOfSeats, int numberOfSeatsBooked) {
        this.driverId = driverId;
        this.driverName = driverName;
        this.driverImage = driverImage;
        this.vehicleModel = vehicleModel;
        this.vehicleNumber = vehicleNumber;
        this.preferenceList = preferenceList;
        this.numberOfShares = numberOfShares;
        this.numberOfReviews = numberOfReviews;
        this.numberOfSubscribers = numberOfSubscribers;
        this.numberOfVehicleCondition = numberOfVehicleCondition;
        this.vehicleImageList = vehicleImageList;
        this.requestedDate = requestedDate;
        this.pickUp = pickUp;
        this.destination = destination;
        this.departureDate = departureDate;
        this.departureTime = departureTime;
        this.profileRating = profileRating;
        this.customerRating = customerRating;
        this.profileType = profileType;
        this.numberOfSchedules = numberOfSchedules;
        this.numberOfSeats = numberOfSeats;
        this.numberOfSeatsBooked = numberOfSeatsBooked;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverImage() {
        return driverImage;
    }

    public void setDriverImage(String driverImage) {
        this.driverImage = driverImage;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made by the caller change this driver's
     * preferences.
     */
    public List<PreferenceModel> getPreferenceList() {
        return preferenceList;
    }

    /**
     * Keeps the passed list by reference; later changes to it by the caller are visible here.
     */
    public void setPreferenceList(List<PreferenceModel> preferenceList) {
        this.preferenceList = preferenceList;
    }

    public int getNumberOfShares() {
        return numberOfShares;
    }

    public void setNumberOfShares(int numberOfShares) {
        this.numberOfShares = numberOfShares;
    }

    public int getNumberOfReviews() {
        return numberOfReviews;
    }

    public void setNumberOfReviews(int numberOfReviews) {
        this.numberOfReviews = numberOfReviews;
    }

    public int getNumberOfSubscribers() {
        return numberOfSubscribers;
    }

    public void setNumberOfSubscribers(int numberOfSubscribers) {
        this.numberOfSubscribers = numberOfSubscribers;
    }

    public int getNumberOfVehicleCondition() {
        return numberOfVehicleCondition;
    }

    public void setNumberOfVehicleCondition(int numberOfVehicleCondition) {
        this.numberOfVehicleCondition = numberOfVehicleCondition;
    }

    /**
     * Same sharing as the preference list: the returned list is the live field.
     */
    public List<VehicleImageModel> getVehicleImageList() {
        return vehicleImageList;
    }

    public void setVehicleImageList(List<VehicleImageModel> vehicleImageList) {
        this.vehicleImageList = vehicleImageList;
    }

    public String getRequestedDate() {
        return requestedDate;
    }

    public void setRequestedDate(String requestedDate) {
        this.requestedDate = requestedDate;
    }

    public String getPickUp() {
        return pickUp;
    }

    public void setPickUp(String pickUp) {
        this.pickUp = pickUp;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public int getProfileRating() {
        return profileRating;
    }

    public void setProfileRating(int profileRating) {
        this.profileRating = profileRating;
    }

    public int getCustomerRating() {
        return customerRating;
    }

    public void setCustomerRating(int customerRating) {
        this.customerRating = customerRating;
    }

    public String getProfileType() {
        return profileType;
    }

    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }

    public int getNumberOfSchedules() {
        return numberOfSchedules;
    }

    public void setNumberOfSchedules(int numberOfSchedules) {
        this.numberOfSchedules = numberOfSchedules;
    }

    public int getNumberOfSeats() {
        return numberOfSeats;
    }

    /**
     * Stored as given, negative values included, with no comparison against numberOfSeatsBooked.
     */
    public void setNumberOfSeats(int numberOfSeats) {
        this.numberOfSeats = numberOfSeats;
    }

    public int getNumberOfSeatsBooked() {
        return numberOfSeatsBooked;
    }

    public void setNumberOfSeatsBooked(int numberOfSeatsBooked) {
        this.numberOfSeatsBooked = numberOfSeatsBooked;
    }
}

// Written in place of a model class missing from the first commit, from how its callers use it.
package com.bratetix.udio.models;

import java.util.List;

/**
 * A trip offered by a driver. The three filled constructors share their first nineteen
 * arguments (trip id to luggage capacity); after that the list constructor adds description,
 * status and flags, the request constructor adds the request's legs, respond-before time, rank code,
 * passenger status and id, and the detail constructor adds texts, drop-off points, passengers,
 * route and contact details. Whatever a constructor leaves out stays null, 0 or false.
 */
public class TripModel {

    /**
     * The trip's id; for a ride request the request record's own id is requestId.
     */
    private String tripId;
    /**
     * The offering driver's user id ("UserId").
     */
    private String driverId;
    private String driverName;
    /**
     * The driver's rank text ("Rank").
     */
    private String accountType;
    /**
     * The detail constructor passes the rank code here; the list constructors pass "".
     */
    private String accountTypeUrl;
    private String driverUrl;
    private int vehicleId;
    private String vehicleMake;
    private String vehicleModel;
    private String startCity;
    private String endCity;
    /**
     * The start as one string (the detail response) or the creation date.
     */
    private String dateTime;
    /**
     * startDate and startTime are the local start, e.g. "07/31/2017" and "06:30 PM".
     */
    private String startDate;
    private String startTime;
    private double price;
    private int seatCount;
    /**
     * An int: it also travels as an int extra.
     */
    private int rating;
    private int detour;
    private int luggageCapacity;
    private String tripDescription;
    private String tripStatus;
    private boolean isLadiesOnly;
    private boolean isMyRide;
    private String requestId;
    private int startLeg;
    private int endLeg;
    private String respondBefore;
    private String rankCode;
    /**
     * The request's current status, as opposed to the trip's tripStatus.
     */
    private String passengerStatus;
    private String luggageCapacityDescription;
    private String deTourDescription;
    private List<LocationPointModel> dropOffPoints;
    private List<PassengerModel> passengers;
    private String routeInfo;
    /**
     * The route's encoded polyline ("Points").
     */
    private String polyLines;
    private String phoneNumber;
    private String bookingCode;
    private String tripStartTime;

    /**
     * Leaves every field unset.
     */
    public TripModel() {
    }

    public TripModel(String tripId, String driverId, String driverName, String accountType, String accountTypeUrl, String driverUrl, int vehicleId, String vehicleMake, String vehicleModel, String startCity, String endCity, String dateTime, String startDate, String startTime, double price, int seatCount, int rating, int detour, int luggageCapacity, String tripDescription, String tripStatus, boolean isLadiesOnly, boolean isMyRide, String requestId) {
        this.tripId = tripId;
        this.driverId = driverId;
        this.driverName = driverName;
        this.accountType = accountType;
        this.accountTypeUrl = accountTypeUrl;
        this.driverUrl = driverUrl;
        this.vehicleId = vehicleId;
        this.vehicleMake = vehicleMake;
        this.vehicleModel = vehicleModel;
        this.startCity = startCity;
        this.endCity = endCity;
        this.dateTime = dateTime;
        this.startDate = startDate;
        this.startTime = startTime;
        this.price = price;
        this.seatCount = seatCount;
        this.rating = rating;
        this.detour = detour;
        this.luggageCapacity = luggageCapacity;
        this.tripDescription = tripDescription;
        this.tripStatus = tripStatus;
        this.isLadiesOnly = isLadiesOnly;
        this.isMyRide = isMyRide;
        this.requestId = requestId;
    }

    public TripModel(String tripId, String driverId, String driverName, String accountType, String accountTypeUrl, String driverUrl, int vehicleId, String vehicleMake, String vehicleModel, String startCity, String endCity, String dateTime, String startDate, String startTime, double price, int seatCount, int rating, int detour, int luggageCapacity, String tripDescription, String tripStatus, boolean isLadiesOnly, boolean isMyRide, int startLeg, int endLeg, String respondBefore, String rankCode, String passengerStatus, String requestId) {
        this(tripId, driverId, driverName, accountType, accountTypeUrl, driverUrl, vehicleId, vehicleMake, vehicleModel, startCity, endCity, dateTime, startDate, startTime, price, seatCount, rating, detour, luggageCapacity, tripDescription, tripStatus, isLadiesOnly, isMyRide, requestId);
        this.startLeg = startLeg;
        this.endLeg = endLeg;
        this.respondBefore = respondBefore;
        this.rankCode = rankCode;
        this.passengerStatus = passengerStatus;
    }

    public TripModel(String tripId, String driverId, String driverName, String accountType, String accountTypeUrl, String driverUrl, int vehicleId, String vehicleMake, String vehicleModel, String startCity, String endCity, String dateTime, String startDate, String startTime, double price, int seatCount, int rating, int detour, int luggageCapacity, String luggageCapacityDescription, String deTourDescription, String tripDescription, String tripStatus, List<LocationPointModel> dropOffPoints, List<PassengerModel> passengers, boolean isLadiesOnly, String routeInfo, String polyLines, boolean isMyRide, int startLeg, int endLeg, String respondBefore, String phoneNumber, String bookingCode, String tripStartTime) {
        this(tripId, driverId, driverName, accountType, accountTypeUrl, driverUrl, vehicleId, vehicleMake, vehicleModel, startCity, endCity, dateTime, startDate, startTime, price, seatCount, rating, detour, luggageCapacity, tripDescription, tripStatus, isLadiesOnly, isMyRide, null);
        this.luggageCapacityDescription = luggageCapacityDescription;
        this.deTourDescription = deTourDescription;
        this.dropOffPoints = dropOffPoints;
        this.passengers = passengers;
        this.routeInfo = routeInfo;
        this.polyLines = polyLines;
        this.startLeg = startLeg;
        this.endLeg = endLeg;
        this.respondBefore = respondBefore;
        this.phoneNumber = phoneNumber;
        this.bookingCode = bookingCode;
        this.tripStartTime = tripStartTime;
    }

    public String getTripId() {
        return tripId;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAccountTypeUrl() {
        return accountTypeUrl;
    }

    public String getDriverUrl() {
        return driverUrl;
    }

    public String getVehicleMake() {
        return vehicleMake;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public String getStartCity() {
        return startCity;
    }

    public String getEndCity() {
        return endCity;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public double getPrice() {
        return price;
    }

    public int getSeatCount() {
        return seatCount;
    }

    public int getRating() {
        return rating;
    }

    public int getDetour() {
        return detour;
    }

    public int getLuggageCapacity() {
        return luggageCapacity;
    }

    public String getTripDescription() {
        return tripDescription;
    }

    public String getTripStatus() {
        return tripStatus;
    }

    public boolean isLadiesOnly() {
        return isLadiesOnly;
    }

    public boolean isMyRide() {
        return isMyRide;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRankCode() {
        return rankCode;
    }

    public String getPassengerStatus() {
        return passengerStatus;
    }

    public String getLuggageCapacityDescription() {
        return luggageCapacityDescription;
    }

    public String getDeTourDescription() {
        return deTourDescription;
    }

    public List<LocationPointModel> getDropOffPoints() {
        return dropOffPoints;
    }

    public List<PassengerModel> getPassengers() {
        return passengers;
    }

    public String getPolyLines() {
        return polyLines;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getBookingCode() {
        return bookingCode;
    }

    public String getTripStartTime() {
        return tripStartTime;
    }
}

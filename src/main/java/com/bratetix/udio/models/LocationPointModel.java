// Written in place of a model class missing from the first commit, from how its callers use it.
package com.bratetix.udio.models;

/**
 * One leg of a route (start city, end city, price, duration, start and end coordinates), or just an
 * address when a drop-off city is added by hand. Whatever a constructor leaves out stays null or 0.
 */
public class LocationPointModel {

    /**
     * The leg's index in the route, starting at 0.
     */
    private int id;
    private String startCity;
    private String endCity;
    private String address;
    /**
     * A double, so a leg price given as an int is widened and can later be changed to
     * a fractional value.
     */
    private double price;
    private double duration;
    private double startLatitude;
    private double startLongitude;
    private double endLatitude;
    private double endLongitude;

    public LocationPointModel(String address) {
        this.address = address;
    }

    public LocationPointModel(int id, String startCity, String endCity, String address, double price, double duration) {
        this.id = id;
        this.startCity = startCity;
        this.endCity = endCity;
        this.address = address;
        this.price = price;
        this.duration = duration;
    }

    public LocationPointModel(int id, String startCity, String endCity, String address, double price, double duration, double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        this(id, startCity, endCity, address, price, duration);
        this.startLatitude = startLatitude;
        this.startLongitude = startLongitude;
        this.endLatitude = endLatitude;
        this.endLongitude = endLongitude;
    }

    public String getStartCity() {
        return startCity;
    }

    public String getEndCity() {
        return endCity;
    }

    public String getAddress() {
        return address;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    public double getEndLongitude() {
        return endLongitude;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}

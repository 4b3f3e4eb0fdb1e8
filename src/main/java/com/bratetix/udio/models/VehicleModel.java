// Written in place of a model class missing from the first commit, from how its callers use it.
package com.bratetix.udio.models;

import java.util.List;

/**
 * A vehicle. The rider-info response fills id, model, number, rating and pictures; the vehicle
 * list response fills all but the rating. Whatever a constructor leaves out stays null, 0 or false.
 */
public class VehicleModel {

    private int id;
    /**
     * The make ("MakeDescription").
     */
    private String brand;
    private String vehicleType;
    private String model;
    /**
     * The registration number ("RegistrationNo").
     */
    private String number;
    /**
     * The make year ("Year").
     */
    private String manufactureDate;
    private boolean isPrimary;
    private int rating;
    private List<String> vehicleImages;

    public VehicleModel(int id, String model, String number, int rating, List<String> vehicleImages) {
        this.id = id;
        this.model = model;
        this.number = number;
        this.rating = rating;
        this.vehicleImages = vehicleImages;
    }

    public VehicleModel(int id, String brand, String vehicleType, String model, String number, String manufactureDate, boolean isPrimary, List<String> vehicleImages) {
        this.id = id;
        this.brand = brand;
        this.vehicleType = vehicleType;
        this.model = model;
        this.number = number;
        this.manufactureDate = manufactureDate;
        this.isPrimary = isPrimary;
        this.vehicleImages = vehicleImages;
    }

    public int getId() {
        return id;
    }

    public String getBrand() {
        return brand;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getModel() {
        return model;
    }

    public String getNumber() {
        return number;
    }

    public String getManufactureDate() {
        return manufactureDate;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public List<String> getVehicleImages() {
        return vehicleImages;
    }
}

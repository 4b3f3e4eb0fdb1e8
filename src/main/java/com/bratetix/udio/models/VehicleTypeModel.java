// Written in place of a model class missing from the first commit, from how its callers use it.
package com.bratetix.udio.models;

/**
 * One vehicle type row, both as read from the vehicle info response and as kept in the local SQLite table.
 * id is the row's 1-based position in the response; vehicleTypeId holds the server's "Id".
 */
public class VehicleTypeModel {

    private int id;
    private int vehicleTypeId;
    private String code;
    private String description;

    /**
     * Used when reading a table row back; the setters fill it column by column.
     */
    public VehicleTypeModel() {
    }

    public VehicleTypeModel(int id, int vehicleTypeId, String code, String description) {
        this.id = id;
        this.vehicleTypeId = vehicleTypeId;
        this.code = code;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVehicleTypeId() {
        return vehicleTypeId;
    }

    public void setVehicleTypeId(int vehicleTypeId) {
        this.vehicleTypeId = vehicleTypeId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

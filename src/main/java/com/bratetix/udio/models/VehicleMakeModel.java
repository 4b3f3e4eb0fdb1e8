// Written in place of a model class missing from the first commit, from how its callers use it.
package com.bratetix.udio.models;

/**
 * One vehicle make row, both as read from the vehicle info response and as kept in the local SQLite table.
 * id is the row's 1-based position in the response; makeId holds the server's "Id".
 */
public class VehicleMakeModel {

    private int id;
    private int makeId;
    private String code;
    private String description;

    /**
     * Used when reading a table row back; the setters fill it column by column.
     */
    public VehicleMakeModel() {
    }

    public VehicleMakeModel(int id, int makeId, String code, String description) {
        this.id = id;
        this.makeId = makeId;
        this.code = code;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMakeId() {
        return makeId;
    }

    public void setMakeId(int makeId) {
        this.makeId = makeId;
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

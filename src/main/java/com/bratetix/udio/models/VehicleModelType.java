// Written in place of a model class missing from the first commit, from how its callers use it.
package com.bratetix.udio.models;

/**
 * One vehicle model row, both as read from the vehicle info or model list response and as kept in the local SQLite table.
 * id is the row's 1-based position in the response; modelId holds the server's "Id".
 */
public class VehicleModelType {

    private int id;
    private int modelId;
    private String code;
    private String description;

    /**
     * Used when reading a table row back; the setters fill it column by column.
     */
    public VehicleModelType() {
    }

    public VehicleModelType(int id, int modelId, String code, String description) {
        this.id = id;
        this.modelId = modelId;
        this.code = code;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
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

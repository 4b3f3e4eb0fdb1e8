// Written in place of a model class missing from the first commit, from how its callers use it.
package com.bratetix.udio.models;

/**
 * One luggage capacity option ("Id", "Code", "Description"). Only the description is shown.
 */
public class LuggageCapacityModel {

    private int id;
    private String code;
    private String description;

    public LuggageCapacityModel(int id, String code, String description) {
        this.id = id;
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}

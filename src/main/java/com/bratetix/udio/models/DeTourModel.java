// Written in place of a model class missing from the first commit, from how its callers use it.
package com.bratetix.udio.models;

/**
 * One detour option ("Id", "Code", "Description"). Only the description is shown.
 */
public class DeTourModel {

    private int id;
    private String code;
    private String description;

    public DeTourModel(int id, String code, String description) {
        this.id = id;
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}

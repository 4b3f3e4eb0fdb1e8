// Written in place of a model class missing from the first commit, from how its callers use it.
package com.bratetix.udio.models;

/**
 * A picture picked while editing a vehicle: its slot index among the image views and its
 * file path. The index is moved with setIndex when earlier slots are removed.
 */
public class VehicleImageSelectionModel {

    private int index;
    private String path;

    public VehicleImageSelectionModel(int index, String path) {
        this.index = index;
        this.path = path;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

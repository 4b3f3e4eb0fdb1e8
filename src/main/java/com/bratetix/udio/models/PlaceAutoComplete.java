/*
 * Holds a place description and its id; the accessor names differ from the two field names they
 * read and write.
 */
package com.bratetix.udio.models;

public class PlaceAutoComplete {
    private String description;
    private String place_id;

    public String getPlaceDesc() {
        return description;
    }

    public void setPlaceDesc(String description) {
        this.description = description;
    }

    public String getPlaceID() {
        return place_id;
    }

    public void setPlaceID(String place_id) {
        this.place_id = place_id;
    }
}

// Written in place of a model class missing from the first commit, from how its callers use it.
package com.bratetix.udio.models;

import java.util.List;

/**
 * Gson target for a place-autocomplete response. The field is named after the response's
 * "predictions" array so Gson fills it; each entry keeps "description" and "place_id".
 */
public class PlacePredictions {

    private List<PlaceAutoComplete> predictions;

    public List<PlaceAutoComplete> getPlaces() {
        return predictions;
    }
}

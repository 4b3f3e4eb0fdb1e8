/*
 * Callback contract for requests answered with a JSON array: success gets the array, failure the
 * Volley error.
 */
package com.bratetix.udio.requestService;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import org.json.JSONArray;

public interface OnServiceJsonArrayRequestListener {
    void onResponse(JSONArray response);
    void onErrorResponse(VolleyError error);
    String parseNetworkResponse(NetworkResponse response);
}

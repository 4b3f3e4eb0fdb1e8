/*
 * Callback contract for requests answered with a JSON object: success gets the object, failure the
 * Volley error.
 */
package com.bratetix.udio.requestService;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface OnServiceJsonRequestListener {
    void onResponse(JSONObject response);
    void onErrorResponse(VolleyError error);
    String parseNetworkResponse(NetworkResponse response);
}

/*
 * Callbacks for string-bodied requests: success receives the response text, failure the Volley
 * error.
 */
package com.bratetix.udio.requestService;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public interface OnServiceRequestListner {
    void onResponse(String response);
    void onErrorResponse(VolleyError error);
    String parseNetworkResponse(NetworkResponse response);
}

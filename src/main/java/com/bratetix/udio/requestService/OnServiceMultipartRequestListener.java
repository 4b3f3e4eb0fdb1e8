/*
 * Callbacks for multipart requests: success receives the raw network response, failure the Volley
 * error.
 */
package com.bratetix.udio.requestService;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public interface OnServiceMultipartRequestListener {
    void onResponse(NetworkResponse response);

    void onErrorResponse(VolleyError error);
}

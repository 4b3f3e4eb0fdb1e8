/*
 * Wraps Volley so a caller describes one request through a constructor and then fires it with the
 * matching send method. Each constructor fills a different payload field (form map, multipart
 * parts, raw body bytes, a JSON object, or a form map plus a JSON array) and leaves the others
 * null, so the send method has to match the constructor used. Every send builds a Volley request
 * from the stored URL and header map, gives it a 40-second initial timeout, adds it to the queue
 * from RequestQueueSingleton, and forwards the reply to a listener kept in an instance field. The
 * two StringRequest-based sends also copy the X-Total-Pages response header into shared
 * preferences before the reply is delivered.
 */
package com.bratetix.udio.requestService;

import android.app.Activity;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bratetix.udio.utilities.SharedPreferenceReader;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are never reset between sends, so calling a send method again on the same instance
 * resends the same URL, headers and payload.
 */
public class webRequestService implements RequestService {
    Context _context;
    Activity _activity;
    /**
     * Volley method code from ServiceRequestType; the JSON object and JSON array constructors
     * never set it, leaving 0, and their send methods do not read it.
     */
    int _requestType;
    String _requestUrl;
    /**
     * Form fields returned by getParams in sendRequest and sendJsonArrayRequest.
     */
    Map<String,String> _paramList;
    /**
     * Returned as-is by getHeaders of every request built here; this class adds no headers of its
     * own.
     */
    Map<String,String> _headerList;
    /**
     * Named parts handed to VolleyMultipartRequest through getByteData.
     */
    Map<String, VolleyMultipartRequest.DataPart> _multipartParamList;
    List<String> _paramsList;
    /**
     * Listener fields are overwritten on each send, and success callbacks read them when the reply
     * arrives, not when the request was queued.
     */
    OnServiceRequestListner _requestListner;
    OnServiceJsonRequestListener _jsonRequestListner;
    OnServiceMultipartRequestListener _multipartRequestListner;
    OnServiceJsonArrayRequestListener _jsonArrayRequestListner;
    /**
     * Raw body returned by getBody in sendJsonRequest.
     */
    private byte[] _body;
    /**
     * Body for sendJsonObjectRequest; whether it is null also decides that request's HTTP method.
     */
    private JSONObject _jsonObject;
    private JSONArray _jsonArray;
    /**
     * Receives the page count parsed from X-Total-Pages in the two string-based sends.
     */
    SharedPreferenceReader sharedPreferenceReader;

    /**
     * Form-parameter variant for sendRequest; the Context feeds both the preferences reader and
     * the request queue lookup.
     */
    public webRequestService(Context context,int requestType, String requestUrl, Map<String,String> headerList,Map<String,String> paramList) {
        sharedPreferenceReader = new SharedPreferenceReader(context);
        this._context = context;
        this._requestType = requestType;
        this._requestUrl = requestUrl;
        this._headerList = headerList;
        this._paramList = paramList;
    }

    /**
     * Multipart variant for sendMultipartRequest; form map, raw body and JSON fields stay null.
     */
    public webRequestService(Context context, Activity activity,int requestType, String requestUrl,Map<String,String> headerList,Map<String, VolleyMultipartRequest.DataPart> paramList) {
        sharedPreferenceReader = new SharedPreferenceReader(context);
        this._context = context;
        this._activity = activity;
        this._requestType = requestType;
        this._requestUrl = requestUrl;
        this._headerList = headerList;
        this._multipartParamList = paramList;
    }

    public webRequestService(Context context, Activity activity,int requestType, String requestUrl,Map<String,String> headerList,List<String> paramsList) {
        sharedPreferenceReader = new SharedPreferenceReader(context);
        this._context = context;
        this._activity = activity;
        this._requestType = requestType;
        this._requestUrl = requestUrl;
        this._headerList = headerList;
        this._paramsList = paramsList;
    }

    /**
     * Raw-body variant for sendJsonRequest; the array reference is kept, so changing its contents
     * before Volley calls getBody changes what is sent.
     */
    public webRequestService(Context context, Activity activity,int requestType, String requestUrl,Map<String,String> headerList, byte[] body) {
        sharedPreferenceReader = new SharedPreferenceReader(context);
        this._context = context;
        this._activity = activity;
        this._requestType = requestType;
        this._requestUrl = requestUrl;
        this._headerList = headerList;
        this._body = body;
    }

    /**
     * JSON-object variant; takes no request type because Volley's JsonObjectRequest picks the
     * method from the body.
     */
    public webRequestService(Context context, Activity activity, String requestUrl, Map<String, String> headerList, JSONObject jsonObject){
        sharedPreferenceReader = new SharedPreferenceReader(context);
        this._context = context;
        this._activity = activity;
        this._requestUrl = requestUrl;
        this._headerList = headerList;
        this._jsonObject = jsonObject;
    }

    /**
     * JSON-array variant for sendJsonArrayRequest, which reads the header and form maps set here.
     */
    public webRequestService(Context context, Activity activity, String requestUrl, Map<String, String> headerList, Map<String, String> paramList, JSONArray jsonArray){
        sharedPreferenceReader = new SharedPreferenceReader(context);
        this._context = context;
        this._activity = activity;
        this._requestUrl = requestUrl;
        this._headerList = headerList;
        this._paramList = paramList;
        this._jsonArray = jsonArray;
    }

    /**
     * Builds a StringRequest from the stored method, URL, form map and headers, queues it and
     * returns at once; the outcome arrives later. Success is looked up through the _requestListner
     * field at delivery time, while errors go to the captured requestListner argument, so a second
     * send on this instance before the first reply redirects the first success to the new listener
     * but not its error.
     */
    @Override
    public void sendRequest(final OnServiceRequestListner requestListner) {

        this._requestListner = requestListner;

        StringRequest postRequest = new StringRequest(this._requestType, this._requestUrl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        _requestListner.onResponse(response);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestListner.onErrorResponse(error);
                    }
                }
        ) {
            // Volley form-encodes this map into the body for methods that carry one, such as POST
            // or PUT.
            @Override
            protected Map<String, String> getParams()
            {
                return _paramList;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return _headerList;
            }

            // Runs on Volley's worker thread before delivery. A header value "12" stores 12 under
            // KEY_TOTAL_PAGE_COUNT; with no header the previously stored count stays; a
            // non-numeric value makes Integer.parseInt throw. The body is then decoded by
            // StringRequest as usual.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                if(response.headers.get("X-Total-Pages")!=null) {
                    int x = Integer.parseInt(response.headers.get("X-Total-Pages"));
                    sharedPreferenceReader.setTotalPageCount("KEY_TOTAL_PAGE_COUNT",x);
                }

                return super.parseNetworkResponse(response);
            }
        };


        // 40000 ms is the initial socket timeout; retries use Volley's default count, each one
        // enlarging the timeout by the default backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                40000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Only queues the request; Volley performs it asynchronously and calls the listeners
        // afterwards.
        RequestQueueSingleton.getInstance(this._context).getRequestQueue().add(postRequest);

    }

    /**
     * Same flow, listener routing and page-count capture as sendRequest, but the body is the raw
     * _body bytes instead of encoded form fields.
     */
    @Override
    public void sendJsonRequest(final OnServiceRequestListner requestListner) {

        this._requestListner = requestListner;

        StringRequest postRequest = new StringRequest(this._requestType, this._requestUrl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        _requestListner.onResponse(response);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestListner.onErrorResponse(error);
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return _headerList;
            }

            // Overriding getBody means getParams is never consulted here; a null _body sends no
            // body.
            @Override
            public byte[] getBody() throws AuthFailureError {
                return _body;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                if(response.headers.get("X-Total-Pages")!=null) {
                    int x = Integer.parseInt(response.headers.get("X-Total-Pages"));
                    sharedPreferenceReader.setTotalPageCount("KEY_TOTAL_PAGE_COUNT",x);
                }

                return super.parseNetworkResponse(response);
            }

        };


        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                40000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueSingleton.getInstance(this._context).getRequestQueue().add(postRequest);

    }

    /**
     * Sends _jsonObject through Volley's JsonObjectRequest, which uses GET when the object is null
     * and POST otherwise, so _requestType has no effect. Both callbacks read _jsonRequestListner,
     * following the latest listener set on this instance, and no page-count header is captured.
     */
    @Override
    public void sendJsonObjectRequest(final OnServiceJsonRequestListener requestListener) {

        this._jsonRequestListner = requestListener;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(this._requestUrl,
                this._jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        _jsonRequestListner.onResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        _jsonRequestListner.onErrorResponse(error);
                    }
                }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return _headerList;
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                40000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueSingleton.getInstance(this._context).getRequestQueue().add(jsonObjectRequest);

    }

    /**
     * Not declared in RequestService, so callers need the concrete type. Volley's JsonArrayRequest
     * built from a URL alone issues a GET and parses the reply as a JSON array; headers and form
     * map reach it only through the overrides below.
     */
    public void sendJsonArrayRequest(final OnServiceJsonArrayRequestListener requestListner) {

        this._jsonArrayRequestListner = requestListner;

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(this._requestUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                _jsonArrayRequestListner.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                _jsonArrayRequestListner.onErrorResponse(error);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return _headerList;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return _paramList;
            }
        };

        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                40000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueSingleton.getInstance(this._context).getRequestQueue().add(jsonArrayRequest);

    }


    /**
     * Builds a VolleyMultipartRequest with the stored method and URL, supplying parts through
     * getByteData and headers through getHeaders. Success hands over the raw NetworkResponse,
     * leaving status checks and body parsing to the listener; retry policy and queue are the same
     * as in the other sends.
     */
    @Override
    public void sendMultipartRequest(final OnServiceMultipartRequestListener requestListner) {

        this._multipartRequestListner = requestListner;

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(_requestType,
                _requestUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        _multipartRequestListner.onResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        _multipartRequestListner.onErrorResponse(error);
                    }
                }){

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                return _multipartParamList;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return _headerList;
            }
        };

        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                40000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //adding the request to volley
        RequestQueueSingleton.getInstance(this._context).getRequestQueue().add(multipartRequest);

    }
}

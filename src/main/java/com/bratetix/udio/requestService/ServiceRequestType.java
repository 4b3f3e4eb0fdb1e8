package com.bratetix.udio.requestService;

import com.android.volley.Request;

/**
 * Aliases Volley's HTTP method codes so callers can pass a method to the webRequestService
 * constructors that take a request type; each value is Volley's own code.
 */
public interface ServiceRequestType{
    final int GET = Request.Method.GET;
    final int POST = Request.Method.POST;
    final int PUT = Request.Method.PUT;
    final int DELETE = Request.Method.DELETE;
    final int HEAD = Request.Method.HEAD;
    final int OPTIONS = Request.Method.OPTIONS;
    final int TRACE = Request.Method.TRACE;
    final int PATCH = Request.Method.PATCH;
}

package com.bratetix.udio.requestService;

/**
 * Sends an already configured HTTP request and reports its outcome to the given listener; methods
 * differ in body and reply format.
 */
public interface RequestService{
    void sendRequest(OnServiceRequestListner requestListner);
    void sendJsonRequest(OnServiceRequestListner requestListner);
    void sendJsonObjectRequest(OnServiceJsonRequestListener requestListner);
    void sendMultipartRequest(OnServiceMultipartRequestListener requestListner);
}

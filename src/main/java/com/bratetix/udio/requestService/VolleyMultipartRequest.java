// Written in place of a class missing from the first commit, from how its callers use it.
package com.bratetix.udio.requestService;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Sends the parts returned by getByteData as a multipart/form-data body, one file part per entry
 * under the entry's key, and delivers the raw NetworkResponse.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    private final String twoHyphens = "--";
    private final String lineEnd = "\r\n";
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    private Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /**
     * Overridden by the sender with the parts to upload, keyed by form field name.
     */
    protected Map<String, DataPart> getByteData() {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Map<String, DataPart> data = getByteData();
        if (data != null) {
            for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                DataPart dataPart = entry.getValue();
                write(body, twoHyphens + boundary + lineEnd);
                write(body, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + dataPart.fileName + "\"" + lineEnd);
                write(body, "Content-Type: " + dataPart.type + lineEnd);
                write(body, lineEnd);
                body.write(dataPart.content, 0, dataPart.content.length);
                write(body, lineEnd);
            }
        }
        write(body, twoHyphens + boundary + twoHyphens + lineEnd);
        return body.toByteArray();
    }

    private void write(ByteArrayOutputStream body, String text) {
        byte[] bytes = text.getBytes(Charset.forName("UTF-8"));
        body.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file part: its file name, bytes and content type.
     */
    public static class DataPart {
        private String fileName;
        private byte[] content;
        private String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}

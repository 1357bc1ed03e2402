package io.greenhouse.recruiting.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * A Volley request whose response is the raw body bytes, for documents and images.
 */
public class BinaryVolleyRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> successListener;
    private final Map<String, String> params;
    private final Map<String, String> headers;

    /**
     * The error listener, params and headers may be null: no error callback, no params, and only
     * Volley's default headers.
     */
    public BinaryVolleyRequest(int method,
                               String url,
                               Response.Listener<byte[]> successListener,
                               Response.ErrorListener errorListener,
                               Map<String, String> params,
                               Map<String, String> headers) {
        super(method, url, errorListener);
        this.successListener = successListener;
        this.params = params;
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        successListener.onResponse(response);
    }
}

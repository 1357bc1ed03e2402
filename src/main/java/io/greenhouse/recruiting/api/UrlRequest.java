/*
 * A Volley JSON request that sends an optional JSONObject body, always carries JSON Content-Type
 * and Accept headers, and parses every response body into a JSONObject. The raw NetworkResponse is
 * kept for both successful and failed responses, and RequestDispatcher reads it to detect a 401.
 * Parsed results go to the success listener only when they are non-null.
 */
package io.greenhouse.recruiting.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlRequest<T> extends JsonRequest<T> {
    private static final String TAG = "UrlRequest";
    private String requestUrl;
    private JSONObject requestBody;
    private Response.Listener<T> successListener;
    /**
     * Null until Volley parses a response or an error. It stays null for errors that carried no
     * network response, such as timeouts.
     */
    private NetworkResponse rawNetworkResponse;

    private int method;
    private Map<String, String> headers = new HashMap<>();

    public UrlRequest(int method,
                      String url,
                      Map<String, String> customHeaders,
                      JSONObject requestBody,
                      Response.Listener<T> successListener,
                      Response.ErrorListener listener) {
        this(method, url, customHeaders, new HashMap<>(), requestBody, successListener, listener);
    }

    public UrlRequest(int method,
                      String url,
                      Map<String, String> customHeaders,
                      Map<String, String> params,
                      JSONObject requestBody,
                      Response.Listener<T> successListener,
                      Response.ErrorListener listener) {
        // The body is handed to JsonRequest in its string form; a null body sends none.
        super(method, url, requestBody != null ? requestBody.toString() : null, successListener, listener);

        this.method = method;
        this.requestUrl = url;
        this.requestBody = requestBody;
        this.successListener = successListener;
        setHeaders(customHeaders);
    }

    /**
     * The charset comes from the Content-Type header via HttpHeaderParser. An empty body, such as
     * a 204 reply, becomes "{}" so that it parses as an empty object instead of failing.
     */
    private String responseJson(NetworkResponse response) throws UnsupportedEncodingException {
        String jsonString;
        String charsetName = HttpHeaderParser.parseCharset(response.headers);
        if (response.data.length > 0) {
            jsonString = new String(response.data, charsetName);
        } else {
            jsonString = "{}";
        }

        return jsonString;
    }

    @Override
    public VolleyError parseNetworkError(VolleyError volleyError) {
        // Recorded before delegating, so the status code of a failed request stays readable after
        // delivery.
        this.rawNetworkResponse = volleyError.networkResponse;
        return super.parseNetworkError(volleyError);
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        this.rawNetworkResponse = response;
        try {
            String jsonString = responseJson(response);
            JSONObject responseJson = new JSONObject(jsonString);
            // The result is always a JSONObject, whatever T is; the cast is unchecked, so the
            // listener receives that JSONObject.
            return (Response<T>) Response.success(
                    responseJson,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {

            // Malformed JSON, like an unknown charset, is reported to the error listener as a
            // ParseError.
            return Response.error(new ParseError(je));
        }
    }

    /**
     * Caller headers go in first, then Content-Type and Accept are written over them, so a caller
     * can never replace those two. The map is not cleared, so repeated calls add to it.
     */
    public void setHeaders(Map<String, String> customHeaders) {
        if (customHeaders != null) {
            headers.putAll(customHeaders);
        }
        headers.put(HeadersBuilder.KEY_CONTENT_TYPE_HEADER, "application/json");
        headers.putAll((new HeadersBuilder()).addJsonAcceptHeader().build());
    }

    /**
     * Builds a readable summary of URL, method and body; a JSON error while printing the body is
     * replaced by a placeholder line.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(requestUrl);
        builder.append("\n");
        try {
            builder.append("Method: ");
            builder.append(getMethodAsString());

            if (requestBody != null) {
                builder.append(requestBody.toString(2));
            } else {
                builder.append("Request Body: <EMPTY>");
            }
        } catch (JSONException e) {
            builder.append("Request Body: Unknown (json parsing error)");
        }

        return builder.toString();
    }

    private String getMethodAsString() {
        // Methods not listed below, such as PATCH or OPTIONS, are shown as OTHER.
        String methodString = "OTHER";
        switch (method) {
            case Request.Method.GET:
                methodString = "GET";
                break;
            case Request.Method.POST:
                methodString = "POST";
                break;
            case Request.Method.DELETE:
                methodString = "DELETE";
                break;
            case Request.Method.PUT:
                methodString = "PUT";
                break;
            case Request.Method.HEAD:
                methodString = "HEAD";
                break;
        }

        return methodString;
    }

    @Override
    public void deliverResponse(T response) {
        // A null result is dropped and no listener is called.
        if (response != null) {
            successListener.onResponse(response);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the live map rather than a copy.
        return headers;
    }

    public NetworkResponse getRawNetworkResponse() {
        return rawNetworkResponse;
    }
}

package com.zallavan.volley.request;

import com.zallavan.volley.Listener;
import com.zallavan.volley.NetworkResponse;
import com.zallavan.volley.ParseError;
import com.zallavan.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for retrieving a {@link JSONObject} response body at a given URL,
 * allowing for an optional {@link JSONObject} to be passed in as part of the
 * request body.
 */
public class JsonObjectRequest extends JsonRequest<JSONObject> {

    /**
     * Creates a new request.
     * @param method the HTTP method to use
     * @param url URL to fetch the JSON at
     * @param jsonRequest A {@link JSONObject} to post with the request. Null is allowed and
     *   indicates no parameters will be posted along with request.
     * @param listener Listener to receive the JSONObject response
     */
    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
            Listener<JSONObject> listener) {
        // A null jsonRequest becomes a null body. Otherwise the object is turned into its JSON
        // text once, here.
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener);
    }

    /**
     * Constructor which defaults to <code>GET</code> if <code>jsonRequest</code> is
     * <code>null</code>, <code>POST</code> otherwise.
     * @see #JsonObjectRequest(int, String, JSONObject, Listener)
     */
    public JsonObjectRequest(String url, JSONObject jsonRequest, Listener<JSONObject> listener) {
        // 0 and 1 are the method codes this constructor's doc calls GET and POST. The choice rests
        // only on whether a body is given.
        this(jsonRequest == null ? 0 : 1, url, jsonRequest,
                listener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString =
                    new String(response.data, response.charset);
            // The top-level value must be a JSON object. An array or a bare value throws
            // JSONException and is reported as a ParseError.
            return Response.success(new JSONObject(jsonString), response);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}

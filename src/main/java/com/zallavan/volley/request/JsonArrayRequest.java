package com.zallavan.volley.request;

import com.zallavan.volley.Listener;
import com.zallavan.volley.NetworkResponse;
import com.zallavan.volley.ParseError;
import com.zallavan.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A request for retrieving a {@link JSONArray} response body at a given URL.
 */
public class JsonArrayRequest extends JsonRequest<JSONArray> {
    /**
     * Creates a new request.
     * @param url URL to fetch the JSON at
     */
    public JsonArrayRequest(String url, Listener<JSONArray> listener) {
        // The body argument is null, so this request never sends a payload.
        super(0, url, null, listener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString =
                    new String(response.data, response.charset);
            // The raw bytes are decoded with the charset on the response. Bad text or JSON becomes
            // a ParseError result, not an exception.
            return Response.success(new JSONArray(jsonString), response);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}

/*
 * Volley GET request that decodes the response body as text, turns it into a GoodsList with
 * Result.getBuyMost and hands it to the listener. Volley parses on a worker thread and then
 * delivers the result through deliverResponse. Any exception during parsing becomes a ParseError
 * for the error listener instead.
 */
package com.welrimex.guaten.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.welrimex.guaten.bean.GoodsList;
import com.welrimex.guaten.bean.Result;

public class Request4MostBuy extends Request<GoodsList> {
    private Listener<GoodsList> listener;

    public Request4MostBuy(String url, Listener<GoodsList> listener, ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener=listener;
    }
    @Override
    protected Response<GoodsList> parseNetworkResponse(NetworkResponse response) {
        GoodsList gl;
        Response result;
        try {
            // The charset comes from the Content-Type header, and Volley falls back to ISO-8859-1
            // when none is given.
            String jsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
            gl=Result.getBuyMost(jsonString);
            result=Response.success(gl, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            result=Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(GoodsList response) {
        listener.onResponse(response);
    }
}

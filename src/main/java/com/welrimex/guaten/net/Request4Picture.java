/*
 * Volley GET request whose body is logged in full, parsed by Result.getGlobalList into a GoodsList
 * and delivered to the listener. A failure in decoding or parsing is turned into a ParseError for
 * the error listener.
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
import com.welrimex.guaten.utils.LogUtils;

public class Request4Picture extends Request<GoodsList> {
    private Listener<GoodsList> listener;
    public Request4Picture(String url, Listener<GoodsList> listener, ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener=listener;
    }
    @Override
    protected Response<GoodsList> parseNetworkResponse(NetworkResponse response) {
        GoodsList gl;
        Response result;
        try {
            String jsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
            // Logs the raw JSON before parsing, so the body is recorded even when parsing then
            // fails.
            LogUtils.i("ApiClient","jsonDATA=====>"+jsonString);
            gl=Result.getGlobalList(jsonString);
            result=Response.success(gl, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            result=Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(GoodsList response) {
        // Only successful parses reach this method, and the listener is used without a null check,
        // so one must be given.
        listener.onResponse(response);
    }
}

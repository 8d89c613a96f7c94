/*
 * Volley GET request for the order list: the body is decoded with the header charset, parsed by
 * Result.getMyOrderList into an OrderList, and passed to the listener on delivery.
 */
package com.welrimex.guaten.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.welrimex.guaten.bean.OrderList;
import com.welrimex.guaten.bean.Result;

public class Request4MyOrderList extends Request<OrderList> {
    private Listener<OrderList> listener;
    public Request4MyOrderList(String url, Listener<OrderList> listener, ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener=listener;
    }

    @Override
    protected Response<OrderList> parseNetworkResponse(NetworkResponse response) {
        OrderList olist;
        Response result;
        try {
            String jsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
            olist=Result.getMyOrderList(jsonString);
            // The cache entry built from the response headers lets Volley keep this result for as
            // long as those headers allow.
            result=Response.success(olist, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            // Catching every Exception sends decoding and parsing failures alike to the error
            // listener as a ParseError.
            result=Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(OrderList response) {
        listener.onResponse(response);
    }
}

/*
 * Volley GET request for search results: the decoded body is logged, parsed by
 * Result.getSearchingList into a GoodsList and handed to the listener. Any exception during
 * parsing reaches the error listener as a ParseError.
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

public class Request4SearchList extends Request<GoodsList> {
    private Listener<GoodsList> listener;

    public Request4SearchList(String url, Listener<GoodsList> listener, ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener=listener;
    }

    @Override
    protected Response<GoodsList> parseNetworkResponse(NetworkResponse response) {
        GoodsList sl;
        Response result;
        try {
            // Bytes are decoded with the charset named in the response headers, which Volley
            // defaults to ISO-8859-1 when absent.
            String jsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
            LogUtils.i("ApiClient", "jsonDATA=====>" + jsonString);
            sl=Result.getSearchingList(jsonString);
            // Cache headers from the response control how long Volley may reuse this parsed
            // result.
            result=Response.success(sl, HttpHeaderParser.parseCacheHeaders(response));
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

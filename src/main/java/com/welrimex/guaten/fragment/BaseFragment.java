package com.welrimex.guaten.fragment;

import android.support.v4.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Fragment的基类：名字，以及Volley请求队列
 */
public abstract class BaseFragment extends Fragment {

    private static RequestQueue mRequestQueue;

    public abstract String getFragmentName();

    public void executeRequest(Request<?> request) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        mRequestQueue.add(request);
    }
}

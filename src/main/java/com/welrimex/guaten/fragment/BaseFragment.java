/*
 * Base for fragments that report a name and send Volley requests through the hosting activity's
 * queue via BaseActivity.executeRequest.
 */
package com.welrimex.guaten.fragment;

import android.support.v4.app.Fragment;

import com.android.volley.Request;
import com.welrimex.guaten.BaseActivity;

/**
 * Fragment的基类：名字，以及加入应用的Volley请求队列
 */
public abstract class BaseFragment extends Fragment {

    public abstract String getFragmentName();

    public void executeRequest(Request<?> request) {
        BaseActivity.executeRequest(getActivity(), request);
    }
}

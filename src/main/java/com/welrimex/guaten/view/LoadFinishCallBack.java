/*
 * Single-method callback that receives a finished load's data as an untyped Object.
 */
package com.welrimex.guaten.view;

public interface LoadFinishCallBack {
    public void loadFinish(Object data);
}

/*
 * Holds one search word plus the response's errcode and errmsg, all settable but with no getters.
 */
package com.welrimex.guaten.bean;

/**
 * 热门搜索词
 */
public class KeyWord {

    private int errcode;
    private String errmsg;
    private String word;

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setWord(String word) {
        this.word = word;
    }
}

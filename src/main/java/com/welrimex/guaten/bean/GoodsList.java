/*
 * Serializable response holder for a goods query: an error code and message plus lists of Goods
 * and Comments, exposed through plain getters and setters.
 */
package com.welrimex.guaten.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 *
 */
public class GoodsList implements Serializable {

    /**
     * Fixed so serialized instances stay readable after changes to the class.
     */
    private static final long serialVersionUID = -5979301410799229169L;

    private int errcode;
    private String errmsg;
    /**
     * Lists start empty so getters return an empty list when nothing is set, but the full
     * constructor and setters store whatever reference they receive, including null.
     */
    private ArrayList<Goods> goodslist = new ArrayList<Goods>();
    private ArrayList<Comments> commentslist = new ArrayList<Comments>();

    public GoodsList() {
    }

    public GoodsList(int errcode, String errmsg, ArrayList<Goods> goodslist, ArrayList<Comments> commentslist) {
        this.errcode = errcode;
        this.errmsg = errmsg;
        this.goodslist = goodslist;
        this.commentslist = commentslist;
    }

    @Override
    public String toString() {
        return "GoodsList [errcode=" + errcode +
                ", errmsg=" + errmsg +
                ", goodslist=" + goodslist +
                ", commentslist=" + commentslist +
                "]";
    }

    /**
     * Returns the stored list itself, so changes made by a caller alter this object.
     */
    public List<Goods> getGoodslist() {
        return goodslist;
    }

    public void setGoodslist(ArrayList<Goods> goodslist) {
        this.goodslist = goodslist;
    }

    public List<Comments> getCommentslist() {
        return commentslist;
    }

    public void setCommentslist(ArrayList<Comments> commentslist) {
        this.commentslist = commentslist;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}

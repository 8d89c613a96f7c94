/*
 * A serializable review entry with an id, the reviewer's user name, the text and its time; Goods
 * keeps a list of these.
 */
package com.welrimex.guaten.bean;

import java.io.Serializable;

/**
 * 商品评论
 */
public class Comments implements Serializable {

    private static final long serialVersionUID = 1L;

    private int comment_id;
    private String user_name;
    private String content;
    /**
     * add_time is kept as the received string, not parsed into a date here.
     */
    private String add_time;

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}

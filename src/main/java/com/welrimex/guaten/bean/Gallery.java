/*
 * A serializable gallery image with an id, a full-size URL and a thumbnail URL, collected in
 * Goods.gallerylist; it exposes setters only.
 */
package com.welrimex.guaten.bean;

import java.io.Serializable;

/**
 * 商品相册图片
 */
public class Gallery implements Serializable {

    private static final long serialVersionUID = 1L;

    private int img_id;
    private String img_url;
    private String thumb_url;

    public void setImg_id(int img_id) {
        this.img_id = img_id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }
}

/*
 * One serializable bean reused for many response shapes: product details with prices, promotion
 * dates, comment counts and gallery; banners via flag, title and img; cart lines via rec_id,
 * goods_number and checked; order items via is_comment and comment; points records via pay_points
 * and change_*; tracking steps via time, context and ftime. Each response fills only its own
 * fields and the rest keep Java defaults. OrderDetailActivity reads only goods_name, goods_price,
 * goods_number and goods_thumb from it.
 */
package com.welrimex.guaten.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品，也用作横幅、购物车行、订单商品、积分记录和物流节点
 */
public class Goods implements Serializable {

    /**
     * Kept fixed so Java serialization does not compute an ID from this long field list, which
     * would shift whenever a field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * errcode and errmsg let one Goods instance also carry a response's result code; only errcode
     * has a getter.
     */
    private int errcode;
    private String errmsg;
    private int goods_id;
    private String goods_name;
    /**
     * market_price, shop_price and promote_price are doubles, so string concatenation prints them
     * with Double's formatting, e.g. 99 as "99.0".
     */
    private double market_price;
    private double shop_price;
    private double promote_price;
    /**
     * Promotion dates are kept as the received strings; any comparison with the current time has
     * to parse them outside this class.
     */
    private String promote_start_date;
    private String promote_end_date;
    /**
     * goods_thumb is the image the order detail rows load through ImageLoader; goods_img,
     * original_img and index_img are separate image fields with setters only.
     */
    private String goods_thumb;
    private String goods_img;
    private String goods_brief;
    private String url;
    private String share_link;
    private int integral;
    private int sale_number;
    /**
     * rank and the three comment totals are plain ints received with the product; nothing here
     * computes them from commentslist.
     */
    private int rank;
    private int commentsTotal;
    private int commentsGoodTotal;
    private int commentsMediumTotal;
    /**
     * collected and checked are the only boolean fields; checked also has isChecked, so it can be
     * read and flipped in place, e.g. on a cart row.
     */
    private boolean collected;
    private String goods_attr;
    /**
     * flag, title and img carry banner data, each readable through a getter.
     */
    private String flag;
    private String title;
    private String img;
    private int parent_id;
    /**
     * rec_id is one of the few id fields with a getter; user_id, session_id, goods_sn, product_id
     * and the other ids down to suppliers_id and pid have setters only.
     */
    private int rec_id;
    private int user_id;
    private String session_id;
    private String goods_sn;
    private int product_id;
    private int is_real;
    private String extension_code;
    private int rec_type;
    private int is_gift;
    private int is_shipping;
    private int can_handsel;
    private String goods_attr_id;
    private int suppliers_id;
    private int pid;
    private String original_img;
    private String index_img;
    private int goods_storage;
    /**
     * Shown by the order detail row as "¥" plus the double, e.g. 12.5 prints "¥12.5" and 12 prints
     * "¥12.0".
     */
    private double goods_price;
    /**
     * Shown by the order detail row as "X" plus the count, e.g. 3 prints "X3".
     */
    private int goods_number;
    private boolean checked;
    /**
     * is_comment and comment hold review data for an order item, the int kept exactly as received.
     */
    private int is_comment;
    private String comment;
    /**
     * pay_points, change_time and change_desc hold one points record; the time is a string, not a
     * parsed date.
     */
    private int pay_points;
    private String change_time;
    private String change_desc;
    /**
     * time, context and ftime hold one tracking step; context is a String unrelated to Android's
     * Context, and ftime has no getter.
     */
    private String time;
    private String context;
    private String ftime;
    /**
     * Both lists start empty, so their getters return an empty list rather than null on an
     * instance that was never filled.
     */
    private List<Gallery> gallerylist = new ArrayList<Gallery>();
    private List<Comments> commentslist = new ArrayList<Comments>();

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public double getMarket_price() {
        return market_price;
    }

    public void setMarket_price(double market_price) {
        this.market_price = market_price;
    }

    public double getShop_price() {
        return shop_price;
    }

    public void setShop_price(double shop_price) {
        this.shop_price = shop_price;
    }

    public void setPromote_price(double promote_price) {
        this.promote_price = promote_price;
    }

    public String getPromote_start_date() {
        return promote_start_date;
    }

    public void setPromote_start_date(String promote_start_date) {
        this.promote_start_date = promote_start_date;
    }

    public String getPromote_end_date() {
        return promote_end_date;
    }

    public void setPromote_end_date(String promote_end_date) {
        this.promote_end_date = promote_end_date;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getGoods_brief() {
        return goods_brief;
    }

    public void setGoods_brief(String goods_brief) {
        this.goods_brief = goods_brief;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public void setSale_number(int sale_number) {
        this.sale_number = sale_number;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setCommentsTotal(int commentsTotal) {
        this.commentsTotal = commentsTotal;
    }

    public void setCommentsGoodTotal(int commentsGoodTotal) {
        this.commentsGoodTotal = commentsGoodTotal;
    }

    public void setCommentsMediumTotal(int commentsMediumTotal) {
        this.commentsMediumTotal = commentsMediumTotal;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public void setGoods_attr(String goods_attr) {
        this.goods_attr = goods_attr;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getRec_id() {
        return rec_id;
    }

    public void setRec_id(int rec_id) {
        this.rec_id = rec_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setIs_real(int is_real) {
        this.is_real = is_real;
    }

    public void setExtension_code(String extension_code) {
        this.extension_code = extension_code;
    }

    public void setRec_type(int rec_type) {
        this.rec_type = rec_type;
    }

    public void setIs_gift(int is_gift) {
        this.is_gift = is_gift;
    }

    public void setIs_shipping(int is_shipping) {
        this.is_shipping = is_shipping;
    }

    public void setCan_handsel(int can_handsel) {
        this.can_handsel = can_handsel;
    }

    public void setGoods_attr_id(String goods_attr_id) {
        this.goods_attr_id = goods_attr_id;
    }

    public void setSuppliers_id(int suppliers_id) {
        this.suppliers_id = suppliers_id;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setOriginal_img(String original_img) {
        this.original_img = original_img;
    }

    public void setIndex_img(String index_img) {
        this.index_img = index_img;
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    public double getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(double goods_price) {
        this.goods_price = goods_price;
    }

    public int getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(int goods_number) {
        this.goods_number = goods_number;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(int is_comment) {
        this.is_comment = is_comment;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getPay_points() {
        return pay_points;
    }

    public void setPay_points(int pay_points) {
        this.pay_points = pay_points;
    }

    public String getChange_time() {
        return change_time;
    }

    public void setChange_time(String change_time) {
        this.change_time = change_time;
    }

    public String getChange_desc() {
        return change_desc;
    }

    public void setChange_desc(String change_desc) {
        this.change_desc = change_desc;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setFtime(String ftime) {
        this.ftime = ftime;
    }

    public List<Gallery> getGallerylist() {
        return gallerylist;
    }

    public List<Comments> getCommentslist() {
        return commentslist;
    }
}

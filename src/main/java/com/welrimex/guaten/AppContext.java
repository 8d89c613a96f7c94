/*
 * Application subclass that keeps the login state and a few install-wide values as strings in the
 * private "config" shared preferences, and passes each server call on to ApiClient with itself as
 * the context. onCreate stores the instance for the static getContext and sets up the image
 * loader, so neither should be used before the application is created. saveLoginInfo writes the
 * user.* keys, getLoginInfo rebuilds a User from them with defaults, and cleanLoginInfo removes
 * them together with the "cookie" key and ApiClient's cookie. The remaining methods are one-line
 * pass-throughs whose results and AppException come straight from ApiClient.
 */
package com.welrimex.guaten;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welrimex.guaten.bean.Address;
import com.welrimex.guaten.bean.AddressList;
import com.welrimex.guaten.bean.Code;
import com.welrimex.guaten.bean.Goods;
import com.welrimex.guaten.bean.GoodsList;
import com.welrimex.guaten.bean.Order;
import com.welrimex.guaten.bean.OrderList;
import com.welrimex.guaten.bean.User;

import java.util.UUID;

/**
 * 全局应用程序类：保存登录信息和本地配置，并把各个接口交给 ApiClient
 */
public class AppContext extends Application {

    /**
     * Name of the one preferences file that every property method here reads and writes; the cart
     * count that GoodsDetailActivity stores goes to a separate "shopcart" file instead.
     */
    private static final String CONFIG = "config";
    /**
     * This key has no "user." prefix, so cleanLoginInfo leaves it alone and the generated id
     * survives a logout.
     */
    private static final String APP_UNIQUEID = "APP_UNIQUEID";

    /**
     * Set in onCreate; getContext returns null if it is called before the application has been
     * created.
     */
    private static AppContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The default image loader configuration has to be in place before any displayImage call
        // in the activities, so it is set up when the application starts.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * 登录用户的信息；未登录时是 token_id 为空的用户，不会是 null
     */
    public User getLoginInfo() {
        User u = new User();
        // saveLoginInfo stores the numbers as decimal strings, so parseInt reads them back; a
        // missing key gives "0" and so 0, while a non-numeric string written under this key
        // through setProperty would make parseInt throw NumberFormatException.
        u.setUser_id(Integer.parseInt(getProperty("user.uid", "0")));
        u.setUser_name(getProperty("user.name", ""));
        u.setAlias(getProperty("user.alias", ""));
        u.setEmail(getProperty("user.email", ""));
        u.setToken_id(getProperty("user.token_id", ""));
        u.setAddress_id(Integer.parseInt(getProperty("user.address_id", "0")));
        u.setPay_points(Integer.parseInt(getProperty("user.pay_points", "0")));
        // A new Address is always built from the stored fields, so the user's address is never
        // null; if nothing was saved, every field is an empty string.
        Address a = new Address();
        a.setConsignee(getProperty("user.consignee", ""));
        a.setMobile(getProperty("user.mobile", ""));
        a.setProvince_name(getProperty("user.province_name", ""));
        a.setCity_name(getProperty("user.city_name", ""));
        a.setDistrict_name(getProperty("user.district_name", ""));
        a.setAddress(getProperty("user.address", ""));
        u.setAddress(a);
        return u;
    }

    /**
     * 保存登录信息
     */
    public void saveLoginInfo(User user) {
        // All keys go through one editor and one commit, so the user data is written together in a
        // single synchronous write.
        SharedPreferences.Editor editor = getSharedPreferences(CONFIG, MODE_PRIVATE).edit();
        // Integers are stored as strings because getLoginInfo reads every key with getString; for
        // example, user id 42 is stored as "42" and parsed back to 42.
        editor.putString("user.uid", String.valueOf(user.getUser_id()));
        // Passing null to putString removes the key in SharedPreferences, so a user without a
        // name, alias, email or token reads back later as an empty string.
        editor.putString("user.name", user.getUser_name());
        editor.putString("user.alias", user.getAlias());
        editor.putString("user.email", user.getEmail());
        editor.putString("user.token_id", user.getToken_id());
        editor.putString("user.address_id", String.valueOf(user.getAddress_id()));
        editor.putString("user.pay_points", String.valueOf(user.getPay_points()));
        Address a = user.getAddress();
        // When the user has no address, the six address keys are not touched, so values from an
        // earlier save stay and getLoginInfo still returns them.
        if (a != null) {
            editor.putString("user.consignee", a.getConsignee());
            editor.putString("user.mobile", a.getMobile());
            editor.putString("user.province_name", a.getProvince_name());
            editor.putString("user.city_name", a.getCity_name());
            editor.putString("user.district_name", a.getDistrict_name());
            editor.putString("user.address", a.getAddress());
        }
        // commit writes before it returns, so a getLoginInfo call right afterwards sees the new
        // values.
        editor.commit();
    }

    /**
     * 清除登录信息
     */
    public void cleanLoginInfo() {
        // ApiClient's own cookie is cleared first; the saved "cookie" key is removed below in the
        // same commit as the user data.
        ApiClient.cleanCookie();
        SharedPreferences sp = getSharedPreferences(CONFIG, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Keys are matched by prefix, so every user.* key goes, including any written under that
        // prefix through setProperty, while APP_UNIQUEID and other keys stay. Removals are queued
        // in the editor, so the key set being looped over does not change during the loop.
        for (String key : sp.getAll().keySet()) {
            if (key.startsWith("user.")) {
                editor.remove(key);
            }
        }
        editor.remove("cookie");
        editor.commit();
    }

    public boolean containsProperty(String key) {
        return getSharedPreferences(CONFIG, MODE_PRIVATE).contains(key);
    }

    public String getProperty(String key) {
        return getSharedPreferences(CONFIG, MODE_PRIVATE).getString(key, null);
    }

    /**
     * Used by getLoginInfo; a stored empty string is returned as it is, and only a missing key
     * gets the default.
     */
    private String getProperty(String key, String defValue) {
        String value = getProperty(key);
        return value == null ? defValue : value;
    }

    /**
     * Each call commits on its own, so setting several keys this way means several synchronous
     * writes, unlike the single commit in saveLoginInfo.
     */
    public void setProperty(String key, String value) {
        getSharedPreferences(CONFIG, MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Flags 0 ask only for the basic package fields, which include versionName.
     */
    public PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return new PackageInfo();
        }
    }

    /**
     * 这次安装的唯一标识，第一次用到时生成
     */
    public String getAppId() {
        // The id is created on first use and stored, so it stays the same across launches and
        // logouts until the app's data is cleared.
        String uniqueID = getProperty(APP_UNIQUEID);
        if (uniqueID == null) {
            // A random UUID in its 36-character string form with hyphens.
            uniqueID = UUID.randomUUID().toString();
            setProperty(APP_UNIQUEID, uniqueID);
        }
        return uniqueID;
    }

    /**
     * Like every method below, this only forwards to the ApiClient static of the same name, adding
     * this as the first argument; login stores nothing itself, and keeping the returned user is up
     * to saveLoginInfo.
     */
    public User login(String username, String password) throws AppException {
        return ApiClient.login(this, username, password);
    }

    public User userCenter(String token_id) throws AppException {
        return ApiClient.userCenter(this, token_id);
    }

    public Code getCode(String phone) throws AppException {
        return ApiClient.getCode(this, phone);
    }

    public Code getLostPWdCode(String phone) throws AppException {
        return ApiClient.getLostPWdCode(this, phone);
    }

    public Code setPassWord(String token_id, String phone, String code, String password) throws AppException {
        return ApiClient.setPassWord(this, token_id, phone, code, password);
    }

    public Code setPassWordLost(String token_id, String phone, String code, String password) throws AppException {
        return ApiClient.setPassWordLost(this, token_id, phone, code, password);
    }

    public Code updatePassWord(String token_id, String old_pwd, String new_pwd) throws AppException {
        return ApiClient.updatePassWord(this, token_id, old_pwd, new_pwd);
    }

    public Code updateInfo(String token_id, String email) throws AppException {
        return ApiClient.updateInfo(this, token_id, email);
    }

    public Code updateInfoName(String token_id, String name, String email) throws AppException {
        return ApiClient.updateInfoName(this, token_id, name, email);
    }

    public Code addMessage(String token_id, String content) throws AppException {
        return ApiClient.addMessage(this, token_id, content);
    }

    public AddressList getAddressList(String token_id) throws AppException {
        return ApiClient.getAddressList(this, token_id);
    }

    public Code addAddress(String token_id, String name, String phone, String pcode, String ccode, String dcode, String yzbm, String address, boolean isdefault, boolean add) throws AppException {
        return ApiClient.addAddress(this, token_id, name, phone, pcode, ccode, dcode, yzbm, address, isdefault, add);
    }

    public Code updateAddress(String token_id, String name, String phone, String pcode, String ccode, String dcode, String yzbm, String address, int address_id) throws AppException {
        return ApiClient.updateAddress(this, token_id, name, phone, pcode, ccode, dcode, yzbm, address, address_id);
    }

    public Code deleteAddress(String token_id, int id) throws AppException {
        return ApiClient.deleteAddress(this, token_id, id);
    }

    public Code setDefault(String token_id, int id) throws AppException {
        return ApiClient.setDefault(this, token_id, id);
    }

    public AddressList getCategoryList(String token_id) throws AppException {
        return ApiClient.getCategoryList(this, token_id);
    }

    public GoodsList getCategoryListSecond(String token_id, int id, int page) throws AppException {
        return ApiClient.getCategoryListSecond(this, token_id, id, page);
    }

    /**
     * The ...Url methods only build a request address and throw nothing; CategeryGoodsActivity
     * passes this one to a Volley request instead of calling getLeftDrawerCategeryList below.
     */
    public String getLeftDrawerCategeryListUrl(String token_id, int id, int page) {
        return ApiClient.getLeftDrawerCategeryListUrl(this, token_id, id, page);
    }

    public GoodsList getLeftDrawerCategeryList(String token_id, int id, int page) throws AppException {
        return ApiClient.getLeftDrawerCategeryList(this, token_id, id, page);
    }

    public GoodsList getGlobalGoodsList(String token_id, String typeStr, int page) throws AppException {
        return ApiClient.getGlobalGoodsList(this, token_id, typeStr, page);
    }

    public String getGlobalGoodsListUrl(String token_id, String typeStr, int page) {
        return ApiClient.getGlobalGoodsListUrl(this, token_id, typeStr, page);
    }

    public String getBuyMostUrl(String token_id, int page) {
        return ApiClient.getBuyMostUrl(this, token_id, page);
    }

    public GoodsList getScrollList(String token_id) throws AppException {
        return ApiClient.getScrollList(this, token_id);
    }

    public String getSearchingListUrl(String token_id, String typeStr, int page) {
        return ApiClient.getSearchingListUrl(this, token_id, typeStr, page);
    }

    /**
     * GoodsDetailActivity calls this after a successful add to cart and stores the size of the
     * returned list as the cart count.
     */
    public GoodsList getGoodsList(String token_id) throws AppException {
        return ApiClient.getGoodsList(this, token_id);
    }

    public Goods getAddCartGoods(String token_id, int id, int count) throws AppException {
        return ApiClient.getAddCartGoods(this, token_id, id, count);
    }

    public Code deleteCart(String token_id, String ids) throws AppException {
        return ApiClient.deleteCart(this, token_id, ids);
    }

    public Order getShoppingPrice(String token_id, String str_id, int address_id) throws AppException {
        return ApiClient.getShoppingPrice(this, token_id, str_id, address_id);
    }

    public Order getOrder(String token_id, String str_id, double jf, String paytype, int address_id) throws AppException {
        return ApiClient.getOrder(this, token_id, str_id, jf, paytype, address_id);
    }

    public Order getOrderWx(String token_id, String str_id, double jf, String paytype, int address_id) throws AppException {
        return ApiClient.getOrderWx(this, token_id, str_id, jf, paytype, address_id);
    }

    public OrderList getPayList(String token_id, int order_id) throws AppException {
        return ApiClient.getPayList(this, token_id, order_id);
    }

    public OrderList getPayList2(String token_id, int order_id) throws AppException {
        return ApiClient.getPayList2(this, token_id, order_id);
    }

    public OrderList getMyOrderList(String token_id, int page) throws AppException {
        return ApiClient.getMyOrderList(this, token_id, page);
    }

    public String getMyOrderListUrl(String token_id, int page) {
        return ApiClient.getMyOrderListUrl(this, token_id, page);
    }

    public OrderList getMyUndeliveryList(String token_id, int page) throws AppException {
        return ApiClient.getMyUndeliveryList(this, token_id, page);
    }

    public OrderList getOrderDelivery(String token_id, int id) throws AppException {
        return ApiClient.getOrderDelivery(this, token_id, id);
    }

    public Code affirmReceived(String token_id, int id) throws AppException {
        return ApiClient.affirmReceived(this, token_id, id);
    }

    public Code commentadd(String token_id, int id, String content, int rank, int order_id) throws AppException {
        return ApiClient.commentadd(this, token_id, id, content, rank, order_id);
    }

    public GoodsList getCommentList(String token_id, int id, int page) throws AppException {
        return ApiClient.getCommentList(this, token_id, id, page);
    }

    public GoodsList getIntegralList(String token_id, int page) throws AppException {
        return ApiClient.getIntegralList(this, token_id, page);
    }

    public GoodsList getMyCollectionList(String token_id, int page) throws AppException {
        return ApiClient.getMyCollectionList(this, token_id, page);
    }

    public Code getDeleteCollection(String token_id, int id, int count) throws AppException {
        return ApiClient.getDeleteCollection(this, token_id, id, count);
    }

    public Code updatePush(String token_id, int is_notif, String notif_time, String device_id) throws AppException {
        return ApiClient.updatePush(this, token_id, is_notif, notif_time, device_id);
    }

    public Code getPushInfo(String token_id, String device_id) throws AppException {
        return ApiClient.getPushInfo(this, token_id, device_id);
    }

    /**
     * GoodsDetailActivity uses this to fetch a goods item again by id, and treats errcode 0 on a
     * non-null result as success.
     */
    public Goods getGoodsPushDetail(String token_id, int id) throws AppException {
        return ApiClient.getGoodsPushDetail(this, token_id, id);
    }

    public Code getAddCart(String token_id, int id, int count) throws AppException {
        return ApiClient.getAddCart(this, token_id, id, count);
    }

    public Code getAddCollection(String token_id, int id, int count) throws AppException {
        return ApiClient.getAddCollection(this, token_id, id, count);
    }

    /**
     * GoodsDetailActivity uses this for buy now; unlike getShoppingPrice it also passes a number
     * of items, which it sends as 1.
     */
    public Order getShoppingPriceBuynow(String token_id, String str_id, int address_id, int number) throws AppException {
        return ApiClient.getShoppingPriceBuynow(this, token_id, str_id, address_id, number);
    }

    public OrderList getMyOrderDetail(String token_id, int id) throws AppException {
        return ApiClient.getMyOrderDetail(this, token_id, id);
    }
}

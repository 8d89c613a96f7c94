/*
 * Turns JSON reply text into app beans. Each static method parses one string with org.json and
 * copies named keys into a new User, Goods, GoodsList, Order, OrderList, AddressList, Code or
 * KeyWord list. Most parsers read errcode and errmsg into the result first. Only when errcode is 0
 * do they walk the result payload, building one bean per element and appending it to the
 * container's list. The methods share no state and can be called in any order. Any parse or key
 * failure is printed and becomes null, false, or whatever value the method held at that point,
 * depending on its return type.
 */
package com.welrimex.guaten.bean;

import com.welrimex.guaten.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends Base. The two instance fields serve only OK() and toString(); the static parsers never
 * construct a Result, so they never touch these fields.
 */
public class Result extends Base {
	/**
	 * OK() treats exactly 200 as success, so any other value reads as failure, including the int
	 * default of 0.
	 */
	private int errorCode;
	private String errorMessage;
	
    /**
     * True only for errorCode 200; e.g. 201 or 0 both give false.
     */
    public boolean OK() { 
         return this.errorCode == 200 ? true : false;
    }
    
    @Override
    public String toString() {
    	 // Formats both fields, e.g. code 200 and message "done" give RESULT: CODE:200,MSG:done; a
    	 // null message prints as the text null.
    	 return String.format("RESULT: CODE:%d,MSG:%s", errorCode, errorMessage);
    }
    
    /**
     * Success is an integer state of 1, and the result is then a new User with no fields copied
     * from the payload. Any other state gives null, as does a missing or non-numeric state.
     */
    public static User login1(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject.getInt("state")==(1)){
				// The value is discarded, but getJSONObject throws if member is absent or not an
				// object, so even with state 1 the catch then returns null.
				jsonObject.getJSONObject("member");
				User u = new User();
				
				return u;
			}else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    /**
     * True only when state's string form is exactly true, compared case-sensitively. TRUE, any
     * other value, a missing key or unparseable text all give false.
     */
    public static boolean setPWD(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject.getString("state").equals("true")){
				return true;
				
			}else{
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
    
    /**
     * Same test as setPWD: true only for a state of exactly true, false for any other value and
     * for any parse failure.
     */
    public static boolean update_sex(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject.getString("state").equals("true")){
				return true;
				
			}else{
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
    
    /**
     * Returns the code value as text. When parsing or the lookup fails, the preset 000 is returned
     * unchanged, so a reply whose code is 000 and a failed parse give the same result.
     */
    public static String getCode(String data) {
    	String code = "000";
		try {
			JSONObject jsonObject = new JSONObject(data);
			code = jsonObject.getString("code");
			if (code.equals("000")){
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}
    
    /**
     * Returns headerPath as text. On failure it returns the preset 000 rather than an empty
     * string, so a parse error and a payload lacking headerPath both yield 000.
     */
    public static String getImage(String data) {
    	String code = "000";
		try {
			JSONObject jsonObject = new JSONObject(data);
			code = jsonObject.getString("headerPath");
			if (code.equals("")){
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}
    
    /**
     * True only for a state string of exactly true; a missing state key or malformed text is
     * caught and reported as false.
     */
    public static boolean updateHeader(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject.getString("state").equals("true")){
				return true;
				
			}else{
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
    
    /**
     * Despite the int-style name of its sibling, this returns a boolean: true only when state
     * reads exactly true, false otherwise or on any exception.
     */
    public static boolean getPhone(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject.getString("state").equals("true")){
				return true;
				
			}else{
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
    
    /**
     * Returns the integer memberId whichever way the state test goes, but state must still exist
     * because it is read first. Any failure leaves the preset 0; e.g. a payload with state but no
     * memberId returns 0.
     */
    public static int getPhone1(String data) {
    	int state = 0;
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject.getString("state").equals("true")){
				state = jsonObject.getInt("memberId");
			}else{
				state = jsonObject.getInt("memberId");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}
    
    /**
     * Returns a User whose errcode and errmsg mirror the reply; a nonzero errcode still returns
     * that User, not null, so callers must check errcode. Null means the text could not be parsed
     * or a required key was missing.
     */
    public static User login(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			User u = new User();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(jsonObject.getInt("errcode"));
			u.setErrmsg(jsonObject.getString("errmsg"));
			// Only errcode 0 reads result; all five account keys including token_id are required,
			// and any absent one makes the whole call return null.
			if (errcode ==0){
				JSONObject jo = jsonObject.getJSONObject("result");
				u.setUser_id(jo.getInt("user_id"));
				u.setUser_name(jo.getString("user_name"));
				u.setAlias(jo.getString("alias"));
				u.setEmail(jo.getString("email"));
				u.setToken_id(jo.getString("token_id"));
				// Attaches an Address with id 0 and empty consignee and mobile, so a successfully
				// logged-in user always carries an address object with those values.
				Address ad = new Address();
				ad.setAddress_id(0);
				ad.setConsignee("");
				ad.setMobile("");
				u.setAddress(ad);
				
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    /**
     * Maps category entries onto Goods beans: cat_id goes into goods_id, cat_name into goods_name,
     * and picture into goods_thumb, so callers read categories through goods fields. A nonzero
     * errcode or an empty result array yields a GoodsList with only errcode and errmsg set.
     */
    public static GoodsList getCategoryListSecond (String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			GoodsList u = new GoodsList();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(errcode);
			u.setErrmsg(jsonObject.getString("errmsg"));
			// The result array is read only on errcode 0, so an error reply need not carry result
			// at all.
			if (errcode == 0){
				JSONArray jsonList = jsonObject.getJSONArray("result");
				if(jsonList != null && jsonList.length() > 0){
					for (int i=0;i<jsonList.length(); i++){
						Goods goods = new Goods();
						// opt returns the element at i, and the cast expects each element to be an
						// object. A non-object element throws ClassCastException, which the catch
						// turns into null for the whole list.
						JSONObject newsObject = (JSONObject) jsonList.opt(i);
						goods.setGoods_id(newsObject.getInt("cat_id"));
						goods.setGoods_name(newsObject.getString("cat_name"));
						goods.setParent_id(newsObject.getInt("parent_id"));                        
						goods.setGoods_thumb(newsObject.getString("picture"));
						u.getGoodslist().add(goods);
					}
					// This return and the one after the block return the same u; they differ only
					// in which path reached them.
					return u;
				}
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    /**
     * Builds an AddressList of category entries, reusing Address beans to hold cat_id, cat_name,
     * parent_id, child and picture. Error and empty cases behave as in getCategoryListSecond.
     */
    public static AddressList getCategoryList (String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			AddressList u = new AddressList();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(errcode);
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
				JSONArray jsonList = jsonObject.getJSONArray("result");
				if(jsonList != null && jsonList.length() > 0){
					for (int i=0;i<jsonList.length(); i++){
						Address goods = new Address();
						JSONObject newsObject = (JSONObject) jsonList.opt(i);
						goods.setCat_id(newsObject.getInt("cat_id"));
						goods.setCat_name(newsObject.getString("cat_name"));
						goods.setParent_id(newsObject.getInt("parent_id"));
						// child is required and read as an integer; a missing or non-numeric child
						// in any entry discards the whole list.
						goods.setChild(newsObject.getInt("child"));						
						goods.setPicture(newsObject.getString("picture"));
						u.getGoodslist().add(goods);
					}
					return u;
				}
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    /**
     * Reads one payment option per array element: pay_ment becomes the payment, and pay_code is
     * kept as raw text. Entries are appended in array order.
     */
    public static OrderList getPayList (String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			OrderList u = new OrderList();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(errcode);
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
				JSONArray jsonList = jsonObject.getJSONArray("result");
				if(jsonList != null && jsonList.length() > 0){
					for (int i=0;i<jsonList.length(); i++){
						Order goods = new Order();
						JSONObject newsObject = (JSONObject) jsonList.opt(i);
						goods.setPayment(newsObject.getString("pay_ment"));
						// The comparison is exact and case-sensitive, so only the literal wxpay
						// triggers the nested parse; other payments keep just the raw pay_code.
						if(newsObject.getString("pay_ment").equals("wxpay")){
							// pay_code arrives as a string holding JSON, not as a nested object,
							// so it is parsed a second time. All seven keys must be present, and
							// the package key is stored through setPackages.
							JSONObject wxjb = new JSONObject(newsObject.getString("pay_code"));
							goods.getCode().setAppid(wxjb.getString("appid"));
							goods.getCode().setPartnerid(wxjb.getString("partnerid"));
							goods.getCode().setTimestamp(wxjb.getString("timestamp"));
							goods.getCode().setNoncestr(wxjb.getString("noncestr"));
							goods.getCode().setPrepayid(wxjb.getString("prepayid"));
							goods.getCode().setPackages(wxjb.getString("package"));
							goods.getCode().setSign(wxjb.getString("sign"));

						}
						// Set for every payment type after the nested parse, so a wxpay entry
						// carries both the raw text and its split fields.
						goods.setPay_code(newsObject.getString("pay_code"));
						u.getOrderlist().add(goods);
					}
					return u;
				}
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    /**
     * Copies every address field per entry, including numeric region ids, their display names and
     * is_default. All twenty keys are required, so one missing key in any entry discards the whole
     * list and returns null.
     */
    public static AddressList getAddressList (String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			AddressList u = new AddressList();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(errcode);
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
				JSONArray jsonList = jsonObject.getJSONArray("result");
				if(jsonList != null && jsonList.length() > 0){
					for (int i=0;i<jsonList.length(); i++){
						Address goods = new Address();
						JSONObject newsObject = (JSONObject) jsonList.opt(i);
						goods.setAddress_id(newsObject.getInt("address_id"));
						goods.setAddress_name(newsObject.getString("address_name"));  
						goods.setUser_id(newsObject.getInt("user_id"));
						goods.setConsignee(newsObject.getString("consignee"));
						goods.setEmail(newsObject.getString("email"));
						goods.setCountry(newsObject.getInt("country"));
						goods.setProvince(newsObject.getInt("province"));
						goods.setCity(newsObject.getInt("city"));
						goods.setDistrict(newsObject.getInt("district"));
						goods.setAddress(newsObject.getString("address"));
						goods.setZipcode(newsObject.getString("zipcode"));
						goods.setTel(newsObject.getString("tel"));	
						goods.setMobile(newsObject.getString("mobile"));
						goods.setSign_building(newsObject.getString("sign_building"));
						goods.setBest_time(newsObject.getString("best_time"));
						goods.setCountry_name(newsObject.getString("country_name"));
						goods.setProvince_name(newsObject.getString("province_name"));
						goods.setCity_name(newsObject.getString("city_name"));
						goods.setDistrict_name(newsObject.getString("district_name"));
						goods.setIs_default(newsObject.getInt("is_default"));
						u.getGoodslist().add(goods);
					}
					return u;
				}
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    /**
     * Parses a single order object under result, not an array, and wraps it as the only entry of
     * an OrderList. On a nonzero errcode the list is left empty.
     */
    public static OrderList getMyOrderDetail (String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			OrderList u = new OrderList();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(errcode);
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
				JSONObject newsObject = jsonObject.getJSONObject("result");
				Order goods = new Order();
				goods.setOrder_id(newsObject.getInt("order_id"));
				goods.setOrder_sn(newsObject.getString("order_sn"));
				goods.setOrder_status(newsObject.getInt("order_status"));
				goods.setShipping_status(newsObject.getInt("shipping_status"));
				goods.setConsignee(newsObject.getString("consignee"));
				goods.setOrder_amount(newsObject.getDouble("order_amount"));
				goods.setGoods_amount(newsObject.getDouble("goods_amount"));
				goods.setPay_status(newsObject.getInt("pay_status"));
				// The three times are read from the formated_ keys as text, so they are stored
				// already formatted.
				goods.setAdd_time(newsObject.getString("formated_add_time"));
				goods.setPay_time(newsObject.getString("formated_pay_time"));
				goods.setShipping_time(newsObject.getString("formated_shipping_time"));
				goods.setIntegral(newsObject.getInt("integral"));
				goods.setMobile(newsObject.getString("mobile"));
				// Joins province, city, district and street with no separator; e.g. A, B, C and 5
				// Road give ABC5 Road.
				goods.setAddress(newsObject.getString("province_name")+newsObject.getString("city_name")+newsObject.getString("district_name")+newsObject.getString("address"));
				// The goods array key must exist even when the array is empty; each element
				// becomes a Goods on the order's own goods list.
				JSONArray jj = newsObject.getJSONArray("goods");
				if (jj!=null && jj.length()>0){
					for(int t=0;t<jj.length();t++){
						Goods gd = new Goods();
						JSONObject object = (JSONObject) jj.opt(t);
						gd.setGoods_id(object.getInt("goods_id"));
						gd.setGoods_name(object.getString("goods_name"));
						gd.setGoods_number(object.getInt("goods_number"));
						gd.setGoods_price(object.getDouble("goods_price"));
						gd.setMarket_price(object.getDouble("market_price"));
						gd.setGoods_thumb(object.getString("goods_thumb"));
						goods.getGoodslist().add(gd);
					}
				}
				u.getOrderlist().add(goods);
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    /**
     * Parses orders together with payment data and goods lines. Here the keys are payment and
     * paycode, unlike pay_ment and pay_code in getPayList, so a reply shaped for one of these
     * parsers fails in the other.
     */
    public static OrderList getMyOrderUnpayList (String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			OrderList u = new OrderList();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(errcode);
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
				JSONArray jsonList = jsonObject.getJSONArray("result");
				if(jsonList != null && jsonList.length() > 0){
					for (int i=0;i<jsonList.length(); i++){
						Order goods = new Order();
						JSONObject newsObject = (JSONObject) jsonList.opt(i);
						goods.setOrder_id(newsObject.getInt("order_id"));
						goods.setIntegral(newsObject.getInt("integral"));
						goods.setOrder_sn(newsObject.getString("order_sn"));
						goods.setOrder_status(newsObject.getInt("order_status"));
						goods.setShipping_status(newsObject.getInt("shipping_status"));
						goods.setConsignee(newsObject.getString("consignee"));
						goods.setOrder_amount(newsObject.getDouble("order_amount"));
						goods.setGoods_amount(newsObject.getDouble("goods_amount"));
						goods.setPay_status(newsObject.getInt("pay_status"));
						goods.setMoney_paid(newsObject.getDouble("money_paid"));
						goods.setOrder_time(newsObject.getString("order_time"));
						goods.setTotal_fee(newsObject.getDouble("total_fee"));
						goods.setPay_name(newsObject.getString("pay_name"));
						goods.setPayment(newsObject.getString("payment"));
						// Only an exact wxpay payment parses paycode as nested JSON; for any other
						// payment paycode is stored as text only.
						if(newsObject.getString("payment").equals("wxpay")){
							JSONObject wxjb = new JSONObject(newsObject.getString("paycode"));
							goods.getCode().setAppid(wxjb.getString("appid"));
							goods.getCode().setPartnerid(wxjb.getString("partnerid"));
							goods.getCode().setTimestamp(wxjb.getString("timestamp"));
							goods.getCode().setNoncestr(wxjb.getString("noncestr"));
							goods.getCode().setPrepayid(wxjb.getString("prepayid"));
							goods.getCode().setPackages(wxjb.getString("package"));
							goods.getCode().setSign(wxjb.getString("sign"));

						}
						// paycode is required for every order in this list, whatever the payment
						// type.
						goods.setPay_code(newsObject.getString("paycode"));
						JSONArray jj = newsObject.getJSONArray("goods");
						if (jj!=null && jj.length()>0){
							for(int t=0;t<jj.length();t++){
								Goods gd = new Goods();
								JSONObject object = (JSONObject) jj.opt(t);
								gd.setGoods_id(object.getInt("goods_id"));
								gd.setGoods_name(object.getString("goods_name"));
								gd.setGoods_number(object.getInt("goods_number"));
								gd.setGoods_price(object.getDouble("goods_price"));
								// shop_price is filled from goods_price, so both fields hold the
								// same line price; market_price is read separately.
								gd.setShop_price(object.getDouble("goods_price"));
								gd.setMarket_price(object.getDouble("market_price"));
								gd.setGoods_thumb(object.getString("goods_thumb"));
								goods.getGoodslist().add(gd);
							}
						}
						u.getOrderlist().add(goods);
					}
					return u;
				}
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
 /**
  * Builds one Order per shipment with invoice number, the goods text and carrier name. It then
  * reads the tracks object: its state goes on the order, and each data entry becomes a Goods
  * holding time, context and ftime, kept in array order on the order's goods list.
  */
 public static OrderList getOrderDelivery (String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			OrderList u = new OrderList();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(errcode);
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
				JSONArray jsonList = jsonObject.getJSONArray("result");
				if(jsonList != null && jsonList.length() > 0){
					for (int i=0;i<jsonList.length(); i++){
						Order goods = new Order();
						JSONObject newsObject = (JSONObject) jsonList.opt(i);
						goods.setInvoice_no(newsObject.getString("invoice_no"));
						// Here goods is read as a single string into goods_name, not as an array
						// as in the order-list parsers.
						goods.setGoods_name(newsObject.getString("goods"));
						goods.setShipping_name(newsObject.getString("shipping_name"));
						// tracks must be an object holding an integer state and a data array; if
						// either is absent, the whole delivery list returns null.
						JSONObject jooo = newsObject.getJSONObject("tracks");
						goods.setState(jooo.getInt("state"));
						JSONArray jj = jooo.getJSONArray("data");
						if (jj!=null && jj.length()>0){
							for(int t=0;t<jj.length();t++){
								Goods gd = new Goods();
								JSONObject object = (JSONObject) jj.opt(t);
								gd.setTime(object.getString("time"));
								gd.setContext(object.getString("context"));
								gd.setFtime(object.getString("ftime"));
								goods.getGoodslist().add(gd);
							}
						}
						u.getOrderlist().add(goods);
					}
					return u;
				}
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
/**
 * Works like getMyOrderUnpayList but reads no payment fields. Each goods line additionally carries
 * rec_id, is_comment and comment, all of which are required.
 */
public static OrderList getMyOrderUndeliveryList (String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			OrderList u = new OrderList();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(errcode);
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
				JSONArray jsonList = jsonObject.getJSONArray("result");
				if(jsonList != null && jsonList.length() > 0){
					for (int i=0;i<jsonList.length(); i++){
						Order goods = new Order();
						JSONObject newsObject = (JSONObject) jsonList.opt(i);
						goods.setOrder_id(newsObject.getInt("order_id"));
						goods.setIntegral(newsObject.getInt("integral"));
						goods.setOrder_sn(newsObject.getString("order_sn"));
						goods.setOrder_status(newsObject.getInt("order_status"));
						goods.setShipping_status(newsObject.getInt("shipping_status"));
						goods.setConsignee(newsObject.getString("consignee"));
						goods.setOrder_amount(newsObject.getDouble("order_amount"));
						goods.setGoods_amount(newsObject.getDouble("goods_amount"));
						goods.setPay_status(newsObject.getInt("pay_status"));
						goods.setMoney_paid(newsObject.getDouble("money_paid"));
						goods.setOrder_time(newsObject.getString("order_time"));
						JSONArray jj = newsObject.getJSONArray("goods");
						if (jj!=null && jj.length()>0){
							for(int t=0;t<jj.length();t++){
								Goods gd = new Goods();
								JSONObject object = (JSONObject) jj.opt(t);
								gd.setGoods_id(object.getInt("goods_id"));
								gd.setRec_id(object.getInt("rec_id"));
								gd.setIs_comment(object.getInt("is_comment"));
								gd.setComment(object.getString("comment"));
								gd.setGoods_name(object.getString("goods_name"));
								gd.setGoods_number(object.getInt("goods_number"));
								gd.setGoods_price(object.getDouble("goods_price"));
								// As in the unpaid list, shop_price mirrors goods_price for each
								// line.
								gd.setShop_price(object.getDouble("goods_price"));
								gd.setMarket_price(object.getDouble("market_price"));
								gd.setGoods_thumb(object.getString("goods_thumb"));
								goods.getGoodslist().add(gd);
							}
						}
						u.getOrderlist().add(goods);
					}
					return u;
				}
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    /**
     * The fullest order parser: it reads totals, total_fee, the order's is_comment and, for each
     * goods line, its own is_comment and comment. Payment data is conditional on pay_status, as
     * traced below.
     */
    public static OrderList getMyOrderList (String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			OrderList u = new OrderList();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(errcode);
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
				JSONArray jsonList = jsonObject.getJSONArray("result");
				if(jsonList != null && jsonList.length() > 0){
					for (int i=0;i<jsonList.length(); i++){
						Order goods = new Order();
						JSONObject newsObject = (JSONObject) jsonList.opt(i);
						goods.setOrder_id(newsObject.getInt("order_id"));
						goods.setIntegral(newsObject.getInt("integral"));
						goods.setOrder_sn(newsObject.getString("order_sn"));
						goods.setOrder_status(newsObject.getInt("order_status"));
						goods.setShipping_status(newsObject.getInt("shipping_status"));
						goods.setConsignee(newsObject.getString("consignee"));
						goods.setOrder_amount(newsObject.getDouble("order_amount"));
						goods.setGoods_amount(newsObject.getDouble("goods_amount"));
						goods.setPay_status(newsObject.getInt("pay_status"));
						goods.setMoney_paid(newsObject.getDouble("money_paid"));
						goods.setTotal_fee(newsObject.getDouble("total_fee"));
						goods.setOrder_time(newsObject.getString("order_time"));
						goods.setIs_comment(newsObject.getInt("is_comment"));
						// Payment keys are read only when pay_status is not 2. An entry with
						// pay_status 2 and no paycode still parses, while pay_status 0 without
						// paycode makes the whole call return null.
						if(newsObject.getInt("pay_status") != 2){
							goods.setPay_code(newsObject.getString("paycode"));		
							goods.setPayment(newsObject.getString("payment"));
							// The nested JSON parse of paycode runs only for an exact wxpay
							// payment, inside the pay_status guard.
							if(newsObject.getString("payment").equals("wxpay")){
								JSONObject wxjb = new JSONObject(newsObject.getString("paycode"));
								goods.getCode().setAppid(wxjb.getString("appid"));
								goods.getCode().setPartnerid(wxjb.getString("partnerid"));
								goods.getCode().setTimestamp(wxjb.getString("timestamp"));
								goods.getCode().setNoncestr(wxjb.getString("noncestr"));
								goods.getCode().setPrepayid(wxjb.getString("prepayid"));
								goods.getCode().setPackages(wxjb.getString("package"));
								goods.getCode().setSign(wxjb.getString("sign"));

							}
						}						
						JSONArray jj = newsObject.getJSONArray("goods");
						if (jj!=null && jj.length()>0){
							for(int t=0;t<jj.length();t++){
								Goods gd = new Goods();
								JSONObject object = (JSONObject) jj.opt(t);
								gd.setGoods_id(object.getInt("goods_id"));
								gd.setIs_comment(object.getInt("is_comment"));
								gd.setGoods_name(object.getString("goods_name"));
								gd.setComment(object.getString("comment"));
								gd.setGoods_number(object.getInt("goods_number"));
								gd.setGoods_price(object.getDouble("goods_price"));
								gd.setShop_price(object.getDouble("goods_price"));
								gd.setMarket_price(object.getDouble("market_price"));
								gd.setGoods_thumb(object.getString("goods_thumb"));
								goods.getGoodslist().add(gd);
							}
						}
						u.getOrderlist().add(goods);
					}
					return u;
				}
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    /**
     * Fills the GoodsList's comments list, not its goods list, with one Comments bean per element,
     * so callers must read getCommentslist; the goods list stays empty.
     */
    public static GoodsList getCommentList (String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			GoodsList u = new GoodsList();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(errcode);
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
				JSONArray jsonList = jsonObject.getJSONArray("result");
				if(jsonList != null && jsonList.length() > 0){
					for (int i=0;i<jsonList.length(); i++){
						JSONObject newsObject = (JSONObject) jsonList.opt(i);
						Comments comments = new Comments();
						comments.setComment_id(newsObject.getInt("comment_id"));
						comments.setUser_name(newsObject.getString("user_name"));
						comments.setContent(newsObject.getString("content"));
						comments.setAdd_time(newsObject.getString("add_time"));
						u.getCommentslist().add(comments);
					}
					return u;
				}
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    /**
     * Each points-history entry becomes a Goods holding pay_points, change_time and change_desc;
     * only those three fields are filled on the returned items.
     */
    public static GoodsList getIntegralList (String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			GoodsList u = new GoodsList();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(errcode);
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
				JSONArray jsonList = jsonObject.getJSONArray("result");
				if(jsonList != null && jsonList.length() > 0){
					for (int i=0;i<jsonList.length(); i++){
						Goods goods = new Goods();
						JSONObject newsObject = (JSONObject) jsonList.opt(i);
						goods.setPay_points(newsObject.getInt("pay_points"));
						goods.setChange_time(newsObject.getString("change_time"));
						goods.setChange_desc(newsObject.getString("change_desc"));
						u.getGoodslist().add(goods);
					}
					return u;
				}
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    /**
     * Here result is an object whose list array holds the goods. Each item is expanded with
     * prices, promotion dates, review counts, the collected flag, a gallery, comments and
     * properties.
     */
    public static GoodsList getMyCollectionList (String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			GoodsList u = new GoodsList();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(errcode);
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
				JSONObject jo = jsonObject.getJSONObject("result");
				
				// An empty list array returns through the final return with errcode 0 and no
				// goods.
				JSONArray jsonList = jo.getJSONArray("list");
				if(jsonList != null && jsonList.length() > 0){
					for (int i=0;i<jsonList.length(); i++){
						Goods goods = new Goods();					
						JSONObject newsObject = (JSONObject) jsonList.opt(i);
						goods.setGoods_id(newsObject.getInt("goods_id"));
						goods.setGoods_name(newsObject.getString("goods_name"));
						goods.setMarket_price(newsObject.getDouble("market_price"));
						goods.setShop_price(newsObject.getDouble("shop_price"));
						goods.setPromote_price(newsObject.getDouble("promote_price"));
						goods.setPromote_start_date(newsObject.getString("promote_start_date"));
						goods.setPromote_end_date(newsObject.getString("promote_end_date"));
						goods.setGoods_thumb(newsObject.getString("goods_thumb"));
						goods.setGoods_img(newsObject.getString("goods_img"));
						goods.setGoods_brief(newsObject.getString("goods_brief"));
						goods.setIntegral(newsObject.getInt("integral"));
						goods.setUrl(newsObject.getString("url"));
						goods.setShare_link(newsObject.getString("share_link"));
						goods.setSale_number(newsObject.getInt("sale_number"));
						goods.setRank(newsObject.getInt("comment_rank"));
						goods.setCommentsTotal(newsObject.getInt("commentsTotal"));
						goods.setCommentsGoodTotal(newsObject.getInt("commentsGoodTotal"));
						goods.setCommentsMediumTotal(newsObject.getInt("commentsMediumTotal"));
						// collected must be a boolean or a true/false value that getBoolean
						// accepts; anything else throws and discards the list.
						goods.setCollected(newsObject.getBoolean("collected"));

						// gallery, comments and properties are each required keys even when empty;
						// a missing one throws, and the whole list returns null.
						JSONArray galleryList = newsObject.getJSONArray("gallery");

						if(galleryList != null && galleryList.length() > 0) {
						for (int t=0;t<galleryList.length(); t++) {
							JSONObject galleryObject = (JSONObject) galleryList.opt(t);
							Gallery gallery = new Gallery();
							gallery.setImg_id(galleryObject.getInt("img_id"));
							gallery.setImg_url(galleryObject.getString("img_url"));
							gallery.setThumb_url(galleryObject.getString("thumb_url"));
							goods.getGallerylist().add(gallery);
						}
						}

						JSONArray commentsList = newsObject.getJSONArray("comments");

						if(commentsList != null && commentsList.length() > 0) {
							for (int t=0;t<commentsList.length(); t++) {
								JSONObject commentsObject = (JSONObject) commentsList.opt(t);
								Comments comments = new Comments();
								comments.setComment_id(commentsObject.getInt("comment_id"));
								comments.setUser_name(commentsObject.getString("user_name"));
								comments.setContent(commentsObject.getString("content"));
								comments.setAdd_time(commentsObject.getString("add_time"));
								goods.getCommentslist().add(comments);
							}
						}

						// Properties are not split into beans: the array's JSON text is logged and
						// stored whole in goods_attr. An empty array leaves goods_attr unset.
						JSONArray propertiesList = newsObject.getJSONArray("properties");
						if(propertiesList != null && propertiesList.length() > 0) {
							String str = propertiesList.toString();
							LogUtils.i("Result", "str===" + str);
							goods.setGoods_attr(str);
						}

						u.getGoodslist().add(goods);
					}
					return u;
				}
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    /**
     * Parses entries whose flag decides the shape of detail. goods gets the full product
     * expansion; category maps cat_id onto goods_id; activity and ad get title and img only. An
     * unrecognised flag still adds a Goods carrying just the flag, so a successful parse gives one
     * item per array element.
     */
    public static GoodsList getScrollList (String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			GoodsList u = new GoodsList();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(errcode);
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
				JSONArray jsonList = jsonObject.getJSONArray("result");
				if(jsonList != null && jsonList.length() > 0){
					for (int i=0;i<jsonList.length(); i++){
						Goods goods = new Goods();					
						JSONObject newsObject1 = (JSONObject) jsonList.opt(i);
						// The flag is stored before branching, so every entry carries it; all
						// comparisons below are exact and case-sensitive.
						goods.setFlag(newsObject1.getString("flag"));
						if (newsObject1.getString("flag").equals("goods")){
							// For the goods flag, detail must be an object with the full product
							// key set, including gallery, comments and properties.
							JSONObject newsObject = newsObject1.getJSONObject("detail");
							goods.setGoods_id(newsObject.getInt("goods_id"));
							goods.setTitle(newsObject.getString("title"));
							goods.setImg(newsObject.getString("img"));
							goods.setGoods_id(newsObject.getInt("goods_id"));
							goods.setGoods_name(newsObject.getString("goods_name"));
							goods.setMarket_price(newsObject.getDouble("market_price"));
							goods.setShop_price(newsObject.getDouble("shop_price"));
							goods.setPromote_price(newsObject.getDouble("promote_price"));
							goods.setUrl(newsObject.getString("url"));
							goods.setShare_link(newsObject.getString("share_link"));
							goods.setIntegral(newsObject.getInt("integral"));
							goods.setSale_number(newsObject.getInt("sale_number"));
							goods.setRank(newsObject.getInt("comment_rank"));
							goods.setCommentsTotal(newsObject.getInt("commentsTotal"));
							goods.setCommentsGoodTotal(newsObject.getInt("commentsGoodTotal"));
							goods.setCommentsMediumTotal(newsObject.getInt("commentsMediumTotal"));
							goods.setCollected(newsObject.getBoolean("collected"));

							JSONArray galleryList = newsObject.getJSONArray("gallery");

							if(galleryList != null && galleryList.length() > 0) {
								for (int t = 0; t < galleryList.length(); t++) {
									JSONObject galleryObject = (JSONObject) galleryList.opt(t);
									Gallery gallery = new Gallery();
									gallery.setImg_id(galleryObject.getInt("img_id"));
									gallery.setImg_url(galleryObject.getString("img_url"));
									gallery.setThumb_url(galleryObject.getString("thumb_url"));
									goods.getGallerylist().add(gallery);
								}
							}

							JSONArray commentsList = newsObject.getJSONArray("comments");

							if(commentsList != null && commentsList.length() > 0) {
								for (int t=0;t<commentsList.length(); t++) {
									JSONObject commentsObject = (JSONObject) commentsList.opt(t);
									Comments comments = new Comments();
									comments.setComment_id(commentsObject.getInt("comment_id"));
									comments.setUser_name(commentsObject.getString("user_name"));
									comments.setContent(commentsObject.getString("content"));
									comments.setAdd_time(commentsObject.getString("add_time"));
									goods.getCommentslist().add(comments);
								}
							}

							JSONArray propertiesList = newsObject.getJSONArray("properties");
							if(propertiesList != null && propertiesList.length() > 0) {
								String str = propertiesList.toString();
								LogUtils.i("Result", "str===" + str);
								goods.setGoods_attr(str);
							}

						} else if(newsObject1.getString("flag").equals("category")) {
							// For category, cat_id is stored in goods_id, so callers tell a
							// category from a product by the flag.
							JSONObject newsObject = newsObject1.getJSONObject("detail");
							goods.setGoods_id(newsObject.getInt("cat_id"));
							goods.setTitle(newsObject.getString("title"));
							goods.setImg(newsObject.getString("img"));

						} else if(newsObject1.getString("flag").equals("activity")) {
							// An activity's detail is treated as absent when its string form is
							// the text null; otherwise it must parse as an object with title and
							// img.
							if(newsObject1.getString("detail")!=null && !newsObject1.getString("detail").equals("null")) {
								JSONObject newsObject = newsObject1.getJSONObject("detail");
								goods.setTitle(newsObject.getString("title"));
								goods.setImg(newsObject.getString("img"));

							} else {
								// Fallback used when the activity has no detail: a fixed literal
								// title and a fixed image address.
								goods.setTitle("活动");
								goods.setImg("http://test.shop.example/data/afficheimg/20150330ogwwqm.jpg");

							}
						} else if(newsObject1.getString("flag").equals("ad")) {
							// For ad, detail must be an object; only its title and img are kept.
							JSONObject newsObject = newsObject1.getJSONObject("detail");
							goods.setTitle(newsObject.getString("title"));
							goods.setImg(newsObject.getString("img"));
						}

						u.getGoodslist().add(goods);
					}
					return u;
				}
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    /**
     * Reads result.rows rather than a result array. Each row gives prices, images, links, review
     * counts and the collected flag, with no promotion fields or brief, plus the same gallery,
     * comments and properties expansion.
     */
    public static GoodsList getBuyMost (String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			GoodsList u = new GoodsList();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(errcode);
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
				JSONObject jo = jsonObject.getJSONObject("result");
				
				// rows must be present as an array inside the result object; a result that is
				// itself an array makes getJSONObject throw.
				JSONArray jsonList = jo.getJSONArray("rows");
				if(jsonList != null && jsonList.length() > 0){
					for (int i=0;i<jsonList.length(); i++){
						Goods goods = new Goods();					
						JSONObject newsObject = (JSONObject) jsonList.opt(i);
						goods.setGoods_id(newsObject.getInt("goods_id"));
						goods.setGoods_name(newsObject.getString("goods_name"));
						goods.setMarket_price(newsObject.getDouble("market_price"));
						goods.setShop_price(newsObject.getDouble("shop_price"));
						goods.setGoods_thumb(newsObject.getString("goods_thumb"));
						goods.setGoods_img(newsObject.getString("goods_img"));
						goods.setUrl(newsObject.getString("url"));
						goods.setShare_link(newsObject.getString("share_link"));
						goods.setIntegral(newsObject.getInt("integral"));
						goods.setSale_number(newsObject.getInt("sale_number"));
						goods.setRank(newsObject.getInt("comment_rank"));
						goods.setCommentsTotal(newsObject.getInt("commentsTotal"));
						goods.setCommentsGoodTotal(newsObject.getInt("commentsGoodTotal"));
						goods.setCommentsMediumTotal(newsObject.getInt("commentsMediumTotal"));
						goods.setCollected(newsObject.getBoolean("collected"));

						JSONArray galleryList = newsObject.getJSONArray("gallery");

						if(galleryList != null && galleryList.length() > 0) {
							for (int t=0;t<galleryList.length(); t++) {
								JSONObject galleryObject = (JSONObject) galleryList.opt(t);
								Gallery gallery = new Gallery();
								gallery.setImg_id(galleryObject.getInt("img_id"));
								gallery.setImg_url(galleryObject.getString("img_url"));
								gallery.setThumb_url(galleryObject.getString("thumb_url"));
								goods.getGallerylist().add(gallery);
							}
						}

						JSONArray commentsList = newsObject.getJSONArray("comments");

						if(commentsList != null && commentsList.length() > 0) {
							for (int t=0;t<commentsList.length(); t++) {
								JSONObject commentsObject = (JSONObject) commentsList.opt(t);
								Comments comments = new Comments();
								comments.setComment_id(commentsObject.getInt("comment_id"));
								comments.setUser_name(commentsObject.getString("user_name"));
								comments.setContent(commentsObject.getString("content"));
								comments.setAdd_time(commentsObject.getString("add_time"));
								goods.getCommentslist().add(comments);
							}
						}

						JSONArray propertiesList = newsObject.getJSONArray("properties");
						if(propertiesList != null && propertiesList.length() > 0) {
							String str = propertiesList.toString();
							LogUtils.i("Result", "str===" + str);
							goods.setGoods_attr(str);
						}

						u.getGoodslist().add(goods);
					}
					return u;
				}
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Returns a plain list of KeyWord beans instead of a container. A nonzero errcode or an empty
	 * result gives an empty list, and the error details are then not stored anywhere.
	 */
	public static List<KeyWord> getSearchHot (String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			List<KeyWord> u = new ArrayList<>();
			int errcode = jsonObject.getInt("errcode");
			if (errcode == 0){
				JSONArray jsonList = jsonObject.getJSONArray("result");
				if(jsonList != null && jsonList.length() > 0){
					for (int i=0;i<jsonList.length(); i++){
						KeyWord goods = new KeyWord();
						// The same top-level errcode and errmsg are copied into every element,
						// since the list itself has no place for them.
						goods.setErrcode(jsonObject.getInt("errcode"));
						goods.setErrmsg(jsonObject.getString("errmsg"));
						JSONObject newsObject = (JSONObject) jsonList.opt(i);
						goods.setWord(newsObject.getString("keyword"));
						u.add(goods);
					}
					return u;
				}
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    /**
     * Reads a flat result array of products with promotion dates and brief. Each item gets the
     * same expansion as getMyCollectionList, and one bad item fails the whole call the same way.
     */
    public static GoodsList getSearchingList (String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			GoodsList u = new GoodsList();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(errcode);
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
				JSONArray jsonList = jsonObject.getJSONArray("result");
				if(jsonList != null && jsonList.length() > 0){
					for (int i=0;i<jsonList.length(); i++){
						Goods goods = new Goods();					
						JSONObject newsObject = (JSONObject) jsonList.opt(i);
						goods.setGoods_id(newsObject.getInt("goods_id"));
						goods.setGoods_name(newsObject.getString("goods_name"));
						goods.setMarket_price(newsObject.getDouble("market_price"));
						goods.setShop_price(newsObject.getDouble("shop_price"));
						goods.setPromote_price(newsObject.getDouble("promote_price"));
						goods.setPromote_start_date(newsObject.getString("promote_start_date"));
						goods.setPromote_end_date(newsObject.getString("promote_end_date"));
						goods.setGoods_thumb(newsObject.getString("goods_thumb"));
						goods.setGoods_img(newsObject.getString("goods_img"));
						goods.setGoods_brief(newsObject.getString("goods_brief"));
						goods.setUrl(newsObject.getString("url"));
						goods.setShare_link(newsObject.getString("share_link"));
						goods.setIntegral(newsObject.getInt("integral"));
						goods.setSale_number(newsObject.getInt("sale_number"));
						goods.setRank(newsObject.getInt("comment_rank"));
						goods.setCommentsTotal(newsObject.getInt("commentsTotal"));
						goods.setCommentsGoodTotal(newsObject.getInt("commentsGoodTotal"));
						goods.setCommentsMediumTotal(newsObject.getInt("commentsMediumTotal"));
						goods.setCollected(newsObject.getBoolean("collected"));

						JSONArray galleryList = newsObject.getJSONArray("gallery");

						if(galleryList != null && galleryList.length() > 0) {
							for (int t=0;t<galleryList.length(); t++) {
								JSONObject galleryObject = (JSONObject) galleryList.opt(t);
								Gallery gallery = new Gallery();
								gallery.setImg_id(galleryObject.getInt("img_id"));
								gallery.setImg_url(galleryObject.getString("img_url"));
								gallery.setThumb_url(galleryObject.getString("thumb_url"));
								goods.getGallerylist().add(gallery);
							}
						}

						JSONArray commentsList = newsObject.getJSONArray("comments");

						if(commentsList != null && commentsList.length() > 0) {
							for (int t=0;t<commentsList.length(); t++) {
								JSONObject commentsObject = (JSONObject) commentsList.opt(t);
								Comments comments = new Comments();
								comments.setComment_id(commentsObject.getInt("comment_id"));
								comments.setUser_name(commentsObject.getString("user_name"));
								comments.setContent(commentsObject.getString("content"));
								comments.setAdd_time(commentsObject.getString("add_time"));
								goods.getCommentslist().add(comments);
							}
						}

						JSONArray propertiesList = newsObject.getJSONArray("properties");
						if(propertiesList != null && propertiesList.length() > 0) {
							String str = propertiesList.toString();
							LogUtils.i("Result", "str===" + str);
							goods.setGoods_attr(str);
						}

						u.getGoodslist().add(goods);
					}
					return u;
				}
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    /**
     * Has the same per-item fields as getSearchingList, but the items sit under result.rows, as in
     * getBuyMost. A result array here makes getJSONObject throw and the call return null.
     */
    public static GoodsList getGlobalList (String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			GoodsList u = new GoodsList();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(errcode);
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
				JSONObject jo = jsonObject.getJSONObject("result");
				
				JSONArray jsonList = jo.getJSONArray("rows");
				if(jsonList != null && jsonList.length() > 0){
					for (int i=0;i<jsonList.length(); i++){
						Goods goods = new Goods();					
						JSONObject newsObject = (JSONObject) jsonList.opt(i);
						goods.setGoods_id(newsObject.getInt("goods_id"));
						goods.setGoods_name(newsObject.getString("goods_name"));
						goods.setMarket_price(newsObject.getDouble("market_price"));
						goods.setShop_price(newsObject.getDouble("shop_price"));
						goods.setPromote_price(newsObject.getDouble("promote_price"));
						goods.setPromote_start_date(newsObject.getString("promote_start_date"));
						goods.setPromote_end_date(newsObject.getString("promote_end_date"));
						goods.setGoods_thumb(newsObject.getString("goods_thumb"));
						goods.setGoods_img(newsObject.getString("goods_img"));
						goods.setGoods_brief(newsObject.getString("goods_brief"));
						goods.setUrl(newsObject.getString("url"));
						goods.setShare_link(newsObject.getString("share_link"));
						goods.setIntegral(newsObject.getInt("integral"));
						goods.setSale_number(newsObject.getInt("sale_number"));
						goods.setRank(newsObject.getInt("comment_rank"));
						goods.setCommentsTotal(newsObject.getInt("commentsTotal"));
						goods.setCommentsGoodTotal(newsObject.getInt("commentsGoodTotal"));
						goods.setCommentsMediumTotal(newsObject.getInt("commentsMediumTotal"));
						goods.setCollected(newsObject.getBoolean("collected"));

						JSONArray galleryList = newsObject.getJSONArray("gallery");

						if(galleryList != null && galleryList.length() > 0) {
							for (int t=0;t<galleryList.length(); t++) {
								JSONObject galleryObject = (JSONObject) galleryList.opt(t);
								Gallery gallery = new Gallery();
								gallery.setImg_id(galleryObject.getInt("img_id"));
								gallery.setImg_url(galleryObject.getString("img_url"));
								gallery.setThumb_url(galleryObject.getString("thumb_url"));
								goods.getGallerylist().add(gallery);
							}
						}

						JSONArray commentsList = newsObject.getJSONArray("comments");

						if(commentsList != null && commentsList.length() > 0) {
							for (int t=0;t<commentsList.length(); t++) {
								JSONObject commentsObject = (JSONObject) commentsList.opt(t);
								Comments comments = new Comments();
								comments.setComment_id(commentsObject.getInt("comment_id"));
								comments.setUser_name(commentsObject.getString("user_name"));
								comments.setContent(commentsObject.getString("content"));
								comments.setAdd_time(commentsObject.getString("add_time"));
								goods.getCommentslist().add(comments);
							}
						}

						JSONArray propertiesList = newsObject.getJSONArray("properties");
						if(propertiesList != null && propertiesList.length() > 0) {
							String str = propertiesList.toString();
							LogUtils.i("Result", "str===" + str);
							goods.setGoods_attr(str);
						}

						u.getGoodslist().add(goods);
					}
					return u;
				}
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    /**
     * Parses line records carrying rec_id, session_id, quantity, attribute ids and stock, together
     * with product display fields and the usual gallery, comments and properties expansion. Every
     * listed key is required for each row.
     */
    public static GoodsList getGoodsList (String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			GoodsList u = new GoodsList();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(errcode);
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
				JSONArray jsonList = jsonObject.getJSONArray("result");
				if(jsonList != null && jsonList.length() > 0){
					for (int i=0;i<jsonList.length(); i++){
						Goods goods = new Goods();					
						JSONObject newsObject = (JSONObject) jsonList.opt(i);
						goods.setRec_id(newsObject.getInt("rec_id"));
						goods.setUser_id(newsObject.getInt("user_id"));
						goods.setSession_id(newsObject.getString("session_id"));
						goods.setGoods_id(newsObject.getInt("goods_id"));
						goods.setGoods_sn(newsObject.getString("goods_sn"));
						goods.setProduct_id(newsObject.getInt("product_id"));
						goods.setGoods_name(newsObject.getString("goods_name"));
						goods.setMarket_price(newsObject.getDouble("market_price"));
						goods.setShop_price(newsObject.getDouble("shop_price"));
						goods.setGoods_price(newsObject.getDouble("goods_price"));
						goods.setGoods_number(newsObject.getInt("goods_number"));
						// goods_attr is read as text here, but a non-empty properties array later
						// in the loop replaces it with that array's JSON text.
						goods.setGoods_attr(newsObject.getString("goods_attr"));
						goods.setIs_real(newsObject.getInt("is_real"));
						goods.setExtension_code(newsObject.getString("extension_code"));
						goods.setParent_id(newsObject.getInt("parent_id"));
						goods.setRec_type(newsObject.getInt("rec_type"));
						goods.setIs_gift(newsObject.getInt("is_gift"));
						goods.setIs_shipping(newsObject.getInt("is_shipping"));
						goods.setCan_handsel(newsObject.getInt("can_handsel"));
						goods.setGoods_attr_id(newsObject.getString("goods_attr_id"));
						goods.setGoods_thumb(newsObject.getString("goods_thumb"));
						goods.setSuppliers_id(newsObject.getInt("suppliers_id"));
						goods.setIntegral(newsObject.getInt("integral"));
						goods.setPid(newsObject.getInt("pid"));
						goods.setGoods_img(newsObject.getString("goods_img"));
						goods.setOriginal_img(newsObject.getString("original_img"));
						goods.setIndex_img(newsObject.getString("index_img"));
						goods.setGoods_storage(newsObject.getInt("goods_storage"));
						goods.setUrl(newsObject.getString("url"));
						goods.setShare_link(newsObject.getString("share_link"));
						goods.setIntegral(newsObject.getInt("integral"));
						goods.setSale_number(newsObject.getInt("sale_number"));
						goods.setRank(newsObject.getInt("comment_rank"));
						goods.setCommentsTotal(newsObject.getInt("commentsTotal"));
						goods.setCommentsGoodTotal(newsObject.getInt("commentsGoodTotal"));
						goods.setCommentsMediumTotal(newsObject.getInt("commentsMediumTotal"));
						goods.setCollected(newsObject.getBoolean("collected"));

						JSONArray galleryList = newsObject.getJSONArray("gallery");

						if(galleryList != null && galleryList.length() > 0) {
							for (int t=0;t<galleryList.length(); t++) {
								JSONObject galleryObject = (JSONObject) galleryList.opt(t);
								Gallery gallery = new Gallery();
								gallery.setImg_id(galleryObject.getInt("img_id"));
								gallery.setImg_url(galleryObject.getString("img_url"));
								gallery.setThumb_url(galleryObject.getString("thumb_url"));
								goods.getGallerylist().add(gallery);
							}
						}

						JSONArray commentsList = newsObject.getJSONArray("comments");

						if(commentsList != null && commentsList.length() > 0) {
							for (int t=0;t<commentsList.length(); t++) {
								JSONObject commentsObject = (JSONObject) commentsList.opt(t);
								Comments comments = new Comments();
								comments.setComment_id(commentsObject.getInt("comment_id"));
								comments.setUser_name(commentsObject.getString("user_name"));
								comments.setContent(commentsObject.getString("content"));
								comments.setAdd_time(commentsObject.getString("add_time"));
								goods.getCommentslist().add(comments);
							}
						}

						// Runs after goods_attr was set from the row, so a non-empty properties
						// array wins; an empty one keeps the row's goods_attr text.
						JSONArray propertiesList = newsObject.getJSONArray("properties");
						if(propertiesList != null && propertiesList.length() > 0) {
							String str = propertiesList.toString();
							LogUtils.i("Result", "str===" + str);
							goods.setGoods_attr(str);
						}

						u.getGoodslist().add(goods);
					}
					return u;
				}
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    /**
     * Returns a Goods holding the status and, on errcode 0, the result's goods_price and
     * goods_number; no other fields are read.
     */
    public static Goods getAddCartGoods (String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			Goods u = new Goods();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(jsonObject.getInt("errcode"));
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
				JSONObject joo = jsonObject.getJSONObject("result");
				u.setGoods_price(joo.getDouble("goods_price"));
				u.setGoods_number(joo.getInt("goods_number"));
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    /**
     * On success, copies rec_id from result and the display fields from result.goods.
     */
    public static Code getAddCart (String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			Code u = new Code();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(jsonObject.getInt("errcode"));
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
				JSONObject jo = jsonObject.getJSONObject("result");
				u.setRec_id(jo.getInt("rec_id"));
				// The product's integral goes into jf, and shop_price is stored as goods_price.
				JSONObject joo = jo.getJSONObject("goods");
				u.setGoods_thumb(joo.getString("goods_thumb"));
				u.setGoods_name(joo.getString("goods_name"));
				u.setJf(joo.getInt("integral"));
				u.setGoods_price(joo.getDouble("shop_price"));
				u.setGoods_number(joo.getInt("goods_number"));
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    /**
     * Extracts mobile_captcha from result on success; on a nonzero errcode the Code carries only
     * errcode and errmsg.
     */
    public static Code getCodes (String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			Code u = new Code();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(errcode);
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
				JSONObject jo = jsonObject.getJSONObject("result");
				u.setMobile_captcha(jo.getString("mobile_captcha"));
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Reads no errmsg key: the string form of result is stored as the message, and errcode is not
	 * checked. Success and failure replies alike must therefore contain result.
	 */
	public static Code getGoodsEvaluate (String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			Code u = new Code();
			u.setErrcode(jsonObject.getInt("errcode"));
			u.setErrmsg(jsonObject.getString("result"));
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    /**
     * Builds the profile User. On errcode 0 every profile key in result is required, and the
     * address object decides between a full Address and a placeholder.
     */
    public static User userCenter(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			User u = new User();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(jsonObject.getInt("errcode"));
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode ==0){
				JSONObject jo = jsonObject.getJSONObject("result");
				u.setUser_id(jo.getInt("user_id"));
				u.setUser_name(jo.getString("user_name"));
				u.setAlias(jo.getString("alias"));
				u.setEmail(jo.getString("email"));
				u.setSex(jo.getInt("sex"));
				u.setBirthday(jo.getString("birthday"));
				u.setAvatar(jo.getString("avatar"));
				u.setAddress_id(jo.getInt("address_id"));
				u.setPay_points(jo.getInt("pay_points"));
				u.setReg_time(jo.getString("reg_time"));
				u.setLast_login(jo.getString("last_login"));   
          
				u.setUser_rank(jo.getInt("user_rank"));
				u.setRank_name(jo.getString("rank_name"));
				
				// The address key must exist as an object in both cases, because it is read before
				// the test. An empty object selects the placeholder branch; a non-empty one must
				// carry all nineteen address keys.
				if(jo.getJSONObject("address").length() > 0){
					Address address = new Address();
					JSONObject jj = jo.getJSONObject("address");
					address.setAddress_id(jj.getInt("address_id"));
					address.setAddress_name(jj.getString("address_name"));  
					address.setUser_id(jj.getInt("user_id"));
					address.setConsignee(jj.getString("consignee"));
					address.setEmail(jj.getString("email"));
					address.setCountry(jj.getInt("country"));
					address.setProvince(jj.getInt("province"));
					address.setCity(jj.getInt("city"));
					address.setDistrict(jj.getInt("district"));
					address.setAddress(jj.getString("address"));
					address.setZipcode(jj.getString("zipcode"));
					address.setTel(jj.getString("tel"));	
					address.setMobile(jj.getString("mobile"));
					address.setSign_building(jj.getString("sign_building"));
					address.setBest_time(jj.getString("best_time"));
					address.setCountry_name(jj.getString("country_name"));
					address.setProvince_name(jj.getString("province_name"));
					address.setCity_name(jj.getString("city_name"));
					address.setDistrict_name(jj.getString("district_name"));
					
					u.setAddress(address);
				}else{
					// Placeholder with id 0 and empty consignee, mobile and the three region
					// names; unlike login's placeholder it also blanks province, city and district
					// names.
					Address address = new Address();
					address.setAddress_id(0);
					address.setConsignee("");
					address.setProvince_name("");
					address.setCity_name("");
					address.setDistrict_name("");
					address.setMobile("");
					u.setAddress(address);
				}
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    /**
     * Returns a Goods with only errcode and errmsg set; no product fields are read from the reply,
     * whatever the errcode.
     */
    public static Goods getGoodsDetail(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			Goods u = new Goods();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(jsonObject.getInt("errcode"));
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
				
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    /**
     * Expands a single product under result, with the same gallery, comments and properties
     * handling as the list parsers; commentsMediumTotal is not read in this variant.
     */
    public static Goods getGoodsPushDetail(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			Goods goods = new Goods();
			int errcode = jsonObject.getInt("errcode");
			goods.setErrcode(errcode);
			goods.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
					// result must be an object here, not an array, because this reply describes
					// one product.
					JSONObject newsObject = jsonObject.getJSONObject("result");			
					goods.setGoods_id(newsObject.getInt("goods_id"));
					goods.setGoods_name(newsObject.getString("goods_name"));
					goods.setMarket_price(newsObject.getDouble("market_price"));
					goods.setShop_price(newsObject.getDouble("shop_price"));
					goods.setPromote_price(newsObject.getDouble("promote_price"));
					goods.setPromote_start_date(newsObject.getString("promote_start_date"));
					goods.setPromote_end_date(newsObject.getString("promote_end_date"));
					goods.setGoods_thumb(newsObject.getString("goods_thumb"));
					goods.setGoods_img(newsObject.getString("goods_img"));
					goods.setGoods_brief(newsObject.getString("goods_brief"));
					goods.setUrl(newsObject.getString("url"));
					goods.setShare_link(newsObject.getString("share_link"));
					goods.setIntegral(newsObject.getInt("integral"));
					goods.setSale_number(newsObject.getInt("sale_number"));
					goods.setRank(newsObject.getInt("comment_rank"));
					goods.setCommentsTotal(newsObject.getInt("commentsTotal"));
					goods.setCommentsGoodTotal(newsObject.getInt("commentsGoodTotal"));
					goods.setCollected(newsObject.getBoolean("collected"));


					JSONArray galleryList = newsObject.getJSONArray("gallery");

					if(galleryList != null && galleryList.length() > 0) {
						for (int t=0;t<galleryList.length(); t++) {
							JSONObject galleryObject = (JSONObject) galleryList.opt(t);
							Gallery gallery = new Gallery();
							gallery.setImg_id(galleryObject.getInt("img_id"));
							gallery.setImg_url(galleryObject.getString("img_url"));
							gallery.setThumb_url(galleryObject.getString("thumb_url"));
							goods.getGallerylist().add(gallery);
						}
					}

					JSONArray commentsList = newsObject.getJSONArray("comments");

					if(commentsList != null && commentsList.length() > 0) {
						for (int t=0;t<commentsList.length(); t++) {
							JSONObject commentsObject = (JSONObject) commentsList.opt(t);
							Comments comments = new Comments();
							comments.setComment_id(commentsObject.getInt("comment_id"));
							comments.setUser_name(commentsObject.getString("user_name"));
							comments.setContent(commentsObject.getString("content"));
							comments.setAdd_time(commentsObject.getString("add_time"));
							goods.getCommentslist().add(comments);
						}
					}

					JSONArray propertiesList = newsObject.getJSONArray("properties");
					if(propertiesList != null && propertiesList.length() > 0) {
						String str = propertiesList.toString();
						LogUtils.i("Result", "str===" + str);
						goods.setGoods_attr(str);
					}
				
			}
			return goods;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    
    /**
     * On success, reads result.order, parses its pay_code text into the order's Code, and also
     * keeps the raw text. There is no payment-type check here.
     */
    public static Order getOrderWx(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			Order u = new Order();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(jsonObject.getInt("errcode"));
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
				JSONObject joo = jsonObject.getJSONObject("result");
				JSONObject jj = joo.getJSONObject("order");
				u.setOrder_id(jj.getInt("order_id"));
				
				// pay_code must be JSON text with all seven keys; otherwise the whole call returns
				// null even though errcode was 0.
				JSONObject wxjb = new JSONObject(jj.getString("pay_code"));
				u.getCode().setAppid(wxjb.getString("appid"));
				u.getCode().setPartnerid(wxjb.getString("partnerid"));
				u.getCode().setTimestamp(wxjb.getString("timestamp"));
				u.getCode().setNoncestr(wxjb.getString("noncestr"));
				u.getCode().setPrepayid(wxjb.getString("prepayid"));
				u.getCode().setPackages(wxjb.getString("package"));
				u.getCode().setSign(wxjb.getString("sign"));
				u.setPay_code(jj.getString("pay_code"));
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    
    /**
     * Keeps pay_code only as raw text along with order_id, with no nested parse, so any pay_code
     * format is accepted as long as it is present.
     */
    public static Order getOrder(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			Order u = new Order();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(jsonObject.getInt("errcode"));
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
				JSONObject joo = jsonObject.getJSONObject("result");
				JSONObject jj = joo.getJSONObject("order");
				u.setPay_code(jj.getString("pay_code"));
				u.setOrder_id(jj.getInt("order_id"));
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	} 
    
    
    
    /**
     * Takes amount and integral from result.total, then walks shipping_list, writing each entry's
     * fee and description into the same Order, so the last entry wins; e.g. fees 10 then 0 leave
     * shipping_fee at 0.
     */
    public static Order getShoppingPrice(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			Order u = new Order();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(jsonObject.getInt("errcode"));
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
				JSONObject jo = jsonObject.getJSONObject("result");
				JSONObject joo = jo.getJSONObject("total");
				u.setGoods_amount(joo.getDouble("amount"));
				u.setIntegral(joo.getInt("integral"));
				// shipping_list must exist; an empty list leaves the shipping fields unset and
				// ends at the final return.
				JSONArray jsonList = jo.getJSONArray("shipping_list");
				if(jsonList != null && jsonList.length() > 0){
					for (int i=0;i<jsonList.length(); i++){
						JSONObject newsObject = (JSONObject) jsonList.opt(i);
						u.setShipping_fee(newsObject.getDouble("shipping_fee"));
						u.setShipping_desc(newsObject.getString("shipping_desc"));
						
					}
					return u;
				}
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    
    /**
     * Extends getShoppingPrice by also walking a goods array. Both loops write into the one Order,
     * so only the last shipping entry and the last goods line remain.
     */
    public static Order getShoppingPrice2(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			Order u = new Order();
			int errcode = jsonObject.getInt("errcode");
			u.setErrcode(jsonObject.getInt("errcode"));
			u.setErrmsg(jsonObject.getString("errmsg"));
			if (errcode == 0){
				JSONObject jo = jsonObject.getJSONObject("result");
				JSONObject joo = jo.getJSONObject("total");
				u.setGoods_amount(joo.getDouble("amount"));
				u.setIntegral(joo.getInt("integral"));
				LogUtils.i("Result", "====="+joo.getInt("integral"));
				JSONArray jsonList = jo.getJSONArray("shipping_list");
				if(jsonList != null && jsonList.length() > 0){
					for (int i=0;i<jsonList.length(); i++){
						JSONObject newsObject = (JSONObject) jsonList.opt(i);
						u.setShipping_fee(newsObject.getDouble("shipping_fee"));
						u.setShipping_desc(newsObject.getString("shipping_desc"));
						
					}
				}
				
				// Read only on errcode 0 and required then; e.g. goods lines with rec_id 5 then 9
				// leave rec_id at 9.
				JSONArray goodsList = jo.getJSONArray("goods");
				if(goodsList != null && goodsList.length() > 0){
					for (int t=0;t<goodsList.length(); t++){
						JSONObject newsObject = (JSONObject) goodsList.opt(t);
						u.setRec_id(newsObject.getInt("rec_id"));
						u.setGoods_price(newsObject.getDouble("goods_price"));
						// The per-line integral goes to integral_goods, so it does not replace the
						// total integral taken from total above.
						u.setIntegral_goods(newsObject.getInt("integral"));
						u.setGoods_thumb(newsObject.getString("goods_thumb"));
						u.setGoods_name(newsObject.getString("goods_name"));
					}
				}
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
	/**
	 * Returns only errcode and errmsg; a nonzero errcode still yields a Code, so callers inspect
	 * errcode, while null means unparseable text or missing keys.
	 */
	public static Code addAddress(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			Code u = new Code();
			u.setErrcode(jsonObject.getInt("errcode"));
			u.setErrmsg(jsonObject.getString("errmsg"));
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Does not branch on errcode; the string form of result decides instead. The text null is
	 * echoed into the result field. Anything else must be an object with is_notification and
	 * notification_time, and the result field becomes ok.
	 */
	public static Code getJpushInfo(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			Code code = new Code();
			int errcode = jsonObject.getInt("errcode");
			code.setErrcode(errcode);
			code.setErrmsg(jsonObject.getString("errmsg"));
			if(jsonObject.getString("result").equals("null")) {
				code.setResult("null");
			} else {
				code.setResult("ok");
				JSONObject jj =  jsonObject.getJSONObject("result");
				code.setIs_notification(jj.getInt("is_notification"));
				code.setNotification_time(jj.getString("notification_time"));
			}
			return code;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Like addAddress, this only reports status: errcode and errmsg are both required, and no
	 * result payload is read.
	 */
	public static Code setJpushInfo(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			Code u = new Code();
			u.setErrcode(jsonObject.getInt("errcode"));
			u.setErrmsg(jsonObject.getString("errmsg"));
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

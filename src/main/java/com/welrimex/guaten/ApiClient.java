/*
 * Wraps each request the app makes to the shop server and turns every reply into a bean. Most
 * public methods build two maps holding the same request fields. The first is passed with the
 * secret to MyMD5.getSignature. The second adds the resulting signstr and is either turned into a
 * query string by _MakeURL for http_get1 or sent as a multipart form through _post1 or _post2. The
 * reply text then goes to a Result parser. Every HTTP helper makes a fresh HttpClient per attempt,
 * tries at most three times with a one-second pause, and releases the connection in a finally
 * block. Cookies from a successful POST are stored in appContext's "cookie" property and in the
 * static appCookie, which getCookie feeds to later GET requests; the user-agent string is built
 * once and cached.
 */
package com.welrimex.guaten;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.welrimex.guaten.bean.AddressList;
import com.welrimex.guaten.bean.Code;
import com.welrimex.guaten.bean.Goods;
import com.welrimex.guaten.bean.GoodsList;
import com.welrimex.guaten.bean.KeyWord;
import com.welrimex.guaten.bean.Order;
import com.welrimex.guaten.bean.OrderList;
import com.welrimex.guaten.bean.Result;
import com.welrimex.guaten.bean.User;
import com.welrimex.guaten.utils.LogUtils;
import com.welrimex.guaten.utils.MyMD5;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * 应用程序Api接口所有的网络访问
 */
public class ApiClient
{
  /**
   * Attempt limit shared by getNetBitmap, http_get1, _post1 and _post2: each makes at most three
   * attempts, pausing one second after the first and second failures and throwing on the third.
   */
  private static final int RETRY_TIME = 3;
  /**
   * 20000 ms, that is 20 seconds, set as the read timeout on the connection manager and again on
   * each GET and POST method.
   */
  private static final int TIMEOUT_SOCKET = 20000;
  /**
   * The connection timeout reuses the same 20 seconds, so changing TIMEOUT_SOCKET changes both.
   */
  private static final int TIMEOUT_CONNECTION = TIMEOUT_SOCKET;

  /**
   * Charset name used as the client's content charset and for every StringPart in the multipart
   * bodies.
   */
  public static final String UTF_8 = "utf-8";

  public static final String ASC = "ascend";
  public static final String DESC = "descend";

  /**
   * In-memory copy of the cookie string saved after a successful POST. getCookie fills it lazily
   * from appContext's "cookie" property, and as a static field it is shared by every caller in the
   * process.
   */
  private static String appCookie;
  /**
   * Built on first use by getUserAgent and then reused for the rest of the process.
   */
  private static String appUserAgent;
  private InputStream inStream;

  public static void cleanCookie()
  {
    // Only the in-memory copy is cleared; the stored "cookie" property is untouched, so the next
    // getCookie call loads it from appContext again.
    appCookie = "";
  }

  /**
   * 获取app cookie
   * @param appContext - AppContext类,该类用来获取保存本地的cookie.
   * @return
   */
  private static String getCookie(AppContext appContext)
  {
    // A null value or the empty literal set by cleanCookie causes a reload from the stored
    // property. Any other value, whether loaded earlier or set by a POST, is returned as it is.
    if(appCookie == null || appCookie == "")
    {
      // Whatever the property holds becomes the cached value, including null if nothing was ever
      // saved, which makes the next call try the property again.
      appCookie = appContext.getProperty("cookie");
    }
    return appCookie;
  }

  /**
    * 获取 http_User_Agent头信息. 如果没有,则新建.
    * @param appContext - AppContext
    * @return
    */
  private static String getUserAgent(AppContext appContext)
  {
    // Built only once; later calls return the cached string even if the package info reported by
    // appContext changes.
    if(appUserAgent == null || appUserAgent == "")
    {
      StringBuilder ua = new StringBuilder("shopclient.example");
      // '/' plus the String versionName is string concatenation, so versionName "1.0" with
      // versionCode 3 appends "/1.0_3".
      ua.append('/'+appContext.getPackageInfo().versionName+'_'+appContext.getPackageInfo().versionCode); // app版本
      ua.append("/Android"); // 手机系统平台
      ua.append("/"+Build.VERSION.RELEASE); // 手机系统版本
      ua.append("/"+Build.MODEL); // 手机型号
      ua.append("/"+appContext.getAppId()); // 客户端唯一标识
      // Segments are joined with '/', giving prefix/version_code/Android/release/model/appId.
      appUserAgent = ua.toString();
    }
    return appUserAgent;
  }

  /**
    * @return - 通用的HttpClient对象
    */
  private static HttpClient getHttpClient()
  {
    // A new client is created on every call, so no cookie state carries over between requests; the
    // post helpers copy cookies out of the client themselves after each success.
    HttpClient httpClient = new HttpClient();
    // 设置 HttpClient 接收 Cookie,用与浏览器一样的策略
    httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
    // 设置 默认的超时重试处理策略
    httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
    // 设置 连接超时时间
    httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT_CONNECTION);
    // 设置 读数据超时时间
    httpClient.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT_SOCKET);
    // 设置 字符集
    httpClient.getParams().setContentCharset(ApiClient.UTF_8);
    return httpClient;
  }

  /**
    * @return - 通用的GetMethod对象
    */
  private static GetMethod getHttpGet(String url, String cookie, String userAgent)
  {
    // Sets the per-method socket timeout and the fixed Host, Connection, Cookie and User-Agent
    // headers. getNetBitmap passes null for both cookie and user agent.
    GetMethod httpGet = new GetMethod(url);
    // 设置 请求超时时间
    httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
    httpGet.setRequestHeader("Host", "www.oschina.net");
    httpGet.setRequestHeader("Connection","Keep-Alive");
    httpGet.setRequestHeader("Cookie", cookie);
    httpGet.setRequestHeader("User-Agent", userAgent);
    return httpGet;
  }

  /**
    * @return - 通用的PostMethod对象
    */
  private static PostMethod getHttpPost(String url, String cookie, String userAgent)
  {
    // Sets the socket timeout and the fixed Host and Connection headers; the multipart body is
    // attached later by the post helpers on each attempt.
    PostMethod httpPost = new PostMethod(url);
    // 设置 请求超时时间
    httpPost.getParams().setSoTimeout(TIMEOUT_SOCKET);
    httpPost.setRequestHeader("Host", "www.oschina.net");
    httpPost.setRequestHeader("Connection","Keep-Alive");
    return httpPost;
  }

  /**
   * 获取网络图片
   * @param url
   * @return
   */
  @SuppressLint("NewApi")
  public static Bitmap getNetBitmap(String url) throws AppException
  {
    // Downloads an image in two stages. It first decodes a subsampled copy, and when that copy is
    // small it fetches the URL a second time and decodes it at full size; it returns null if the
    // first decode yields nothing.
    LogUtils.i("ApiClient", "image_url==> "+url);
      Bitmap bsmp = null;
    HttpClient httpClient = null;
    GetMethod httpGet = null;

    // 图片大小阈值   单位：KB
    int MAX = 102;
    // 缩小后的图片小于该字节数时重新按原图解码
    int MAX_DECODE_PICTURE_SIZE = 1024 * MAX;
    // Holds the stream of the first response so it can be closed after the size check.
    InputStream inStream = null;
    // Counts failed attempts. Each HttpException or IOException adds one and the third one raises,
    // so at most three tries run, with a one-second pause after each of the first two failures.
    int timesTried = 0;

       while(timesTried <= RETRY_TIME){
               try{
                    // A fresh client and GET are made on every attempt because the finally block
                    // releases the previous method's connection.
                    httpClient = getHttpClient();
                    httpGet = getHttpGet(url, null, null);
                    int statusCode = httpClient.executeMethod(httpGet);
                    // Any status other than 200 becomes AppException.http carrying that code.
                    if(statusCode != HttpStatus.SC_OK){
                        throw AppException.http(statusCode);
                    }
                    inStream = httpGet.getResponseBodyAsStream();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    // A sample size of 10 keeps the first decode small; only this reduced bitmap
                    // is held while its byte size is checked.
                    options.inSampleSize = 10;// 图片的大小设置为原来的十分之一
                    bsmp = BitmapFactory.decodeStream(inStream, null, options);

                    // Size in bytes is height times bytes per row. For example, 120 rows of 480
                    // bytes give 57600, which is below the limit of 104448 (102 × 1024), so the
                    // image is fetched again and decoded without subsampling.
                    int size=bsmp == null ? 0 : bsmp.getHeight()*bsmp.getRowBytes();
                    // A failed decode only logs a marker; bsmp stays null, the loop breaks below
                    // and null is returned.
                    if(bsmp == null){
                        LogUtils.i("ApiClient", "===========");
                    }else if(size<MAX_DECODE_PICTURE_SIZE){
                        // 重新再取一次数据
                        httpClient = getHttpClient();
                        // The first stream was consumed by the decode, so the full-size decode
                        // needs a new request with its own status check.
                        httpGet = getHttpGet(url, null, null);
                        int statusCode1 = httpClient.executeMethod(httpGet);
                        if(statusCode1 != HttpStatus.SC_OK){
                            throw AppException.http(statusCode1);
                        }
                        InputStream inStream1 = httpGet.getResponseBodyAsStream();

                        // Decodes with default options and replaces the subsampled bitmap.
                        bsmp = BitmapFactory.decodeStream(inStream1);
                        LogUtils.i("ApiClient", "1111111111111111");
                    }

                    // Closing the first stream is reached on every successful path, including the
                    // null-decode case.
                    inStream.close();
                    // Success leaves the loop here, so the pause below runs only after a caught
                    // failure.
                    break;
                }catch(HttpException e){
                    // An HTTP protocol failure counts as an attempt; on the third it is rethrown
                    // as AppException.http.
                    timesTried++;
                    if(timesTried >= RETRY_TIME){
                        e.printStackTrace();
                        throw AppException.http(e);
                    }
                }catch(IOException e){
                    // An I/O failure counts the same way and on the third is rethrown as
                    // AppException.network.
                    timesTried++;
                    if(timesTried >= RETRY_TIME){
                        e.printStackTrace();
                        throw AppException.network(e);
                    }
                }finally{
                    // 释放连接
                    httpGet.releaseConnection();
                    // Dropping the client reference lets the next attempt start with a new client.
                    httpClient = null;
                }
                try {
                    // One-second pause between attempts; an interrupt only cuts the pause short
                    // and the loop continues.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
            // Null when the first decode produced nothing; otherwise the subsampled or full-size
            // bitmap.
            return bsmp;
  }
  /**
   * Requests an SMS code with actiontype user.regsms and sendtype "D" for a caller with no
   * session, so token_id is sent empty.
   */
  public static Code getCodeLost(AppContext appContext,final String phone) throws AppException{
    // The endpoint and the signing key are local to each method, so every method must be edited if
    // either changes.
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      // The timestamp is the current time in milliseconds since the epoch as a decimal string. It
      // is taken once and captured by both maps so the signed value and the sent value match.
      final String time=String.valueOf(new Date().getTime());
      // The signature covers every sent field except signstr itself. If a field is changed in only
      // one of the two maps, signstr no longer matches the fields that are sent.
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.regsms");
          put("timestamp",time);
          put("token_id","");
          put("mobile",phone);
          put("sendtype","D");

        }
      },secret);
      // _MakeURL URL-encodes each value, so the phone number is signed as raw text but travels
      // encoded in the query string.
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","user.regsms");
          put("timestamp",time);
          put("token_id","");
          put("mobile",phone);
          put("sendtype","D");
          put("signstr", md5);

        }
      });
      // Sent as a GET through http_get1; the reply text is parsed by Result.getCodes.
      String data=http_get1(appContext,newUrl);
      return Result.getCodes(data);
    }catch(Exception e){
      // An AppException from the helpers is rethrown unchanged. Anything else, including a failure
      // in signing or URL building, is wrapped as AppException.network.
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  /**
   * Same flow as getCodeLost but with actiontype user.lookupPassword and no sendtype field; the
   * reply is also parsed by Result.getCodes.
   */
  public static Code getLostPWdCode(AppContext appContext,final String phone) throws AppException{
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.lookupPassword");
          put("timestamp",time);
          put("token_id","");
          put("mobile",phone);
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","user.lookupPassword");
          put("timestamp",time);
          put("token_id","");
          put("mobile",phone);
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getCodes(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  //商品评论
  public static Code commentadd(AppContext appContext,final String token_id,final int id,final String content,final int rank,final int order_id) throws AppException{
    // Posts a goods review as a GET. The goods id, order id and rank are ints sent as decimal
    // strings, so rank 5 becomes "5", and the review text is signed raw and then URL-encoded by
    // _MakeURL.
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.commentadd");
          put("timestamp",time);
          put("token_id",token_id);
          put("goods_id",String.valueOf(id));
          put("order_id",String.valueOf(order_id) );
          put("comment_content",content);
          put("comment_rank",String.valueOf(rank));
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","user.commentadd");
          put("timestamp",time);
          put("token_id",token_id);
          put("goods_id",String.valueOf(id));
          put("order_id",String.valueOf(order_id));
          put("comment_content",content);
          put("comment_rank",String.valueOf(rank));
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      // The reply is parsed by Result.getGoodsEvaluate, the same parser getDeleteCollection uses.
      return Result.getGoodsEvaluate(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  //用户信息修改
  public static Code updateInfoName(AppContext appContext,final String token_id,final String name,final String email) throws AppException{
    // Changes the alias together with the email through actiontype user.editProfic. The reply is
    // read with Result.addAddress, as for the other profile edits.
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.editProfic");
          put("timestamp",time);
          put("token_id",token_id);
          put("email",email);
          put("alias",name);
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","user.editProfic");
          put("timestamp",time);
          put("token_id",token_id);
          put("email",email);
          put("alias",name);
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.addAddress(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }

  //用户信息生日输入
  public static Code setBirth(AppContext appContext,final String token_id,final String birth,final String email) throws AppException{
    // Same user.editProfic call as updateInfoName but carrying birthday instead of alias; the
    // birth string is passed on without formatting.
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.editProfic");
          put("timestamp",time);
          put("token_id",token_id);
          put("email",email);
          put("birthday",birth);
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","user.editProfic");
          put("timestamp",time);
          put("token_id",token_id);
          put("email",email);
          put("birthday",birth);
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.addAddress(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }

  //用户信息性别修改
  public static Code updateInfoSex(AppContext appContext,final String token_id,final int sex,final String email) throws AppException{
    // user.editProfic with the sex code; the int is sent as its decimal string, so 2 goes out as
    // "2".
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.editProfic");
          put("timestamp",time);
          put("token_id",token_id);
          put("email",email);
          put("sex",String.valueOf(sex));
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","user.editProfic");
          put("timestamp",time);
          put("token_id",token_id);
          put("email",email);
          put("sex",String.valueOf(sex));
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.addAddress(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }

  //用户信息更新
  public static Code updateInfo(AppContext appContext,final String token_id,final String email) throws AppException{
    // The smallest user.editProfic request: only the email besides the common timestamp and token
    // fields.
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.editProfic");
          put("timestamp",time);
          put("token_id",token_id);
          put("email",email);

        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","user.editProfic");
          put("timestamp",time);
          put("token_id",token_id);
          put("email",email);
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.addAddress(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  //意见反馈
  public static Code addMessage(AppContext appContext,final String token_id,final String content) throws AppException{
    // Sends feedback text with actiontype user.addMessage. The content travels URL-encoded in the
    // query string of a GET, so long text makes the URL long.
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.addMessage");
          put("timestamp",time);
          put("token_id",token_id);
          put("msg_content",content);

        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","user.addMessage");
          put("timestamp",time);
          put("token_id",token_id);
          put("msg_content",content);
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.addAddress(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  //确认收货
  public static Code affirmReceived(AppContext appContext,final String token_id,final int id) throws AppException{
    // Confirms receipt of an order via order.affirmReceived, sending the order id as a decimal
    // string and parsing the reply with Result.addAddress.
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","order.affirmReceived");
          put("timestamp",time);
          put("token_id",token_id);
          put("order_id",String.valueOf(id));
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","order.affirmReceived");
          put("timestamp",time);
          put("token_id",token_id);
          put("order_id",String.valueOf(id));
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.addAddress(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  /**
   * Registration SMS request with the same fields as getCodeLost but sendtype "A", sent as a
   * multipart POST through http_post4 instead of a GET.
   */
  public static Code getCode(AppContext appContext,final String phone) throws AppException{
    String registerurl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
    final String time=String.valueOf(new Date().getTime());
    String md5=MyMD5.getSignature(new HashMap<String,String>(){
      {
        put("actiontype","user.regsms");
        put("timestamp",time);
        put("token_id","");
        put("mobile",phone);
        put("sendtype","A");
      }
    },secret);
    // Despite its name this is a map, not a URL; _post2 turns each entry, signstr included, into
    // one form part.
    HashMap<String,Object> newUrl=new HashMap<String,Object>(){
      {
        put("actiontype","user.regsms");
        put("timestamp",time);
        put("token_id","");
        put("mobile",phone);
        put("sendtype","A");
        put("signstr", md5);

      }
    };
    // http_post4 runs _post2, which also saves any cookies the response sets, and then parses the
    // reply with Result.getCodes.
    return http_post4(appContext,registerurl,newUrl);
  }catch(Exception e){
    if (e instanceof AppException)
      throw (AppException) e;
    throw AppException.network(e);
  }
}
  /**
   * Fetches the goods.profileScroll list using only the token and parses it with
   * Result.getScrollList.
   */
  public static GoodsList getScrollList(AppContext appContext,final String token_id)  throws AppException {
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","goods.profileScroll");
          put("timestamp",time);
          put("token_id",token_id);
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","goods.profileScroll");
          put("timestamp",time);
          put("token_id",token_id);
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getScrollList(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  /**
   * Builds the signed goods.buyMost URL without sending it, asking for 16 items per page; fetching
   * is left to the caller.
   */
  public static String getBuyMostUrl(AppContext appContext,final String token_id,final int page) {
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    // Stays empty if signing or URL building throws, because the catch below swallows the
    // exception, so callers receive "" rather than an error.
    String newUrl="";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","goods.buyMost");
          put("timestamp",time);
          put("token_id",token_id);
          put("page",String.valueOf(page));
          put("limit","16");
        }
      },secret);
      // limit is signed and sent as the string "16", so changing the page size means editing both
      // maps.
      newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","goods.buyMost");
          put("timestamp",time);
          put("token_id",token_id);
          put("page",String.valueOf(page));
          put("limit","16");
          put("signstr", md5);

        }
      });
      return newUrl;
    }catch(Exception e){

    }
    return newUrl;
  }
  /**
   * Fetches the buyMost page directly. Unlike getBuyMostUrl it sends no limit field, so no page
   * size is requested.
   */
  public static GoodsList getBuyMost(AppContext appContext,final String token_id,final int page)  throws AppException {
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","goods.buyMost");
          put("timestamp",time);
          put("token_id",token_id);
          put("page",String.valueOf(page));
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","goods.buyMost");
          put("timestamp",time);
          put("token_id",token_id);
          put("page",String.valueOf(page));
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getBuyMost(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  /**
   * category.list with a cat_id and a page, parsed by Result.getCategoryListSecond into a
   * GoodsList.
   */
  public static GoodsList getCategoryListSecond(AppContext appContext,final String token_id,final int id,final int page) throws AppException {
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","category.list");
          put("timestamp",time);
          put("token_id",token_id);
          put("cat_id",String.valueOf(id));
          put("page",String.valueOf(page));
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","category.list");
          put("timestamp",time);
          put("token_id",token_id);
          put("cat_id",String.valueOf(id));
          put("page",String.valueOf(page));
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getCategoryListSecond(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  //分类接口
  public static AddressList getCategoryList(AppContext appContext,final String token_id) throws AppException {
    // The same category.list action without cat_id or page, parsed by Result.getCategoryList into
    // an AddressList.
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","category.list");
          put("timestamp",time);
          put("token_id",token_id);
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","category.list");
          put("timestamp",time);
          put("token_id",token_id);
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getCategoryList(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  //收货地址

  public static AddressList getAddressList(AppContext appContext,final String token_id) throws AppException  {
    // Lists addresses via user.addresslist; the token is the only field that identifies whose list
    // is returned.
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.addresslist");
          put("timestamp",time);
          put("token_id",token_id);
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","user.addresslist");
          put("timestamp",time);
          put("token_id",token_id);
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getAddressList(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }

  /**
   * Fetches one order via order.info. orderlist is assigned only after the parse succeeds, and any
   * exception leaves the method by the catch, so a failure never returns a partly built value.
   */
  public static OrderList getMyOrderDetail(AppContext appContext,final String token_id,final int id) throws AppException  {
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    OrderList orderlist=null;
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","order.info");
          put("timestamp",time);
          put("token_id",token_id);
          put("order_id",String.valueOf(id));
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","order.info");
          put("timestamp",time);
          put("token_id",token_id);
          put("order_id",String.valueOf(id));
          put("signstr", md5);

        }
      });
      final String data=http_get1(appContext,newUrl);
       orderlist =Result.getMyOrderDetail(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
      return orderlist;
  }
//选择支付方式
  public static OrderList getPayList(AppContext appContext,final String token_id,final int order_id) throws AppException {
    // Gets the payment options for an order via order.getPaymentList.
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","order.getPaymentList");
          put("timestamp",time);
          put("token_id",token_id);
          put("order_id",String.valueOf(order_id));
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","order.getPaymentList");
          put("timestamp",time);
          put("token_id",token_id);
          put("order_id",String.valueOf(order_id));
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getPayList(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  /**
   * Identical to getPayList apart from the extra reset=1 field, which is also signed; both parse
   * the reply with Result.getPayList.
   */
  public static OrderList getPayList2(AppContext appContext,final String token_id,final int order_id) throws AppException{
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","order.getPaymentList");
          put("timestamp",time);
          put("token_id",token_id);
          put("order_id",String.valueOf(order_id));
          put("reset","1");
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","order.getPaymentList");
          put("timestamp",time);
          put("token_id",token_id);
          put("order_id",String.valueOf(order_id));
          put("reset","1");
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getPayList(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  /**
   * Unpaid orders: order.getOrderList filtered by type un_pay, one page per call.
   */
  public static OrderList getUnpayList(AppContext appContext,final String token_id,final int page) throws AppException{
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","order.getOrderList");
          put("timestamp",time);
          put("token_id",token_id);
          put("type","un_pay");
          put("page",String.valueOf(page));
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","order.getOrderList");
          put("timestamp",time);
          put("token_id",token_id);
          put("type","un_pay");
          put("page",String.valueOf(page));
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getMyOrderUnpayList(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  /**
   * The same list action with type un_delivery, parsed by Result.getMyOrderUndeliveryList.
   */
  public static OrderList getMyUndeliveryList(AppContext appContext,final String token_id,final int page) throws AppException{
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","order.getOrderList");
          put("timestamp",time);
          put("token_id",token_id);
          put("type","un_delivery");
          put("page",String.valueOf(page));
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","order.getOrderList");
          put("timestamp",time);
          put("token_id",token_id);
          put("type","un_delivery");
          put("page",String.valueOf(page));
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getMyOrderUndeliveryList(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }

  }

  /**
   * Uploads a profile image. The text fields are signed as usual, but the File is not part of the
   * signature; it is sent as a multipart file part named Filedata.
   */
  public static Code updateHeader(AppContext appContext,final String token_id,final File head,final String email) throws AppException {
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.editProfic");
          put("timestamp",time);
          put("token_id",token_id);
          put("email",email);
        }
      },secret);
      HashMap<String,Object> newUrl=new HashMap<String,Object>(){
        {
          put("actiontype","user.editProfic");
          put("timestamp",time);
          put("token_id",token_id);
          put("email",email);
          put("signstr", md5);

        }
      };

      // Keys of this map become the form field names of the FileParts built in _post1.
      final HashMap<String,File> headmap=new HashMap<String,File>(){
        {
          put("Filedata", head);
        }
      };
      // http_post3 sends through _post1, which places the text parts before the file part, and
      // parses the reply with Result.addAddress.
      return http_post3(appContext,apiUrl,newUrl,headmap);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }

  /**
   * Delivery information for an order, sent as a multipart POST through http_post2 and parsed by
   * Result.getOrderDelivery.
   */
  public static OrderList getOrderDelivery(AppContext appContext,final String token_id,final int id) throws AppException{
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","order.getDelivery");
          put("timestamp",time);
          put("token_id",token_id);
          put("order_id",String.valueOf(id));
        }
      },secret);
      HashMap<String,Object> newUrl=new HashMap<String,Object>(){
        {
          put("actiontype","order.getDelivery");
          put("timestamp",time);
          put("token_id",token_id);
          put("order_id",String.valueOf(id));
          put("signstr", md5);

        }
      };

      return http_post2(appContext,apiUrl,newUrl);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  /**
   * Builds the signed order.getOrderList URL for the caller to fetch; it returns an empty string
   * if anything in the try block throws.
   */
  public static String getMyOrderListUrl(AppContext appContext,final String token_id,final int page){
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    String newUrl="";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","order.getOrderList");
          put("timestamp",time);
          put("token_id",token_id);
          put("page",String.valueOf(page));
        }
      },secret);
      newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","order.getOrderList");
          put("timestamp",time);
          put("token_id",token_id);
          put("page",String.valueOf(page));
          put("signstr", md5);

        }
      });
      return newUrl;
    }catch(Exception e){

    }
    return newUrl;
  }
  /**
   * The same order.getOrderList request as getMyOrderListUrl, but sent at once and parsed by
   * Result.getMyOrderList.
   */
  public static OrderList getMyOrderList(AppContext appContext,final String token_id,final int page) throws AppException{
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","order.getOrderList");
          put("timestamp",time);
          put("token_id",token_id);
          put("page",String.valueOf(page));
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","order.getOrderList");
          put("timestamp",time);
          put("token_id",token_id);
          put("page",String.valueOf(page));
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getMyOrderList(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  /**
   * Paged comments for one goods id via goods.getComment; the id and page go out as decimal
   * strings.
   */
  public static GoodsList getCommentList(AppContext appContext,final String token_id,final int id,final int page) throws AppException  {
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","goods.getComment");
          put("timestamp",time);
          put("token_id",token_id);
          put("goods_id",String.valueOf(id));
          put("page",String.valueOf(page));
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","goods.getComment");
          put("timestamp",time);
          put("token_id",token_id);
          put("goods_id",String.valueOf(id));
          put("page",String.valueOf(page));
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getCommentList(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }

  /**
   * Paged score details via user.scoredetail, parsed into a GoodsList by Result.getIntegralList.
   */
  public static GoodsList getIntegralList(AppContext appContext,final String token_id,final int page) throws AppException{
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.scoredetail");
          put("timestamp",time);
          put("token_id",token_id);
          put("page",String.valueOf(page));
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","user.scoredetail");
          put("timestamp",time);
          put("token_id",token_id);
          put("page",String.valueOf(page));
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getIntegralList(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  /**
   * Paged favourites list via user.collectionList, parsed by Result.getMyCollectionList.
   */
  public static GoodsList getMyCollectionList(AppContext appContext,final String token_id,final int page) throws AppException  {
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.collectionList");
          put("timestamp",time);
          put("token_id",token_id);
          put("page",String.valueOf(page));
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","user.collectionList");
          put("timestamp",time);
          put("token_id",token_id);
          put("page",String.valueOf(page));
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getMyCollectionList(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  /**
   * Builds the goods.list URL for an int category id and a page without fetching it.
   * getGlobalGoodsListUrl sends the same action with cat_id taken from a String.
   */
  public static String getLeftDrawerCategeryListUrl(AppContext appContext,final String token_id,final int id,final int page){
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    String newUrl="";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","goods.list");
          put("timestamp",time);
          put("cat_id",String.valueOf(id));
          put("token_id",token_id);
          put("page",String.valueOf(page));
        }
      },secret);
      newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","goods.list");
          put("timestamp",time);
          put("cat_id",String.valueOf(id));
          put("token_id",token_id);
          put("page",String.valueOf(page));
          put("signstr", md5);

        }
      });
      return newUrl;
    }catch(Exception e){

    }
    return newUrl;
  }
  /**
   * Sends the same goods.list request and parses it with Result.getGlobalList, the parser
   * getGlobalGoodsList also uses.
   */
  public static GoodsList getLeftDrawerCategeryList(AppContext appContext,final String token_id,final int id,final int page) throws AppException  {
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","goods.list");
          put("timestamp",time);
          put("cat_id",String.valueOf(id));
          put("token_id",token_id);
          put("page",String.valueOf(page));

        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","goods.list");
          put("timestamp",time);
          put("cat_id",String.valueOf(id));
          put("token_id",token_id);
          put("page",String.valueOf(page));
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getGlobalList(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  //搜索热词搜索
  public static List<KeyWord> getSearchHot(AppContext appContext,final String token_id) throws AppException{
    // Hot search keywords from goods.searchHot; unlike most calls here, the parser returns a plain
    // List of KeyWord.
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","goods.searchHot");
          put("timestamp",time);
          put("token_id",token_id);
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","goods.searchHot");
          put("timestamp",time);
          put("token_id",token_id);
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getSearchHot(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }

  }
  /**
   * Builds the signed goods.searchGoods URL. The keyword is signed raw and then URL-encoded by
   * _MakeURL, so a keyword such as "red tea" travels as red+tea.
   */
  public static String  getSearchingListUrl(AppContext appContext,final String token_id,final String typeStr,final int page){
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    String newUrl="";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","goods.searchGoods");
          put("timestamp",time);
          put("keyword",typeStr);
          put("token_id",token_id);
          put("page",String.valueOf(page));
        }
      },secret);
      newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","goods.searchGoods");
          put("timestamp",time);
          put("keyword",typeStr);
          put("token_id",token_id);
          put("page",String.valueOf(page));
          put("signstr", md5);

        }
      });
      return newUrl;
    }catch(Exception e){

    }
    return newUrl;
  }

  /**
   * Runs the same search at once and parses the reply with Result.getSearchingList.
   */
  public static GoodsList getSearchingList(AppContext appContext,final String token_id,final String typeStr,final int page) throws AppException  {
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","goods.searchGoods");
          put("timestamp",time);
          put("keyword",typeStr);
          put("token_id",token_id);
          put("page",String.valueOf(page));
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","goods.searchGoods");
          put("timestamp",time);
          put("keyword",typeStr);
          put("token_id",token_id);
          put("page",String.valueOf(page));
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getSearchingList(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  /**
   * Builds a goods.list URL with cat_id from a string, requesting 16 items per page; it returns an
   * empty string on failure.
   */
  public static String getGlobalGoodsListUrl(AppContext appContext,final String token_id,final String typeStr,final int page){
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    String newUrl="";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","goods.list");
          put("timestamp",time);
          put("cat_id",typeStr);
          put("token_id",token_id);
          put("page",String.valueOf(page));
          put("limit","16");
        }
      },secret);
      newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","goods.list");
          put("timestamp",time);
          put("cat_id",typeStr);
          put("token_id",token_id);
          put("page",String.valueOf(page));
          put("limit","16");
          put("signstr", md5);
        }
      });
      return newUrl;
    }catch(Exception e){

    }
    return newUrl;
  }
  /**
   * The same goods.list request but without the limit field, fetched and parsed by
   * Result.getGlobalList.
   */
  public static GoodsList getGlobalGoodsList(AppContext appContext,final String token_id,final String typeStr,final int page) throws AppException  {
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","goods.list");
          put("timestamp",time);
          put("cat_id",typeStr);
          put("token_id",token_id);
          put("page",String.valueOf(page));
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","goods.list");
          put("timestamp",time);
          put("cat_id",typeStr);
          put("token_id",token_id);
          put("page",String.valueOf(page));
          put("signstr", md5);

        }
      });
      String  data=http_get1(appContext,newUrl);
      return Result.getGlobalList(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  /**
   * Sends actiontype cart.checkout with only the token and parses the reply with
   * Result.getGoodsList.
   */
  public static GoodsList getGoodsList(AppContext appContext,final String token_id) throws AppException  {
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","cart.checkout");
          put("timestamp",time);
          put("token_id",token_id);
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","cart.checkout");
          put("timestamp",time);
          put("token_id",token_id);
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getGoodsList(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  /**
   * Deletes an address by id via user.addressdelete; the reply is parsed by Result.addAddress.
   */
  public static Code deleteAddress(AppContext appContext,final String token_id,final int id) throws AppException{
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.addressdelete");
          put("timestamp",time);
          put("token_id",token_id);
          put("address_id",String.valueOf(id));
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","user.addressdelete");
          put("timestamp",time);
          put("token_id",token_id);
          put("address_id",String.valueOf(id));
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.addAddress(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  /**
   * goods.info for one goods id, parsed by Result.getGoodsPushDetail.
   */
  public static Goods getGoodsPushDetail(AppContext appContext,final String token_id,final int id) throws AppException  {
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","goods.info");
          put("timestamp",time);
          put("token_id",token_id);
          put("goods_id",String.valueOf(id));
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","goods.info");
          put("timestamp",time);
          put("token_id",token_id);
          put("goods_id",String.valueOf(id));
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getGoodsPushDetail(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  /**
   * goods.view for one goods id, a different action from getGoodsPushDetail, parsed by
   * Result.getGoodsDetail.
   */
  public static Goods getGoodsDetail(AppContext appContext,final String token_id,final int id) throws AppException  {
    String secret="YOUR_API_SECRET";
    String apiUrl="http://api.shop.example/api/app.php";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","goods.view");
          put("timestamp",time);
          put("token_id",token_id);
          put("goods_id",String.valueOf(id));
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","goods.view");
          put("timestamp",time);
          put("token_id",token_id);
          put("goods_id",String.valueOf(id));
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getGoodsDetail(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  /**
   * Price check for buying one goods item directly. goods_id and number are sent as a multipart
   * POST through http_post5 and parsed by Result.getShoppingPrice2.
   */
  public static Order getShoppingPriceBuynow(AppContext appContext,final String token_id,final String str_id,final int address_id,final int number) throws AppException  {
    String secret="YOUR_API_SECRET";
    String apiUrl="http://api.shop.example/api/app.php";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.checkout");
          put("timestamp",time);
          put("token_id",token_id);
          put("goods_id",str_id);
          put("number",String.valueOf(number));
          // address_id is left out of both maps when it is 0, so the signed set and the sent set
          // still match. For example, id 0 sends five fields plus signstr, while id 12 sends six
          // plus signstr.
          if(address_id!=0){
            put("address_id",String.valueOf(address_id));
          }
        }
      },secret);
      HashMap<String,Object> newUrl=new HashMap<String,Object>(){
        {
          put("actiontype","user.checkout");
          put("timestamp",time);
          put("token_id",token_id);
          put("goods_id",str_id);
          put("number",String.valueOf(number));
          if(address_id!=0){
            put("address_id",String.valueOf(address_id));
          }
          put("signstr", md5);

        }
      };
      // Going through _post2 also refreshes the stored cookie whenever the response sets one.
      return http_post5(appContext,apiUrl,newUrl);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  /**
   * Checkout price for a string of cart record ids (rec_id_str), sent as a GET and parsed by
   * Result.getShoppingPrice.
   */
  public static Order getShoppingPrice(AppContext appContext,final String token_id,final String str_id,final int address_id) throws AppException  {
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.checkout");
          put("timestamp",time);
          put("token_id",token_id);
          put("rec_id_str",str_id);
          // The same rule as in getShoppingPriceBuynow: address_id 0 is omitted from both the
          // signature and the query.
          if(address_id!=0){
            put("address_id",String.valueOf(address_id));
          }
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","user.checkout");
          put("timestamp",time);
          put("token_id",token_id);
          put("rec_id_str",str_id);
          if(address_id!=0){
            put("address_id",String.valueOf(address_id));
          }
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getShoppingPrice(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }

  /**
   * Submits an order via user.ordersubmit. integral comes from a double, so String.valueOf turns
   * 10 into "10.0" and 0 into "0.0". address_id is always sent, even when it is 0.
   */
  public static Order getOrderWx(AppContext appContext,final String token_id,final String str_id,final double jf,final String paytype,final int address_id) throws AppException  {
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.ordersubmit");
          put("timestamp",time);
          put("token_id",token_id);
          put("rec_id_str",str_id);
          put("payment",paytype);
          put("address_id",String.valueOf(address_id));
          put("integral",String.valueOf(jf));
        }
      },secret);

      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","user.ordersubmit");
          put("timestamp",time);
          put("token_id",token_id);
          put("rec_id_str",str_id);
          put("payment",paytype);
          put("address_id",String.valueOf(address_id));
          put("integral",String.valueOf(jf));
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      // Parsed by Result.getOrderWx; getOrder sends the identical request and differs only in its
      // parser.
      return Result.getOrderWx(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  /**
   * The same user.ordersubmit request as getOrderWx, with the reply read by Result.getOrder.
   */
  public static Order getOrder(AppContext appContext,final String token_id,final String str_id,final double jf,final String paytype,final int address_id) throws AppException  {
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.ordersubmit");
          put("timestamp",time);
          put("token_id",token_id);
          put("rec_id_str",str_id);
          put("payment",paytype);
          put("address_id",String.valueOf(address_id));
          put("integral",String.valueOf(jf));
        }
      },secret);

      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","user.ordersubmit");
          put("timestamp",time);
          put("token_id",token_id);
          put("rec_id_str",str_id);
          put("payment",paytype);
          put("address_id",String.valueOf(address_id));
          put("integral",String.valueOf(jf));
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getOrder(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  /**
   * Removes a goods item from favourites with user.collectDelete and checkout "0"; only goods_id
   * and the token identify the item.
   */
  public static Code getDeleteCollection(AppContext appContext,final String token_id,final int id,final int count) throws AppException{
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.collectDelete");
          put("timestamp",time);
          put("token_id",token_id);
          put("goods_id",String.valueOf(id));
          put("checkout","0");
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","user.collectDelete");
          put("timestamp",time);
          put("token_id",token_id);
          put("goods_id",String.valueOf(id));
          put("checkout","0");
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getGoodsEvaluate(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  /**
   * Adds a goods item to favourites with user.collectGoods and checkout "1". The reply goes
   * through Result.addAddress rather than the parser used for deletion.
   */
  public static Code getAddCollection(AppContext appContext,final String token_id,final int id,final int count) throws AppException{
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.collectGoods");
          put("timestamp",time);
          put("token_id",token_id);
          put("goods_id",String.valueOf(id));
          put("checkout","1");
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","user.collectGoods");
          put("timestamp",time);
          put("token_id",token_id);
          put("goods_id",String.valueOf(id));
          put("checkout","1");
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.addAddress(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  /**
   * Removes cart records via cart.removeFromCart. ids is sent as a single rec_id string, signed
   * raw and URL-encoded in the query.
   */
  public static Code deleteCart(AppContext appContext,final String token_id,final String ids) throws AppException{
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","cart.removeFromCart");
          put("timestamp",time);
          put("token_id",token_id);
          put("rec_id",ids);

        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","cart.removeFromCart");
          put("timestamp",time);
          put("token_id",token_id);
          put("rec_id",ids);
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.addAddress(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  /**
   * cart.addToCart with a goods id and a quantity, parsed into a Goods by Result.getAddCartGoods.
   */
  public static Goods getAddCartGoods(AppContext appContext,final String token_id,final int id,final int count) throws AppException  {
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","cart.addToCart");
          put("timestamp",time);
          put("token_id",token_id);
          put("goods_id",String.valueOf(id));
          put("number",String.valueOf(count));
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","cart.addToCart");
          put("timestamp",time);
          put("token_id",token_id);
          put("goods_id",String.valueOf(id));
          put("number",String.valueOf(count));
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getAddCartGoods(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  /**
   * The same cart.addToCart request as getAddCartGoods, parsed into a Code by Result.getAddCart
   * instead.
   */
  public static Code getAddCart(AppContext appContext,final String token_id,final int id,final int count) throws AppException{
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","cart.addToCart");
          put("timestamp",time);
          put("token_id",token_id);
          put("goods_id",String.valueOf(id));
          put("number",String.valueOf(count));
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","cart.addToCart");
          put("timestamp",time);
          put("token_id",token_id);
          put("goods_id",String.valueOf(id));
          put("number",String.valueOf(count));
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getAddCart(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
//开启关闭通知接口
  public static Code updatePush(AppContext appContext,final String token_id,final int is_notif,final String notif_time,final String device_id) throws AppException {
    // Saves notification settings with user.setPush. device is always "android", is_notif goes out
    // as a decimal string and notif_time as given; the reply is parsed by Result.setJpushInfo.
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.setPush");
          put("timestamp",time);
          put("token_id",token_id);
          put("device_token",device_id);
          put("device","android");
          put("is_notification",String.valueOf(is_notif));
          put("notification_time",notif_time);
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","user.setPush");
          put("timestamp",time);
          put("token_id",token_id);
          put("device_token",device_id);
          put("device","android");
          put("is_notification",String.valueOf(is_notif));
          put("notification_time",notif_time);
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.setJpushInfo(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }

  }
  //通知接口

  public static Code getPushInfo(AppContext appContext,final String token_id,final String device_id) throws AppException  {
    // Reads the stored notification settings for a device token with user.getPush, parsed by
    // Result.getJpushInfo.
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.getPush");
          put("timestamp",time);
          put("token_id",token_id);
          put("device_token",device_id);
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","user.getPush");
          put("timestamp",time);
          put("token_id",token_id);
          put("device_token",device_id);
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.getJpushInfo(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }

  }

  /**
   * Changes the password through _post2, so the old and new passwords travel in the multipart body
   * rather than the query string.
   */
  public static Code updatePassWord(AppContext appContext,final String token_id,final String old_pwd,final String new_pwd) throws AppException {
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.updatePassword");
          put("timestamp",time);
          put("token_id",token_id);
          put("old_password",old_pwd);
          put("new_password",new_pwd);
        }
      },secret);
      HashMap<String,Object> newUrl=new HashMap<String,Object>(){
        {
          put("actiontype","user.updatePassword");
          put("timestamp",time);
          put("token_id",token_id);
          put("old_password",old_pwd);
          put("new_password",new_pwd);
          put("signstr", md5);

        }
      };
      // _post2 returns the raw reply text, which Result.addAddress then parses.
      String data=_post2(appContext,apiUrl,newUrl);
      return Result.addAddress(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }
  //手机找回密码
  public static Code setPassWordLost(AppContext appContext,final String token_id,final String phone,final String code,final String password) throws  AppException{
    // Resets a password by phone with user.updatePasswordByMobile. token_id is sent empty whatever
    // the token_id argument holds.
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.updatePasswordByMobile");
          put("timestamp",time);
          put("token_id","");
          put("mobile",phone);
          put("new_password",password);
          put("mobile_captcha",code);
        }
      },secret);
      HashMap<String,Object> newUrl=new HashMap<String,Object>(){
        {
          put("actiontype","user.updatePasswordByMobile");
          put("timestamp",time);
          put("token_id","");
          put("mobile",phone);
          put("new_password",password);
          put("mobile_captcha",code);
          put("signstr", md5);

        }
      };
      String data=_post2(appContext,apiUrl,newUrl);
      return Result.addAddress(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }

  }
  //手机注册
  public static Code setPassWord(AppContext appContext,final String token_id,final String phone,final String code,final String password) throws  AppException{
    // Registers with actiontype user.register, using the phone as username and the SMS code as
    // smscode, posted through _post2; token_id is again sent empty.
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.register");
          put("timestamp",time);
          put("token_id","");
          put("username",phone);
          put("password",password);
          put("smscode",code);
        }
      },secret);
      HashMap<String,Object> newUrl=new HashMap<String,Object>(){
        {
          put("actiontype","user.register");
          put("timestamp",time);
          put("token_id","");
          put("username",phone);
          put("password",password);
          put("smscode",code);
          put("signstr", md5);

        }
      };
      String data=_post2(appContext,apiUrl,newUrl);
      return Result.addAddress(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }

  }
  //设置默认地址
  public static Code setDefault(AppContext appContext,final String token_id,final int id) throws  AppException{
    // Marks an address as the default with user.addressdefault; the reply is parsed by
    // Result.addAddress.
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.addressdefault");
          put("timestamp",time);
          put("token_id",token_id);
          put("address_id",String.valueOf(id));
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","user.addressdefault");
          put("timestamp",time);
          put("token_id",token_id);
          put("address_id",String.valueOf(id));
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.addAddress(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }

  }

  /**
   * Edits an existing address via user.addressedit and always sends address_id. The region codes
   * pcode, ccode and dcode go as province, city and district, and yzbm goes as zipcode.
   */
  public static Code updateAddress(AppContext appContext,final String token_id,final String name,final String phone,final String pcode,final String ccode,final String dcode,final String yzbm,final String address,final int address_id) throws  AppException{
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.addressedit");
          put("timestamp",time);
          put("token_id",token_id);
          put("consignee",name);
          put("mobile",phone);
          put("province",pcode);
          put("city",ccode);
          put("district",dcode);
          put("address",address);
          put("zipcode",yzbm);
          put("address_id",String.valueOf(address_id));
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","user.addressedit");
          put("timestamp",time);
          put("token_id",token_id);
          put("consignee",name);
          put("mobile",phone);
          put("province",pcode);
          put("city",ccode);
          put("district",dcode);
          put("address",address);
          put("zipcode",yzbm);
          put("address_id",String.valueOf(address_id));
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.addAddress(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }

  }
  //收货地址添加
  public static  Code addAddress(AppContext appContext,final String token_id,final String name,final String phone,final String pcode,final String ccode,final String dcode,final String yzbm,final String address,final boolean isdefault,final boolean add) throws AppException{
    // The add flag picks the action: true sends user.addressadd and false sends user.info with the
    // same address fields. Both maps apply the same choice, so the signature stays consistent.
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          if(add){
            put("actiontype","user.addressadd");
          }else{
            put("actiontype","user.info");
          }
          put("timestamp",time);
          put("token_id",token_id);
          put("consignee",name);
          put("mobile",phone);
          put("province",pcode);
          put("city",ccode);
          put("district",dcode);
          put("address",address);
          put("zipcode",yzbm);
          // isdefault is turned into asdefault "1" or "0" in both maps.
          if(isdefault){
            put("asdefault","1");
          }else{
            put("asdefault","0");
          }
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          if(add){
            put("actiontype","user.addressadd");
          }else{
            put("actiontype","user.info");
          }
          put("timestamp",time);
          put("token_id",token_id);
          put("consignee",name);
          put("mobile",phone);
          put("province",pcode);
          put("city",ccode);
          put("district",dcode);
          put("address",address);
          put("zipcode",yzbm);
          if(isdefault){
            put("asdefault","1");
          }else{
            put("asdefault","0");
          }
           put("signstr", md5);
        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.addAddress(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }

  }
  //用户中心面板
  public static User userCenter(AppContext appContext,final String token_id) throws AppException{
    // Loads the user centre data with user.info and only the token, parsed by Result.userCenter.
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
      final String time=String.valueOf(new Date().getTime());
      String md5= MyMD5.getSignature(new HashMap<String,String>(){
        {
          put("actiontype","user.info");
          put("timestamp",time);
          put("token_id",token_id);
        }
      },secret);
      String newUrl=_MakeURL(apiUrl,new HashMap<String,Object>(){
        {
          put("actiontype","user.info");
          put("timestamp",time);
          put("token_id",token_id);
          put("signstr", md5);

        }
      });
      String data=http_get1(appContext,newUrl);
      return Result.userCenter(data);
    }catch(Exception e){
      if (e instanceof AppException)
        throw (AppException) e;
      throw AppException.network(e);
    }
  }

  /**
   * Logs in with user.login through _post2, so the credentials go in the multipart body. A
   * successful POST also stores the response cookies before Result.login parses the reply.
   */
  public static User login(AppContext appContext,final String username,final String password) throws AppException{
    String apiUrl="http://api.shop.example/api/app.php";
    String secret="YOUR_API_SECRET";
    try{
    final String time=String.valueOf(new Date().getTime());
    String md5= MyMD5.getSignature(new HashMap<String,String>(){
      {
        put("actiontype","user.login");
        put("timestamp",time);
        put("token_id","");
        put("username",username);
        put("password",password);
      }
    },secret);
      HashMap<String,Object> newUrl=new HashMap<String,Object>(){
        {
          put("actiontype","user.login");
          put("timestamp",time);
          put("token_id","");
          put("username", username);
          put("password", password);
          put("signstr", md5);

        }
      };



   // Result.login receives the raw body; failures in _post2 arrive already as AppException and are
   // rethrown unchanged.
   return  Result.login(_post2(appContext,apiUrl,newUrl));
    }catch(Exception e){
      if (e instanceof AppException)
               throw (AppException) e;
           throw AppException.network(e);
         }
  }



  /**
   * Multipart POST with files through _post1, with the reply parsed by Result.addAddress; used by
   * updateHeader.
   */
  private static Code http_post3(AppContext appContext, String url,
                                      Map<String, Object> params,Map<String, File> files)
          throws AppException, IOException {
    return Result.addAddress(_post1(appContext, url, params, files));
  }
  /**
   * Form POST through _post2, with the reply parsed by Result.getOrderDelivery; used by
   * getOrderDelivery.
   */
  private static OrderList http_post2(AppContext appContext, String url,
                                      Map<String, Object> params)
          throws AppException, IOException {
    return Result.getOrderDelivery(_post2(appContext, url, params));
  }
  /**
   * Form POST through _post2, with the reply parsed by Result.getCodes; used by getCode.
   */
  private static Code http_post4(AppContext appContext, String url,
                                      Map<String, Object> params)
          throws AppException, IOException {
    return Result.getCodes(_post2(appContext, url, params));
  }
  /**
   * Form POST through _post2, with the reply parsed by Result.getShoppingPrice2; used by
   * getShoppingPriceBuynow.
   */
  private static Order http_post5(AppContext appContext, String url,
                                              Map<String, Object> params)
          throws AppException, IOException {
    return Result.getShoppingPrice2(_post2(appContext, url, params));
  }

  private static String md5_MakeURL(String p_url, Map<String, Object> params)
  {

    StringBuilder url = new StringBuilder(p_url);
    if(url.indexOf("?")<0)
      url.append('?');

    for(String name : params.keySet()){
      url.append('&');
      url.append(name);
      url.append('=');
      url.append(String.valueOf(params.get(name)));
      //不做URLEncoder处理
    }

    return url.toString().replace("?&", "");
  }
  /**
   * Appends each entry as &name=value, encoding values as UTF-8 with URLEncoder and leaving names
   * as they are, then turns the leading ?& into ?. For example, a base with no query plus a=1 and
   * b="x y" gives base?a=1&b=x+y. Entries follow HashMap iteration order, not the order of the put
   * calls.
   */
  private static String _MakeURL(String p_url, Map<String, Object> params) {
    StringBuilder url = new StringBuilder(p_url);
    // If the base already has a query, the first & joins onto it and the final replace finds
    // nothing to change.
    if (url.indexOf("?") < 0)
      url.append('?');

    for (String name : params.keySet()) {
      url.append('&');
      url.append(name);
      url.append('=');
      // String.valueOf turns a null value into the text "null" before encoding. If encoding
      // throws, name= stays in the URL with no value.
      try {
        url.append(URLEncoder.encode(String.valueOf(params.get(name)),"utf-8"));
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    return url.toString().replace("?&", "?");
  }
  private static InputStream http_get(AppContext appContext, String url) throws AppException {
    String cookie = getCookie(appContext);
    String userAgent = getUserAgent(appContext);
    HttpClient httpClient = null;
    GetMethod httpGet = null;

    String responseBody = "";
    int time = 0;
    do{
        try {
            httpClient = getHttpClient();
            httpGet = getHttpGet(url, cookie, userAgent);
            int statusCode = httpClient.executeMethod(httpGet);
            if(statusCode != HttpStatus.SC_OK){
              throw AppException.http(statusCode);
            }
            responseBody = httpGet.getResponseBodyAsString();
            LogUtils.i("ApiClient",responseBody);
            break;
        } catch (HttpException e) {
          time++;
              if(time < RETRY_TIME){
                  try {
                      Thread.sleep(1000);
                  } catch (InterruptedException e1) {
                  }
              }else{
                  e.printStackTrace();
                  throw AppException.http(e);
              }
          } catch (IOException e) {
              time++;
              if(time < RETRY_TIME){
                  try {
                      Thread.sleep(1000);
                  } catch (InterruptedException e1) {
                  }
              }else{
                  e.printStackTrace();
                  throw AppException.network(e);
              }
          } finally {
              // 释放连接
              httpGet.releaseConnection();
              httpClient = null;
          }
      }while(time < RETRY_TIME);
    responseBody = responseBody.replaceAll("\\p{Cntrl}", "");
    if(responseBody.contains("result")&&responseBody.contains("errorCode"))
    if(appContext.containsProperty("user.uid")){

    }
    return new ByteArrayInputStream(responseBody.getBytes());
  }
  /**
   * GET with the cookie and user-agent headers that returns the body as a string; used by most of
   * the endpoint methods above.
   */
  private static String http_get1(AppContext appContext, String url) throws AppException {
    // 只记录地址部分，参数中可能含有密码
    LogUtils.i("ApiClient","get_url==> "+String.valueOf(url).split("\\?")[0]);
    // The cookie and user agent are read once and reused by every attempt.
    String cookie = getCookie(appContext);
    String userAgent = getUserAgent(appContext);
    HttpClient httpClient = null;
    GetMethod httpGet = null;

    String responseBody = "";
    // time counts failed attempts. With RETRY_TIME at 3 the loop runs at most three times,
    // sleeping one second after the first and second failures and throwing on the third.
    int time = 0;
    do{
        try {
            httpClient = getHttpClient();
            httpGet = getHttpGet(url, cookie, userAgent);
            int statusCode = httpClient.executeMethod(httpGet);
            // A non-200 status raises AppException.http with that code.
            if(statusCode != HttpStatus.SC_OK){
              throw AppException.http(statusCode);
            }
            // Read as a string and logged in full before leaving the loop.
            responseBody = httpGet.getResponseBodyAsString();
            LogUtils.i("ApiClient","jsonDATA=====>"+responseBody);
            break;
        } catch (HttpException e) {
          time++;
              if(time < RETRY_TIME){
                  try {
                      Thread.sleep(1000);
                  } catch (InterruptedException e1) {
                  }
              }else{
                  e.printStackTrace();
                  throw AppException.http(e);
              }
          } catch (IOException e) {
              time++;
              if(time < RETRY_TIME){
                  try {
                      Thread.sleep(1000);
                  } catch (InterruptedException e1) {
                  }
              }else{
                  e.printStackTrace();
                  throw AppException.network(e);
              }
          } finally {
              // 释放连接
              httpGet.releaseConnection();
              httpClient = null;
          }
      }while(time < RETRY_TIME);
    // Returned exactly as received, with no further processing.
    return responseBody;
  }
  private static InputStream _post(AppContext appContext, String url, Map<String, Object> params,Map<String, File> files)
          throws AppException {
    LogUtils.i("ApiClient","post_url==> "+url);
    String cookie = getCookie(appContext);
    String userAgent = getUserAgent(appContext);
    HttpClient httpClient = null;
    PostMethod httpPost = null;
    // post表单参数处理
    int length = (params == null ? 0 : params.size())+(files == null ? 0: files.size());
    Part[] parts = new Part[length];
    int i = 0;
    if(params != null)
    for(String name : params.keySet()){
        parts[i++] = new StringPart(name,String.valueOf(params.get(name)),UTF_8);
        LogUtils.i("ApiClient","post_key==> "+name);
    }

    if(files != null)
      for(String file : files.keySet()){
          try {
            LogUtils.i("ApiClient","post_key_file==> "+String.valueOf(files.get(file)));
            parts[i++] = new FilePart(file,files.get(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
      }
    String responseBody = "";
    int time = 0;
    do{
        try {
            httpClient = getHttpClient();
            httpPost = getHttpPost(url, cookie, userAgent);
          LogUtils.i("ApiClient",url);
            httpPost.setRequestEntity(new MultipartRequestEntity(parts,httpPost.getParams()));
            int statusCode = httpClient.executeMethod(httpPost);
            if(statusCode != HttpStatus.SC_OK){
              throw AppException.http(statusCode);
            }else if(statusCode == HttpStatus.SC_OK){
                Cookie[] cookies = httpClient.getState().getCookies();
                String tmpcookies = "";
                for (Cookie ck : cookies) {
                    tmpcookies += ck.toString()+";";
                }
                //保存cookie
                if(appContext != null && tmpcookies != ""){
                    appContext.setProperty("cookie", tmpcookies);
                    appCookie = tmpcookies;
                }
            }
            responseBody = httpPost.getResponseBodyAsString();
            LogUtils.i("ApiClient","XMLDATA=====>"+responseBody);
            break;
        } catch (HttpException e) {
          time++;
              if(time < RETRY_TIME){
                  try {
                      Thread.sleep(1000);
                  } catch (InterruptedException e1) {
                  }
              }else{
                  e.printStackTrace();
                  throw AppException.http(e);
              }
          } catch (IOException e) {
              time++;
              if(time < RETRY_TIME){
                  try {
                      Thread.sleep(1000);
                  } catch (InterruptedException e1) {
                  }
              }else{
                  e.printStackTrace();
                  throw AppException.network(e);
              }
          } finally {
              // 释放连接
              httpPost.releaseConnection();
              httpClient = null;
          }
      }while(time < RETRY_TIME);

    responseBody = responseBody.replaceAll("\\p{Cntrl}", "");
    if(responseBody.contains("result")&&responseBody.contains("errorCode"))
    if(appContext.containsProperty("user.uid")){

    }
    return new ByteArrayInputStream(responseBody.getBytes());
  }
  /**
   * Multipart POST of text fields and files, using the same three-attempt loop as http_get1. After
   * a 200 it copies the client's cookies into storage before reading the body.
   */
  private static String _post1(AppContext appContext, String url, Map<String, Object> params,Map<String, File> files)
          throws AppException {
    LogUtils.i("ApiClient", "post_url==> " + url);
    String cookie = getCookie(appContext);
    String userAgent = getUserAgent(appContext);
    HttpClient httpClient = null;
    PostMethod httpPost = null;
    // post表单参数处理
    LogUtils.i("ApiClient","userAgent="+userAgent);
    // The array size is the number of text fields plus the number of files; four fields and one
    // file give five parts, with the text parts first.
    int length = (params == null ? 0 : params.size())+(files == null ? 0: files.size());
    Part[] parts = new Part[length];
    int i = 0;

    if (params != null)
      for (String name : params.keySet()) {
        // Each value is converted with String.valueOf and sent as a UTF-8 text part named by its
        // map key.
        parts[i++] = new StringPart(name, String.valueOf(params.get(name)), UTF_8);
        LogUtils.i("ApiClient", "post_key==> " + name);
      }

    if (files != null)
      for (String file : files.keySet()) {
        try {
          LogUtils.i("ApiClient", "post_key_file==> " + String.valueOf(files.get(file)));
          // The map key becomes the form field name of the file part.
          parts[i++] = new FilePart(file, files.get(file));
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        }
      }
    String responseBody = "";
    int time = 0;
    do {
      try {
        httpClient = getHttpClient();
        // A new client and method are made on each attempt, and the same Part array is attached
        // again as a fresh MultipartRequestEntity.
        httpPost = getHttpPost(url, cookie, userAgent);
        LogUtils.i("ApiClient", url);
        httpPost.setRequestEntity(new MultipartRequestEntity(parts, httpPost.getParams()));
        int statusCode = httpClient.executeMethod(httpPost);
        if (statusCode != HttpStatus.SC_OK) {
          throw AppException.http(statusCode);
        } else if (statusCode == HttpStatus.SC_OK) {
          // The client is new for this attempt, so its state holds only cookies from this
          // exchange. Each is appended as toString() plus ";", giving for example a=1;b=2;.
          Cookie[] cookies = httpClient.getState().getCookies();
          String tmpcookies = "";
          for (Cookie ck : cookies) {
            tmpcookies += ck.toString() + ";";
          }
          //保存cookie
          if (appContext != null && tmpcookies != "") {
            // Saved both to the persisted property and to the static copy, so later GET requests
            // send it without reloading from appContext.
            appContext.setProperty("cookie", tmpcookies);
            appCookie = tmpcookies;
          }
        }
        responseBody = httpPost.getResponseBodyAsString();
        LogUtils.i("ApiClient", "XMLDATA=====>" + responseBody);
        LogUtils.i("ApiClient", url);
        break;
      } catch (HttpException e) {
        time++;
        if (time < RETRY_TIME) {
          try {
            Thread.sleep(1000);
          } catch (InterruptedException e1) {
          }
        } else {
          e.printStackTrace();
          throw AppException.http(e);
        }
      } catch (IOException e) {
        time++;
        if (time < RETRY_TIME) {
          try {
            Thread.sleep(1000);
          } catch (InterruptedException e1) {
          }
        } else {
          e.printStackTrace();
          throw AppException.network(e);
        }
      } finally {
        // 释放连接
        httpPost.releaseConnection();
        httpClient = null;
      }
    } while (time < RETRY_TIME);

    // The body of the successful attempt; a third failure leaves by an exception before this line.
    return responseBody;
  }
  /**
   * Same as _post1 but without files; used by login, registration, the password calls and the
   * http_post2, http_post4 and http_post5 wrappers.
   */
  private static String _post2(AppContext appContext, String url, Map<String, Object> params)
          throws AppException {
    LogUtils.i("ApiClient", "post_url==> " + url);
    String cookie = getCookie(appContext);
    String userAgent = getUserAgent(appContext);
    HttpClient httpClient = null;
    PostMethod httpPost = null;
    // post表单参数处理
    LogUtils.i("ApiClient","userAgent="+userAgent);
    // One text part per entry; login's six entries, signstr included, make six parts.
    int length = (params == null ? 0 : params.size());
    Part[] parts = new Part[length];
    int i = 0;
    if (params != null)
      for (String name : params.keySet()) {
        parts[i++] = new StringPart(name, String.valueOf(params.get(name)), UTF_8);
        LogUtils.i("ApiClient", "post_key==> " + name);
      }
    String responseBody = "";
    int time = 0;
    do {
      try {
        httpClient = getHttpClient();
        httpPost = getHttpPost(url, cookie, userAgent);
        LogUtils.i("ApiClient", url);
        // The parts built once above are attached to a new entity on every attempt.
        httpPost.setRequestEntity(new MultipartRequestEntity(parts, httpPost.getParams()));
        int statusCode = httpClient.executeMethod(httpPost);
        if (statusCode != HttpStatus.SC_OK) {
          throw AppException.http(statusCode);
        } else if (statusCode == HttpStatus.SC_OK) {
          // Cookies set by a successful response are collected from this attempt's client only.
          Cookie[] cookies = httpClient.getState().getCookies();
          String tmpcookies = "";
          for (Cookie ck : cookies) {
            tmpcookies += ck.toString() + ";";
          }
          //保存cookie
          if (appContext != null && tmpcookies != "") {
            // Stored in the "cookie" property and in appCookie, which getCookie returns to later
            // GET requests.
            appContext.setProperty("cookie", tmpcookies);
            appCookie = tmpcookies;
          }
        }
        responseBody = httpPost.getResponseBodyAsString();
        LogUtils.i("ApiClient", "XMLDATA=====>" + responseBody);
        break;
      } catch (HttpException e) {
        time++;
        if (time < RETRY_TIME) {
          try {
            Thread.sleep(1000);
          } catch (InterruptedException e1) {
          }
        } else {
          e.printStackTrace();
          throw AppException.http(e);
        }
      } catch (IOException e) {
        time++;
        if (time < RETRY_TIME) {
          try {
            Thread.sleep(1000);
          } catch (InterruptedException e1) {
          }
        } else {
          e.printStackTrace();
          throw AppException.network(e);
        }
      } finally {
        // 释放连接
        httpPost.releaseConnection();
        httpClient = null;

      }
    } while (time < RETRY_TIME);

    // The body text goes back to the caller unparsed; each endpoint picks its own Result parser.
    return responseBody;
  }

}

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Stand-in for the shop's server (http://api.shop.example/api/app.php), which can't be had here: a
 * small working replacement, JDK only. It keeps users, goods, carts, orders, addresses,
 * collections, comments, points and push settings in memory, seeded from shop-data.txt beside
 * it, and answers every actiontype that the app's ApiClient sends with the JSON that bean.Result
 * reads: errcode 0 is success, 1 "not logged in", anything else an error with errmsg. It also
 * serves a plain placeholder picture for every image URL it hands out.
 *
 * Run: java stubs/server/ShopServer.java [port] [data file]   (port 80, stubs/server/shop-data.txt)
 */
public class ShopServer {

    static final int PAGE = 8;
    static final double SHIPPING_FEE = 10.0;
    static final String[] PAYMENTS = {"alipay", "kuaiqian", "wxpay"};
    static final SecureRandom RANDOM = new SecureRandom();

    static class Category {
        int id, parent;
        String name;
    }

    static class Goods {
        int id, cat, integral, sales, stock;
        String name, brief;
        double market, shop, promote;
        long promoteStart, promoteEnd;
    }

    static class User {
        int id, points, sex, addressId;
        String name, password, alias, email, birthday, avatar = "";
        long regTime = now();
        Set<Integer> collection = new LinkedHashSet<>();
        Map<String, Object> push;
    }

    static class Address {
        int id, user, province, city, district;
        String consignee, mobile, address, zipcode;
    }

    static class CartRow {
        int rec, user, goods, number;
        boolean buyNow;
    }

    static class Item {
        int goods, rec, number, isComment;
        double price;
        String comment = "";
    }

    static class Order {
        int id, user, orderStatus, payStatus, shippingStatus, address, integral, isComment;
        String payment, sn;
        long time;
        double goodsAmount, orderAmount;
        List<Item> items = new ArrayList<>();
        List<String[]> tracks = new ArrayList<>();
        String invoice = "", shipping = "";
    }

    static class Comment {
        int goods;
        String user, content;
        long time;
    }

    static class Points {
        int user, points;
        long time;
        String desc;
    }

    static final Map<Integer, String> regions = new HashMap<>();
    static final Map<Integer, Category> categories = new LinkedHashMap<>();
    static final Map<Integer, Goods> goods = new LinkedHashMap<>();
    static final Map<Integer, User> users = new LinkedHashMap<>();
    static final Map<Integer, Address> addresses = new LinkedHashMap<>();
    static final Map<Integer, CartRow> cart = new LinkedHashMap<>();
    static final Map<Integer, Order> orders = new LinkedHashMap<>();
    static final List<Comment> comments = new ArrayList<>();
    static final List<Points> points = new ArrayList<>();
    static final List<String[]> banners = new ArrayList<>();
    static final List<String> feedback = new ArrayList<>();
    static final Map<String, Integer> tokens = new HashMap<>();
    static final Map<String, String> smsCodes = new HashMap<>();
    static int nextId = 1000;

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        load(args.length > 1 ? args[1] : "stubs/server/shop-data.txt");
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 50);
        server.createContext("/api/app.php", ShopServer::api);
        server.createContext("/img/", ShopServer::image);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("ShopServer listening on port " + port);
    }

    // ------------------------------------------------------------------ seed data

    static void load(String file) throws IOException {
        long start = now();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "region":
                    regions.put(i(f[1]), f[2]);
                    break;
                case "category": {
                    Category c = new Category();
                    c.id = i(f[1]);
                    c.parent = i(f[2]);
                    c.name = f[3];
                    categories.put(c.id, c);
                    break;
                }
                case "goods": {
                    Goods g = new Goods();
                    g.id = i(f[1]);
                    g.cat = i(f[2]);
                    g.name = f[3];
                    g.market = Double.parseDouble(f[4]);
                    g.shop = Double.parseDouble(f[5]);
                    g.integral = i(f[6]);
                    g.sales = i(f[7]);
                    g.stock = i(f[8]);
                    g.brief = f[9];
                    if (!f[10].isEmpty()) {
                        String[] p = f[10].split("@");
                        g.promote = Double.parseDouble(p[0]);
                        g.promoteStart = start - 3600;
                        g.promoteEnd = start + 3600L * i(p[1]);
                    }
                    goods.put(g.id, g);
                    break;
                }
                case "user": {
                    User u = new User();
                    u.id = i(f[1]);
                    u.name = f[2];
                    u.password = f[3];
                    u.alias = f[4];
                    u.email = f[5];
                    u.points = i(f[6]);
                    u.sex = i(f[7]);
                    u.birthday = f[8];
                    users.put(u.id, u);
                    break;
                }
                case "address": {
                    Address a = new Address();
                    a.id = i(f[1]);
                    a.user = i(f[2]);
                    a.consignee = f[3];
                    a.mobile = f[4];
                    a.province = i(f[5]);
                    a.city = i(f[6]);
                    a.district = i(f[7]);
                    a.address = f[8];
                    a.zipcode = f[9];
                    addresses.put(a.id, a);
                    if (f[10].equals("1")) {
                        users.get(a.user).addressId = a.id;
                    }
                    break;
                }
                case "order": {
                    Order o = new Order();
                    o.id = i(f[1]);
                    o.user = i(f[2]);
                    o.orderStatus = i(f[3]);
                    o.payStatus = i(f[4]);
                    o.shippingStatus = i(f[5]);
                    o.address = i(f[6]);
                    o.payment = f[7];
                    o.time = start - 86400L * i(f[8]);
                    for (String gn : f[9].split(",")) {
                        String[] p = gn.split(":");
                        Goods g = goods.get(i(p[0]));
                        Item it = new Item();
                        it.goods = g.id;
                        it.rec = ++nextId;
                        it.number = i(p[1]);
                        it.price = price(g);
                        o.items.add(it);
                        o.goodsAmount += it.price * it.number;
                    }
                    o.orderAmount = o.goodsAmount + SHIPPING_FEE;
                    o.sn = new SimpleDateFormat("yyyyMMdd").format(new Date(o.time * 1000)) + o.id;
                    orders.put(o.id, o);
                    break;
                }
                case "track": {
                    Order o = orders.get(i(f[1]));
                    o.invoice = f[2];
                    o.shipping = f[3];
                    o.tracks.add(new String[]{date(start - 3600L * i(f[4])), f[5]});
                    break;
                }
                case "comment": {
                    Comment c = new Comment();
                    c.goods = i(f[1]);
                    c.user = f[2];
                    c.content = f[3];
                    c.time = start - 86400L * i(f[4]);
                    comments.add(c);
                    break;
                }
                case "points":
                    addPoints(i(f[1]), i(f[2]), start - 86400L * i(f[3]), f[4]);
                    break;
                case "banner":
                    banners.add(new String[]{f[1], f[2], f[3]});
                    break;
                default:
                    throw new IOException("unknown record: " + line);
            }
        }
    }

    static int i(String s) {
        return Integer.parseInt(s.trim());
    }

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    static void addPoints(int user, int amount, long time, String desc) {
        Points p = new Points();
        p.user = user;
        p.points = amount;
        p.time = time;
        p.desc = desc;
        points.add(p);
    }

    // ------------------------------------------------------------------ HTTP

    static void api(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, p);
        }
        if ("POST".equals(ex.getRequestMethod())) {
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p);
            } else {
                parseForm(new String(body, StandardCharsets.ISO_8859_1), p);
            }
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        Object answer;
        synchronized (ShopServer.class) {
            try {
                answer = new Call(p, "http://" + host).run();
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = reply(2, "请求参数错误");
            }
        }
        byte[] out = json(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A plain placeholder picture: one solid colour chosen by the picture's name. */
    static void image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath();
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 200, 200);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream os = ex.getResponseBody()) {
            png.writeTo(os);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseForm(String form, Map<String, String> p) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Reads each part's name and value; a file part keeps its size in bytes as its value. */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> p) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4, part.lastIndexOf("\r\n"));
            boolean file = part.substring(0, head).contains("filename=");
            p.put(key, file ? String.valueOf(value.length())
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ JSON

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    static Map<String, Object> ok(Object result) {
        return obj("errcode", 0, "errmsg", "ok", "result", result);
    }

    static Map<String, Object> reply(int code, String msg) {
        return obj("errcode", code, "errmsg", msg);
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    static void write(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            for (int k = 0; k < ((List<?>) o).size(); k++) {
                if (k > 0) {
                    sb.append(',');
                }
                write(sb, ((List<?>) o).get(k));
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    // ------------------------------------------------------------------ shop rules

    static boolean promoting(Goods g) {
        long t = now();
        return g.promote > 0 && g.promoteStart <= t && t < g.promoteEnd;
    }

    /** What the goods costs now: its promotion price while the promotion runs. */
    static double price(Goods g) {
        return promoting(g) ? g.promote : g.shop;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The code a payment service gets for an order; WeChat's is the JSON its SDK reads. */
    static String payCode(Order o, String payment) {
        String amount = String.format("%.2f", o.orderAmount);
        switch (payment) {
            case "alipay":
                return "out_trade_no=\"" + o.sn + "\"&subject=\"" + goods.get(o.items.get(0).goods).name
                        + "\"&total_fee=\"" + amount + "\"";
            case "kuaiqian":
                return "orderId=" + o.sn + "&orderAmount=" + Math.round(o.orderAmount * 100);
            default:
                String nonce = Long.toHexString(RANDOM.nextLong());
                String time = String.valueOf(now());
                return json(obj("appid", "wxshopexample", "partnerid", "1000000001", "timestamp", time,
                        "noncestr", nonce, "prepayid", "wx" + o.sn, "package", "Sign=WXPay",
                        "sign", md5(o.sn + nonce + time).toUpperCase()));
        }
    }

    /** One request: its parameters, the user its token stands for, and the answer. */
    static class Call {
        final Map<String, String> p;
        final String base;
        final User user;

        Call(Map<String, String> p, String base) {
            this.p = p;
            this.base = base;
            Integer id = tokens.get(p.getOrDefault("token_id", ""));
            user = id == null ? null : users.get(id);
        }

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int n(String key, int def) {
            try {
                return (int) Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String img(String name) {
            return base + "/img/" + name + ".png";
        }

        Object run() {
            String action = s("actiontype");
            switch (action) {
                case "user.login":
                    return login();
                case "user.regsms":
                    return sms(s("sendtype").equals("A"));
                case "user.lookupPassword":
                    return sms(false);
                case "user.register":
                    return register();
                case "user.updatePasswordByMobile":
                    return resetPassword();
                case "goods.profileScroll":
                    return banners();
                case "goods.buyMost":
                    return buyMost();
                case "goods.list":
                    return goodsList();
                case "goods.searchGoods":
                    return search();
                case "goods.searchHot":
                    return hotWords();
                case "goods.info":
                    return goodsInfo();
                case "goods.view":
                    return goods.containsKey(n("goods_id", 0)) ? reply(0, "ok") : reply(2, "商品不存在");
                case "goods.getComment":
                    return goodsComments();
                case "category.list":
                    return categoryList();
                default:
                    if (user == null) {
                        return action.equals("user.commentadd") || action.equals("user.collectDelete")
                                || action.equals("user.getPush")
                                ? obj("errcode", 1, "errmsg", "请先登录", "result", null) : reply(1, "请先登录");
                    }
                    return userCall(action);
            }
        }

        Object userCall(String action) {
            switch (action) {
                case "user.info":
                    return userInfo();
                case "user.editProfic":
                    return editProfile();
                case "user.updatePassword":
                    if (!user.password.equals(s("old_password"))) {
                        return reply(2, "旧密码不正确");
                    }
                    if (s("new_password").isEmpty()) {
                        return reply(2, "新密码不能为空");
                    }
                    user.password = s("new_password");
                    return reply(0, "ok");
                case "user.addMessage":
                    if (s("msg_content").isEmpty()) {
                        return reply(2, "反馈内容不能为空");
                    }
                    feedback.add(user.id + ": " + s("msg_content"));
                    return reply(0, "ok");
                case "user.addresslist":
                    return addressList();
                case "user.addressadd":
                    return saveAddress(null);
                case "user.addressedit": {
                    Address a = addresses.get(n("address_id", 0));
                    return a == null || a.user != user.id ? reply(2, "地址不存在") : saveAddress(a);
                }
                case "user.addressdelete":
                    return deleteAddress();
                case "user.addressdefault": {
                    Address a = addresses.get(n("address_id", 0));
                    if (a == null || a.user != user.id) {
                        return reply(2, "地址不存在");
                    }
                    user.addressId = a.id;
                    return reply(0, "ok");
                }
                case "user.collectionList": {
                    List<Object> rows = new ArrayList<>();
                    for (int id : page(new ArrayList<>(user.collection), n("page", 1), PAGE)) {
                        rows.add(goodsJson(goods.get(id)));
                    }
                    return ok(obj("list", rows));
                }
                case "user.collectGoods":
                    if (!goods.containsKey(n("goods_id", 0))) {
                        return reply(2, "商品不存在");
                    }
                    user.collection.add(n("goods_id", 0));
                    return reply(0, "ok");
                case "user.collectDelete":
                    return user.collection.remove(n("goods_id", 0))
                            ? obj("errcode", 0, "errmsg", "ok", "result", "取消收藏成功")
                            : obj("errcode", 2, "errmsg", "未收藏此商品", "result", "未收藏此商品");
                case "user.scoredetail": {
                    List<Object> rows = new ArrayList<>();
                    List<Points> mine = new ArrayList<>();
                    for (Points pt : points) {
                        if (pt.user == user.id) {
                            mine.add(0, pt);
                        }
                    }
                    for (Points pt : page(mine, n("page", 1), PAGE)) {
                        rows.add(obj("pay_points", pt.points, "change_time", String.valueOf(pt.time),
                                "change_desc", pt.desc));
                    }
                    return ok(rows);
                }
                case "user.commentadd":
                    return addComment();
                case "user.setPush": {
                    String time = s("notification_time");
                    if (!time.matches("\\d\\d:\\d\\d:\\d\\d~\\d\\d:\\d\\d:\\d\\d")) {
                        return reply(2, "推送时间格式不对");
                    }
                    user.push = obj("is_notification", n("is_notification", 1), "notification_time", time);
                    return reply(0, "ok");
                }
                case "user.getPush":
                    return ok(user.push);
                case "cart.checkout":
                    return cartList();
                case "cart.addToCart":
                    return addToCart();
                case "cart.removeFromCart": {
                    List<CartRow> rows = rows(s("rec_id"));
                    if (rows == null) {
                        return reply(2, "购物车中没有这些商品");
                    }
                    for (CartRow r : rows) {
                        cart.remove(r.rec);
                    }
                    return reply(0, "ok");
                }
                case "user.checkout":
                    return checkout();
                case "user.ordersubmit":
                    return submitOrder();
                case "order.getOrderList":
                    return orderList(s("type"));
                case "order.info":
                    return orderInfo();
                case "order.getPaymentList": {
                    Order o = myOrder();
                    if (o == null || o.payStatus == 2) {
                        return reply(2, "订单不存在或已付款");
                    }
                    List<Object> rows = new ArrayList<>();
                    for (String pay : PAYMENTS) {
                        rows.add(obj("pay_ment", pay, "pay_code", payCode(o, pay)));
                    }
                    return ok(rows);
                }
                case "order.getDelivery":
                    return delivery();
                case "order.affirmReceived":
                    return affirmReceived();
                default:
                    return reply(2, "未知的接口：" + action);
            }
        }

        // ---------------------------------------------------------- account

        Object login() {
            for (User u : users.values()) {
                if (u.name.equals(s("username")) && u.password.equals(s("password"))) {
                    String token = md5(u.id + ":" + RANDOM.nextLong());
                    tokens.put(token, u.id);
                    return ok(obj("user_id", u.id, "user_name", u.name, "alias", u.alias, "email", u.email,
                            "token_id", token));
                }
            }
            return reply(2, "用户名或密码错误");
        }

        User byMobile(String mobile) {
            for (User u : users.values()) {
                if (u.name.equals(mobile)) {
                    return u;
                }
            }
            return null;
        }

        /** A new SMS code, returned in the answer; to register the phone must be new, else known. */
        Object sms(boolean register) {
            String mobile = s("mobile");
            if (mobile.isEmpty()) {
                return reply(2, "手机号不能为空");
            }
            if (register && byMobile(mobile) != null) {
                return reply(2, "手机号已注册");
            }
            if (!register && byMobile(mobile) == null) {
                return reply(2, "手机号未注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            smsCodes.put(mobile, code);
            return ok(obj("mobile_captcha", code));
        }

        boolean codeMatches(String mobile, String code) {
            return !code.isEmpty() && code.equals(smsCodes.get(mobile));
        }

        Object register() {
            String mobile = s("username");
            if (!codeMatches(mobile, s("smscode"))) {
                return reply(2, "验证码不正确");
            }
            if (byMobile(mobile) != null) {
                return reply(2, "手机号已注册");
            }
            if (s("password").isEmpty()) {
                return reply(2, "密码不能为空");
            }
            User u = new User();
            u.id = ++nextId;
            u.name = mobile;
            u.password = s("password");
            u.alias = "";
            u.email = "";
            u.birthday = "";
            users.put(u.id, u);
            smsCodes.remove(mobile);
            return reply(0, "ok");
        }

        Object resetPassword() {
            User u = byMobile(s("mobile"));
            if (u == null || !codeMatches(u.name, s("mobile_captcha"))) {
                return reply(2, "验证码不正确");
            }
            if (s("new_password").isEmpty()) {
                return reply(2, "密码不能为空");
            }
            u.password = s("new_password");
            smsCodes.remove(u.name);
            return reply(0, "ok");
        }

        Object userInfo() {
            Address a = addresses.get(user.addressId);
            Map<String, Object> address = a == null ? obj() : addressJson(a);
            return ok(obj("user_id", user.id, "user_name", user.name, "alias", user.alias, "email", user.email,
                    "sex", user.sex, "birthday", user.birthday, "avatar", user.avatar, "address_id",
                    a == null ? 0 : a.id, "pay_points", user.points, "reg_time", String.valueOf(user.regTime),
                    "last_login", String.valueOf(now()), "user_rank", 1, "rank_name", "注册用户",
                    "address", address));
        }

        Object editProfile() {
            if (p.containsKey("alias")) {
                user.alias = s("alias");
            }
            if (p.containsKey("birthday")) {
                user.birthday = s("birthday");
            }
            if (p.containsKey("sex")) {
                user.sex = n("sex", 0);
            }
            if (p.containsKey("Filedata")) {
                if (n("Filedata", 0) == 0) {
                    return reply(2, "头像文件为空");
                }
                user.avatar = img("avatar_" + user.id + "_" + RANDOM.nextInt(1000));
            }
            String email = s("email");
            if (!email.isEmpty() && !email.equals("null")) {
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return reply(2, "邮箱格式不对");
                }
                user.email = email;
            }
            return reply(0, "ok");
        }

        // ---------------------------------------------------------- addresses

        Map<String, Object> addressJson(Address a) {
            return obj("address_id", a.id, "address_name", "", "user_id", a.user, "consignee", a.consignee,
                    "email", "", "country", 1, "province", a.province, "city", a.city, "district", a.district,
                    "address", a.address, "zipcode", a.zipcode, "tel", "", "mobile", a.mobile,
                    "sign_building", "", "best_time", "", "country_name", "中国",
                    "province_name", regions.getOrDefault(a.province, ""),
                    "city_name", regions.getOrDefault(a.city, ""),
                    "district_name", regions.getOrDefault(a.district, ""),
                    "is_default", users.get(a.user).addressId == a.id ? 1 : 0);
        }

        Object addressList() {
            List<Object> rows = new ArrayList<>();
            for (Address a : addresses.values()) {
                if (a.user == user.id) {
                    rows.add(addressJson(a));
                }
            }
            return ok(rows);
        }

        Object saveAddress(Address a) {
            if (s("consignee").isEmpty() || s("mobile").isEmpty() || s("address").isEmpty()) {
                return reply(2, "收货人、手机号和详细地址不能为空");
            }
            if (!regions.containsKey(n("province", 0)) || !regions.containsKey(n("city", 0))) {
                return reply(2, "收货区域不对");
            }
            if (a == null) {
                a = new Address();
                a.id = ++nextId;
                a.user = user.id;
                addresses.put(a.id, a);
                if (user.addressId == 0 || s("asdefault").equals("1")) {
                    user.addressId = a.id;
                }
            }
            a.consignee = s("consignee");
            a.mobile = s("mobile");
            a.province = n("province", 0);
            a.city = n("city", 0);
            a.district = n("district", 0);
            a.address = s("address");
            a.zipcode = s("zipcode");
            return reply(0, "ok");
        }

        Object deleteAddress() {
            Address a = addresses.get(n("address_id", 0));
            if (a == null || a.user != user.id) {
                return reply(2, "地址不存在");
            }
            addresses.remove(a.id);
            if (user.addressId == a.id) {
                user.addressId = 0;
                for (Address other : addresses.values()) {
                    if (other.user == user.id) {
                        user.addressId = other.id;
                        break;
                    }
                }
            }
            return reply(0, "ok");
        }

        // ---------------------------------------------------------- goods

        Map<String, Object> goodsJson(Goods g) {
            List<Object> cs = new ArrayList<>();
            int total = 0;
            for (Comment c : comments) {
                if (c.goods == g.id) {
                    total++;
                    if (cs.size() < 3) {
                        cs.add(commentJson(c));
                    }
                }
            }
            boolean promote = g.promote > 0;
            return obj("goods_id", g.id, "goods_name", g.name, "market_price", g.market, "shop_price", g.shop,
                    "promote_price", promote ? g.promote : 0,
                    "promote_start_date", String.valueOf(promote ? g.promoteStart : 0),
                    "promote_end_date", String.valueOf(promote ? g.promoteEnd : 0),
                    "goods_thumb", img("goods_" + g.id), "goods_img", img("goods_" + g.id),
                    "goods_brief", g.brief, "url", "", "share_link", "", "integral", g.integral,
                    "sale_number", g.sales, "comment_rank", 5, "commentsTotal", total,
                    "commentsGoodTotal", total, "commentsMediumTotal", 0,
                    "collected", user != null && user.collection.contains(g.id),
                    "gallery", Collections.singletonList(obj("img_id", g.id, "img_url", img("goods_" + g.id),
                            "thumb_url", img("goods_" + g.id))),
                    "comments", cs, "properties", new ArrayList<>());
        }

        Map<String, Object> commentJson(Comment c) {
            return obj("comment_id", comments.indexOf(c) + 1, "user_name", c.user, "content", c.content,
                    "add_time", String.valueOf(c.time));
        }

        List<Object> goodsRows(List<Goods> list, int size) {
            List<Object> rows = new ArrayList<>();
            for (Goods g : page(list, n("page", 1), size)) {
                rows.add(goodsJson(g));
            }
            return rows;
        }

        Object banners() {
            List<Object> rows = new ArrayList<>();
            for (int k = 0; k < banners.size(); k++) {
                String[] b = banners.get(k);
                Map<String, Object> detail;
                if (b[0].equals("goods")) {
                    detail = goodsJson(goods.get(i(b[1])));
                    detail.put("title", b[2]);
                    detail.put("img", img("banner_" + k));
                } else if (b[0].equals("category")) {
                    detail = obj("cat_id", i(b[1]), "title", b[2], "img", img("banner_" + k));
                } else {
                    detail = obj("title", b[2], "img", img("banner_" + k));
                }
                rows.add(obj("flag", b[0], "detail", detail));
            }
            return ok(rows);
        }

        Object buyMost() {
            List<Goods> list = new ArrayList<>(goods.values());
            list.sort((a, b) -> b.sales - a.sales);
            return ok(obj("rows", goodsRows(list, n("limit", PAGE))));
        }

        boolean inCategory(int cat, int wanted) {
            for (Category c = categories.get(cat); c != null; c = categories.get(c.parent)) {
                if (c.id == wanted) {
                    return true;
                }
            }
            return false;
        }

        /** cat_id: a category with its subcategories, "promote" for goods on promotion, "" for all. */
        Object goodsList() {
            String cat = s("cat_id");
            List<Goods> list = new ArrayList<>();
            for (Goods g : goods.values()) {
                if (cat.isEmpty() || (cat.equals("promote") ? promoting(g) : inCategory(g.cat, n("cat_id", -1)))) {
                    list.add(g);
                }
            }
            return ok(obj("rows", goodsRows(list, n("limit", PAGE))));
        }

        Object search() {
            String keyword = s("keyword");
            List<Goods> list = new ArrayList<>();
            for (Goods g : goods.values()) {
                if (!keyword.isEmpty() && g.name.contains(keyword)) {
                    list.add(g);
                }
            }
            return ok(goodsRows(list, 16));
        }

        Object hotWords() {
            List<Goods> list = new ArrayList<>(goods.values());
            list.sort((a, b) -> b.sales - a.sales);
            List<Object> rows = new ArrayList<>();
            for (Goods g : list.subList(0, 5)) {
                rows.add(obj("keyword", g.name));
            }
            return ok(rows);
        }

        Object goodsInfo() {
            Goods g = goods.get(n("goods_id", 0));
            return g == null ? reply(2, "商品不存在") : ok(goodsJson(g));
        }

        Object goodsComments() {
            List<Object> rows = new ArrayList<>();
            List<Comment> list = new ArrayList<>();
            for (Comment c : comments) {
                if (c.goods == n("goods_id", 0)) {
                    list.add(c);
                }
            }
            for (Comment c : page(list, n("page", 1), PAGE)) {
                rows.add(commentJson(c));
            }
            return ok(rows);
        }

        Object categoryList() {
            int parent = p.containsKey("cat_id") ? n("cat_id", 0) : 0;
            List<Category> list = new ArrayList<>();
            for (Category c : categories.values()) {
                if (c.parent == parent) {
                    list.add(c);
                }
            }
            if (p.containsKey("page")) {
                list = page(list, n("page", 1), PAGE);
            }
            List<Object> rows = new ArrayList<>();
            for (Category c : list) {
                int child = 0;
                for (Category sub : categories.values()) {
                    child += sub.parent == c.id ? 1 : 0;
                }
                rows.add(obj("cat_id", c.id, "cat_name", c.name, "parent_id", c.parent, "child", child,
                        "picture", img("cat_" + c.id)));
            }
            return ok(rows);
        }

        // ---------------------------------------------------------- cart and orders

        Object cartList() {
            List<Object> rows = new ArrayList<>();
            for (CartRow r : cart.values()) {
                if (r.user == user.id && !r.buyNow) {
                    Goods g = goods.get(r.goods);
                    Map<String, Object> row = goodsJson(g);
                    row.putAll(obj("rec_id", r.rec, "user_id", r.user, "session_id", "", "goods_sn", "SN" + g.id,
                            "product_id", 0, "goods_price", price(g), "goods_number", r.number, "goods_attr", "",
                            "is_real", 1, "extension_code", "", "parent_id", 0, "rec_type", 0, "is_gift", 0,
                            "is_shipping", 0, "can_handsel", 0, "goods_attr_id", "", "suppliers_id", 0, "pid", 0,
                            "original_img", "", "index_img", "", "goods_storage", g.stock));
                    rows.add(row);
                }
            }
            return ok(rows);
        }

        /** Sets the number of a goods in the cart, adding the row if it is not there yet. */
        Object addToCart() {
            Goods g = goods.get(n("goods_id", 0));
            int number = n("number", 0);
            if (g == null) {
                return reply(2, "商品不存在");
            }
            if (number < 1 || number > g.stock) {
                return reply(2, "库存不足");
            }
            CartRow row = null;
            for (CartRow r : cart.values()) {
                if (r.user == user.id && r.goods == g.id && !r.buyNow) {
                    row = r;
                }
            }
            if (row == null) {
                row = new CartRow();
                row.rec = ++nextId;
                row.user = user.id;
                row.goods = g.id;
                cart.put(row.rec, row);
            }
            row.number = number;
            return ok(obj("goods_price", price(g), "goods_number", number, "rec_id", row.rec,
                    "goods", obj("goods_thumb", img("goods_" + g.id), "goods_name", g.name,
                            "integral", g.integral, "shop_price", price(g), "goods_number", number)));
        }

        /** The user's cart rows named by "12,15", or null when one of them is not theirs. */
        List<CartRow> rows(String ids) {
            List<CartRow> list = new ArrayList<>();
            for (String id : ids.split(",")) {
                CartRow r = id.trim().matches("\\d+") ? cart.get(i(id)) : null;
                if (r == null || r.user != user.id) {
                    return null;
                }
                list.add(r);
            }
            return list;
        }

        /** The price of the chosen rows: goods, shipping, less the points (one yuan each) they allow. */
        Object checkout() {
            List<CartRow> list;
            if (p.containsKey("goods_id")) {
                Goods g = goods.get(n("goods_id", 0));
                if (g == null || n("number", 0) < 1 || n("number", 0) > g.stock) {
                    return reply(2, "库存不足");
                }
                CartRow r = new CartRow();
                r.rec = ++nextId;
                r.user = user.id;
                r.goods = g.id;
                r.number = n("number", 0);
                r.buyNow = true;
                cart.put(r.rec, r);
                list = Collections.singletonList(r);
            } else {
                list = rows(s("rec_id_str"));
                if (list == null) {
                    return reply(2, "购物车中没有这些商品");
                }
            }
            double sum = 0;
            int integral = 0;
            List<Object> rows = new ArrayList<>();
            for (CartRow r : list) {
                Goods g = goods.get(r.goods);
                sum += price(g) * r.number;
                integral += g.integral * r.number;
                rows.add(obj("rec_id", r.rec, "goods_price", price(g), "integral", g.integral,
                        "goods_thumb", img("goods_" + g.id), "goods_name", g.name));
            }
            integral = Math.min(integral, user.points);
            return ok(obj("total", obj("amount", sum + SHIPPING_FEE - integral, "integral", integral),
                    "shipping_list", Collections.singletonList(obj("shipping_fee", SHIPPING_FEE,
                            "shipping_desc", "普通快递")),
                    "goods", rows));
        }

        Object submitOrder() {
            List<CartRow> list = rows(s("rec_id_str"));
            Address a = addresses.get(n("address_id", 0));
            String payment = s("payment");
            int integral = n("integral", 0);
            if (list == null) {
                return reply(2, "购物车中没有这些商品");
            }
            if (a == null || a.user != user.id) {
                return reply(2, "请先选择收货地址");
            }
            if (!java.util.Arrays.asList(PAYMENTS).contains(payment)) {
                return reply(2, "不支持的支付方式");
            }
            Order o = new Order();
            int allowed = 0;
            for (CartRow r : list) {
                Goods g = goods.get(r.goods);
                if (r.number > g.stock) {
                    return reply(2, g.name + "库存不足");
                }
                Item it = new Item();
                it.goods = g.id;
                it.rec = r.rec;
                it.number = r.number;
                it.price = price(g);
                o.items.add(it);
                o.goodsAmount += it.price * it.number;
                allowed += g.integral * r.number;
            }
            if (integral < 0 || integral > Math.min(allowed, user.points)) {
                return reply(2, "积分不足");
            }
            for (CartRow r : list) {
                cart.remove(r.rec);
                goods.get(r.goods).stock -= r.number;
            }
            o.id = ++nextId;
            o.user = user.id;
            o.address = a.id;
            o.payment = payment;
            o.integral = integral;
            o.time = now();
            o.orderAmount = o.goodsAmount + SHIPPING_FEE - integral;
            o.sn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.id;
            orders.put(o.id, o);
            if (integral > 0) {
                user.points -= integral;
                addPoints(user.id, -integral, now(), "订单" + o.sn + "使用积分");
            }
            return ok(obj("order", obj("order_id", o.id, "pay_code", payCode(o, payment))));
        }

        Order myOrder() {
            Order o = orders.get(n("order_id", 0));
            return o == null || o.user != user.id ? null : o;
        }

        List<Object> itemsJson(Order o) {
            List<Object> rows = new ArrayList<>();
            for (Item it : o.items) {
                Goods g = goods.get(it.goods);
                rows.add(obj("goods_id", g.id, "rec_id", it.rec, "is_comment", it.isComment, "comment", it.comment,
                        "goods_name", g.name, "goods_number", it.number, "goods_price", it.price,
                        "market_price", g.market, "goods_thumb", img("goods_" + g.id)));
            }
            return rows;
        }

        /** type: absent for all orders, "un_pay" for unpaid ones, "un_delivery" for paid ones not yet received. */
        Object orderList(String type) {
            List<Order> list = new ArrayList<>();
            for (Order o : orders.values()) {
                boolean cancelled = o.orderStatus >= 2 && o.orderStatus <= 4;
                if (o.user == user.id && (type.isEmpty()
                        || (type.equals("un_pay") && o.payStatus != 2 && !cancelled)
                        || (type.equals("un_delivery") && o.payStatus == 2 && o.shippingStatus != 2 && !cancelled))) {
                    list.add(0, o);
                }
            }
            List<Object> rows = new ArrayList<>();
            for (Order o : page(list, n("page", 1), PAGE)) {
                Address a = addresses.get(o.address);
                rows.add(obj("order_id", o.id, "integral", o.integral, "order_sn", o.sn,
                        "order_status", o.orderStatus, "shipping_status", o.shippingStatus,
                        "consignee", a == null ? "" : a.consignee, "order_amount", o.orderAmount,
                        "goods_amount", o.goodsAmount, "pay_status", o.payStatus,
                        "money_paid", o.payStatus == 2 ? o.orderAmount : 0.0, "total_fee", o.orderAmount,
                        "order_time", date(o.time), "is_comment", o.isComment,
                        "pay_name", o.payment.equals("alipay") ? "支付宝" : o.payment.equals("wxpay") ? "微信支付" : "快钱",
                        "payment", o.payment, "paycode", o.payStatus == 2 ? "" : payCode(o, o.payment),
                        "goods", itemsJson(o)));
            }
            return ok(rows);
        }

        Object orderInfo() {
            Order o = myOrder();
            if (o == null) {
                return reply(2, "订单不存在");
            }
            Address a = addresses.get(o.address);
            String added = date(o.time);
            return ok(obj("order_id", o.id, "order_sn", o.sn, "order_status", o.orderStatus,
                    "shipping_status", o.shippingStatus, "consignee", a == null ? "" : a.consignee,
                    "order_amount", o.orderAmount, "goods_amount", o.goodsAmount, "pay_status", o.payStatus,
                    "formated_add_time", added, "formated_pay_time", o.payStatus == 2 ? added : "",
                    "formated_shipping_time", o.shippingStatus > 0 ? added : "", "integral", o.integral,
                    "mobile", a == null ? "" : a.mobile,
                    "province_name", a == null ? "" : regions.getOrDefault(a.province, ""),
                    "city_name", a == null ? "" : regions.getOrDefault(a.city, ""),
                    "district_name", a == null ? "" : regions.getOrDefault(a.district, ""),
                    "address", a == null ? "" : a.address, "goods", itemsJson(o)));
        }

        Object delivery() {
            Order o = myOrder();
            if (o == null || o.tracks.isEmpty()) {
                return reply(2, "暂无物流信息");
            }
            StringBuilder names = new StringBuilder();
            for (Item it : o.items) {
                names.append(names.length() > 0 ? "，" : "").append(goods.get(it.goods).name).append(" x").append(it.number);
            }
            List<Object> steps = new ArrayList<>();
            for (String[] t : o.tracks) {
                steps.add(0, obj("time", t[0], "context", t[1], "ftime", t[0]));
            }
            return ok(Collections.singletonList(obj("invoice_no", o.invoice, "goods", names.toString(),
                    "shipping_name", o.shipping, "tracks", obj("state", o.shippingStatus == 2 ? 3 : 0, "data", steps))));
        }

        /** A shipped order is received; the buyer gets the points its goods give. */
        Object affirmReceived() {
            Order o = myOrder();
            if (o == null) {
                return reply(2, "订单不存在");
            }
            if (o.shippingStatus != 1 && o.shippingStatus != 4) {
                return reply(2, "订单未发货或已收货");
            }
            o.shippingStatus = 2;
            o.tracks.add(new String[]{date(now()), "已签收"});
            int gift = 0;
            for (Item it : o.items) {
                gift += goods.get(it.goods).integral * it.number;
            }
            user.points += gift;
            addPoints(user.id, gift, now(), "订单" + o.sn + "确认收货赠送积分");
            return reply(0, "ok");
        }

        Object addComment() {
            Order o = myOrder();
            String content = s("comment_content");
            Item item = null;
            for (Item it : o == null ? new ArrayList<Item>() : o.items) {
                if (it.goods == n("goods_id", 0)) {
                    item = it;
                }
            }
            if (item == null || o.shippingStatus != 2) {
                return obj("errcode", 2, "errmsg", "只能评价已收货订单中的商品", "result", "评论失败");
            }
            if (content.isEmpty() || item.isComment == 1) {
                return obj("errcode", 2, "errmsg", "评论内容为空或已评论", "result", "评论失败");
            }
            Comment c = new Comment();
            c.goods = item.goods;
            c.user = user.alias.isEmpty() ? user.name : user.alias;
            c.content = content;
            c.time = now();
            comments.add(0, c);
            item.isComment = 1;
            item.comment = content;
            o.isComment = 1;
            for (Item it : o.items) {
                o.isComment &= it.isComment;
            }
            return obj("errcode", 0, "errmsg", "ok", "result", "评论成功");
        }
    }
}

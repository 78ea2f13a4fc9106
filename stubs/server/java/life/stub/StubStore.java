/*
 * Part of the stand-in for the app's server (see LifeStubServer): the catalogue loaded from
 * data.json and all state kept in memory, with the helpers the endpoints share. Callers hold the
 * store's lock (LifeStubServer runs every handler synchronized on it).
 */
package life.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StubStore {
    static final String HOST = "https://api.lifeapp.example";

    static class StoredFile {
        final String contentType;
        final byte[] data;

        StoredFile(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    static class SmsCode {
        String code;
        long sentAt;
        long expiresAt;
        int failures;
    }

    static class Binding {
        String uid;
        String nickname;
        String faceUrl;
    }

    static class Account {
        int id;
        String telephone;
        String salt;
        String passwordHash;
        String transSalt;
        String transPasswordHash;
        String nickname;
        String faceUrl;
        String birthday;
        int gender;
        int loginFrom = 1;
        double points;
        double balance;
        final Map<String, Binding> bindings = new HashMap<>(); // wx, qq, sina
        int realStatus;
        String realName;
        String identityCardNo;
        String identityCardFace;
        String identityCardBack;
        long realAuthAt;
        final List<JSONObject> addresses = new ArrayList<>();
        final List<JSONObject> favorites = new ArrayList<>();
        final List<JSONObject> pointsRecords = new ArrayList<>(); // newest first
        final List<JSONObject> trades = new ArrayList<>();        // newest first
        final List<JSONObject> messages = new ArrayList<>();      // newest first
        final List<JSONObject> cards = new ArrayList<>();         // bound bank cards
        final List<String> usedCoupons = new ArrayList<>();
    }

    static class OrderItem {
        String orderItemId;
        int goodsId;
        int nums;
        int praised;
    }

    static class Order {
        String orderNo;
        int accountId;
        int storefrontId;
        int orderType;
        final List<OrderItem> items = new ArrayList<>();
        double total;
        double couponAmount;
        String couponNo = "";
        double pointsUsed;
        double cashPaid;
        int status = 2;
        int paymentMethod;
        String orderAt;
        String paymentAt = "";
        long createdMillis;
        int praiseStatus;
        String qrCodeNo = "";
        String qrToken = "";
        String failReason = "";
        int refundReason;
        String refundText = "";
        long refundAt;
        boolean deleted;

        double amount() {
            return round2(Math.max(0, total - couponAmount));
        }
    }

    final JSONObject data;
    final JSONObject version;
    final Map<Integer, JSONObject> shops = new LinkedHashMap<>();
    final Map<Integer, JSONObject> goodsById = new LinkedHashMap<>();
    final List<JSONObject> reviews = new ArrayList<>();
    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, StoredFile> uploads = new HashMap<>();
    final List<JSONObject> reports = new ArrayList<>();
    final List<JSONObject> suggestions = new ArrayList<>();
    final List<JSONObject> shopApplications = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextAccountId = 10001;
    private int nextId = 1;
    private int orderSeq = 1;

    StubStore() throws IOException {
        try (InputStream in = StubStore.class.getResourceAsStream("data.json")) {
            if (in == null) {
                throw new IOException("data.json not on the class path beside life.stub.StubStore");
            }
            data = JSON.parseObject(new String(StubRequest.readAll(in), StandardCharsets.UTF_8));
        }
        version = data.getJSONObject("version");
        for (Object o : data.getJSONArray("shops")) {
            JSONObject s = (JSONObject) o;
            shops.put(s.getIntValue("id"), s);
        }
        for (Object o : data.getJSONArray("goods")) {
            JSONObject g = (JSONObject) o;
            goodsById.put(g.getIntValue("id"), g);
        }
        for (Object o : data.getJSONArray("reviews")) {
            reviews.add((JSONObject) o);
        }
        for (Object o : data.getJSONArray("accounts")) {
            JSONObject a = (JSONObject) o;
            Account acc = newAccount(a.getString("telephone"), a.getString("password"));
            acc.nickname = a.getString("nickname");
            acc.birthday = a.getString("birthday");
            acc.gender = a.getIntValue("gender");
            acc.points = 0;
            addPoints(acc, a.getDoubleValue("points"), "初始积分");
            acc.balance = a.getDoubleValue("balance");
        }
    }

    // ------------------------------------------------------------ catalogue

    JSONObject shop(int id) {
        return shops.get(id);
    }

    JSONObject goods(int id) {
        return goodsById.get(id);
    }

    List<JSONObject> goodsOf(int storefrontId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : goodsById.values()) {
            if (g.getIntValue("storefrontId") == storefrontId) {
                list.add(g);
            }
        }
        return list;
    }

    List<JSONObject> reviewsOf(int storefrontId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : reviews) {
            if (r.getIntValue("storefrontId") == storefrontId) {
                list.add(r);
            }
        }
        // newest first
        list.sort((a, b) -> b.getString("praiseAt").compareTo(a.getString("praiseAt")));
        return list;
    }

    /** Mean of the shop's review stars, or its listed star when it has none. */
    float shopStar(JSONObject shop) {
        List<JSONObject> list = reviewsOf(shop.getIntValue("id"));
        if (list.isEmpty()) {
            return shop.getFloatValue("star");
        }
        double sum = 0;
        for (JSONObject r : list) {
            sum += r.getDoubleValue("star");
        }
        return (float) (Math.round(sum / list.size() * 10) / 10.0);
    }

    int photoCount(JSONObject shop) {
        int n = 0;
        JSONObject photos = shop.getJSONObject("photos");
        for (String k : photos.keySet()) {
            n += photos.getJSONArray(k).size();
        }
        return n;
    }

    // ------------------------------------------------------------ accounts

    Account newAccount(String telephone, String password) {
        Account a = new Account();
        a.id = nextAccountId++;
        a.telephone = telephone;
        if (password != null) {
            setPassword(a, password);
        }
        a.nickname = telephone != null && telephone.length() >= 4
                ? "用户" + telephone.substring(telephone.length() - 4) : "用户" + a.id;
        accounts.put(a.id, a);
        return a;
    }

    void setPassword(Account a, String password) {
        a.salt = token().substring(0, 8);
        a.passwordHash = hash(a.salt + password);
    }

    boolean checkPassword(Account a, String password) {
        return a.passwordHash != null && a.passwordHash.equals(hash(a.salt + password));
    }

    void setTransPassword(Account a, String password) {
        a.transSalt = token().substring(0, 8);
        a.transPasswordHash = hash(a.transSalt + password);
    }

    boolean checkTransPassword(Account a, String password) {
        return a.transPasswordHash != null && a.transPasswordHash.equals(hash(a.transSalt + password));
    }

    Account byTelephone(String telephone) {
        for (Account a : accounts.values()) {
            if (telephone.equals(a.telephone)) {
                return a;
            }
        }
        return null;
    }

    Account byBinding(String platform, String uid) {
        for (Account a : accounts.values()) {
            Binding b = a.bindings.get(platform);
            if (b != null && uid.equals(b.uid)) {
                return a;
            }
        }
        return null;
    }

    String issueToken(Account a, boolean kickOthers) {
        if (kickOthers) {
            tokens.values().removeIf(id -> id == a.id);
        }
        String t = token();
        tokens.put(t, a.id);
        return t;
    }

    /** The caller's account: 1003 without a token, 1007 for a token not issued or revoked. */
    Account requireUser(StubRequest req) {
        String t = req.get("token");
        if (t.isEmpty()) {
            throw new LifeStubServer.ApiError(1003, "请先登录");
        }
        Integer id = tokens.get(t);
        if (id == null) {
            throw new LifeStubServer.ApiError(1007, "无效Token");
        }
        return accounts.get(id);
    }

    /** The account behind the token, or null (for endpoints that work without login). */
    Account optionalUser(StubRequest req) {
        Integer id = tokens.get(req.get("token"));
        return id == null ? null : accounts.get(id);
    }

    JSONObject userInfo(Account a, String token) {
        JSONObject u = new JSONObject(true);
        u.put("accountId", a.id);
        u.put("balance", (int) a.balance);
        u.put("gender", a.gender);
        u.put("nickname", a.nickname);
        u.put("faceUrl", a.faceUrl);
        u.put("birthday", a.birthday);
        putBinding(u, a, "wx", "isBindWx", "wxNickname", "wxFaceUrl");
        putBinding(u, a, "qq", "isBindQq", "qqNickname", "qqFaceUrl");
        putBinding(u, a, "sina", "isBindSina", "sinaNickname", "sinaFaceUrl");
        u.put("username", a.telephone);
        u.put("telephone", a.telephone);
        u.put("token", token);
        u.put("tokenStatus", 1);
        u.put("loginFrom", a.loginFrom);
        u.put("type", 1);
        u.put("isRealName", a.realStatus == 1 ? 1 : 0);
        u.put("realStatus", a.realStatus);
        u.put("hasTransPwd", a.transPasswordHash != null ? 1 : 0);
        u.put("hasLoginPwd", a.passwordHash != null ? 1 : 0);
        return u;
    }

    private void putBinding(JSONObject u, Account a, String platform, String flag, String nick, String face) {
        Binding b = a.bindings.get(platform);
        u.put(flag, b != null ? 1 : 0);
        u.put(nick, b != null ? b.nickname : null);
        u.put(face, b != null ? b.faceUrl : null);
    }

    void addPoints(Account a, double amount, String name) {
        a.points = round2(a.points + amount);
        JSONObject r = new JSONObject(true);
        r.put("name", name);
        r.put("amount", (int) Math.round(amount));
        r.put("balance", (int) Math.round(a.points));
        r.put("createAt", now());
        a.pointsRecords.add(0, r);
    }

    // ------------------------------------------------------------ SMS codes

    /** A new 4-digit code for the telephone (the app takes 4), valid for smsCodeTtlSeconds; 1004 within 60 s of the last. */
    String sendCode(String telephone) {
        long now = System.currentTimeMillis();
        SmsCode old = smsCodes.get(telephone);
        if (old != null && now - old.sentAt < 60_000L) {
            throw new LifeStubServer.ApiError(1004, "获取验证码次数过于频繁,请稍后再试");
        }
        SmsCode c = new SmsCode();
        c.code = String.format("%04d", random.nextInt(10_000));
        c.sentAt = now;
        c.expiresAt = now + data.getIntValue("smsCodeTtlSeconds") * 1000L;
        smsCodes.put(telephone, c);
        // No SMS is sent in this stub: the code goes only to the server log and back to the
        // caller, where a real server would deliver it as a text message to the telephone.
        LifeStubServer.log("SMS to " + telephone + ": " + smsText(c.code));
        return c.code;
    }

    /** The text of the SMS that carries the code, signed as the app's SMS reader expects. */
    static String smsText(String code) {
        return "【Life Partner】您的验证码是" + code;
    }

    /** Checks and uses up the code; failures raise failCode (1018 after five wrong tries). */
    void checkCode(String telephone, String code, int failCode) {
        verifyCode(telephone, code, failCode);
        smsCodes.remove(telephone);
    }

    /** Checks the code without using it up. */
    void verifyCode(String telephone, String code, int failCode) {
        SmsCode c = smsCodes.get(telephone);
        if (c == null || System.currentTimeMillis() > c.expiresAt) {
            throw new LifeStubServer.ApiError(failCode, "验证码无效或已过期");
        }
        if (c.failures >= 5) {
            throw new LifeStubServer.ApiError(1018, "验证码错误次数过多，禁止30分钟");
        }
        if (!c.code.equals(code)) {
            c.failures++;
            throw new LifeStubServer.ApiError(failCode, "验证码错误");
        }
    }

    String lastAuthCode(String telephone) {
        synchronized (this) {
            SmsCode c = smsCodes.get(telephone);
            return c == null ? null : c.code;
        }
    }

    // ------------------------------------------------------------ orders

    String newOrderNo() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", orderSeq++);
    }

    Order order(Account a, String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null || o.accountId != a.id || o.deleted) {
            throw new LifeStubServer.ApiError(1027, "订单不存在");
        }
        expire(o);
        return o;
    }

    /** Unpaid orders are cancelled after unpaidOrderTtlSeconds; refunds finish after refundSeconds. */
    void expire(Order o) {
        long now = System.currentTimeMillis();
        if (o.status == 2 && now - o.createdMillis > data.getIntValue("unpaidOrderTtlSeconds") * 1000L) {
            o.status = 11;
        }
        if ((o.status == 6 || o.status == 10) && now - o.refundAt > data.getIntValue("refundSeconds") * 1000L) {
            finishRefund(o);
        }
    }

    void finishRefund(Order o) {
        Account a = accounts.get(o.accountId);
        o.status = 7;
        if (o.pointsUsed > 0) {
            addPoints(a, o.pointsUsed, "退款返还积分");
        }
        if (o.cashPaid > 0) {
            a.balance = round2(a.balance + o.cashPaid);
        }
        addTrade(a, o, 2, "退款", o.cashPaid + o.pointsUsed, "退款成功");
        addMessage(a, o, "订单退款成功", "已成功退款回原支付账户");
    }

    boolean markPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null) {
            return false;
        }
        expire(o);
        if (o.status != 2) {
            return false;
        }
        if (o.paymentMethod == 0) {
            o.paymentMethod = 1;
        }
        o.cashPaid = round2(o.amount() - o.pointsUsed);
        Account a = accounts.get(o.accountId);
        if (o.pointsUsed > 0) {
            addPoints(a, -o.pointsUsed, "消费抵扣");
        }
        o.status = 4;
        o.paymentAt = now();
        o.qrCodeNo = "Q" + o.orderNo;
        o.qrToken = token().substring(0, 16);
        addTrade(a, o, 1, "消费", o.amount(), "支付成功");
        addMessage(a, o, "订单支付成功", "已支付成功");
        LifeStubServer.log("order " + orderNo + " paid (" + paymentName(o.paymentMethod) + ")");
        return true;
    }

    static String paymentName(int method) {
        switch (method) {
            case 1:
                return "支付宝";
            case 2:
                return "微信支付";
            case 3:
                return "积分";
            default:
                return "";
        }
    }

    void addTrade(Account a, Order o, int tradeType, String category, double amount, String statusRemark) {
        JSONObject t = new JSONObject(true);
        t.put("tradeNo", "T" + newOrderNo());
        t.put("tradeType", tradeType);
        t.put("tradeCategory", category);
        t.put("createAt", now());
        t.put("amount", round2(amount));
        t.put("orderNo", o.orderNo);
        t.put("storefrontId", o.storefrontId);
        t.put("paymentMethod", paymentName(o.paymentMethod));
        t.put("statusRemark", statusRemark);
        t.put("remark", "");
        a.trades.add(0, t);
    }

    /** A system message to the account about its order, e.g. "您在<shop>购买的<goods>已支付成功". */
    void addMessage(Account a, Order o, String title, String what) {
        List<String> names = new ArrayList<>();
        for (OrderItem i : o.items) {
            names.add(goods(i.goodsId).getString("name"));
        }
        JSONObject m = new JSONObject(true);
        m.put("title", title);
        m.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        m.put("content", "您在" + shop(o.storefrontId).getString("name") + "购买的" + String.join("、", names) + what);
        a.messages.add(0, m);
    }

    // ------------------------------------------------------------ shared helpers

    int nextId() {
        return nextId++;
    }

    String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String hash(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** URL of a generated picture; big = the Wi-Fi size. */
    static String img(String name, boolean big) {
        return HOST + "/files/img/" + name + (big ? "_b.png" : "_s.png");
    }

    static void putCover(JSONObject target, String name) {
        target.put("coverImgUrl", img(name, false));
        target.put("coverBigImgUrl", img(name, true));
    }

    /** Metres between two points (haversine). */
    static double distance(double lng1, double lat1, double lng2, double lat2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** The page's slice of all; writes "paginator" and "list" into response. */
    static <T> List<T> page(JSONObject response, List<T> all, int page, int size) {
        if (page < 1) {
            page = 1;
        }
        if (size < 1) {
            size = 10;
        }
        int totalPage = (all.size() + size - 1) / size;
        JSONObject p = new JSONObject(true);
        p.put("page", page);
        p.put("page_size", size);
        p.put("total_page", totalPage);
        p.put("total_result", all.size());
        response.put("paginator", p);
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static JSONArray array(List<JSONObject> list) {
        return new JSONArray(new ArrayList<Object>(list));
    }
}

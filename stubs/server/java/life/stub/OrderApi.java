/*
 * Part of the stand-in for the app's server (see LifeStubServer): /ws/client/order/*, pay/* and
 * trade/* — orders and their states (2 to pay, 4 to use, 5 done, 6 refunding, 7 refunded,
 * 11 cancelled), coupons, QR codes, pre-orders for the pay SDKs, points, wallet, trade records,
 * trade password, reviews, bank cards and withdrawal.
 */
package life.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import life.stub.LifeStubServer.ApiError;
import life.stub.LifeStubServer.Handler;
import life.stub.StubStore.Account;
import life.stub.StubStore.Order;
import life.stub.StubStore.OrderItem;

class OrderApi {

    static void register(Map<String, Handler> routes, StubStore s) {
        routes.put("order/submit", req -> {
            Account a = s.requireUser(req);
            Order o = newOrder(s, a, req.getInt("orderType", 0), parseGoods(req.get("goods")));
            useCoupon(s, a, o, req.get("couponNo"));
            return submitted(s, a, o);
        });
        routes.put("order/list", req -> orderList(s, req));
        routes.put("order/detail", req -> {
            Account a = s.requireUser(req);
            return detail(s, s.order(a, req.get("orderNo")));
        });
        routes.put("order/cancel", req -> {
            Account a = s.requireUser(req);
            Order o = s.order(a, req.get("orderNo"));
            if (o.status == 2) {
                o.status = 11;
                a.usedCoupons.remove(o.couponNo);
            } else if (o.status == 11) {
                // already cancelled: kept, so that the pay screen can place it again (1039)
            } else if (o.status == 5 || o.status == 7 || o.status == 8 || o.status == 9 || o.status == 12) {
                o.deleted = true;
            } else {
                throw new ApiError(1001, "订单当前状态不能取消");
            }
            return null;
        });
        routes.put("order/replay", req -> {
            Account a = s.requireUser(req);
            Order old = s.order(a, req.get("orderNo"));
            if (old.status == 2 || old.status == 4 || old.status == 6 || old.status == 10) {
                throw new ApiError(1001, "订单当前状态不能重新下单");
            }
            List<int[]> goods = new ArrayList<>();
            for (OrderItem i : old.items) {
                goods.add(new int[]{i.goodsId, i.nums});
            }
            Order o = newOrder(s, a, old.orderType, goods);
            if (!old.couponNo.isEmpty() && !a.usedCoupons.contains(old.couponNo)) {
                useCoupon(s, a, o, old.couponNo);
            }
            return submitted(s, a, o);
        });
        routes.put("order/qrcode", req -> {
            Account a = s.requireUser(req);
            Order o = s.order(a, req.get("orderNo"));
            if (o.status != 4) {
                throw new ApiError(1001, "订单不是待使用状态");
            }
            JSONObject r = new JSONObject(true);
            r.put("qrCodeNo", o.qrCodeNo);
            r.put("qrToken", o.qrToken);
            return r;
        });
        routes.put("order/status", req -> {
            Account a = s.requireUser(req);
            Order o = s.order(a, req.get("orderNo"));
            JSONObject order = new JSONObject(true);
            order.put("orderNo", o.orderNo);
            order.put("status", o.status);
            JSONObject r = new JSONObject(true);
            r.put("order", order);
            return r;
        });
        routes.put("order/refund", req -> {
            Account a = s.requireUser(req);
            Order o = s.order(a, req.get("orderNo"));
            if (o.status != 4) {
                throw new ApiError(1001, "订单当前状态不能退款");
            }
            o.status = 6;
            o.refundAt = System.currentTimeMillis();
            o.refundReason = req.getInt("reason", 0);
            o.refundText = req.get("reasonText");
            return null;
        });
        routes.put("order/critique", req -> critique(s, req));
        routes.put("order/critiques", req -> {
            Account a = s.requireUser(req);
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject r : s.reviews) {
                if (r.getIntValue("accountId") == a.id) {
                    mine.add(0, r);
                }
            }
            JSONObject rsp = new JSONObject(true);
            JSONArray list = new JSONArray();
            for (JSONObject r : StubStore.page(rsp, mine, req.getInt("pageNo", 1), 10)) {
                JSONObject item = CatalogueApi.review(s, r);
                JSONObject shop = s.shop(r.getIntValue("storefrontId"));
                item.put("storefrontId", shop.getIntValue("id"));
                item.put("name", shop.getString("name"));
                StubStore.putCover(item, shop.getString("cover"));
                list.add(item);
            }
            rsp.put("list", list);
            return rsp;
        });
        routes.put("order/coupon", req -> {
            Account a = s.requireUser(req);
            JSONObject c = coupon(s, a, req.get("couponNo"));
            JSONObject r = new JSONObject(true);
            r.put("couponNo", c.getString("couponNo"));
            r.put("amount", c.getDoubleValue("amount"));
            return r;
        });
        routes.put("order/scan", req -> {
            s.requireUser(req);
            String no = req.get("qrCodeNo");
            for (Order o : s.orders.values()) {
                if (!no.isEmpty() && no.equals(o.qrCodeNo)) {
                    s.expire(o);
                    if (!o.qrToken.equals(req.get("qrToken"))) {
                        throw new ApiError(1001, "二维码无效");
                    }
                    if (o.status != 4) {
                        throw new ApiError(1001, "该订单已使用或不可使用");
                    }
                    o.status = 5;
                    int earned = (int) (o.amount() / 10);
                    if (earned > 0) {
                        s.addPoints(s.accounts.get(o.accountId), earned, "消费奖励");
                    }
                    return null;
                }
            }
            throw new ApiError(1001, "二维码无效");
        });
        routes.put("pay/alipay", req -> pay(s, req, 1));
        routes.put("pay/wechat", req -> pay(s, req, 2));

        routes.put("trade/setPassword", req -> {
            Account a = s.requireUser(req);
            if (a.transPasswordHash != null) {
                throw new ApiError(1024, "交易密码已设置");
            }
            s.setTransPassword(a, tradePassword(req.get("password")));
            return null;
        });
        routes.put("trade/modifyPassword", req -> {
            Account a = s.requireUser(req);
            if (!s.checkTransPassword(a, req.get("oldPassword"))) {
                throw new ApiError(1025, "交易密码错误");
            }
            s.setTransPassword(a, tradePassword(req.get("newPassword")));
            return null;
        });
        routes.put("trade/resetPassword", req -> {
            Account a = s.requireUser(req);
            if (a.telephone == null) {
                throw new ApiError(1021, "请先绑定手机号");
            }
            String pw = tradePassword(req.get("newPassword"));
            s.checkCode(a.telephone, req.get("authCode"), 1021);
            s.setTransPassword(a, pw);
            return null;
        });
        routes.put("trade/checkPassword", req -> {
            Account a = s.requireUser(req);
            if (!s.checkTransPassword(a, req.get("password"))) {
                throw new ApiError(1025, "交易密码错误");
            }
            return null;
        });
        routes.put("trade/points", req -> balance(s.requireUser(req).points));
        routes.put("trade/balance", req -> balance(s.requireUser(req).balance));
        routes.put("trade/list", req -> {
            Account a = s.requireUser(req);
            JSONObject rsp = new JSONObject(true);
            JSONArray list = new JSONArray();
            for (JSONObject t : StubStore.page(rsp, a.trades, req.getInt("pageNo", 1), req.getInt("pageSize", 10))) {
                JSONObject item = new JSONObject(true);
                for (String k : new String[]{"tradeNo", "tradeType", "tradeCategory", "createAt", "amount", "orderNo"}) {
                    item.put(k, t.get(k));
                }
                JSONObject shop = s.shop(t.getIntValue("storefrontId"));
                item.put("storefrontName", shop == null ? t.getString("paymentMethod") : shop.getString("name"));
                if (shop != null) {
                    StubStore.putCover(item, shop.getString("cover"));
                }
                list.add(item);
            }
            rsp.put("list", list);
            return rsp;
        });
        routes.put("trade/detail", req -> {
            Account a = s.requireUser(req);
            JSONObject t = trade(a, req.get("tradeNo"));
            JSONObject payInfo = new JSONObject(true);
            for (String k : new String[]{"amount", "orderNo", "tradeNo", "tradeCategory", "paymentMethod", "statusRemark", "remark"}) {
                payInfo.put(k, t.get(k));
            }
            payInfo.put("paymentAt", t.getString("createAt"));
            JSONObject storefront = new JSONObject(true);
            JSONObject shop = s.shop(t.getIntValue("storefrontId"));
            storefront.put("name", shop == null ? t.getString("paymentMethod") : shop.getString("name"));
            JSONArray items = new JSONArray();
            Order o = s.orders.get(t.getString("orderNo"));
            for (OrderItem i : o == null ? new ArrayList<OrderItem>() : o.items) {
                JSONObject g = s.goods(i.goodsId);
                JSONObject item = new JSONObject(true);
                item.put("goodsName", g.getString("name"));
                item.put("price", g.getDoubleValue("price"));
                item.put("goodsNum", i.nums);
                StubStore.putCover(item, g.getJSONArray("images").getString(0));
                items.add(item);
            }
            JSONObject r = new JSONObject(true);
            r.put("payInfo", payInfo);
            r.put("storefront", storefront);
            r.put("orderItems", items);
            return r;
        });
        routes.put("trade/remark", req -> {
            Account a = s.requireUser(req);
            trade(a, req.get("tradeNo")).put("remark", req.get("remark"));
            return null;
        });
        routes.put("trade/pointsList", req -> {
            Account a = s.requireUser(req);
            JSONObject rsp = new JSONObject(true);
            rsp.put("list", StubStore.array(StubStore.page(rsp, a.pointsRecords, req.getInt("pageNo", 1),
                    req.getInt("pageSize", 10))));
            return rsp;
        });
        routes.put("trade/cards", req -> {
            JSONObject rsp = new JSONObject(true);
            rsp.put("list", StubStore.array(s.requireUser(req).cards));
            return rsp;
        });
        routes.put("trade/checkCard", req -> {
            s.requireUser(req);
            String[] bin = cardBin(req.get("bankCardNo"));
            JSONObject r = new JSONObject(true);
            r.put("bankCardNo", req.get("bankCardNo"));
            r.put("bankName", bin[1]);
            r.put("cardType", bin[2]);
            return r;
        });
        routes.put("trade/bindCard", req -> {
            Account a = s.requireUser(req);
            String no = req.get("bankCardNo");
            String[] bin = cardBin(no);
            for (Account other : s.accounts.values()) {
                if (card(other, no) != null) {
                    throw new ApiError(1040, "该银行卡已被绑定");
                }
            }
            if (req.get("userName").isEmpty() || req.get("userCardId").isEmpty()) {
                throw new ApiError(1001, "请填写持卡人姓名和身份证号");
            }
            s.checkCode(AccountApi.telephone(req.get("mobTel")), req.get("authCode"), 1021);
            JSONObject card = new JSONObject(true);
            card.put("name", bin[1]);
            card.put("type", bin[2]);
            card.put("cardNo", no);
            a.cards.add(card);
            return null;
        });
        routes.put("trade/withdraw", req -> {
            Account a = s.requireUser(req);
            JSONObject card = card(a, req.get("bankCardNo"));
            if (card == null) {
                throw new ApiError(1042, "请先绑定银行卡");
            }
            double amount;
            try {
                amount = StubStore.round2(Double.parseDouble(req.get("amount")));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount <= 0) {
                throw new ApiError(1001, "提现金额不正确");
            }
            if (amount > a.balance) {
                throw new ApiError(1041, "余额不足");
            }
            a.balance = StubStore.round2(a.balance - amount);
            String no = card.getString("cardNo");
            JSONObject t = new JSONObject(true);
            t.put("tradeNo", "T" + s.newOrderNo());
            t.put("tradeType", 1);
            t.put("tradeCategory", "提现");
            t.put("createAt", StubStore.now());
            t.put("amount", amount);
            t.put("orderNo", "");
            t.put("storefrontId", 0);
            t.put("paymentMethod", card.getString("name") + " (" + no.substring(no.length() - 4) + ")");
            t.put("statusRemark", "提现成功");
            t.put("remark", "");
            a.trades.add(0, t);
            return balance(a.balance);
        });
    }

    // ------------------------------------------------------------ orders

    /** [{"goodsId":1,"nums":2},...] as {goodsId, nums} pairs; 1027 when it is not that. */
    private static List<int[]> parseGoods(String json) {
        List<int[]> goods = new ArrayList<>();
        try {
            for (Object o : JSON.parseArray(json)) {
                JSONObject g = (JSONObject) o;
                goods.add(new int[]{g.getIntValue("goodsId"), g.getIntValue("nums")});
            }
        } catch (Exception e) {
            throw new ApiError(1027, "订单数据不合法");
        }
        return goods;
    }

    private static Order newOrder(StubStore s, Account a, int orderType, List<int[]> goods) {
        if (goods.isEmpty() || (orderType != 1 && orderType != 2)) {
            throw new ApiError(1027, "订单数据不合法");
        }
        Order o = new Order();
        o.orderType = orderType;
        for (int[] g : goods) {
            JSONObject item = s.goods(g[0]);
            if (item == null || g[1] < 1 || g[1] > 99) {
                throw new ApiError(1027, "订单数据不合法");
            }
            if (o.storefrontId == 0) {
                o.storefrontId = item.getIntValue("storefrontId");
            } else if (o.storefrontId != item.getIntValue("storefrontId")) {
                throw new ApiError(1027, "订单数据不合法：商品不属于同一商家");
            }
            OrderItem i = new OrderItem();
            i.goodsId = g[0];
            i.nums = g[1];
            o.items.add(i);
            o.total += item.getDoubleValue("price") * g[1];
        }
        o.total = StubStore.round2(o.total);
        o.orderNo = s.newOrderNo();
        for (int k = 0; k < o.items.size(); k++) {
            o.items.get(k).orderItemId = o.orderNo + "-" + (k + 1);
        }
        o.accountId = a.id;
        o.orderAt = StubStore.now();
        o.createdMillis = System.currentTimeMillis();
        s.orders.put(o.orderNo, o);
        return o;
    }

    private static JSONObject coupon(StubStore s, Account a, String couponNo) {
        for (Object c : s.data.getJSONArray("coupons")) {
            JSONObject coupon = (JSONObject) c;
            if (coupon.getString("couponNo").equalsIgnoreCase(couponNo)) {
                if (a.usedCoupons.contains(coupon.getString("couponNo"))) {
                    throw new ApiError(1001, "优惠券已使用");
                }
                return coupon;
            }
        }
        throw new ApiError(1001, "优惠券无效");
    }

    private static void useCoupon(StubStore s, Account a, Order o, String couponNo) {
        if (couponNo.isEmpty()) {
            return;
        }
        JSONObject c = coupon(s, a, couponNo);
        o.couponNo = c.getString("couponNo");
        o.couponAmount = Math.min(o.total, c.getDoubleValue("amount"));
        a.usedCoupons.add(o.couponNo);
    }

    private static JSONObject submitted(StubStore s, Account a, Order o) {
        JSONObject r = new JSONObject(true);
        r.put("orderNo", o.orderNo);
        r.put("amount", o.amount());
        r.put("integral", a.points);
        r.put("serName", s.shop(o.storefrontId).getString("name"));
        r.put("pagName", s.goods(o.items.get(0).goodsId).getString("name"));
        return r;
    }

    /** orderType: 0 all, 1 to pay, 2 to use, 3 refunds. */
    private static JSONObject orderList(StubStore s, StubRequest req) {
        Account a = s.requireUser(req);
        int type = req.getInt("orderType", 0);
        List<Order> mine = new ArrayList<>();
        for (Order o : s.orders.values()) {
            if (o.accountId != a.id || o.deleted) {
                continue;
            }
            s.expire(o);
            boolean in = type == 0 || (type == 1 && o.status == 2) || (type == 2 && o.status == 4)
                    || (type == 3 && (o.status == 6 || o.status == 7 || o.status == 8 || o.status == 10 || o.status == 12));
            if (in) {
                mine.add(0, o);
            }
        }
        JSONObject rsp = new JSONObject(true);
        JSONArray list = new JSONArray();
        for (Order o : StubStore.page(rsp, mine, req.getInt("pageNo", 1), req.getInt("pageSize", 10))) {
            JSONObject item = new JSONObject(true);
            item.put("orderNo", o.orderNo);
            item.put("goodsCategory", o.orderType);
            item.put("storefrontId", o.storefrontId);
            item.put("storefrontName", s.shop(o.storefrontId).getString("name"));
            item.put("orderStatus", o.status);
            item.put("failReason", o.failReason);
            item.put("orderAt", o.orderAt);
            item.put("amount", o.amount());
            JSONObject payInfo = new JSONObject(true);
            payInfo.put("paymentMethod", o.paymentMethod);
            item.put("payInfo", payInfo);
            item.put("praiseStatus", o.praiseStatus);
            JSONArray items = new JSONArray();
            for (OrderItem i : o.items) {
                JSONObject g = s.goods(i.goodsId);
                JSONObject row = new JSONObject(true);
                row.put("orderItemId", i.orderItemId);
                row.put("goodsId", i.goodsId);
                row.put("goodsName", g.getString("name"));
                row.put("goodsDescript", g.getString("shortDescript"));
                row.put("rackRate", g.getDoubleValue("rackRate"));
                row.put("price", g.getDoubleValue("price"));
                row.put("goodsNum", i.nums);
                StubStore.putCover(row, g.getJSONArray("images").getString(0));
                items.add(row);
            }
            item.put("orderItems", items);
            list.add(item);
        }
        rsp.put("list", list);
        return rsp;
    }

    private static JSONObject detail(StubStore s, Order o) {
        JSONObject shop = s.shop(o.storefrontId);
        JSONObject r = new JSONObject(true);
        r.put("orderNo", o.orderNo);
        r.put("storefrontId", o.storefrontId);
        r.put("storefrontName", shop.getString("name"));
        r.put("tagId", shop.getIntValue("tagId"));
        for (String k : new String[]{"address", "longitude", "latitude", "shortDescript", "detailDescript", "phone", "sales", "price"}) {
            r.put(k, shop.get(k));
        }
        r.put("star", Math.round(s.shopStar(shop)));
        StubStore.putCover(r, shop.getString("cover"));
        r.put("orderStatus", o.status);
        r.put("praiseStatus", o.praiseStatus);
        int count = 0;
        JSONArray items = new JSONArray();
        for (OrderItem i : o.items) {
            JSONObject g = s.goods(i.goodsId);
            JSONObject item = new JSONObject(true);
            item.put("orderItemId", i.orderItemId);
            item.put("goodsId", i.goodsId);
            item.put("name", g.getString("name"));
            item.put("goodsCategory", g.getIntValue("goodsCategory"));
            item.put("shortDescript", g.getString("shortDescript"));
            item.put("descript", g.getString("descript"));
            item.put("endAt", g.getString("endAt"));
            item.put("itemNum", i.nums);
            item.put("rackRate", g.getDoubleValue("rackRate"));
            item.put("price", g.getDoubleValue("price"));
            StubStore.putCover(item, g.getJSONArray("images").getString(0));
            JSONArray pkgs = new JSONArray();
            for (Object p : g.getJSONArray("packages")) {
                JSONObject src = (JSONObject) p;
                JSONObject pkg = new JSONObject(true);
                pkg.put("name", src.getString("name"));
                JSONArray rows = new JSONArray();
                for (Object x : src.getJSONArray("items")) {
                    JSONObject row = new JSONObject(true);
                    row.putAll((JSONObject) x);
                    row.put("num", i.nums);
                    rows.add(row);
                }
                pkg.put("packageItem", rows);
                pkgs.add(pkg);
            }
            item.put("package", pkgs);
            items.add(item);
            count += i.nums;
        }
        r.put("orderItems", items);
        JSONObject payInfo = new JSONObject(true);
        payInfo.put("orderNo", o.orderNo);
        payInfo.put("paymentMethod", StubStore.paymentName(o.paymentMethod));
        payInfo.put("paymentMethodId", o.paymentMethod);
        payInfo.put("paymentAt", o.paymentAt);
        payInfo.put("goodsNum", count);
        payInfo.put("totalAmount", o.total);
        payInfo.put("realAmount", o.amount());
        r.put("payInfo", payInfo);
        return r;
    }

    private static JSONObject critique(StubStore s, StubRequest req) {
        Account a = s.requireUser(req);
        String id = req.get("orderItemId");
        Order order = s.orders.get(id);
        OrderItem item = order == null ? null : order.items.get(0);
        if (order == null) {
            for (Order o : s.orders.values()) {
                for (OrderItem i : o.items) {
                    if (i.orderItemId.equals(id)) {
                        order = o;
                        item = i;
                    }
                }
            }
        }
        if (order == null || order.accountId != a.id) {
            throw new ApiError(1001, "订单不存在");
        }
        if (order.status != 5 || order.praiseStatus == 1) {
            throw new ApiError(1001, "该订单不能评价");
        }
        float star = (float) req.getDouble("star", 0);
        if (star < 1 || star > 5) {
            throw new ApiError(1001, "请选择评分");
        }
        String content = req.get("content");
        for (Object w : s.data.getJSONArray("sensitiveWords")) {
            if (content.contains((String) w)) {
                throw new ApiError(1019, "包含敏感词汇");
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("accountId", a.id);
        r.put("storefrontId", order.storefrontId);
        r.put("goodsId", item.goodsId);
        r.put("nickName", req.getInt("anonymous", 0) == 1 ? "匿名用户" : a.nickname);
        r.put("faceUrl", req.getInt("anonymous", 0) == 1 || a.faceUrl == null ? StubStore.img("face_anonymous", false) : a.faceUrl);
        r.put("star", star);
        r.put("content", content);
        r.put("praiseAt", StubStore.now());
        JSONArray imgs = new JSONArray();
        for (String url : req.get("imgs").split(",")) {
            if (!url.trim().isEmpty()) {
                imgs.add(url.trim());
            }
        }
        r.put("imgs", imgs);
        s.reviews.add(r);
        order.praiseStatus = 1;
        for (OrderItem i : order.items) {
            i.praised = 1;
        }
        s.addPoints(a, 5, "评价奖励");
        return null;
    }

    // ------------------------------------------------------------ pay

    /**
     * Pre-order for Alipay (method 1) or WeChat (2). Points, checked against the trade password,
     * pay first; when they cover the amount the order is paid at once (method 3). Otherwise the
     * order waits for the pay platform's notification (LifeStubServer.notifyPaid).
     */
    private static JSONObject pay(StubStore s, StubRequest req, int method) {
        Account a = s.requireUser(req);
        Order o = s.order(a, req.get("orderNo"));
        if (o.status == 11) {
            throw new ApiError(1039, "订单已取消，请重新提交");
        }
        if (o.status != 2) {
            throw new ApiError(1001, "订单当前状态不能支付");
        }
        double points = Math.min(StubStore.round2(req.getDouble("points", 0)), o.amount());
        if (points > 0) {
            if (points > a.points) {
                throw new ApiError(1001, "积分不足");
            }
            if (!s.checkTransPassword(a, req.get("transPassword"))) {
                throw new ApiError(1025, "交易密码错误");
            }
        }
        o.pointsUsed = Math.max(0, points);
        double cash = StubStore.round2(o.amount() - o.pointsUsed);
        JSONObject pointsInfo = new JSONObject(true);
        pointsInfo.put("points", o.pointsUsed);
        JSONObject couponInfo = new JSONObject(true);
        couponInfo.put("couponNo", o.couponNo);
        couponInfo.put("amount", o.couponAmount);
        JSONObject r = new JSONObject(true);
        r.put("orderNo", o.orderNo);
        r.put("amount", (int) Math.round(cash * 100));
        r.put("points", pointsInfo);
        r.put("coupon", couponInfo);
        if (cash <= 0) {
            o.paymentMethod = 3;
            s.markPaid(o.orderNo);
            r.put("payTools", new JSONObject());
            return r;
        }
        o.paymentMethod = method;
        JSONObject tools = new JSONObject(true);
        String subject = s.shop(o.storefrontId).getString("name");
        if (method == 1) {
            tools.put("payCode", "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + o.orderNo
                    + "&total_amount=" + String.format("%.2f", cash) + "&subject=" + subject + "&sign=" + s.token());
        } else {
            JSONObject wx = new JSONObject(true);
            wx.put("appid", "wxstub");
            wx.put("mch_id", "1900000109");
            wx.put("prepay_id", "wx" + o.orderNo);
            wx.put("nonce_str", s.token().substring(0, 16));
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("package", "Sign=WXPay");
            wx.put("sign", s.token());
            tools.put("wxPayBean", wx.toJSONString());
        }
        r.put("payTools", tools);
        return r;
    }

    // ------------------------------------------------------------ trade

    private static JSONObject balance(double value) {
        JSONObject r = new JSONObject(true);
        r.put("balance", value);
        return r;
    }

    private static JSONObject trade(Account a, String tradeNo) {
        for (JSONObject t : a.trades) {
            if (t.getString("tradeNo").equals(tradeNo)) {
                return t;
            }
        }
        throw new ApiError(1001, "交易记录不存在");
    }

    /** Leading digits of a card number: bank and card type. */
    private static final String[][] CARD_BINS = {
            {"621661", "中国银行", "储蓄卡"}, {"622202", "工商银行", "储蓄卡"}, {"622700", "建设银行", "储蓄卡"},
            {"622848", "农业银行", "储蓄卡"}, {"622588", "招商银行", "信用卡"}, {"625907", "中国银行", "信用卡"}};

    /** The table's row for a 16 to 19 digit number; 1001 for another number, 1043 for a bank not in the table. */
    private static String[] cardBin(String no) {
        if (!no.matches("\\d{16,19}")) {
            throw new ApiError(1001, "银行卡号不正确");
        }
        for (String[] bin : CARD_BINS) {
            if (no.startsWith(bin[0])) {
                return bin;
            }
        }
        throw new ApiError(1043, "暂不支持该银行的卡");
    }

    private static JSONObject card(Account a, String no) {
        for (JSONObject c : a.cards) {
            if (c.getString("cardNo").equals(no)) {
                return c;
            }
        }
        return null;
    }

    private static String tradePassword(String pw) {
        if (!pw.matches("\\d{6}")) {
            throw new ApiError(1026, "密码长度不合法");
        }
        return pw;
    }
}

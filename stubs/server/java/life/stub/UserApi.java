/*
 * Part of the stand-in for the app's server (see LifeStubServer): /ws/client/user/* (profile,
 * suggestions, uploads, version check, system messages), favorite/*, address/* and mine/*
 * (identity check, shop sign-up).
 */
package life.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import life.stub.LifeStubServer.ApiError;
import life.stub.LifeStubServer.Handler;
import life.stub.StubStore.Account;

class UserApi {

    static void register(Map<String, Handler> routes, StubStore s) {
        routes.put("user/nickname", req -> {
            Account a = s.requireUser(req);
            String nickname = req.get("nickname");
            if (nickname.isEmpty() || nickname.length() > 16) {
                throw new ApiError(1001, "昵称长度应为1-16个字");
            }
            for (Object w : s.data.getJSONArray("sensitiveWords")) {
                if (nickname.toLowerCase().contains((String) w)) {
                    throw new ApiError(1019, "包含敏感词汇");
                }
            }
            a.nickname = nickname;
            return null;
        });
        routes.put("user/face", req -> {
            Account a = s.requireUser(req);
            String url = req.get("faceUrl");
            if (!url.startsWith("http")) {
                throw new ApiError(1001, "存在无效输入参数");
            }
            a.faceUrl = url;
            return null;
        });
        routes.put("user/birthday", req -> {
            Account a = s.requireUser(req);
            try {
                LocalDate d = LocalDate.of(req.getInt("year", 0), req.getInt("month", 0), req.getInt("day", 0));
                if (d.isAfter(LocalDate.now())) {
                    throw new ApiError(1001, "生日不能晚于今天");
                }
                a.birthday = String.format("%04d%02d%02d000000", d.getYear(), d.getMonthValue(), d.getDayOfMonth());
            } catch (java.time.DateTimeException e) {
                throw new ApiError(1001, "日期不合法");
            }
            return null;
        });
        routes.put("user/suggest", req -> {
            Account a = s.requireUser(req);
            if (req.get("content").isEmpty()) {
                throw new ApiError(1001, "请输入反馈内容");
            }
            JSONObject sug = new JSONObject(true);
            sug.put("accountId", a.id);
            sug.put("content", req.get("content"));
            sug.put("imgs", req.get("imgs"));
            sug.put("createAt", StubStore.now());
            s.suggestions.add(sug);
            LifeStubServer.log("suggestion from " + a.id + ": " + sug);
            return null;
        });
        routes.put("user/upload", req -> upload(s, req));
        routes.put("user/messages", req -> {
            Account a = s.requireUser(req);
            for (StubStore.Order o : s.orders.values()) {
                if (o.accountId == a.id) {
                    s.expire(o); // a refund whose time is up finishes, with its message
                }
            }
            JSONObject rsp = new JSONObject(true);
            rsp.put("list", StubStore.array(StubStore.page(rsp, a.messages, req.getInt("pageNo", 1),
                    req.getInt("pageSize", 10))));
            return rsp;
        });
        routes.put("user/version", req -> {
            JSONObject r = new JSONObject(true);
            if (newer(s.version.getString("versionName"), req.get("ver"))) {
                JSONObject info = new JSONObject(true);
                info.put("versionName", s.version.getString("versionName"));
                info.put("apkUrl", StubStore.HOST + "/files/apk/life-" + s.version.getString("versionName") + ".apk");
                info.put("isForce", s.version.getIntValue("isForce"));
                info.put("prompt", s.version.getString("prompt"));
                r.put("verInfo", info);
            }
            return r;
        });

        routes.put("favorite/add", req -> {
            Account a = s.requireUser(req);
            String key = req.params.containsKey("goodsId") ? "goodsId" : "storefrontId";
            int id = req.getInt(key, -1);
            if ("goodsId".equals(key) ? s.goods(id) == null : s.shop(id) == null) {
                throw new ApiError(1001, "收藏对象不存在");
            }
            JSONObject fav = favoriteOf(a, key, id);
            if (fav == null) {
                fav = new JSONObject(true);
                fav.put("favoritesId", s.nextId());
                fav.put(key, id);
                fav.put("type", req.getInt("type", 1));
                fav.put("createAt", StubStore.now());
                a.favorites.add(0, fav);
            }
            JSONObject r = new JSONObject(true);
            r.put("favoritesId", fav.getIntValue("favoritesId"));
            return r;
        });
        routes.put("favorite/delete", req -> {
            Account a = s.requireUser(req);
            List<String> ids = new ArrayList<>();
            for (String id : req.get("favoritesIds").split(",")) {
                ids.add(id.trim());
            }
            boolean removed = a.favorites.removeIf(f -> ids.contains(f.getString("favoritesId")));
            if (!removed) {
                throw new ApiError(1001, "收藏不存在");
            }
            return null;
        });
        routes.put("favorite/list", req -> {
            Account a = s.requireUser(req);
            JSONArray list = new JSONArray();
            for (JSONObject f : a.favorites) {
                JSONObject goods = f.containsKey("goodsId") ? s.goods(f.getIntValue("goodsId")) : null;
                JSONObject shop = s.shop(goods != null ? goods.getIntValue("storefrontId") : f.getIntValue("storefrontId"));
                JSONObject item = CatalogueApi.listItem(s, shop, 0);
                item.remove("distance");
                item.put("favoritesId", f.getIntValue("favoritesId"));
                // discount lines: 1 the shop's offer, 2 its cheapest package as a voucher
                JSONArray discounts = new JSONArray();
                if (!shop.getString("discountContent").isEmpty()) {
                    discounts.add(discount(1, shop.getString("discountContent")));
                }
                JSONObject cheapest = null;
                for (JSONObject g : s.goodsOf(shop.getIntValue("id"))) {
                    if (g.getIntValue("goodsCategory") == 2
                            && (cheapest == null || g.getDoubleValue("price") < cheapest.getDoubleValue("price"))) {
                        cheapest = g;
                    }
                }
                if (cheapest != null) {
                    discounts.add(discount(2, cheapest.getDoubleValue("price") + "元 " + cheapest.getString("name")));
                }
                item.put("discounts", discounts);
                item.put("ginshopExtend", shop.getJSONArray("tags").isEmpty() ? "" : String.join(" ", shop.getJSONArray("tags").toJavaList(String.class)));
                if (goods != null) {
                    item.put("goodsId", goods.getIntValue("id"));
                    item.put("name", goods.getString("name"));
                    item.put("shortDescript", goods.getString("shortDescript"));
                    item.put("price", goods.getDoubleValue("price"));
                    item.put("sales", goods.getIntValue("sales"));
                    StubStore.putCover(item, goods.getJSONArray("images").getString(0));
                }
                list.add(item);
            }
            JSONObject r = new JSONObject(true);
            r.put("list", list);
            return r;
        });

        routes.put("address/list", req -> {
            Account a = s.requireUser(req);
            JSONArray list = new JSONArray();
            for (JSONObject addr : a.addresses) {
                JSONObject item = new JSONObject(true);
                item.putAll(addr);
                item.put("provinceName", region(s, addr.getIntValue("provinceId")));
                item.put("cityName", region(s, addr.getIntValue("cityId")));
                item.put("areaName", region(s, addr.getIntValue("areaId")));
                list.add(item);
            }
            JSONObject r = new JSONObject(true);
            r.put("list", list);
            return r;
        });
        routes.put("address/add", req -> {
            Account a = s.requireUser(req);
            JSONObject addr = new JSONObject(true);
            addr.put("addressId", s.nextId());
            fillAddress(addr, req);
            a.addresses.add(addr);
            setDefault(a, addr, a.addresses.size() == 1 || req.getInt("isDefault", 0) == 1);
            JSONObject r = new JSONObject(true);
            r.put("addressId", addr.getIntValue("addressId"));
            return r;
        });
        routes.put("address/modify", req -> {
            Account a = s.requireUser(req);
            JSONObject addr = address(a, req.getInt("addressId", -1));
            fillAddress(addr, req);
            setDefault(a, addr, req.getInt("isDefault", 0) == 1 || a.addresses.size() == 1);
            return null;
        });
        routes.put("address/setDefault", req -> {
            Account a = s.requireUser(req);
            setDefault(a, address(a, req.getInt("addressId", -1)), true);
            return null;
        });
        routes.put("address/delete", req -> {
            Account a = s.requireUser(req);
            JSONObject addr = address(a, req.getInt("addressId", -1));
            a.addresses.remove(addr);
            if (addr.getIntValue("isDefault") == 1 && !a.addresses.isEmpty()) {
                a.addresses.get(0).put("isDefault", 1);
            }
            return null;
        });

        routes.put("mine/realAuthInfo", req -> {
            Account a = s.requireUser(req);
            if (a.realStatus == 2 && System.currentTimeMillis() - a.realAuthAt > s.data.getIntValue("realAuthSeconds") * 1000L) {
                a.realStatus = 1;
            }
            JSONObject info = new JSONObject(true);
            info.put("realStatus", a.realStatus);
            info.put("identityCategory", 1);
            info.put("realName", a.realName);
            info.put("identityCardNo", a.identityCardNo);
            info.put("identityCardFace", a.identityCardFace);
            info.put("identityCardBack", a.identityCardBack);
            JSONObject r = new JSONObject(true);
            r.put("realInfo", info);
            return r;
        });
        routes.put("mine/realAuth", req -> {
            Account a = s.requireUser(req);
            if (a.realStatus == 1 || a.realStatus == 2) {
                throw new ApiError(1001, "实名认证已提交");
            }
            String name = req.get("realName");
            String no = req.get("identityCardNo").toUpperCase();
            if (name.isEmpty() || no.isEmpty()) {
                throw new ApiError(1001, "存在无效输入参数");
            }
            a.realName = name;
            a.identityCardNo = no;
            a.identityCardFace = req.get("identityCardFace");
            a.identityCardBack = req.get("identityCardBack");
            if (!uploaded(s, a.identityCardFace) || !uploaded(s, a.identityCardBack)) {
                a.realStatus = 3;
            } else if (!validIdentityCard(no)) {
                a.realStatus = 4;
            } else {
                a.realStatus = 2;
                a.realAuthAt = System.currentTimeMillis();
            }
            JSONObject r = new JSONObject(true);
            r.put("realStatus", a.realStatus);
            return r;
        });
        routes.put("mine/setupShop", req -> {
            Account a = s.requireUser(req);
            for (String k : new String[]{"person", "name", "address", "telephone"}) {
                if (req.get(k).isEmpty()) {
                    throw new ApiError(1001, "存在无效输入参数");
                }
            }
            int countyId = req.getInt("countyId", -1);
            int businessId = req.getInt("businessId", -1);
            boolean known = false;
            for (Object o : s.data.getJSONArray("counties")) {
                JSONObject county = (JSONObject) o;
                if (county.getIntValue("countyId") == countyId) {
                    for (Object b : county.getJSONArray("businessAreas")) {
                        known |= ((JSONObject) b).getIntValue("businessId") == businessId;
                    }
                }
            }
            if (!known) {
                throw new ApiError(1001, "请选择商圈");
            }
            String tel = AccountApi.telephone(req.get("telephone"));
            s.checkCode(tel, req.get("authCode"), 1021);
            JSONObject app = new JSONObject(true);
            app.put("accountId", a.id);
            for (String k : new String[]{"person", "name", "address", "telephone"}) {
                app.put(k, req.get(k));
            }
            app.put("countyId", countyId);
            app.put("businessId", businessId);
            app.put("category", req.getInt("category", 0));
            app.put("createAt", StubStore.now());
            s.shopApplications.add(app);
            LifeStubServer.log("shop sign-up: " + app);
            return null;
        });
    }

    private static JSONObject discount(int category, String content) {
        JSONObject d = new JSONObject(true);
        d.put("category", category);
        d.put("content", content);
        return d;
    }

    static JSONObject favoriteOf(Account a, String key, int id) {
        for (JSONObject f : a.favorites) {
            if (f.containsKey(key) && f.getIntValue(key) == id) {
                return f;
            }
        }
        return null;
    }

    /** Multipart "file" of an image (PNG, JPEG, GIF or WebP): stored, its URL answered. */
    private static JSONObject upload(StubStore s, StubRequest req) {
        s.requireUser(req);
        StubRequest.Upload file = req.files.get("file");
        if (file == null || file.data.length == 0) {
            throw new ApiError(9001, "无对应文件");
        }
        String ext = imageType(file.data);
        if (ext == null) {
            throw new ApiError(9003, "不合法文件");
        }
        String name = s.token().substring(0, 20) + "." + ext;
        s.uploads.put(name, new StubStore.StoredFile("image/" + ("jpg".equals(ext) ? "jpeg" : ext), file.data));
        JSONObject r = new JSONObject(true);
        r.put("url", StubStore.HOST + "/files/upload/" + name);
        r.put("type", req.getInt("type", 0));
        return r;
    }

    private static String imageType(byte[] d) {
        if (d.length > 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return "png";
        }
        if (d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) {
            return "jpg";
        }
        if (d.length > 6 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') {
            return "gif";
        }
        if (d.length > 12 && d[0] == 'R' && d[1] == 'I' && d[2] == 'F' && d[8] == 'W' && d[9] == 'E' && d[10] == 'B') {
            return "webp";
        }
        return null;
    }

    private static boolean uploaded(StubStore s, String url) {
        String prefix = StubStore.HOST + "/files/upload/";
        return url.startsWith(prefix) && s.uploads.containsKey(url.substring(prefix.length()));
    }

    /** 18 characters, the last a checksum over the first 17 (GB 11643). */
    static boolean validIdentityCard(String no) {
        if (!no.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String check = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (no.charAt(i) - '0') * w[i];
        }
        return check.charAt(sum % 11) == no.charAt(17);
    }

    /** Dotted versions compared part by part; true when latest is above current. */
    static boolean newer(String latest, String current) {
        String[] l = latest.split("\\.");
        String[] c = current.isEmpty() ? new String[]{"0"} : current.split("\\.");
        for (int i = 0; i < Math.max(l.length, c.length); i++) {
            int a = i < l.length ? num(l[i]) : 0;
            int b = i < c.length ? num(c[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String region(StubStore s, int code) {
        String name = s.data.getJSONObject("regions").getString(String.valueOf(code));
        return name == null ? "" : name;
    }

    private static JSONObject address(Account a, int id) {
        for (JSONObject addr : a.addresses) {
            if (addr.getIntValue("addressId") == id) {
                return addr;
            }
        }
        throw new ApiError(1001, "地址不存在");
    }

    private static void fillAddress(JSONObject addr, StubRequest req) {
        if (req.get("personName").isEmpty() || req.get("address").isEmpty()) {
            throw new ApiError(1001, "请填写收货人和详细地址");
        }
        if (!req.get("tel").matches("[\\d\\-]{7,13}")) {
            throw new ApiError(1001, "联系电话不正确");
        }
        addr.put("personName", req.get("personName"));
        addr.put("tel", req.get("tel"));
        addr.put("address", req.get("address"));
        addr.put("provinceId", req.getInt("provinceId", 0));
        addr.put("cityId", req.getInt("cityId", 0));
        addr.put("areaId", req.getInt("areaId", 0));
        addr.put("idCode", req.get("idCode"));
        if (!addr.containsKey("isDefault")) {
            addr.put("isDefault", 0);
        }
    }

    private static void setDefault(Account a, JSONObject addr, boolean isDefault) {
        if (isDefault) {
            for (JSONObject other : a.addresses) {
                other.put("isDefault", 0);
            }
        }
        addr.put("isDefault", isDefault ? 1 : 0);
    }
}

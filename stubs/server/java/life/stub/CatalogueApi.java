/*
 * Part of the stand-in for the app's server (see LifeStubServer): the catalogue —
 * /ws/client/homepage/*, /ws/client/near/list and /ws/client/storefront/*: categories, sorts and
 * filters, banners, shop search with distance and paging, guessed likes, shop info, goods,
 * photos, reviews, error reports and business districts.
 */
package life.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import life.stub.LifeStubServer.ApiError;
import life.stub.LifeStubServer.Handler;
import life.stub.StubStore.Account;

class CatalogueApi {

    static void register(Map<String, Handler> routes, StubStore s) {
        routes.put("homepage/function", req -> homeFunction(s));
        routes.put("homepage/banners", req -> {
            JSONArray list = new JSONArray();
            JSONArray banners = s.data.getJSONObject("banners").getJSONArray(String.valueOf(req.getInt("position", 0)));
            if (banners != null) {
                for (Object o : banners) {
                    JSONObject b = (JSONObject) o;
                    JSONObject item = new JSONObject(true);
                    item.put("title", b.getString("title"));
                    item.put("actionType", b.getIntValue("actionType"));
                    item.put("action", b.getString("action"));
                    StubStore.putCover(item, b.getString("image"));
                    list.add(item);
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("banners", list);
            return r;
        });
        routes.put("homepage/categories", req -> {
            JSONArray list = new JSONArray();
            JSONArray cats = s.data.getJSONObject("categories").getJSONArray(String.valueOf(req.getInt("type", 1)));
            if (cats != null) {
                for (Object o : cats) {
                    JSONObject c = (JSONObject) o;
                    JSONObject item = new JSONObject(true);
                    item.put("id", c.getIntValue("id"));
                    item.put("remark", c.getString("remark"));
                    item.put("iconUrl", StubStore.img(c.getString("icon"), false));
                    list.add(item);
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("list", list);
            return r;
        });
        routes.put("homepage/metadata", req -> {
            JSONObject meta = s.data.getJSONObject("metadata").getJSONObject(String.valueOf(req.getInt("type", 1)));
            JSONObject r = new JSONObject(true);
            r.put("sorts", meta == null ? new JSONArray() : meta.getJSONArray("sorts"));
            r.put("filters", meta == null ? new JSONArray() : meta.getJSONArray("filters"));
            return r;
        });
        routes.put("homepage/search", req -> shopList(s, req, req.getInt("sort", 0), req.getInt("filter", 0),
                req.get("keyword"), req.get("cityName")));
        routes.put("near/list", req -> shopList(s, req, 1, 0, "", req.get("region")));
        routes.put("homepage/likes", req -> likes(s, req));
        routes.put("storefront/info", req -> {
            JSONObject shop = shopOf(s, req.getInt("storefrontId", -1));
            Account a = s.optionalUser(req);
            JSONObject info = new JSONObject(true);
            info.put("storefrontId", shop.getIntValue("id"));
            for (String k : new String[]{"name", "shortDescript", "detailDescript", "address", "phone", "openTime",
                    "longitude", "latitude", "tagId", "category", "price", "sales", "tags", "discountContent"}) {
                info.put(k, shop.get(k));
            }
            info.put("photoCount", s.photoCount(shop));
            info.put("star", s.shopStar(shop));
            JSONObject fav = a == null ? null : UserApi.favoriteOf(a, "storefrontId", shop.getIntValue("id"));
            info.put("hasFavorites", fav != null ? 1 : 0);
            info.put("favoritesId", fav != null ? fav.getIntValue("favoritesId") : 0);
            StubStore.putCover(info, shop.getString("cover"));
            JSONObject r = new JSONObject(true);
            r.put("info", info);
            return r;
        });
        routes.put("storefront/goods", req -> {
            JSONObject shop = shopOf(s, req.getInt("storefrontId", -1));
            int category = req.getInt("goodsCategory", 0);
            Map<Integer, JSONArray> groups = new HashMap<>();
            for (JSONObject g : s.goodsOf(shop.getIntValue("id"))) {
                int gc = g.getIntValue("goodsCategory");
                if (category == 0 || gc == category) {
                    groups.computeIfAbsent(gc, k -> new JSONArray()).add(warepagItem(g));
                }
            }
            JSONArray cList = new JSONArray();
            for (Map.Entry<Integer, JSONArray> e : groups.entrySet()) {
                JSONObject group = new JSONObject(true);
                group.put("goodsCategory", e.getKey());
                group.put("list", e.getValue());
                cList.add(group);
            }
            JSONObject r = new JSONObject(true);
            r.put("cList", cList);
            return r;
        });
        routes.put("storefront/goodsDetail", req -> goodsDetail(s, req));
        routes.put("storefront/photos", req -> photos(s, req));
        routes.put("storefront/praise", req -> praise(s, req));
        routes.put("storefront/report", req -> {
            JSONObject shop = shopOf(s, req.getInt("storefrontId", -1));
            int category = req.getInt("errorCategory", 0);
            if (category < 1 || category > 4) {
                throw new ApiError(1001, "存在无效输入参数");
            }
            JSONObject report = new JSONObject(true);
            report.put("storefrontId", shop.getIntValue("id"));
            for (String k : new String[]{"storefrontName", "storefrontAddress", "phones", "tels"}) {
                report.put(k, req.get(k));
            }
            report.put("errorCategory", category);
            report.put("createAt", StubStore.now());
            s.reports.add(report);
            LifeStubServer.log("error report for storefront " + shop.getIntValue("id") + ": " + report);
            return null;
        });
        routes.put("storefront/businessAreas", req -> {
            int countyId = req.getInt("countyId", -1);
            JSONArray list = new JSONArray();
            for (Object o : s.data.getJSONArray("counties")) {
                JSONObject county = (JSONObject) o;
                if (county.getIntValue("countyId") == countyId) {
                    for (Object b : county.getJSONArray("businessAreas")) {
                        JSONObject item = new JSONObject(true);
                        item.putAll((JSONObject) b);
                        item.put("countyId", countyId);
                        list.add(item);
                    }
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("bList", list);
            return r;
        });
    }

    static JSONObject shopOf(StubStore s, int id) {
        JSONObject shop = s.shop(id);
        if (shop == null) {
            throw new ApiError(1001, "商家不存在");
        }
        return shop;
    }

    // ------------------------------------------------------------ home

    private static JSONObject homeFunction(StubStore s) {
        JSONObject home = s.data.getJSONObject("homeFunction");
        JSONArray nav = new JSONArray();
        for (Object o : home.getJSONArray("nav")) {
            nav.add(content((JSONObject) o));
        }
        JSONArray function = new JSONArray();
        for (Object o : home.getJSONArray("function")) {
            JSONObject f = (JSONObject) o;
            JSONObject block = new JSONObject(true);
            block.put("style", f.getString("style"));
            block.put("name", f.getString("name"));
            JSONArray list = new JSONArray();
            for (Object c : f.getJSONArray("list")) {
                list.add(content((JSONObject) c));
            }
            block.put("list", list);
            function.add(block);
        }
        JSONObject r = new JSONObject(true);
        r.put("nav", nav);
        r.put("function", function);
        return r;
    }

    /** A home cell; "COUNTDOWN" becomes the h:m:s left until midnight (the flash sale's end). */
    private static JSONObject content(JSONObject c) {
        JSONObject item = new JSONObject(true);
        item.put("title", c.getString("title"));
        String descript = c.getString("descript");
        if ("COUNTDOWN".equals(descript)) {
            int left = 24 * 3600 - LocalTime.now().toSecondOfDay();
            descript = (left / 3600) + ":" + (left / 60 % 60) + ":" + (left % 60);
        }
        item.put("descript", descript);
        item.put("actionType", c.getIntValue("actionType"));
        item.put("action", c.getString("action"));
        StubStore.putCover(item, c.getString("image"));
        return item;
    }

    // ------------------------------------------------------------ shop lists

    /** The caller's position, or null when it sent none (0 or empty). */
    private static double[] position(StubRequest req) {
        double lng = req.getDouble("longitude", 0);
        double lat = req.getDouble("latitude", 0);
        return (lng == 0 && lat == 0) ? null : new double[]{lng, lat};
    }

    private static double distanceTo(StubStore s, double[] pos, JSONObject shop) {
        JSONObject city = s.data.getJSONObject("city");
        double lng = pos != null ? pos[0] : city.getDoubleValue("longitude");
        double lat = pos != null ? pos[1] : city.getDoubleValue("latitude");
        return StubStore.distance(lng, lat, shop.getDoubleValue("longitude"), shop.getDoubleValue("latitude"));
    }

    /**
     * Shops by tag, category, keyword, people filter, city and radius around the given position
     * (without a position: no radius, distance from the city centre), sorted, one page.
     * sort: 0 smart, 1 nearest, 2 best rated, 3 most sold, 4 cheapest, 5 dearest.
     */
    private static JSONObject shopList(StubStore s, StubRequest req, int sort, int filter, String keyword, String city) {
        int tagId = req.getInt("tagId", 0);
        int category = req.getInt("category", 0);
        double radius = req.getDouble("radius", 0);
        double[] pos = position(req);
        boolean knownCity = false;
        for (JSONObject shop : s.shops.values()) {
            if (!city.isEmpty() && cityMatches(shop.getString("cityName"), city)) {
                knownCity = true;
            }
        }
        List<JSONObject> found = new ArrayList<>();
        Map<JSONObject, Double> distances = new HashMap<>();
        for (JSONObject shop : s.shops.values()) {
            if (tagId != 0 && shop.getIntValue("tagId") != tagId) {
                continue;
            }
            if (category != 0 && shop.getIntValue("category") != category) {
                continue;
            }
            if (knownCity && !cityMatches(shop.getString("cityName"), city)) {
                continue;
            }
            if (!keyword.isEmpty() && !matches(s, shop, keyword)) {
                continue;
            }
            if (filter != 0 && !hasPackageFor(s, shop, filter)) {
                continue;
            }
            double d = distanceTo(s, pos, shop);
            if (pos != null && radius > 0 && d > radius) {
                continue;
            }
            distances.put(shop, d);
            found.add(shop);
        }
        Comparator<JSONObject> byDistance = Comparator.comparingDouble(distances::get);
        switch (sort) {
            case 2:
                found.sort(Comparator.comparingDouble((JSONObject x) -> -s.shopStar(x)).thenComparing(byDistance));
                break;
            case 3:
                found.sort(Comparator.comparingInt((JSONObject x) -> -x.getIntValue("sales")).thenComparing(byDistance));
                break;
            case 4:
                found.sort(Comparator.comparingDouble((JSONObject x) -> x.getDoubleValue("price")).thenComparing(byDistance));
                break;
            case 5:
                found.sort(Comparator.comparingDouble((JSONObject x) -> -x.getDoubleValue("price")).thenComparing(byDistance));
                break;
            case 0:
                // rating weighs against distance: one star is worth 2 km
                found.sort(Comparator.comparingDouble((JSONObject x) -> distances.get(x) - 2000 * s.shopStar(x)));
                break;
            default:
                found.sort(byDistance);
        }
        JSONObject r = new JSONObject(true);
        JSONArray list = new JSONArray();
        for (JSONObject shop : StubStore.page(r, found, req.getInt("pageNo", 1), req.getInt("pageSize", 10))) {
            list.add(listItem(s, shop, distances.get(shop)));
        }
        r.put("list", list);
        return r;
    }

    private static boolean cityMatches(String shopCity, String city) {
        return shopCity != null && (shopCity.equals(city) || shopCity.startsWith(city) || city.startsWith(shopCity));
    }

    private static boolean matches(StubStore s, JSONObject shop, String keyword) {
        String k = keyword.toLowerCase();
        if (shop.getString("name").toLowerCase().contains(k) || shop.getString("shortDescript").toLowerCase().contains(k)
                || shop.getString("address").contains(keyword) || shop.getJSONArray("tags").toString().contains(keyword)) {
            return true;
        }
        String type = String.valueOf(shop.getIntValue("tagId"));
        for (Object o : s.data.getJSONObject("categories").getJSONArray(type)) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("id") == shop.getIntValue("category") && c.getString("remark").contains(keyword)) {
                return true;
            }
        }
        for (JSONObject g : s.goodsOf(shop.getIntValue("id"))) {
            if (g.getString("name").toLowerCase().contains(k)) {
                return true;
            }
        }
        return false;
    }

    /** filter: 1 one person, 2 two, 3 three or four, 4 five and more. */
    private static boolean hasPackageFor(StubStore s, JSONObject shop, int filter) {
        for (JSONObject g : s.goodsOf(shop.getIntValue("id"))) {
            if (g.getIntValue("goodsCategory") != 2) {
                continue;
            }
            int p = g.getIntValue("people");
            if ((filter == 1 && p == 1) || (filter == 2 && p == 2) || (filter == 3 && p >= 3 && p <= 4)
                    || (filter == 4 && p >= 5)) {
                return true;
            }
        }
        return false;
    }

    static JSONObject listItem(StubStore s, JSONObject shop, double distance) {
        JSONObject item = new JSONObject(true);
        item.put("storefrontId", shop.getIntValue("id"));
        item.put("tagId", shop.getIntValue("tagId"));
        item.put("category", shop.getIntValue("category"));
        item.put("name", shop.getString("name"));
        item.put("shortDescript", shop.getString("shortDescript"));
        item.put("address", shop.getString("address"));
        item.put("star", s.shopStar(shop));
        item.put("price", shop.getDoubleValue("price"));
        item.put("sales", shop.getIntValue("sales"));
        item.put("distance", Math.round(distance));
        item.put("tags", shop.getJSONArray("tags"));
        item.put("discountContent", shop.getString("discountContent"));
        StubStore.putCover(item, shop.getString("cover"));
        return item;
    }

    /**
     * Guessed likes: shops in reach, those of the categories the user keeps as favourites first,
     * then by rating and sales.
     */
    private static JSONObject likes(StubStore s, StubRequest req) {
        int tagId = req.getInt("tagId", 0);
        double radius = req.getDouble("radius", 0);
        double[] pos = position(req);
        Account a = s.optionalUser(req);
        Set<Integer> liked = new HashSet<>();
        if (a != null) {
            for (JSONObject f : a.favorites) {
                JSONObject shop = s.shop(f.getIntValue("storefrontId"));
                if (shop != null) {
                    liked.add(shop.getIntValue("category"));
                }
            }
        }
        List<JSONObject> found = new ArrayList<>();
        Map<JSONObject, Double> distances = new HashMap<>();
        for (JSONObject shop : s.shops.values()) {
            if (tagId != 0 && shop.getIntValue("tagId") != tagId) {
                continue;
            }
            double d = distanceTo(s, pos, shop);
            if (pos != null && radius > 0 && d > radius) {
                continue;
            }
            distances.put(shop, d);
            found.add(shop);
        }
        found.sort(Comparator.comparingInt((JSONObject x) -> liked.contains(x.getIntValue("category")) ? 0 : 1)
                .thenComparingDouble(x -> -s.shopStar(x))
                .thenComparingInt(x -> -x.getIntValue("sales")));
        JSONObject r = new JSONObject(true);
        JSONArray list = new JSONArray();
        for (JSONObject shop : StubStore.page(r, found, req.getInt("pageNo", 1), req.getInt("pageSize", 10))) {
            JSONObject item = new JSONObject(true);
            item.put("storefrontId", shop.getIntValue("id"));
            item.put("tagId", shop.getIntValue("tagId"));
            item.put("title", shop.getString("name"));
            item.put("descript", shop.getString("shortDescript"));
            item.put("price", shop.getDoubleValue("price"));
            item.put("sales", String.valueOf(shop.getIntValue("sales")));
            item.put("star", s.shopStar(shop));
            item.put("distance", Math.round(distances.get(shop)));
            StubStore.putCover(item, shop.getString("cover"));
            list.add(item);
        }
        r.put("list", list);
        return r;
    }

    // ------------------------------------------------------------ goods, photos, reviews

    static JSONObject warepagItem(JSONObject g) {
        JSONObject item = new JSONObject(true);
        item.put("goodsId", g.getIntValue("id"));
        item.put("storefrontId", g.getIntValue("storefrontId"));
        item.put("goodsCategory", g.getIntValue("goodsCategory"));
        item.put("name", g.getString("name"));
        item.put("descript", g.getString("descript"));
        item.put("price", g.getDoubleValue("price"));
        item.put("rackRate", g.getDoubleValue("rackRate"));
        item.put("sales", g.getIntValue("sales"));
        StubStore.putCover(item, g.getJSONArray("images").getString(0));
        return item;
    }

    static JSONArray packages(JSONObject g) {
        JSONArray list = new JSONArray();
        for (Object o : g.getJSONArray("packages")) {
            JSONObject p = (JSONObject) o;
            JSONObject pkg = new JSONObject(true);
            pkg.put("name", p.getString("name"));
            pkg.put("packageItem", p.getJSONArray("items"));
            list.add(pkg);
        }
        return list;
    }

    private static JSONObject goodsDetail(StubStore s, StubRequest req) {
        JSONObject g = s.goods(req.getInt("goodsId", -1));
        if (g == null) {
            throw new ApiError(1001, "商品不存在");
        }
        JSONObject shop = s.shop(g.getIntValue("storefrontId"));
        Account a = s.optionalUser(req);
        JSONObject r = warepagItem(g);
        r.put("shortDescript", g.getString("shortDescript"));
        r.put("endAt", g.getString("endAt"));
        r.put("photoCount", s.photoCount(shop));
        r.put("star", s.shopStar(shop));
        r.put("praisePerson", s.reviewsOf(shop.getIntValue("id")).size());
        r.put("storefrontName", shop.getString("name"));
        r.put("longitude", shop.getDoubleValue("longitude"));
        r.put("latitude", shop.getDoubleValue("latitude"));
        r.put("address", shop.getString("address"));
        r.put("phone", shop.getString("phone"));
        r.put("package", packages(g));
        r.put("notice", g.getJSONArray("notices"));
        JSONArray imgs = new JSONArray();
        for (Object o : g.getJSONArray("images")) {
            JSONObject img = new JSONObject(true);
            StubStore.putCover(img, (String) o);
            imgs.add(img);
        }
        r.put("goodsImgs", imgs);
        JSONObject fav = a == null ? null : UserApi.favoriteOf(a, "goodsId", g.getIntValue("id"));
        r.put("hasFavorites", fav != null ? 1 : 0);
        r.put("favoritesId", fav != null ? fav.getIntValue("favoritesId") : 0);
        return r;
    }

    private static final String[] PHOTO_NAMES = {"", "", "菜品", "环境", "其他", "", "", "门店", "商品", "环境", "其他"};

    /** category 0 (food) or 6 (shop): every group of the shop; otherwise that one group. */
    private static JSONObject photos(StubStore s, StubRequest req) {
        JSONObject shop = shopOf(s, req.getInt("storefrontId", -1));
        int category = req.getInt("category", 0);
        JSONObject photos = shop.getJSONObject("photos");
        JSONArray cList = new JSONArray();
        for (String key : photos.keySet()) {
            int c = Integer.parseInt(key);
            if (category != 0 && category != 6 && c != category) {
                continue;
            }
            JSONArray list = new JSONArray();
            int n = 0;
            for (Object o : photos.getJSONArray(key)) {
                JSONObject p = new JSONObject(true);
                p.put("name", (c < PHOTO_NAMES.length ? PHOTO_NAMES[c] : "") + (++n));
                StubStore.putCover(p, (String) o);
                list.add(p);
            }
            JSONObject group = new JSONObject(true);
            group.put("photoCategory", c);
            group.put("photoCount", list.size());
            group.put("list", list);
            cList.add(group);
        }
        JSONObject r = new JSONObject(true);
        r.put("cList", cList);
        return r;
    }

    /** category: 1 all, 2 with pictures, 3 good (4-5 stars), 4 bad (1-2 stars). */
    private static JSONObject praise(StubStore s, StubRequest req) {
        JSONObject shop = shopOf(s, req.getInt("storefrontId", -1));
        int category = req.getInt("category", 1);
        List<JSONObject> all = s.reviewsOf(shop.getIntValue("id"));
        int[] counts = new int[5];
        List<JSONObject> chosen = new ArrayList<>();
        for (JSONObject r : all) {
            double star = r.getDoubleValue("star");
            boolean[] in = {false, true, !r.getJSONArray("imgs").isEmpty(), star >= 4, star <= 2};
            for (int c = 1; c <= 4; c++) {
                if (in[c]) {
                    counts[c]++;
                }
            }
            if (category >= 1 && category <= 4 && in[category]) {
                chosen.add(r);
            }
        }
        JSONObject rsp = new JSONObject(true);
        JSONArray cats = new JSONArray();
        for (int c = 1; c <= 4; c++) {
            JSONObject cat = new JSONObject(true);
            cat.put("id", c);
            cat.put("count", counts[c]);
            cats.add(cat);
        }
        rsp.put("praiseCategory", cats);
        rsp.put("star", s.shopStar(shop));
        JSONArray list = new JSONArray();
        for (JSONObject r : StubStore.page(rsp, chosen, req.getInt("pageNo", 1), 10)) {
            list.add(review(s, r));
        }
        rsp.put("list", list);
        return rsp;
    }

    static JSONObject review(StubStore s, JSONObject r) {
        JSONObject item = new JSONObject(true);
        item.put("nickName", r.getString("nickName"));
        String face = r.getString("faceUrl");
        item.put("faceUrl", face != null ? face : StubStore.img(r.getString("face"), false));
        item.put("star", r.getDoubleValue("star"));
        item.put("praiseAt", r.getString("praiseAt"));
        item.put("content", r.getString("content"));
        JSONObject g = s.goods(r.getIntValue("goodsId"));
        item.put("goodsName", g == null ? "" : g.getString("name"));
        JSONArray imgs = new JSONArray();
        for (Object o : r.getJSONArray("imgs")) {
            String img = (String) o;
            imgs.add(img.startsWith("http") ? img : StubStore.img(img, true));
        }
        item.put("imgs", imgs);
        return item;
    }
}

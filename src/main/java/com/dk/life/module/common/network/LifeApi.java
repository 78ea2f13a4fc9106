/*
 * Builds one request per server operation. Each method fills a RequestParams with the operation's
 * fields, then calls request with the URL, a command number and the reply class. request adds the
 * shared parameters and the stored user's token, sends the call through HttpRequestManager, and
 * parses the reply into the given bean with JsonHelper, or keeps it as the raw string for Object.
 * Callbacks are optional: a null callback still sends the request but drops the outcome. Small
 * helpers build the parameter sets shared by the order, pay, bind and address calls.
 */
package com.dk.life.module.common.network;

import android.content.Context;

import com.dk.frame.dkhttp.DKHttpJsonCallBack;
import com.dk.frame.dkhttp.HttpRequestManager;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.http.RequestParams;
import com.dk.frame.json.JsonHelper;
import com.dk.life.module.common.bean.LifeAddAddressBean;
import com.dk.life.module.common.bean.LifeReportBean;
import com.dk.life.module.common.bean.LifeSendCritiqueBean;
import com.dk.life.module.common.bean.RspAddressAddBean;
import com.dk.life.module.common.bean.RspAddressListBean;
import com.dk.life.module.common.bean.RspBalanceBean;
import com.dk.life.module.common.bean.RspBannerBean;
import com.dk.life.module.common.bean.RspBaseBean;
import com.dk.life.module.common.bean.RspBusinessAreaBean;
import com.dk.life.module.common.bean.RspFavoritesBean;
import com.dk.life.module.common.bean.RspGetAliPreOrderInfoBean;
import com.dk.life.module.common.bean.RspGetQrcodeBean;
import com.dk.life.module.common.bean.RspGetWxPreOrderInfoBean;
import com.dk.life.module.common.bean.RspLifeCategory;
import com.dk.life.module.common.bean.RspLifeLikes;
import com.dk.life.module.common.bean.RspListBean;
import com.dk.life.module.common.bean.RspMetdataBean;
import com.dk.life.module.common.bean.RspMineCritiqueBean;
import com.dk.life.module.common.bean.RspMineOrderBean;
import com.dk.life.module.common.bean.RspOrderDetailBean;
import com.dk.life.module.common.bean.RspOrderStatusBean;
import com.dk.life.module.common.bean.RspPhotosBean;
import com.dk.life.module.common.bean.RspPointsRecodeBean;
import com.dk.life.module.common.bean.RspSubitOrderBean;
import com.dk.life.module.common.bean.RspSubmitFavoriteBean;
import com.dk.life.module.common.bean.RspTicketDetailsBean;
import com.dk.life.module.common.bean.RspTransDetailBean;
import com.dk.life.module.common.bean.RspTreaRecodeBean;
import com.dk.life.module.common.bean.RspUploadBean;
import com.dk.life.module.common.bean.RspUsePreTicketBean;
import com.dk.life.module.common.bean.RspUserPraiseBean;
import com.dk.life.module.common.bean.RspWarepagBean;
import com.dk.life.module.common.upgrade.bean.RspVersionCheckBean;
import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.common.user.bean.RspLoginInfo;
import com.dk.life.module.common.user.bean.RspRegisterInfo;
import com.dk.life.module.common.user.bean.RspResetPasswd;
import com.dk.life.module.common.user.bean.RspUserInfo;
import com.dk.life.module.mine.bean.RspSystemMsgBean;
import com.dk.life.module.mine.bean.LifeBankCardInfoSubmitBean;
import com.dk.life.module.mine.bean.RspBankCardListBean;
import com.dk.life.module.mine.bean.RspBankcardBindBean;

import java.io.File;

/**
 * Requests of the life modules to the app's server. One command code per request, one range per
 * URL group: account 1xx, homepage 2xx, storefront 3xx, order 5xx, pay 6xx, user 7xx,
 * favorite 8xx, address 9xx, trade 10xx.
 */
public class LifeApi {
    /**
     * HOST alone is the prefix for the AccountUrls paths, while BASE, which is HOST plus the
     * client path, prefixes every other endpoint.
     */
    private static final String HOST = "https://api.lifeapp.example";
    private static final String BASE = HOST + "/ws/client/";

    /**
     * Holds the one shared object; it is written only inside the synchronized block of
     * getInstance.
     */
    private static LifeApi instance = null;

    public static LifeApi getInstance() {
        // The first null check skips the lock once the instance exists. The second, inside the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (null == instance) {
            synchronized (LifeApi.class) {
                if (null == instance) {
                    instance = new LifeApi();
                }
            }
        }
        return instance;
    }

    /**
     * Adds the common parameters with the stored user's token and posts; the reply's response is
     * parsed into clazz (the raw string for Object) and forwarded to cb when cb is non-null.
     */
    public static <T> void request(Context context, String url, int command, RequestParams params,
                                   final Class<T> clazz, final JsonCallback<T> cb) {
        // The token is fetched anew on every request, so whatever user info is stored at call time
        // is what goes out.
        String token = LifeUserManager.getInstance().getUserInfo(context).getToken();
        // The common parameters and the command number are written into the caller's RequestParams
        // before it is sent, so the object passed in comes back holding them too.
        RequestHelper.buildCommonParams(context, params, command, token);
        HttpRequestManager.getInstance().request(context, url, params, new DKHttpJsonCallBack<T>() {
            @Override
            protected T parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // For Object, the raw JSON text itself is the result. Object.class.cast accepts a
                // String, so Object callbacks receive the whole reply string unparsed.
                if (Object.class == clazz) {
                    return clazz.cast(rawJsonData);
                }
                // Every other class goes through JsonHelper, which maps the reply JSON onto the
                // bean's fields; for example, a balance reply fills RspBalanceBean.balance.
                return JsonHelper.getInstance().fromJson(rawJsonData, clazz);
            }

            @Override
            public void onSuccess(int statusCode, T response) {
                // Each forward checks cb, so callers that do not need the result may pass null and
                // the request still runs.
                if (null != cb) {
                    cb.onSuccess(statusCode, response);
                }
            }

            @Override
            public void onFailure(int httpCode, int statusCode, T response, String msg) {
                // Failures pass on the HTTP code, the server status code, the parsed body if any
                // and the message, all unchanged.
                if (null != cb) {
                    cb.onFailure(httpCode, statusCode, response, msg);
                }
            }

            @Override
            public void onFinishOff() {
                if (null != cb) {
                    cb.onFinishOff();
                }
            }
        });
    }

    // ---------------------------------------------------------------- account

    /**
     * loginFrom: 1 telephone, 2 WeChat, 3 QQ, 4 Weibo (account is then the platform's open id).
     */
    public void login(Context context, String account, int loginFrom, String password, int kick,
                      String nickname, String faceUrl, JsonCallback<RspLoginInfo> cb) {
        // Every argument is put whatever loginFrom is, so one parameter set serves all four login
        // kinds. kick is sent as the int the caller gives.
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("loginFrom", loginFrom);
        params.put("password", password);
        params.put("kick", kick);
        params.put("nickname", nickname);
        params.put("faceUrl", faceUrl);
        // Goes under BASE with command 101, the first of the account range.
        request(context, BASE + "account/login", 101, params, RspLoginInfo.class, cb);
    }

    public void register(Context context, String telephone, String password, String authCode,
                         JsonCallback<RspRegisterInfo> cb) {
        RequestParams params = new RequestParams();
        params.put("telephone", telephone);
        params.put("password", password);
        params.put("authCode", authCode);
        request(context, BASE + "account/register", 102, params, RspRegisterInfo.class, cb);
    }

    /**
     * Logout sends only the common parameters, which already carry the current token.
     */
    public void logout(Context context, JsonCallback<Object> cb) {
        request(context, BASE + "account/logout", 103, new RequestParams(), Object.class, cb);
    }

    public void getUserInfo(Context context, JsonCallback<RspUserInfo> cb) {
        // Like logout, it relies only on the token in the common parameters to say whose info to
        // return.
        request(context, BASE + "account/info", 104, new RequestParams(), RspUserInfo.class, cb);
    }

    /**
     * Succeeds when the number is not yet registered.
     */
    public void checkTelephone(Context context, String telephone, JsonCallback<Object> cb) {
        // Replies of Object calls arrive as raw strings, so the outcome is read from which
        // callback fires.
        RequestParams params = new RequestParams();
        params.put("telephone", telephone);
        request(context, BASE + "account/checkTelephone", 105, params, Object.class, cb);
    }

    public void sendAuthCode(Context context, String telephone, JsonCallback<Object> cb) {
        RequestParams params = new RequestParams();
        params.put("telephone", telephone);
        // Uses the same "telephone" key as checkTelephone and register.
        request(context, BASE + "account/sendAuthCode", 106, params, Object.class, cb);
    }

    public void resetPassword(Context context, String telephone, String authCode, String password,
                              JsonCallback<RspResetPasswd> cb) {
        RequestParams params = new RequestParams();
        params.put("telephone", telephone);
        params.put("authCode", authCode);
        params.put("password", password);
        // These two account calls append an AccountUrls path to HOST instead of using BASE, so
        // their path constants must carry everything after the host.
        request(context, HOST + AccountUrls.FOUND_PASSWORD_PATH, 107, params, RspResetPasswd.class, cb);
    }

    public void changePassword(Context context, String oldPassword, String newPassword, JsonCallback<Object> cb) {
        RequestParams params = new RequestParams();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        request(context, HOST + AccountUrls.MODIFY_PATH, 108, params, Object.class, cb);
    }

    public void bindWechat(Context context, String platformUid, String nickName, String headImgUrl, JsonCallback<Object> cb) {
        // The three bind methods differ only in path and command, 109 to 111. The shared bind
        // helper sends the same three fields for each.
        bind(context, "account/bindWechat", 109, platformUid, nickName, headImgUrl, cb);
    }

    public void bindQq(Context context, String platformUid, String nickName, String headImgUrl, JsonCallback<Object> cb) {
        bind(context, "account/bindQq", 110, platformUid, nickName, headImgUrl, cb);
    }

    public void bindSina(Context context, String platformUid, String nickName, String headImgUrl, JsonCallback<Object> cb) {
        bind(context, "account/bindSina", 111, platformUid, nickName, headImgUrl, cb);
    }

    private void bind(Context context, String path, int command, String platformUid, String nickName,
                      String headImgUrl, JsonCallback<Object> cb) {
        RequestParams params = new RequestParams();
        params.put("platformUid", platformUid);
        // The local names nickName and headImgUrl go out under the keys nickname and faceUrl, the
        // same keys login uses.
        params.put("nickname", nickName);
        params.put("faceUrl", headImgUrl);
        request(context, BASE + path, command, params, Object.class, cb);
    }

    /**
     * The first binding sends only the new number and its code, while rebindTelephone also proves
     * the old number with its own code.
     */
    public void firstBindTelephone(Context context, String newTelephone, String newAuthCode, JsonCallback<Object> cb) {
        RequestParams params = new RequestParams();
        params.put("newTelephone", newTelephone);
        params.put("newAuthCode", newAuthCode);
        request(context, BASE + "account/bindTelephone", 112, params, Object.class, cb);
    }

    public void rebindTelephone(Context context, String telephone, String authCode, String newTelephone,
                                String newAuthCode, JsonCallback<Object> cb) {
        RequestParams params = new RequestParams();
        params.put("telephone", telephone);
        params.put("authCode", authCode);
        params.put("newTelephone", newTelephone);
        params.put("newAuthCode", newAuthCode);
        // All four values go out together, so the old number and the new number are checked in one
        // request.
        request(context, BASE + "account/rebindTelephone", 113, params, Object.class, cb);
    }

    // ---------------------------------------------------------------- homepage / catalogue

    /**
     * Guessed-likes list around the given position (home, shop and goods pages).
     */
    public void getGuessLikes(Context context, int pageNo, int pageSize, int tagId, String longitude,
                              String latitude, String radius, int coordType, JsonCallback<RspLifeLikes> cb) {
        // Coordinates and radius are passed as strings and coordType as an int, exactly as the
        // caller formats them; nothing here converts or checks them.
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("tagId", tagId);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("radius", radius);
        params.put("coordType", coordType);
        request(context, BASE + "homepage/likes", 202, params, RspLifeLikes.class, cb);
    }

    public void getBanners(Context context, int position, JsonCallback<RspBannerBean> cb) {
        RequestParams params = new RequestParams();
        params.put("position", position);
        // position picks which banner slot is asked for and is sent as an int.
        request(context, BASE + "homepage/banners", 203, params, RspBannerBean.class, cb);
    }

    /**
     * type: 1 food, 2 shop kinds.
     */
    public void getCategories(Context context, int type, JsonCallback<RspLifeCategory> cb) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        request(context, BASE + "homepage/categories", 204, params, RspLifeCategory.class, cb);
    }

    public void getMetadata(Context context, int type, JsonCallback<RspMetdataBean> cb) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        request(context, BASE + "homepage/metadata", 205, params, RspMetdataBean.class, cb);
    }

    public void searchStorefronts(Context context, int pageNo, int pageSize, int tagId, int category,
                                  String longitude, String latitude, int coordType, String radius, int sort,
                                  int filter, String keyword, String cityName, JsonCallback<RspListBean> cb) {
        // Twelve filters go out in one call. keyword and cityName are put whatever their value,
        // because this method never drops a parameter.
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("tagId", tagId);
        params.put("category", category);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("coordType", coordType);
        params.put("radius", radius);
        params.put("sort", sort);
        params.put("filter", filter);
        params.put("keyword", keyword);
        params.put("cityName", cityName);
        request(context, BASE + "homepage/search", 206, params, RspListBean.class, cb);
    }

    // ---------------------------------------------------------------- storefront

    public void getStorefrontInfo(Context context, int storefrontId, JsonCallback<RspBaseBean> cb) {
        RequestParams params = new RequestParams();
        // LifeSfBaseBean maps the reply key of the same name onto its id field, so the id read
        // there fits this call.
        params.put("storefrontId", storefrontId);
        request(context, BASE + "storefront/info", 301, params, RspBaseBean.class, cb);
    }

    /**
     * goodsCategory: 1 single goods, 2 packages.
     */
    public void getWarepagList(Context context, int storefrontId, int goodsCategory, JsonCallback<RspWarepagBean> cb) {
        RequestParams params = new RequestParams();
        params.put("storefrontId", storefrontId);
        params.put("goodsCategory", goodsCategory);
        request(context, BASE + "storefront/goods", 302, params, RspWarepagBean.class, cb);
    }

    public void getTicketDetails(Context context, int goodsId, JsonCallback<RspTicketDetailsBean> cb) {
        RequestParams params = new RequestParams();
        params.put("goodsId", goodsId);
        // Keyed by goodsId, the same id LifeWarepagItemBean reads from its "goodsId" key.
        request(context, BASE + "storefront/goodsDetail", 303, params, RspTicketDetailsBean.class, cb);
    }

    public void getStorefrontPhotos(Context context, int storefrontId, int photoCategory, JsonCallback<RspPhotosBean> cb) {
        RequestParams params = new RequestParams();
        params.put("storefrontId", storefrontId);
        // The photo category goes out under the key "category", not photoCategory.
        params.put("category", photoCategory);
        request(context, BASE + "storefront/photos", 304, params, RspPhotosBean.class, cb);
    }

    /**
     * critiqueType: 1 all, 2 with photos, 3 good, 4 bad.
     */
    public void getStorefrontPraise(Context context, int pageNo, int critiqueType, int storefrontId,
                                    JsonCallback<RspUserPraiseBean> cb) {
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo);
        // critiqueType is sent as "category". Its values match the ids of
        // LifeUserPraiseCategoryBean, so a category id taken from a reply can be passed straight
        // in.
        params.put("category", critiqueType);
        params.put("storefrontId", storefrontId);
        request(context, BASE + "storefront/praise", 305, params, RspUserPraiseBean.class, cb);
    }

    /**
     * Same request as getStorefrontPraise.
     */
    public void getUserPraiseList(Context context, int pageNo, int critiqueType, int storefrontId,
                                  JsonCallback<RspUserPraiseBean> cb) {
        // Passes all arguments on unchanged, so both names give the same request with command 305.
        getStorefrontPraise(context, pageNo, critiqueType, storefrontId, cb);
    }

    public void reportStorefrontError(Context context, LifeReportBean bean, JsonCallback<Object> cb) {
        RequestParams params = new RequestParams();
        // Every LifeReportBean field is copied under its own name, and the comma-joined phones and
        // tels go out as single strings.
        params.put("storefrontId", bean.getStorefrontId());
        params.put("storefrontName", bean.getStorefrontName());
        params.put("storefrontAddress", bean.getStorefrontAddress());
        params.put("phones", bean.getPhones());
        params.put("tels", bean.getTels());
        params.put("errorCategory", bean.getErrorCategory());
        request(context, BASE + "storefront/report", 306, params, Object.class, cb);
    }

    public void getBusinessAreas(Context context, int countyId, JsonCallback<RspBusinessAreaBean> cb) {
        RequestParams params = new RequestParams();
        params.put("countyId", countyId);
        request(context, BASE + "storefront/businessAreas", 307, params, RspBusinessAreaBean.class, cb);
    }

    // ---------------------------------------------------------------- order

    /**
     * orderType: 1 single goods, 2 package; orderJson [{"goodsId":1,"nums":2},...].
     */
    public void submitOrder(Context context, int orderType, String couponNo, String orderJson,
                            JsonCallback<RspSubitOrderBean> cb) {
        RequestParams params = new RequestParams();
        // couponNo is put even when it is null, and the orderJson string goes out under the key
        // "goods".
        params.put("orderType", orderType);
        params.put("couponNo", couponNo);
        params.put("goods", orderJson);
        request(context, BASE + "order/submit", 501, params, RspSubitOrderBean.class, cb);
    }

    /**
     * orderType: 0 all, 1 waiting for pay, 2 waiting for use, 3 refund.
     */
    public void getOrderList(Context context, int pageNo, int orderType, JsonCallback<RspMineOrderBean> cb) {
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo);
        // Both values are passed through unchanged, so paging and tab filtering rest entirely with
        // the caller and the server.
        params.put("orderType", orderType);
        request(context, BASE + "order/list", 502, params, RspMineOrderBean.class, cb);
    }

    public void getOrderDetail(Context context, String orderNo, JsonCallback<RspOrderDetailBean> cb) {
        // The order calls that take only an order number share orderParams, so each gets a fresh
        // RequestParams holding just orderNo.
        request(context, BASE + "order/detail", 503, orderParams(orderNo), RspOrderDetailBean.class, cb);
    }

    /**
     * Cancels an unpaid order, or deletes a finished one.
     */
    public void cancelOrder(Context context, String orderNo, JsonCallback<Object> cb) {
        request(context, BASE + "order/cancel", 504, orderParams(orderNo), Object.class, cb);
    }

    /**
     * Places a cancelled order again; the reply carries the new order number.
     */
    public void replayOrder(Context context, String orderNo, JsonCallback<RspSubitOrderBean> cb) {
        // The reply uses the same bean as submitOrder, so the new order number is read the same
        // way.
        request(context, BASE + "order/replay", 505, orderParams(orderNo), RspSubitOrderBean.class, cb);
    }

    public void getQrCode(Context context, String orderNo, JsonCallback<RspGetQrcodeBean> cb) {
        // The reply's qrCodeNo and qrToken are the pair that scanQrCode sends back.
        request(context, BASE + "order/qrcode", 506, orderParams(orderNo), RspGetQrcodeBean.class, cb);
    }

    public void getOrderStatus(Context context, String orderNo, JsonCallback<RspOrderStatusBean> cb) {
        request(context, BASE + "order/status", 507, orderParams(orderNo), RspOrderStatusBean.class, cb);
    }

    public void refundApply(Context context, String orderNo, int reason, String reasonText, JsonCallback<Object> cb) {
        // Starts from the same one-field set and adds the int reason and its text.
        RequestParams params = orderParams(orderNo);
        params.put("reason", reason);
        params.put("reasonText", reasonText);
        request(context, BASE + "order/refund", 508, params, Object.class, cb);
    }

    public void submitCritique(Context context, LifeSendCritiqueBean bean, JsonCallback<Object> cb) {
        RequestParams params = new RequestParams();
        params.put("orderItemId", bean.getOrderItemId());
        // The float star is turned into text before sending, unlike the int fields, which are put
        // as numbers.
        params.put("star", String.valueOf(bean.getStar()));
        params.put("content", bean.getContent());
        params.put("anonymous", bean.getAnonymous());
        params.put("imgs", bean.getImgs());
        request(context, BASE + "order/critique", 509, params, Object.class, cb);
    }

    public void getMyCritiques(Context context, int pageNo, JsonCallback<RspMineCritiqueBean> cb) {
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo);
        request(context, BASE + "order/critiques", 510, params, RspMineCritiqueBean.class, cb);
    }

    /**
     * Only couponNo is sent; the amount comes back in RspUsePreTicketBean.
     */
    public void useCoupon(Context context, String couponNo, JsonCallback<RspUsePreTicketBean> cb) {
        RequestParams params = new RequestParams();
        params.put("couponNo", couponNo);
        request(context, BASE + "order/coupon", 511, params, RspUsePreTicketBean.class, cb);
    }

    /**
     * Merchant side: confirms the use of the package whose QR code was scanned.
     */
    public static void scanQrCode(Context context, String qrCodeNo, String qrToken, JsonCallback<Object> cb) {
        RequestParams params = new RequestParams();
        params.put("qrCodeNo", qrCodeNo);
        params.put("qrToken", qrToken);
        // request is static, so calling it through getInstance() resolves to the same static
        // method; the instance only serves as a qualifier here.
        getInstance().request(context, BASE + "order/scan", 512, params, Object.class, cb);
    }

    /**
     * Returns a new object on each call, so additions such as refundApply's reason fields never
     * carry into another request.
     */
    private RequestParams orderParams(String orderNo) {
        RequestParams params = new RequestParams();
        params.put("orderNo", orderNo);
        return params;
    }

    // ---------------------------------------------------------------- pay

    /**
     * payType 98; points are paid with the trade password.
     */
    public void payWithAlipay(Context context, int payType, double points, String orderNo, String transPassword,
                              JsonCallback<RspGetAliPreOrderInfoBean> cb) {
        // Both pay methods share payParams; only the path, the command (601 or 602) and the reply
        // class differ.
        request(context, BASE + "pay/alipay", 601, payParams(payType, points, orderNo, transPassword),
                RspGetAliPreOrderInfoBean.class, cb);
    }

    /**
     * payType 99.
     */
    public void payWithWechat(Context context, int payType, double points, String orderNo, String transPassword,
                              JsonCallback<RspGetWxPreOrderInfoBean> cb) {
        request(context, BASE + "pay/wechat", 602, payParams(payType, points, orderNo, transPassword),
                RspGetWxPreOrderInfoBean.class, cb);
    }

    private RequestParams payParams(int payType, double points, String orderNo, String transPassword) {
        RequestParams params = new RequestParams();
        params.put("payType", payType);
        // points is a double sent as its String.valueOf text, so 10 goes out as "10.0" and 12.5 as
        // "12.5".
        params.put("points", String.valueOf(points));
        params.put("orderNo", orderNo);
        // transPassword is put for every pay call, and the caller's value goes in as given, null
        // or not.
        params.put("transPassword", transPassword);
        return params;
    }

    // ---------------------------------------------------------------- user

    public void updateNickname(Context context, String nickname, JsonCallback<Object> cb) {
        // Each profile call sends one field plus the common parameters, which identify the user
        // through the token.
        RequestParams params = new RequestParams();
        params.put("nickname", nickname);
        request(context, BASE + "user/nickname", 701, params, Object.class, cb);
    }

    public void updateFaceUrl(Context context, String faceUrl, JsonCallback<Object> cb) {
        RequestParams params = new RequestParams();
        params.put("faceUrl", faceUrl);
        request(context, BASE + "user/face", 702, params, Object.class, cb);
    }

    public void updateBirthday(Context context, String year, String month, String day, JsonCallback<Object> cb) {
        RequestParams params = new RequestParams();
        // Year, month and day go out as separate strings in the caller's own format; nothing here
        // pads or checks them, so "7" stays "7".
        params.put("year", year);
        params.put("month", month);
        params.put("day", day);
        request(context, BASE + "user/birthday", 703, params, Object.class, cb);
    }

    /**
     * imgs: comma-joined URLs of uploaded pictures.
     */
    public void sendSuggest(Context context, String content, String imgs, JsonCallback<Object> cb) {
        RequestParams params = new RequestParams();
        params.put("content", content);
        // imgs is put whatever its value, including null or empty when no picture is attached.
        params.put("imgs", imgs);
        request(context, BASE + "user/suggest", 704, params, Object.class, cb);
    }

    /**
     * Sends the file at localPath; type 1 head/identity/suggest picture, 2 critique picture.
     */
    public void uploadImage(Context context, String localPath, int type, JsonCallback<RspUploadBean> cb) {
        RequestParams params = new RequestParams();
        // type is put first and outside the try, so it is sent even when adding the file fails.
        params.put("type", type);
        try {
            params.put("file", new File(localPath));
        } catch (Exception e) {
            // A missing file goes out without the part; the server answers 9001.
            e.printStackTrace();
        }
        request(context, BASE + "user/upload", 705, params, RspUploadBean.class, cb);
    }

    /**
     * Has no fields of its own; the check relies only on the common parameters.
     */
    public void checkVersion(Context context, JsonCallback<RspVersionCheckBean> cb) {
        request(context, BASE + "user/version", 706, new RequestParams(), RspVersionCheckBean.class, cb);
    }

    public void getSystemMessages(Context context, int pageNo, int pageSize, JsonCallback<RspSystemMsgBean> cb) {
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        request(context, BASE + "user/messages", 707, params, RspSystemMsgBean.class, cb);
    }

    // ---------------------------------------------------------------- favorite

    /**
     * Favourite goods (type 1).
     */
    public void submitFavorite(Context context, int goodsId, int type, JsonCallback<RspSubmitFavoriteBean> cb) {
        // submitFavorite and addFavorites post to the same path with the same command 801. They
        // differ only in sending goodsId or storefrontId beside type.
        RequestParams params = new RequestParams();
        params.put("goodsId", goodsId);
        params.put("type", type);
        request(context, BASE + "favorite/add", 801, params, RspSubmitFavoriteBean.class, cb);
    }

    /**
     * Favourite a storefront (type 1).
     */
    public void addFavorites(Context context, int storefrontId, int type, JsonCallback<RspSubmitFavoriteBean> cb) {
        RequestParams params = new RequestParams();
        params.put("storefrontId", storefrontId);
        params.put("type", type);
        request(context, BASE + "favorite/add", 801, params, RspSubmitFavoriteBean.class, cb);
    }

    /**
     * favoritesIds: comma-joined.
     */
    public void deleteFavorites(Context context, String favoritesIds, JsonCallback<Object> cb) {
        // Several favourites go in one call as a comma-joined string; for example, ids 3 and 8 are
        // sent as "3,8", and a single id alone is sent the same way.
        RequestParams params = new RequestParams();
        params.put("favoritesIds", favoritesIds);
        request(context, BASE + "favorite/delete", 802, params, Object.class, cb);
    }

    /**
     * Same request as deleteFavorites.
     */
    public void cancelFavorite(Context context, String favoritesId, JsonCallback<Object> cb) {
        // The single id is passed on as a one-item list for deleteFavorites.
        deleteFavorites(context, favoritesId, cb);
    }

    public void getFavoritesList(Context context, JsonCallback<RspFavoritesBean> cb) {
        request(context, BASE + "favorite/list", 803, new RequestParams(), RspFavoritesBean.class, cb);
    }

    // ---------------------------------------------------------------- address

    public void getAddressList(Context context, JsonCallback<RspAddressListBean> cb) {
        request(context, BASE + "address/list", 901, new RequestParams(), RspAddressListBean.class, cb);
    }

    public void addAddress(Context context, LifeAddAddressBean bean, JsonCallback<RspAddressAddBean> cb) {
        // Adding and modifying share addressParams. Modify adds addressId on top, and add parses
        // its reply into a bean with no fields.
        request(context, BASE + "address/add", 902, addressParams(bean), RspAddressAddBean.class, cb);
    }

    public void modifyAddress(Context context, LifeAddAddressBean bean, JsonCallback<Object> cb) {
        RequestParams params = addressParams(bean);
        // addressId is put after the shared fields, so modify sends the same keys as add plus this
        // one.
        params.put("addressId", bean.getAddressId());
        request(context, BASE + "address/modify", 903, params, Object.class, cb);
    }

    public void setDefaultAddress(Context context, int addressId, JsonCallback<Object> cb) {
        RequestParams params = new RequestParams();
        // setDefault and delete take just the address id, sent as an int.
        params.put("addressId", addressId);
        request(context, BASE + "address/setDefault", 904, params, Object.class, cb);
    }

    public void deleteAddress(Context context, int addressId, JsonCallback<Object> cb) {
        RequestParams params = new RequestParams();
        params.put("addressId", addressId);
        request(context, BASE + "address/delete", 905, params, Object.class, cb);
    }

    private RequestParams addressParams(LifeAddAddressBean bean) {
        RequestParams params = new RequestParams();
        params.put("personName", bean.getPersonName());
        params.put("tel", bean.getTel());
        params.put("address", bean.getAddress());
        // isDefault is a boolean on the bean but goes out as 1 or 0.
        params.put("isDefault", bean.isDefault() ? 1 : 0);
        params.put("provinceId", bean.getProvinceId());
        params.put("cityId", bean.getCityId());
        params.put("areaId", bean.getAreaId());
        // idCode is sent with every address save, for add and modify alike.
        params.put("idCode", bean.getIdCode());
        return params;
    }

    // ---------------------------------------------------------------- trade password / points / wallet

    public void setTradePassword(Context context, String password, JsonCallback<Object> cb) {
        // The trade password calls each build their own small parameter set. The reset call proves
        // identity with authCode instead of the old password.
        RequestParams params = new RequestParams();
        params.put("password", password);
        request(context, BASE + "trade/setPassword", 1001, params, Object.class, cb);
    }

    public void modifyTradePassword(Context context, String oldPassword, String newPassword, JsonCallback<Object> cb) {
        RequestParams params = new RequestParams();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        request(context, BASE + "trade/modifyPassword", 1002, params, Object.class, cb);
    }

    public void resetTradePassword(Context context, String authCode, String newPassword, JsonCallback<Object> cb) {
        RequestParams params = new RequestParams();
        params.put("authCode", authCode);
        params.put("newPassword", newPassword);
        request(context, BASE + "trade/resetPassword", 1003, params, Object.class, cb);
    }

    public void checkTransPassword(Context context, String password, JsonCallback<Object> cb) {
        RequestParams params = new RequestParams();
        params.put("password", password);
        // Checks a trade password on its own with command 1004, separately from the pay calls that
        // also carry it.
        request(context, BASE + "trade/checkPassword", 1004, params, Object.class, cb);
    }

    /**
     * Points balance.
     */
    public static void getPointsBalance(Context context, JsonCallback<RspBalanceBean> cb) {
        // Static like scanQrCode, so it can be called without an instance. The points and wallet
        // calls both parse into RspBalanceBean.
        getInstance().request(context, BASE + "trade/points", 1005, new RequestParams(), RspBalanceBean.class, cb);
    }

    /**
     * Wallet balance.
     */
    public void getUserBalance(Context context, JsonCallback<RspBalanceBean> cb) {
        request(context, BASE + "trade/balance", 1006, new RequestParams(), RspBalanceBean.class, cb);
    }

    public void getTransList(Context context, int pageNo, JsonCallback<RspTreaRecodeBean> cb) {
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo);
        // Only pageNo is sent; unlike getPointsList, no pageSize goes out.
        request(context, BASE + "trade/list", 1007, params, RspTreaRecodeBean.class, cb);
    }

    /**
     * Same request as getTransList.
     */
    public void getTradeRecords(Context context, int pageNo, JsonCallback<RspTreaRecodeBean> cb) {
        // Passes pageNo and cb unchanged, giving the same request with command 1007.
        getTransList(context, pageNo, cb);
    }

    public void getTransDetail(Context context, String tradeNo, JsonCallback<RspTransDetailBean> cb) {
        RequestParams params = new RequestParams();
        params.put("tradeNo", tradeNo);
        request(context, BASE + "trade/detail", 1008, params, RspTransDetailBean.class, cb);
    }

    public void submitTransRemark(Context context, String payTradeNo, String remark, JsonCallback<Object> cb) {
        RequestParams params = new RequestParams();
        // The payTradeNo argument is sent under the key "tradeNo", the same key getTransDetail
        // uses.
        params.put("tradeNo", payTradeNo);
        params.put("remark", remark);
        request(context, BASE + "trade/remark", 1009, params, Object.class, cb);
    }

    public void getPointsList(Context context, int pageNo, int pageSize, JsonCallback<RspPointsRecodeBean> cb) {
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        request(context, BASE + "trade/pointsList", 1010, params, RspPointsRecodeBean.class, cb);
    }

    // ---------------------------------------------------------------- bank cards / withdrawal

    public void getBankCards(Context context, JsonCallback<RspBankCardListBean> cb) {
        request(context, BASE + "trade/cards", 1011, new RequestParams(), RspBankCardListBean.class, cb);
    }

    /**
     * The bank and card type of a card number.
     */
    public void checkBankCard(Context context, String bankCardNo, JsonCallback<RspBankcardBindBean> cb) {
        RequestParams params = new RequestParams();
        // Only the card number is sent; the bank and card type come back in RspBankcardBindBean.
        params.put("bankCardNo", bankCardNo);
        request(context, BASE + "trade/checkCard", 1012, params, RspBankcardBindBean.class, cb);
    }

    /**
     * authCode: the SMS code sent to the card's phone.
     */
    public void bindBankCard(Context context, LifeBankCardInfoSubmitBean bean, String authCode, JsonCallback<Object> cb) {
        // The card owner fields are copied from the bean under their own names, and the separate
        // authCode joins them.
        RequestParams params = new RequestParams();
        params.put("bankName", bean.getBankName());
        params.put("bankCardNo", bean.getBankCardNo());
        params.put("mobTel", bean.getMobTel());
        params.put("userName", bean.getUserName());
        params.put("userCardId", bean.getUserCardId());
        params.put("authCode", authCode);
        request(context, BASE + "trade/bindCard", 1013, params, Object.class, cb);
    }

    /**
     * amount is a string sent as the caller formats it, for example "100.00"; no parsing or
     * rounding happens here.
     */
    public void withdraw(Context context, String bankCardNo, String amount, JsonCallback<Object> cb) {
        RequestParams params = new RequestParams();
        params.put("bankCardNo", bankCardNo);
        params.put("amount", amount);
        request(context, BASE + "trade/withdraw", 1014, params, Object.class, cb);
    }
}

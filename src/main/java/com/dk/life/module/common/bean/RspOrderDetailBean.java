/*
 * Holds the data for the order detail page: storefront id, name, address and coordinates,
 * descriptions, cover URLs, phone, payment info, order items, status codes, sales, price and star
 * count, all read from JSON keys. getIconUrl picks a cover URL by network type and the UserPrefs
 * switch. deinit clears the strings and tears down the nested payment info and items.
 */
package com.dk.life.module.common.bean;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.dk.frame.utils.NetworkUtils;
import com.dk.life.module.common.prefs.UserPrefs;

import java.io.Serializable;
import java.util.List;

/**
 *  订单详情页面
 */
public class RspOrderDetailBean implements Serializable{

    @JSONField(name = "storefrontId")
    private int storefrontId;

    @JSONField(name = "storefrontName")
    private String storefrontName;

    @JSONField(name = "address")
    private String address;

    /**
     * Longitude and latitude are separate doubles declared apart. A missing key leaves 0.0, which
     * callers cannot tell apart from a real zero coordinate.
     */
    @JSONField(name = "longitude")
    private double longitude;

    /**
     * In the teardown below each item is cleared with destory, not deinit.
     */
    @JSONField(name = "orderItems")
    private List<LifeOrderDetailItemsBean> orderItems;

    @JSONField(name = "latitude")
    private double latitude;

    @JSONField(name = "shortDescript")
    private String shortDescript;

    @JSONField(name = "detailDescript")
    private String detailDescript;

    @JSONField(name = "coverImgUrl")
    private String coverImgUrl;

    @JSONField(name = "coverBigImgUrl")
    private String coverBigImgUrl;

    @JSONField(name = "payInfo")
    private LifeGoodsDetailPayInfoBean payInfo;

    /**
     * orderStatus and praiseStatus are int codes that callers interpret; a missing key reads as 0.
     */
    @JSONField(name = "orderStatus")
    private int orderStatus;

    @JSONField(name = "praiseStatus")
    private int praiseStatus;

    @JSONField(name = "phone")
    private String phone;


    /**
     * sales, price and star are primitives that default to 0 when their keys are absent and
     * survive deinit.
     */
    @JSONField(name = "sales")
    private int sales;

    @JSONField(name = "price")
    private float price;

    @JSONField(name = "star")
    private int star;

    /**
     * Clears the seven String fields, then tears down payInfo and each order item before nulling
     * them. Ints, doubles and the float keep their values, so coordinates and status stay readable
     * after deinit.
     */
    public void deinit() {
        storefrontName = null;
        address = null;
        shortDescript = null;
        detailDescript = null;
        coverImgUrl = null;
        coverBigImgUrl = null;
        phone = null;
        // The null checks let deinit run on a response without payInfo or orderItems, and make a
        // second call do nothing more.
        if(payInfo!=null){
            payInfo.deinit();
            payInfo  = null;
        }
        if(orderItems!=null){
            for(LifeOrderDetailItemsBean bean : orderItems){
                bean.destory();
            }
            orderItems = null;
        }
    }

    /**
     * 根据网络状态与图片开关选择封面图
     */
    public String getIconUrl(Context context) {
        // Wi-Fi gives coverBigImgUrl. A non-Wi-Fi network with isWifiPicSwitchOn true gives null.
        // Otherwise the result is coverImgUrl. Since deinit nulls both URLs, calling this
        // afterwards returns null in every branch.
        if(NetworkUtils.isWifi(context)){
            return coverBigImgUrl;
        }else{
            if(UserPrefs.getInstance().isWifiPicSwitchOn(context)){
                return null;
            }else{
                return coverImgUrl;
            }
        }
    }
    public String getStorefrontName() {
        return storefrontName;
    }

    public void setStorefrontName(String storefrontName) {
        this.storefrontName = storefrontName;
    }

    public int getStorefrontId() {
        return storefrontId;
    }

    public void setStorefrontId(int storefrontId) {
        this.storefrontId = storefrontId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getShortDescript() {
        return shortDescript;
    }

    public void setShortDescript(String shortDescript) {
        this.shortDescript = shortDescript;
    }

    public String getDetailDescript() {
        return detailDescript;
    }

    public void setDetailDescript(String detailDescript) {
        this.detailDescript = detailDescript;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public String getCoverBigImgUrl() {
        return coverBigImgUrl;
    }

    public void setCoverBigImgUrl(String coverBigImgUrl) {
        this.coverBigImgUrl = coverBigImgUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getPraiseStatus() {
        return praiseStatus;
    }

    public void setPraiseStatus(int praiseStatus) {
        this.praiseStatus = praiseStatus;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public List<LifeOrderDetailItemsBean> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<LifeOrderDetailItemsBean> orderItems) {
        this.orderItems = orderItems;
    }

    public LifeGoodsDetailPayInfoBean getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(LifeGoodsDetailPayInfoBean payInfo) {
        this.payInfo = payInfo;
    }
}

/*
 * Goods item in an order detail, parsed by fastjson, including a nested list of package beans
 * under the JSON key "package". destory clears the strings and calls destory on each
 * LifeOrderDetailPackageBean, which in turn destroys its own package items, so one call releases
 * the whole tree. getIconUrl chooses an image URL from the network type and a user preference.
 */
package com.dk.life.module.common.bean;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.dk.frame.utils.NetworkUtils;
import com.dk.life.module.common.prefs.UserPrefs;

import java.io.Serializable;
import java.util.List;

public class LifeOrderDetailItemsBean implements Serializable {

    @JSONField(name = "endAt")
    private String endAt;
    /**
     * goodsCategory is an int here, while LifeGoodsDetailBean holds the same JSON key as a String,
     * so the two beans cannot share a value for it without conversion.
     */
    @JSONField(name = "goodsCategory")
    private int goodsCategory;
    @JSONField(name = "shortDescript")
    private String shortDescript;
    @JSONField(name = "coverImgUrl")
    private String coverImgUrl;
    @JSONField(name = "coverBigImgUrl")
    private String coverBigImgUrl;
    @JSONField(name = "descript")
    private String descript;
    @JSONField(name = "itemNum")
    private int itemNum;
    @JSONField(name = "rackRate")
    private float rackRate;
    @JSONField(name = "price")
    private float price;
    @JSONField(name = "package")
    private List<LifeOrderDetailPackageBean> packages;

    /**
     * Primitive fields such as goodsCategory, itemNum, rackRate and price keep their values, and a
     * null packages list is skipped rather than iterated.
     */
    public void destory() {

        endAt = null;
        shortDescript = null;
        coverImgUrl = null;
        coverBigImgUrl = null;
        descript = null;

        if (packages != null) {

            for (LifeOrderDetailPackageBean mBean : packages) {

                mBean.destory();
            }
            // Set to null only after each child has been destroyed, so the children are no longer
            // reachable from this bean.
            packages = null;
        }
    }

    /**
     * On Wi-Fi, returns coverBigImgUrl as it is, even when it is null or empty. Off Wi-Fi, returns
     * null when the Wi-Fi picture switch in UserPrefs is on, and otherwise coverImgUrl. For
     * example, on mobile data with the switch on, the result is null whatever URLs are set.
     */
    public String getIconUrl(Context context) {

        if (NetworkUtils.isWifi(context)) {

            return coverBigImgUrl;


        } else {

            if (UserPrefs.getInstance().isWifiPicSwitchOn(context)) {

                return null;

            } else {

                return coverImgUrl;
            }
        }
    }

    public int getGoodsCategory() {
        return goodsCategory;
    }

    public void setGoodsCategory(int goodsCategory) {
        this.goodsCategory = goodsCategory;
    }

    public String getEndAt() {
        return endAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public String getShortDescript() {
        return shortDescript;
    }

    public void setShortDescript(String shortDescript) {
        this.shortDescript = shortDescript;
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

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public int getItemNum() {
        return itemNum;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public float getRackRate() {
        return rackRate;
    }

    public void setRackRate(float rackRate) {
        this.rackRate = rackRate;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public List<LifeOrderDetailPackageBean> getPackages() {
        return packages;
    }

    public void setPackages(List<LifeOrderDetailPackageBean> packages) {
        this.packages = packages;
    }
}

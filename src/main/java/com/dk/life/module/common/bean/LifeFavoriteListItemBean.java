/*
 * Favourite row filled by fastjson through JSONField keys, with a nested Discount list parsed from
 * discounts. The list screen reads the display fields, asks getDiscountContent for each discount
 * kind and getIconUrl for the cover; sel is kept by the screen and has no JSONField. On tap,
 * toCateDetailsBean copies the storefront fields into a LifeSfDetailsBean for the details screen.
 */
package com.dk.life.module.common.bean;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.dk.frame.utils.NetworkUtils;
import com.dk.life.module.common.prefs.UserPrefs;

import java.io.Serializable;
import java.util.List;

/**
 * One favourite (RspFavoritesBean "list"); tagId 1 is a restaurant, 2 a booking shop.
 * sel is screen state.
 */
public class LifeFavoriteListItemBean implements Serializable {

    /**
     * Id of the favourite entry itself, as opposed to the storefront id below.
     */
    @JSONField(name = "favoritesId")
    private int favoritesId;
    /**
     * Key storefrontId fills id; it has no getter and is read only by toCateDetailsBean.
     */
    @JSONField(name = "storefrontId")
    private int id;
    @JSONField(name = "tagId")
    private int tagId;
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "shortDescript")
    private String shortDescript;
    @JSONField(name = "star")
    private float star;
    @JSONField(name = "price")
    private float price;
    @JSONField(name = "sales")
    private int sales;
    /**
     * Null when the key is missing, which getDiscountContent treats as having no discounts.
     */
    @JSONField(name = "discounts")
    private List<Discount> discounts;
    @JSONField(name = "ginshopExtend")
    private String ginshopExtend;
    @JSONField(name = "coverImgUrl")
    private String coverImgUrl;
    @JSONField(name = "coverBigImgUrl")
    private String coverBigImgUrl;
    private boolean sel;

    public int getFavoritesId() {
        return favoritesId;
    }

    public void setFavoritesId(int favoritesId) {
        this.favoritesId = favoritesId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortDescript() {
        return shortDescript;
    }

    public void setShortDescript(String shortDescript) {
        this.shortDescript = shortDescript;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public void setDiscounts(List<Discount> discounts) {
        this.discounts = discounts;
    }

    public String getGinshopExtend() {
        return ginshopExtend;
    }

    public void setGinshopExtend(String ginshopExtend) {
        this.ginshopExtend = ginshopExtend;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public void setCoverBigImgUrl(String coverBigImgUrl) {
        this.coverBigImgUrl = coverBigImgUrl;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }

    /**
     * Text of the discount of the given category (1 general discount, 2 voucher), or null.
     */
    public String getDiscountContent(int category) {
        // A null list skips the loop and falls through to null; an empty list does the same.
        if (discounts != null) {
            for (Discount discount : discounts) {
                // Returns on the first match, so if two entries share a category the earlier one
                // wins; e.g. [(1,"a"),(2,"b")] with category 2 returns "b".
                if (discount.getCategory() == category) {
                    return discount.getContent();
                }
            }
        }
        return null;
    }

    /**
     * Cover for the current network: the big one on wifi, none when pictures are off off-wifi,
     * else the small one (same rule as LifeTreaRecodeBean).
     */
    public String getIconUrl(Context context) {
        // Wifi wins over the switch: on wifi coverBigImgUrl comes back even with pictures turned
        // off.
        if (NetworkUtils.isWifi(context)) {
            return coverBigImgUrl;
        } else {
            // Off wifi: switch on gives null, switch off gives coverImgUrl.
            if (UserPrefs.getInstance().isWifiPicSwitchOn(context)) {
                return null;
            } else {
                return coverImgUrl;
            }
        }
    }

    /**
     * The storefront handed to the details screen.
     */
    public LifeSfDetailsBean toCateDetailsBean() {
        // A fresh bean on each call; only id, name, shortDescript, star and tagId are copied, so
        // price, sales and the covers are not carried over.
        LifeSfDetailsBean bean = new LifeSfDetailsBean();
        bean.setId(id);
        bean.setName(name);
        bean.setShortDescript(shortDescript);
        bean.setStar(star);
        bean.setTagId(tagId);
        return bean;
    }

    /**
     * Releases the strings and the discount list; numbers, sel and the ids keep their values, and
     * getDiscountContent returns null afterwards.
     */
    public void deinit() {
        name = null;
        shortDescript = null;
        discounts = null;
        ginshopExtend = null;
        coverImgUrl = null;
        coverBigImgUrl = null;
    }

    /**
     * One discount of a favourite ("discounts").
     */
    public static class Discount implements Serializable {

        /**
         * Matched by getDiscountContent; 0 when the key is absent, which matches neither 1 nor 2.
         */
        @JSONField(name = "category")
        private int category;
        @JSONField(name = "content")
        private String content;

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}

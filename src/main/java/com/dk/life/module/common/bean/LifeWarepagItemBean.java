/*
 * Holds one goods item or package of a storefront, parsed by fastjson with the key "goodsId"
 * mapped to the field id. serName has no annotation and stays null until set on the client. The
 * two cover URLs are write-only and are read back only through getIconUrl, which picks the large
 * cover, the small one or none. deinit clears all the strings but leaves id, the prices and sales.
 */
package com.dk.life.module.common.bean;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.dk.frame.utils.NetworkUtils;
import com.dk.life.module.common.prefs.UserPrefs;

import java.io.Serializable;

/**
 * A package or single goods item of a storefront (LifeWarepagBean "list"); serName is set on
 * the client.
 */
public class LifeWarepagItemBean implements Serializable {

    /**
     * Code reads this as getId while the reply carries goodsId; the annotation is what connects
     * the two.
     */
    @JSONField(name = "goodsId")
    private int id;
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "descript")
    private String descript;
    /**
     * price and rackRate are floats, and a missing key leaves either at 0.0.
     */
    @JSONField(name = "price")
    private float price;
    @JSONField(name = "rackRate")
    private float rackRate;
    @JSONField(name = "sales")
    private int sales;
    @JSONField(name = "coverImgUrl")
    private String coverImgUrl;
    @JSONField(name = "coverBigImgUrl")
    private String coverBigImgUrl;
    private String serName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getRackRate() {
        return rackRate;
    }

    public void setRackRate(float rackRate) {
        this.rackRate = rackRate;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public void setCoverBigImgUrl(String coverBigImgUrl) {
        this.coverBigImgUrl = coverBigImgUrl;
    }

    public String getSerName() {
        return serName;
    }

    public void setSerName(String serName) {
        this.serName = serName;
    }

    /**
     * Cover for the current network: the big one on wifi, none when pictures are off off-wifi,
     * else the small one (same rule as LifeTreaRecodeBean).
     */
    public String getIconUrl(Context context) {
        if (NetworkUtils.isWifi(context)) {
            return coverBigImgUrl;
        } else {
            // Null comes back off wifi when the switch is on. For example, mobile data with the
            // switch off returns coverImgUrl, and wifi returns coverBigImgUrl whatever the switch
            // says.
            if (UserPrefs.getInstance().isWifiPicSwitchOn(context)) {
                return null;
            } else {
                return coverImgUrl;
            }
        }
    }

    public void deinit() {
        name = null;
        descript = null;
        coverImgUrl = null;
        coverBigImgUrl = null;
        serName = null;
    }
}

/*
 * Goods detail parsed by fastjson, with its package list bound to the JSON key "package", which is
 * a Java keyword and so cannot be used as the field name. deinit walks down the tree, calling
 * deinit on each LifePackageBean before dropping the list.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class LifeGoodsDetailBean implements Serializable{

    @JSONField(name = "goodsCategory")
    private String goodsCategory;
    @JSONField(name = "endAt")
    private String endAt;
    @JSONField(name = "descript")
    private String descript;
    @JSONField(name = "package")
    private List<LifePackageBean> packageList;

    /**
     * descript is not cleared here, so getDescript still returns its value after deinit. A null
     * packageList is skipped rather than iterated.
     */
    public void deinit() {

        goodsCategory = null;
        endAt = null;

        if (packageList != null) {

            for (LifePackageBean mBean : packageList) {

                mBean.deinit();
            }

            packageList = null;
        }
    }

    public String getGoodsCategory() {
        return goodsCategory;
    }

    public void setGoodsCategory(String goodsCategory) {
        this.goodsCategory = goodsCategory;
    }

    public String getEndAt() {
        return endAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public List<LifePackageBean> getPackageList() {
        return packageList;
    }

    public void setPackageList(List<LifePackageBean> packageList) {
        this.packageList = packageList;
    }
}

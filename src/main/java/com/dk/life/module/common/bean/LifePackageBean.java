/*
 * Named package in a goods detail, holding package items bound to the JSON key "packageItem".
 * deinit clears the name, calls deinit on each LifePackageItem and then drops the list, and is
 * itself called for each package from LifeGoodsDetailBean.deinit.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class LifePackageBean implements Serializable {

    @JSONField(name = "name")
    private String name;
    @JSONField(name = "packageItem")
    private List<LifePackageItem> packageItems;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LifePackageItem> getPackageItems() {
        return packageItems;
    }

    public void setPackageItems(List<LifePackageItem> packageItems) {
        this.packageItems = packageItems;
    }

    public void deinit() {

        name = null;
        if (packageItems != null) {

            for (LifePackageItem mBean : packageItems) {

                mBean.deinit();
            }

            packageItems = null;
        }

    }
}

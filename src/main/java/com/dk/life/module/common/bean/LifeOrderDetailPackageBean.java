/*
 * Named package inside an order detail item, holding a list of package item beans bound to the
 * JSON key "packageItem". destory clears the name and calls destory on each item before dropping
 * the list.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class LifeOrderDetailPackageBean implements Serializable {

    @JSONField(name = "name")
    private String name;
    @JSONField(name = "packageItem")
    private List<LifeOrderDetailPackageItemBean> pagItems;

    public void destory() {

        name = null;
        // A null list is skipped, so a second call does nothing more once pagItems is null.
        if (pagItems != null) {

            for (LifeOrderDetailPackageItemBean mBen : pagItems) {

                mBen.destory();
            }

            pagItems = null;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LifeOrderDetailPackageItemBean> getPagItems() {
        return pagItems;
    }

    public void setPagItems(List<LifeOrderDetailPackageItemBean> pagItems) {
        this.pagItems = pagItems;
    }
}

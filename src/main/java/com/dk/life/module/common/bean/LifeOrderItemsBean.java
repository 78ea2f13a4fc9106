/*
 * One order in an order list, parsed by fastjson: category, order number, shop name, the ordered
 * goods under the JSON key "orderItems", status, failure reason, order time, payment info and
 * review status. deinit clears the order number and shop name and calls deinit on each
 * LifeOrderPagItemsBean. The list itself, payInfo, failReason and orderAt stay set.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class LifeOrderItemsBean implements Serializable {

    @JSONField(name = "goodsCategory")
    private int goodsCategory;
    @JSONField(name = "orderNo")
    private String orderNo;
    @JSONField(name = "storefrontName")
    private String storefrontName;
    /**
     * The field is named list but bound to orderItems. setList and getList work on the same
     * reference with no copy, so changes made through either are seen by both.
     */
    @JSONField(name = "orderItems")
    private List<LifeOrderPagItemsBean> list;
    /**
     * orderStatus and praiseStatus are raw ints from the JSON, and this class defines no constants
     * for their values.
     */
    @JSONField(name = "orderStatus")
    private int orderStatus;
    @JSONField(name = "failReason")
    private String failReason;
    @JSONField(name = "orderAt")
    private String orderAt;
    @JSONField(name = "payInfo")
    private LifeOrderPayinfoBean payInfo;
    @JSONField(name = "praiseStatus")
    private int praiseStatus;

    /**
     * After this call getList still returns the same list, whose items now hold null strings. A
     * null list is skipped.
     */
    public void deinit() {

        orderNo = null;
        storefrontName = null;
        storefrontName = null;

        if (list != null) {

            for (LifeOrderPagItemsBean mBean : list) {

                mBean.deinit();
            }
        }
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getStorefrontName() {
        return storefrontName;
    }

    public void setStorefrontName(String storefrontName) {
        this.storefrontName = storefrontName;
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

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getOrderAt() {
        return orderAt;
    }

    public void setOrderAt(String orderAt) {
        this.orderAt = orderAt;
    }

    public List<LifeOrderPagItemsBean> getList() {
        return list;
    }

    public void setList(List<LifeOrderPagItemsBean> list) {
        this.list = list;
    }

    public LifeOrderPayinfoBean getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(LifeOrderPayinfoBean payInfo) {
        this.payInfo = payInfo;
    }

    public int getGoodsCategory() {
        return goodsCategory;
    }

    public void setGoodsCategory(int goodsCategory) {
        this.goodsCategory = goodsCategory;
    }
}

/*
 * Pairs a success flag with an int order category. Both come from the constructor, either can be
 * changed later through its setter, and the category is stored without any range check.
 */
package com.dk.life.module.common.appevenbus.bean;

public class LifeEbOrderUpdateBean {
    private boolean isSuc;
    private int orderCategory;
    public LifeEbOrderUpdateBean(boolean isSuc , int orderCategory){
        this.isSuc = isSuc;
        this.orderCategory = orderCategory;
    }

    public boolean isSuc() {
        return isSuc;
    }

    public void setSuc(boolean suc) {
        isSuc = suc;
    }

    public int getOrderCategory() {
        return orderCategory;
    }

    public void setOrderCategory(int orderCategory) {
        this.orderCategory = orderCategory;
    }
}

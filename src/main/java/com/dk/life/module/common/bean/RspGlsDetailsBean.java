/*
 * Holds the details of a goods package: price, rackRate, category, description, specifications,
 * image URLs and notices, each bound by JSON key. The specifications come from the key "package",
 * which the annotation maps onto the field packages because package is a reserved word. deinit
 * clears the description and tears down the nested lists element by element.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 商品包详情返回
 */
public class RspGlsDetailsBean implements Serializable{

    /**
     * 价格
     */
    @JSONField(name = "price")
    private float price;

    /**
     * Kept as an int while price is a float, so a comparison between the two promotes rackRate to
     * float; a missing key reads as 0.
     */
    @JSONField(name = "rackRate")
    private int rackRate;

    /**
     * 商品类别
     */
    @JSONField(name = "goodsCategory")
    private int goodsCategory;

    @JSONField(name = "descript")
    private String descript;

    /**
     * 商品规格
     */
    @JSONField(name = "package")
    private List<LifePackageBean> packages;

    @JSONField(name = "imgs")
    private List<String> imgs;

    @JSONField(name = "notice")
    private List<LifePackageNoticeBean> notices;

    /**
     * Clears in this order: description, notices, packages, images. Primitive fields keep their
     * values, and each list is null-checked, so a repeat call does nothing more.
     */
    public void deinit() {
        descript = null;
        if(notices!=null){
            for(LifePackageNoticeBean bean : notices){
                bean.deinit();
            }
            notices = null;
        }
        if(packages!=null){
            for(LifePackageBean bean : packages){
                bean.deinit();
            }
            packages = null;
        }
        // Image entries are plain strings with no teardown of their own; only the list reference
        // is dropped.
        if(imgs!=null){
            for(String str : imgs){
            }
            imgs = null;
        }
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getRackRate() {
        return rackRate;
    }

    public void setRackRate(int rackRate) {
        this.rackRate = rackRate;
    }

    public int getGoodsCategory() {
        return goodsCategory;
    }

    public void setGoodsCategory(int goodsCategory) {
        this.goodsCategory = goodsCategory;
    }


    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public List<LifePackageBean> getPackages() {
        return packages;
    }

    public void setPackages(List<LifePackageBean> packages) {
        this.packages = packages;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public List<LifePackageNoticeBean> getNotices() {
        return notices;
    }

    public void setNotices(List<LifePackageNoticeBean> notices) {
        this.notices = notices;
    }
}

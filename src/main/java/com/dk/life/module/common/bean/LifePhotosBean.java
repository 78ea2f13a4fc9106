/*
 * One photo category with its count and its list of LifePhotoBean items, parsed by fastjson from
 * keys of the same names. deinit calls deinit on each photo and then drops the list.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LifePhotosBean implements Serializable {

    @JSONField(name = "photoCategory")
    private int photoCategory;
    @JSONField(name = "photoCount")
    private int photoCount;
    /**
     * Starts as an empty list, so a fresh instance returns an empty list rather than null.
     * photoCount is stored separately and is never derived from the list size.
     */
    @JSONField(name = "list")
    private List<LifePhotoBean> list = new ArrayList<LifePhotoBean>();

    public void deinit() {

        if (list != null) {

            for (LifePhotoBean mBean : list) {

                mBean.deinit();
            }
            list = null;
        }
    }

    public int getPhotoCategory() {
        return photoCategory;
    }

    public void setPhotoCategory(int photoCategory) {
        this.photoCategory = photoCategory;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public List<LifePhotoBean> getList() {
        return list;
    }

    public void setList(List<LifePhotoBean> list) {
        this.list = list;
    }
}

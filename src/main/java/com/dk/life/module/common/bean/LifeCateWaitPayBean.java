/*
 * Wraps a list of wait-pay item beans. deinit first calls deinit on every item and then drops the
 * list, so getList returns null afterwards.
 */
package com.dk.life.module.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LifeCateWaitPayBean implements Serializable{

    /**
     * Starts as an empty list, so a fresh instance returns an empty list rather than null until
     * setList or deinit replaces it.
     */
    private List<LifetCateWaitPayItemBean> list = new ArrayList<LifetCateWaitPayItemBean>();

    public void deinit() {
        if (list != null) {
            for (LifetCateWaitPayItemBean mBean : list) {

                mBean.deinit();
            }

            list = null;
        }
    }

    public List<LifetCateWaitPayItemBean> getList() {
        return list;
    }

    public void setList(List<LifetCateWaitPayItemBean> list) {
        this.list = list;
    }
}

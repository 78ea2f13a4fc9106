/*
 * Home-page filter options: a sort list and a filter list of LifeMetdataBean, both parsed from
 * JSON.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 首页筛选项集合
 */
public class RspMetdataBean implements Serializable{

    @JSONField(name = "sorts")
    private List<LifeMetdataBean> sorts;

    @JSONField(name = "filters")
    private List<LifeMetdataBean> filters;

    /**
     * Sorts and filters are torn down independently, each behind its own null check. A response
     * carrying only one of them still has that one cleared, and a second call does nothing.
     */
    public void deinit() {
        if(sorts!=null){
            for(LifeMetdataBean bean : sorts){
                bean.deinit();
            }
            sorts = null;
        }

        if(filters!=null){
            for(LifeMetdataBean bean : filters){
                bean.deinit();
            }
            filters = null;
        }

    }

    public List<LifeMetdataBean> getSorts() {
        return sorts;
    }

    public void setSorts(List<LifeMetdataBean> sorts) {
        this.sorts = sorts;
    }

    public List<LifeMetdataBean> getFilters() {
        return filters;
    }

    public void setFilters(List<LifeMetdataBean> filters) {
        this.filters = filters;
    }
}

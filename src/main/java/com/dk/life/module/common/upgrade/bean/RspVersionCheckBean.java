/*
 * Response bean for a version check. fastjson maps the JSON field "verInfo" onto bean, and upgrade
 * is needed exactly when that version info is present.
 */
package com.dk.life.module.common.upgrade.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.dk.life.module.common.bean.LifeVersionInfoBean;

import java.io.Serializable;

public class RspVersionCheckBean implements Serializable {

    @JSONField(name = "verInfo")
    private LifeVersionInfoBean bean;

    public boolean needUpgrade() {
        return bean != null;
    }

    public LifeVersionInfoBean getBean() {
        return bean;
    }

    public void setBean(LifeVersionInfoBean bean) {
        this.bean = bean;
    }
}

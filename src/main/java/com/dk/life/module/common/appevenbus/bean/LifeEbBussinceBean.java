/*
 * Wraps one LifeBusinessAreaBean in a mutable holder; the constructor and setBean store the given
 * reference, and getBean returns that same reference.
 */
package com.dk.life.module.common.appevenbus.bean;

import com.dk.life.module.common.bean.LifeBusinessAreaBean;

public class LifeEbBussinceBean {
    private LifeBusinessAreaBean bean;

    public LifeEbBussinceBean(LifeBusinessAreaBean bean) {
        this.bean = bean;
    }

    public LifeBusinessAreaBean getBean() {
        return bean;
    }

    public void setBean(LifeBusinessAreaBean bean) {
        this.bean = bean;
    }
}

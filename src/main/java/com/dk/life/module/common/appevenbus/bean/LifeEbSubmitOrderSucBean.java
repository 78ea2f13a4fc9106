/*
 * Holds a single success flag, which the constructor sets and setSuc can later overwrite.
 */
package com.dk.life.module.common.appevenbus.bean;

public class LifeEbSubmitOrderSucBean {
    private boolean isSuc;
    public LifeEbSubmitOrderSucBean(boolean isSuc){
        this.isSuc = isSuc;
    }

    public boolean isSuc() {
        return isSuc;
    }

    public void setSuc(boolean suc) {
        isSuc = suc;
    }
}

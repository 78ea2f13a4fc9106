/*
 * Carries one boolean; the constructor parameter and getter are named isLoginSuc but hold mIsSuc.
 */
package com.dk.life.module.common.appevenbus.bean;

public class LifeEbSendCritiqueBean {

    private boolean mIsSuc;

    public LifeEbSendCritiqueBean(boolean isLoginSuc){
        mIsSuc = isLoginSuc;
    }

    public boolean isLoginSuc(){
        return mIsSuc;
    }
}

/*
 * Carries one boolean flag that is fixed at construction, since there is no setter.
 */
package com.dk.life.module.common.appevenbus.bean;

public class LifeEbExitGetAuthCode {

    private boolean mIsExit;

    public LifeEbExitGetAuthCode(boolean isExit){
        mIsExit = isExit;
    }

    public boolean isExit(){
        return mIsExit;
    }

}

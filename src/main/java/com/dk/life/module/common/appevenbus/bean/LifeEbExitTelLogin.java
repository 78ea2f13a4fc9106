/*
 * Carries one boolean flag that is set only by the constructor and read through isExit.
 */
package com.dk.life.module.common.appevenbus.bean;

public class LifeEbExitTelLogin {

    private boolean mIsExit;

    public LifeEbExitTelLogin(boolean isExit){
        mIsExit = isExit;
    }

    public boolean isExit(){
        return mIsExit;
    }

}

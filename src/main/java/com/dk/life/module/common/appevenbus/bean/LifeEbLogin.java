/*
 * Carries one boolean that is set only in the constructor and read back through isLoginSuc.
 */
package com.dk.life.module.common.appevenbus.bean;

public class LifeEbLogin {

    private boolean mIsLoginSuc;

    public LifeEbLogin(boolean isLoginSuc){
        mIsLoginSuc = isLoginSuc;
    }

    public boolean isLoginSuc(){
        return mIsLoginSuc;
    }
}

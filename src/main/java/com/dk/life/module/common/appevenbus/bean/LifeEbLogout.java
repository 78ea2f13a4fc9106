/*
 * Carries one boolean that is set only in the constructor and read back through isLogout.
 */
package com.dk.life.module.common.appevenbus.bean;

public class LifeEbLogout {

    private boolean mIsLogout;

    public LifeEbLogout(boolean isLogout){
        mIsLogout = isLogout;
    }

    public boolean isLogout(){
        return mIsLogout;
    }
}

/*
 * Carries one boolean flag that is fixed at construction; isExit returns it unchanged.
 */
package com.dk.life.module.common.appevenbus.bean;

public class LifeEbExitTelIn {
    private boolean mIsExit;

    public LifeEbExitTelIn(boolean isExit){
        mIsExit = isExit;
    }

    public boolean isExit(){
        return mIsExit;
    }
}

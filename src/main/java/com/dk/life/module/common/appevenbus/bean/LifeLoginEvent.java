/*
 * Carries one int event code that is fixed at construction; the constants 1 and 2 are defined, but
 * any int is accepted.
 */
package com.dk.life.module.common.appevenbus.bean;

public class LifeLoginEvent {

    public static final int MW_EVENT_LOGIN = 1;
    public static final int MW_EVENT_LOGOUT = 2;

    private int event;

    public LifeLoginEvent(int event){
        this.event = event;
    }

    public int getEvent(){
        return event;
    }

}

/*
 * Carries no data, so only the class of the instance distinguishes it.
 */
package com.dk.life.module.common.appevenbus.bean;

public class LifeEbTradePwSetSucBean {
    public LifeEbTradePwSetSucBean(){
    }
}

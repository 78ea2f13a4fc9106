/*
 * Carries no fields, so parsed nav entries hold no data and deinit does nothing.
 */
package com.dk.life.module.home.bean;

import java.io.Serializable;

/**
 * One entry of the home navigation (RspHomeFunc "nav"); the screen shows none of them.
 */
public class HomeVpBean implements Serializable {


    public void deinit() {
    }
}

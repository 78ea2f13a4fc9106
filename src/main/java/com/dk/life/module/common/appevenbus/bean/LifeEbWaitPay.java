/*
 * Holds an int change type, a String name and a LifeWarepagItemBean. The constructor sets all
 * three, and each has a setter.
 */
package com.dk.life.module.common.appevenbus.bean;

import com.dk.life.module.common.bean.LifeWarepagItemBean;

public class LifeEbWaitPay {
    /**
     * The constants are the int codes 1, 2 and 3 for evenType; neither the constructor nor
     * setEvenType checks that a given value is one of them.
     */
    public static final int EVEN_TYPE_ADD = 1;
    public static final int EVEN_TYPE_DEL = 2;
    public static final int EVEN_TYPE_CLEAR = 3;
    private int evenType;
    private String serName;

    public LifeEbWaitPay(int evenType, String serName ,LifeWarepagItemBean bean) {
        this.evenType = evenType;
        this.serName = serName;
        this.mWarepagBean = bean;
    }

    public int getEvenType() {
        return evenType;
    }

    public void setEvenType(int evenType) {
        this.evenType = evenType;
    }

    public String getSerName() {
        return serName;
    }

    public void setSerName(String serName) {
        this.serName = serName;
    }

    /**
     * The constructor and setter store the reference as given, without copying it, and may store
     * null.
     */
    private LifeWarepagItemBean mWarepagBean;

    public LifeWarepagItemBean getmWarepagBean() {
        return mWarepagBean;
    }

    public void setmWarepagBean(LifeWarepagItemBean mWarepagBean) {
        this.mWarepagBean = mWarepagBean;
    }
}

/*
 * Immutable event: curId is fixed by the constructor and only read afterwards.
 */
package com.dk.life.module.cate.bean;

/**
 * Event: a category of the grid was picked (curId is its id).
 */
public class CateEbGvBean {

    private int curId;

    public CateEbGvBean(int curId) {
        this.curId = curId;
    }

    public int getCurId() {
        return curId;
    }
}

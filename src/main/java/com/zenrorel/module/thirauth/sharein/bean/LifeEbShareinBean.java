/*
 * Immutable event object whose only content is an int result code, set once at construction and
 * read back through getResultType.
 */
package com.zenrorel.module.thirauth.sharein.bean;

/**
 * Event: how a share ended (2 failed, 3 cancelled).
 */
public class LifeEbShareinBean {

    private int resultType;

    public LifeEbShareinBean(int resultType) {
        this.resultType = resultType;
    }

    public int getResultType() {
        return resultType;
    }
}

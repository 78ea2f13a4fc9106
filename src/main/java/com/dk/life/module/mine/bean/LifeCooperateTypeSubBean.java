/*
 * Carries no fields, so a parsed sub-entry holds no data and deinit does nothing.
 */
package com.dk.life.module.mine.bean;

import java.io.Serializable;

/**
 * One sub-entry of a cooperation type; nothing reads its content.
 */
public class LifeCooperateTypeSubBean implements Serializable {


    public void deinit() {
    }
}

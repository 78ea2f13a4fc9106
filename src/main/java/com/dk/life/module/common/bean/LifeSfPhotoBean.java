/*
 * Declares no fields, so parsing a "cList" entry keeps nothing, and deinit has nothing to clear.
 */
package com.dk.life.module.common.bean;

import java.io.Serializable;

/**
 * One photo group of RspSfPhotosBean "cList"; nothing reads its content.
 */
public class LifeSfPhotoBean implements Serializable {


    public void deinit() {
    }
}

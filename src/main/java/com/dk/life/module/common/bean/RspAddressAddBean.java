package com.dk.life.module.common.bean;

import java.io.Serializable;

/**
 * Reply to adding an address; callers only check that it came.
 */
public class RspAddressAddBean implements Serializable {
}

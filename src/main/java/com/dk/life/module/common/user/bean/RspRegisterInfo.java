package com.dk.life.module.common.user.bean;

import java.io.Serializable;

/**
 * Reply to a registration; callers only check that it came.
 */
public class RspRegisterInfo implements Serializable {
}

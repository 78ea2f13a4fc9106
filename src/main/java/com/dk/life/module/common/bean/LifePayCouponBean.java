package com.dk.life.module.common.bean;

import java.io.Serializable;

/**
 * Coupon part of a pay reply ("coupon"); nothing reads it.
 */
public class LifePayCouponBean implements Serializable {
}

package com.dk.life.module.common.bean;

import java.io.Serializable;

/**
 * Points part of a pay reply ("points"); nothing reads it.
 */
public class LifePayPointsBean implements Serializable {
}

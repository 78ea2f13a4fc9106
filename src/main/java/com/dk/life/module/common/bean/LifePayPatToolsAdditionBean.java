/*
 * Declares an empty serializable type with no fields or methods.
 */
package com.dk.life.module.common.bean;

import java.io.Serializable;

public class LifePayPatToolsAdditionBean implements Serializable{
}

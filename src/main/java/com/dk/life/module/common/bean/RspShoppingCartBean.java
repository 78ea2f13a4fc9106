package com.dk.life.module.common.bean;

import java.io.Serializable;

/**
 * 购买车信息
 * ClassName: RspShoppingCartBean
 */
public class RspShoppingCartBean implements Serializable{

}

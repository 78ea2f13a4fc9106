/*
 * Groups a transaction's pay info, storefront and order items, bound by fastjson from "payInfo",
 * "storefront" and "orderItems", and releases all three through destory.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 交易详情信息
 * ClassName: RspTransDetailBean
 */
public class RspTransDetailBean implements Serializable{
	
	@JSONField(name = "payInfo")
	private LifeTransDetailPayInfoBean payInfo;
	
	/**
	 * The "storefront" key lands in a field named sfInfo, with getSfInfo and setSfInfo as its
	 * accessors.
	 */
	@JSONField(name = "storefront")
	private LifeTransStorefrontBean sfInfo;
	
	@JSONField(name = "orderItems")
	private List<LifeTransOrderItemBean> orderItems;
	
	/**
	 * Each part is destroyed and then nulled, so a repeat call finds nulls and does nothing. A
	 * null element inside orderItems would throw.
	 */
	public void destory() {
		if (payInfo != null) {
			payInfo.destory();
			payInfo = null;
		}
		
		if (sfInfo != null) {
			sfInfo.destory();
			sfInfo = null;
		}
		
		if (orderItems != null) {
			for (LifeTransOrderItemBean bean : orderItems) {
				bean.destory();
			}
			orderItems = null;
		}
	}
	

	public LifeTransDetailPayInfoBean getPayInfo() {
		return payInfo;
	}


	public void setPayInfo(LifeTransDetailPayInfoBean payInfo) {
		this.payInfo = payInfo;
	}


	public LifeTransStorefrontBean getSfInfo() {
		return sfInfo;
	}


	public void setSfInfo(LifeTransStorefrontBean sfInfo) {
		this.sfInfo = sfInfo;
	}


	public List<LifeTransOrderItemBean> getOrderItems() {
		return orderItems;
	}


	public void setOrderItems(List<LifeTransOrderItemBean> orderItems) {
		this.orderItems = orderItems;
	}

}

/*
 * Carries the result of submitting an order. fastjson binds amount, orderNo and integral from keys
 * of the same names. The goods name and merchant name sit alongside with plain accessors and no
 * key annotation.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 提交订单信息
 * ClassName: RspSubitOrderBean
 */
public class RspSubitOrderBean implements Serializable{
	/**
         *  商品名称
         */
        private String pagName;
       
        /**
         * 商品所属商家
         */
        private String serName;
        
        /**
         * Stored as a double, so a sent value such as 19.9 is held only approximately in binary,
         * and sums can show rounding.
         */
        @JSONField(name = "amount")
    	private double amount;
        
        @JSONField(name = "orderNo")
		private String orderNo;
        
        /**
         * Integral is also a double, so a whole points value comes back with a fractional part,
         * such as 20.0.
         */
        @JSONField(name = "integral")
		private double integral;
    	
    	public double getAmount() {
			return amount;
		}

		public void setAmount(double amount) {
			this.amount = amount;
		}

		public String getOrderNo() {
			return orderNo;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
			
		}

		public String getPagName() {
		return pagName;
	    }
	
	    public void setPagName(String pagName) {
		this.pagName = pagName;
	    }
	
	    public String getSerName() {
		return serName;
	    }
	
        public void setSerName(String serName) {
		this.serName = serName;
	    }
 
        public double getIntegral() {
			return integral;
		}

		public void setIntegral(double integral) {
			this.integral = integral;
		}
}

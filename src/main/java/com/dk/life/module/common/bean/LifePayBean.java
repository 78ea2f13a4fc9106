/*
 * Plain serializable holder for payment data: an order number, an integral value, a serName and an
 * amount, with no JSON annotations and no checks in its setters.
 */
package com.dk.life.module.common.bean;

import java.io.Serializable;

public class LifePayBean implements Serializable {

    private  String orderNo;
    private  double integral;
    private String serName;
    /**
     * integral and amount are double, unlike the float amounts in the order beans, so converting
     * between them can change the last digits.
     */
    private double amount;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public double getIntegral() {
        return integral;
    }

    public void setIntegral(double integral) {
        this.integral = integral;
    }

    public String getSerName() {
        return serName;
    }

    public void setSerName(String serName) {
        this.serName = serName;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}

/*
 * Holds a float point and a map from Integer to Integer; both have plain setters, and the map
 * starts as an empty HashMap.
 */
package com.dk.life.module.common.appevenbus.bean;

import java.util.HashMap;
import java.util.Map;

public class LifeEbCritigueBean {

    private float point;

    public float getPoint() {
        return point;
    }

    public void setPoint(float point) {
        this.point = point;
    }

    /**
     * setCnts replaces this map reference, so passing null makes getCnts return null.
     */
    private Map<Integer, Integer> cnts = new HashMap<>();

    public void setCnts(Map<Integer, Integer> cnts) {
        this.cnts = cnts;
    }

    public Map<Integer, Integer> getCnts(){
        return cnts;
    }

}

/*
 * Carries one location result or city choice as a Serializable bean: coordinates, location type,
 * accuracy radius, city name, district and city code. Accessors with the m prefix map to the
 * unprefixed fields. The city picker fills only city name and code, or just the name for a search
 * hit, before posting it, so the other fields keep their defaults there.
 */
package cn.com.dk.bean;

import java.io.Serializable;

/***
 * 本地定位结果回调bean
 *
 */
public class DKLocationEbBean implements Serializable {


    private double latitude;
    private double longitude;
    private int locType;

    /**
     * 此次定位的精度
     */
    private float radius;

    /**
     * Read together with district to build the current-city name shown in the picker.
     */
    private String cityName;
    private String district;
    private String cityCode;

    
    public double getmLatitude() {
        return latitude;
    }

    public void setmLatitude(double mLatitude) {
        this.latitude = mLatitude;
    }

    public double getmLongitude() {
        return longitude;
    }

    public void setmLongitude(double mLongitude) {
        this.longitude = mLongitude;
    }

    public int getmLocType() {
        return locType;
    }

    public void setmLocType(int mLocType) {
        this.locType = mLocType;
    }

    public float getmRadius() {
        return radius;
    }

    public void setmRadius(float mRadius) {
        this.radius = mRadius;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}

/*
 * Holds a date split into year, month and day strings in a Serializable bean, with one public
 * string constant, EXTRANS_KEY, declared alongside.
 */
package cn.com.dk.bean;

import java.io.Serializable;

public class DKYmdBean implements Serializable{
    public static final String EXTRANS_KEY = "DK_Y_M_D";
    private String year;
    private String month;
    private String day;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

}

/*
 * Holds a province, city and county, each as an int id plus a name, and renders the non-empty
 * names as one display string.
 */
package com.dk.life.module.common.user.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class CountyAddress implements Serializable {
	public int proviceId;
	public String provice;
	public int cityId;
	public String cityName;
	public int countyId;
	public String countyName;

	@Override
	public String toString(){
		// Joins the non-empty names with two spaces between them, so provice "A", a null cityName
		// and countyName "C" give "A  C"; if all three are empty the result is empty.
		StringBuffer sb=new StringBuffer();
		if(!TextUtils.isEmpty(provice)){
			sb.append(provice);
		}
		if(!TextUtils.isEmpty(cityName)){
			if(sb.length()>0){
				sb.append("  ");
			}
			sb.append(cityName);
		}
		if(!TextUtils.isEmpty(countyName)){
			if(sb.length()>0){
				sb.append("  ");
			}
			sb.append(countyName);
		}
		return sb.toString();	
	}
}

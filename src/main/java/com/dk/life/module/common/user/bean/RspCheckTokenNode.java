/*
 * Carries a token-check response: a UserInfo and an isRegister string that starts null, both
 * reached only through plain accessors.
 */
package com.dk.life.module.common.user.bean;

import java.io.Serializable;

public class RspCheckTokenNode implements Serializable{
	private UserInfo info;
	private String isRegister=null;
	
	public UserInfo getInfo() {
		return info;
	}
	public void setInfo(UserInfo info) {
		this.info = info;
	}
	public String getIsRegister() {
		return isRegister;
	}
	public void setIsRegister(String isRegister) {
		this.isRegister = isRegister;
	}
	
}

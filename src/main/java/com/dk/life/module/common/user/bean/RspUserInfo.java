/*
 * Carries a user-info response: a UserInfo and an int tokenStatus. The constants 0 and 1 sit
 * beside that field, but no code here checks that it holds either one.
 */
package com.dk.life.module.common.user.bean;

import java.io.Serializable;

public class RspUserInfo implements Serializable{
	public static final int TOKEN_INAVAIL=0;
	public static final int TOKEN_AVAIL=1;
	
	private UserInfo info;
	private int tokenStatus;
	
	
	public int getTokenStatus() {
		return tokenStatus;
	}
	public void setTokenStatus(int tokenStatus) {
		this.tokenStatus = tokenStatus;
	}
	public UserInfo getInfo() {
		return info;
	}
	public void setInfo(UserInfo info) {
		this.info = info;
	}
}

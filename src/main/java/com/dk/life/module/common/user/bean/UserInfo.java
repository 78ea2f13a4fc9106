/*
 * Holds a user's account profile behind plain getters and setters: balance, gender, nickname, face
 * URLs, bindings for three social accounts, phone, login token, address and several int flags. It
 * is Serializable, so it can be passed or stored whole. copy merges another instance into this one
 * field by field, and a few fields keep their current value when the source has none.
 */
package com.dk.life.module.common.user.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class UserInfo implements Serializable{
	public static final String KEY_USERINFO="KEY_USERINFO";
	
	/**
	 * The ids, flags and statuses below are plain ints, and this class checks none of their
	 * ranges.
	 */
	private int accountId;
	private int balance;
	private int gender;
	private String nickname;
	private String faceUrl;
	private String birthday;
	private int isBindWx;
	private String wxNickname;
	private String wxFaceUrl;
	private int isBindQq;
	private String qqNickname;
	private String qqFaceUrl;
	private String username;
	
	private String telephone;
	private String token;
	private int tokenStatus;
	private Address address;
	private int isBindSina;
	private String sinaNickname;
	private String sinaFaceUrl;
	/**
	 * In copy, only a nonzero source value overwrites this field.
	 */
	private int loginFrom;
	private int type;
	private int isRealName;
	private int realStatus;
	private int hasTransPwd;
	private int hasLoginPwd;
	
	
	
	public int getBalance() {
		return balance;
	}
	public void setBalance(int balance) {
		this.balance = balance;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public String getFaceUrl() {
		return faceUrl;
	}
	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public int getIsBindWx() {
		return isBindWx;
	}
	public void setIsBindWx(int isBindWx) {
		this.isBindWx = isBindWx;
	}
	public int getIsBindQq() {
		return isBindQq;
	}
	public void setIsBindQq(int isBindQq) {
		this.isBindQq = isBindQq;
	}
	public String getWxNickname() {
		return wxNickname;
	}
	public void setWxNickname(String wxNickname) {
		this.wxNickname = wxNickname;
	}
	public String getWxFaceUrl() {
		return wxFaceUrl;
	}
	public void setWxFaceUrl(String wxFaceUrl) {
		this.wxFaceUrl = wxFaceUrl;
	}
	public String getQqNickname() {
		return qqNickname;
	}
	public void setQqNickname(String qqNickname) {
		this.qqNickname = qqNickname;
	}
	public String getQqFaceUrl() {
		return qqFaceUrl;
	}
	public void setQqFaceUrl(String qqFaceUrl) {
		this.qqFaceUrl = qqFaceUrl;
	}
	public Address getAddress() {
		return address;
	}
	public void setAddress(Address address) {
		// A null argument is ignored, so once an address is set this setter can never clear it;
		// copy relies on this to keep the current address when the source has none.
		if (address!=null) {
			this.address = address;
		}
		
	}
	public int getTokenStatus() {
		return tokenStatus;
	}
	public void setTokenStatus(int tokenStatus) {
		this.tokenStatus = tokenStatus;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}

	public int getAccountId() {
		return accountId;
	}
	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	/**
	 * Overwrites this object's fields from info, which must not be null. Most fields are replaced
	 * outright, even with null or 0. Address, token and loginFrom keep their current value when
	 * the source lacks one, and type is not copied at all.
	 */
	public void copy(UserInfo info){
		this.setBalance(info.getBalance());
		this.setNickname(info.getNickname());
		this.setGender(info.getGender());
		this.setFaceUrl(info.getFaceUrl());
		this.setUsername(info.getUsername());
		this.setIsBindWx(info.getIsBindWx());
		this.setIsBindQq(info.getIsBindQq());
		this.setWxNickname(info.getWxNickname());
		this.setWxFaceUrl(info.getWxFaceUrl());
		this.setQqNickname(info.getQqNickname());
		this.setQqFaceUrl(info.getQqFaceUrl());
		this.setAddress(info.getAddress());
		this.setTokenStatus(info.getTokenStatus());
		// An empty or null source token keeps the current one: with token "abc" here and an empty
		// token in info, token stays "abc".
		if(!TextUtils.isEmpty(info.getToken())){
			this.setToken(info.getToken());
		}
		
		this.setAccountId(info.getAccountId());
		this.setTelephone(info.getTelephone());
		// Zero counts as unset, so a source loginFrom of 0 keeps the current value, while 2
		// replaces it.
		if(info.getLoginFrom()!=0){
			this.setLoginFrom(info.getLoginFrom());
		}
		this.setSinaFaceUrl(info.getSinaFaceUrl());
		this.setSinaNickname(info.getSinaNickname());
		this.setIsBindSina(info.getIsBindSina());
		this.setIsRealName(info.getIsRealName());
		setHasLoginPwd(info.getHasLoginPwd());
		setHasTransPwd(info.getHasTransPwd());
		this.setBirthday(info.getBirthday());
		this.setRealStatus(info.getRealStatus());
	}
	
	public int getLoginFrom() {
		return loginFrom;
	}
	public void setLoginFrom(int loginFrom) {
		this.loginFrom = loginFrom;
	}
	public int getType() {
		return type;
	}
	public int getIsBindSina() {
		return isBindSina;
	}
	public void setIsBindSina(int isBindSina) {
		this.isBindSina = isBindSina;
	}
	public String getSinaNickname() {
		return sinaNickname;
	}
	public void setSinaNickname(String sinaNickname) {
		this.sinaNickname = sinaNickname;
	}
	public String getSinaFaceUrl() {
		return sinaFaceUrl;
	}
	public void setSinaFaceUrl(String sinaFaceUrl) {
		this.sinaFaceUrl = sinaFaceUrl;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getIsRealName() {
		return isRealName;
	}
	public void setIsRealName(int isRealName) {
		this.isRealName = isRealName;
	}
	public int getRealStatus() {
		return realStatus;
	}
	public void setRealStatus(int realStatus) {
		this.realStatus = realStatus;
	}
	public int getHasTransPwd() {
		return hasTransPwd;
	}
	public void setHasTransPwd(int hasTransPwd) {
		this.hasTransPwd = hasTransPwd;
	}
	public int getHasLoginPwd() {
		return hasLoginPwd;
	}
	public void setHasLoginPwd(int hasLoginPwd) {
		this.hasLoginPwd = hasLoginPwd;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	
}

/*
 * Holds one Weibo OAuth2 access token in a mutable field that is set and read through a plain
 * getter and setter.
 */
package com.zenrorel.module.thirauth.login.bean;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class RspWeiboToken {

	private Oauth2AccessToken accessToken;

	public Oauth2AccessToken getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

}

package com.zenrorel.module.thirauth.login.bean;

import com.sina.weibo.sdk.a.b;

public class RspWeiboToken {

	private b accessToken;

	public b getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(b accessToken) {
		this.accessToken = accessToken;
	}

}

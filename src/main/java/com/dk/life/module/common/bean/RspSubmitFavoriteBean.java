/*
 * Carries the id that the favorite submission returns under "favoritesId"; if the key is absent,
 * the field keeps the int default of 0.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 提交收藏结果
 * ClassName: RspSubmitFavoriteBean
 */
public class RspSubmitFavoriteBean implements Serializable{

	@JSONField(name = "favoritesId")
	private int favoritesId;

	public int getFavoritesId() {
		return favoritesId;
	}

	public void setFavoritesId(int favoritesId) {
		this.favoritesId = favoritesId;
	}
	
}

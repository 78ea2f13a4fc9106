/*
 * Carries a user's praise page: the category breakdown, the praise items, the overall star score
 * and the paginator. fastjson binds each of them from its annotated key, and deinit tears down the
 * nested lists.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 用户赞扬列表信息
 * ClassName: RspUserPraiseBean
 */
public class RspUserPraiseBean implements Serializable{
	
	
	@JSONField(name = "praiseCategory")
	private List<LifeUserPraiseCategoryBean> praiseCategoryList;
	
	@JSONField(name = "list")
	private List<LifeUserPraiseItemBean > userPraiseItemList;
	
	@JSONField(name = "star")
	private float star;
	
	@JSONField(name = "paginator")
	private LifePaginatorBean paginator;
	
	/**
	 * Deinits each category, then drops the paginator reference without calling anything on it,
	 * then deinits each praise item. The star score is left unchanged. Null lists are skipped, so
	 * a second call does nothing.
	 */
	public void deinit() {
		if(praiseCategoryList != null) {
			for(LifeUserPraiseCategoryBean bean : praiseCategoryList) {
				bean.deinit();
			}
			praiseCategoryList = null;
		}
		
		paginator = null;
		
		if(userPraiseItemList != null) {
			for(LifeUserPraiseItemBean bean : userPraiseItemList) {
				bean.deinit();
			}
			userPraiseItemList = null;
		}
	}

	public List<LifeUserPraiseCategoryBean> getPraiseCategoryList() {
		return praiseCategoryList;
	}

	public void setPraiseCategoryList(
			List<LifeUserPraiseCategoryBean> praiseCategoryList) {
		this.praiseCategoryList = praiseCategoryList;
	}

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	public LifePaginatorBean getPaginator() {
		return paginator;
	}

	public void setPaginator(LifePaginatorBean paginator) {
		this.paginator = paginator;
	}

	public List<LifeUserPraiseItemBean> getUserPraiseItemList() {
		return userPraiseItemList;
	}

	public void setUserPraiseItemList(
			List<LifeUserPraiseItemBean> userPraiseItemList) {
		this.userPraiseItemList = userPraiseItemList;
	}
}

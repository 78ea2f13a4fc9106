/*
 * Holds the photo list that fastjson binds from the "cList" key, and releases it through deinit.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class RspPhotosBean implements Serializable{
	@JSONField(name = "cList")
	private List<LifePhotosBean> list;

	public List<LifePhotosBean> getList() {
		return list;
	}

	public void setList(List<LifePhotosBean> list) {
		this.list = list;
	}
	
	/**
	 * Deinits each element before dropping the list; a null list is skipped, but a null element
	 * inside it would throw.
	 */
	public void deinit() {
		if (list != null) {
			for (LifePhotosBean bean : list) {
				bean.deinit();
			}
			list = null;
		}
	}
}

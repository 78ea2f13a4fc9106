/*
 * Holds a storefront photo list bound from the "cList" key; it has no accessors, and deinit
 * releases it.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * storefront照片列表信息
 * ClassName: RspSfPhotosBean
 */
public class RspSfPhotosBean implements Serializable{
	
	@JSONField(name = "cList")
	private ArrayList<LifeSfPhotoBean> list;

	/**
	 * Each element is deinited before the list reference is cleared.
	 */
	public void deinit() {
		if (list != null) {
			for (LifeSfPhotoBean bean : list) {
				bean.deinit();
			}
			list = null;
		}
	}
}

/*
 * Holds the warepag list that fastjson binds from the "cList" key, exposed through a plain getter
 * and setter.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 包亭信息
 * ClassName: RspWarepagBean
 */
public class RspWarepagBean implements Serializable{
	
	@JSONField(name = "cList")
	private List<LifeWarepagBean> list;

	public List<LifeWarepagBean> getList() {
		return list;
	}

	public void setList(List<LifeWarepagBean> list) {
		this.list = list;
	}
	
	public void deinit() {
		if (list != null) {
		}
	}

}

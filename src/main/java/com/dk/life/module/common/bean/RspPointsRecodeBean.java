/*
 * Carries one page of points records plus its paginator, bound by fastjson from the "paginator"
 * and "list" keys, and tears both down through destory.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 积分记录信息
 * ClassName: RspPointsRecodeBean
 */
public class RspPointsRecodeBean {
	
	@JSONField(name = "paginator")
	private LifePaginatorBean paginator; 
	
	@JSONField(name = "list")
	private ArrayList<LifePonitsRecordBean> list;
	
	public LifePaginatorBean getPaginator() {
		return paginator;
	}

	public void setPaginator(LifePaginatorBean paginator) {
		this.paginator = paginator;
	}

	public ArrayList<LifePonitsRecordBean> getList() {
		return list;
	}

	public void setList(ArrayList<LifePonitsRecordBean> list) {
		this.list = list;
	}

	/**
	 * Destroys the paginator, then each record, nulling each field after its children are
	 * released; fields already null are skipped, so a second call does nothing.
	 */
	public void destory() {
		if (paginator != null) {
			paginator.destory();
			paginator = null;
		}
		
		if (list != null) {
			for (LifePonitsRecordBean bean : list) {
				bean.destory();
			}
			list = null;
		}
	}
}

/*
 * Holds one page of records and its paginator, bound from the "list" and "paginator" keys.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 记录列表信息
 * ClassName: RspTreaRecodeBean
 */
public class RspTreaRecodeBean implements Serializable{

	@JSONField(name = "list")
	private List<LifeTreaRecodeBean> list;

	@JSONField(name = "paginator")
	private LifePaginatorBean paginator;

	public List<LifeTreaRecodeBean> getList() {
		return list;
	}

	public void setList(List<LifeTreaRecodeBean> list) {
		this.list = list;
	}

	/**
	 * Destroys each record, then drops the list; the paginator reference is kept as it is.
	 */
	public void destory() {
		if (list != null) {
			for (LifeTreaRecodeBean bean : list) {
				bean.destory();
			}
			list = null;
		}
	}

	public LifePaginatorBean getPaginator() {
		return paginator;
	}

	public void setPaginator(LifePaginatorBean paginator) {
		this.paginator = paginator;
	}
}

/*
 * Model of one first-level row: a display name, the child Items shown when it is picked, and a
 * selected flag. LifeMultilevelListView sets the flag and GroupAdapter reads it to colour the row.
 */
package com.dk.life.module.common.view.multileveList.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一级列表的组
 */
public class Group {

	private String name;

	private int index;

	/**
	 * Starts as an empty list, so getChildren returns a list, not null, unless setChildren is
	 * given null. The list view copies from it with addAll.
	 */
	private List<Item> children = new ArrayList<>();

	private boolean selected;


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public void clearName() {this.name = null;}


	public List<Item> getChildren() {
		return children;
	}

	public void setChildren(List<Item> children) {
		this.children = children;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

/*
 * Callback through which both adapters report a tapped row's position and its model object.
 */
package com.dk.life.module.common.view.multileveList;

public interface OnItemClickListener {

	void onItemClick(int index, Object obj);

}

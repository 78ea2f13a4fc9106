/*
 * Callback that receives one LifeSfDetailsBean once details are loaded.
 */
package com.dk.life.module.common;

import com.dk.life.module.common.bean.LifeSfDetailsBean;

public interface DetailsCallback {
	
	void onDetailsLoaded(LifeSfDetailsBean detailsBean);
}

/*
 * Lifecycle hooks for this module that only write an info log under the tag lf_mine at application
 * init, at app start and at app exit.
 */
package com.dk.life.module.mine;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class LifeMineInit {

	public LifeMineInit() {
		super();
	}

	public void onApplicationInit(Context context) {
		Log.i("lf_mine", "LifeMineInit -> onApplicationInit");
	}
	
	public void onAppStartInit(Activity activity) {
		Log.i("lf_mine", "LifeMineInit -> onAppStartInit");
	}
	
	public void onAppExit(Activity activity) {
		Log.i("lf_mine", "LifeMineInit -> onAppExit");
	}
}

/*
 * Base activity that registers each instance with ActivityStackManager on create and removes it on
 * destroy, closing any still-showing progressDialog at that point. A static set of started
 * instances, filled in onStart and emptied in onStop, lets the class detect the first start and
 * the last stop across all subclasses together.
 */
package com.dk.communal.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.dk.frame.base.activity.MWFrameBaseActivity;
import com.dk.frame.utils.ActivityStackManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 *	activity基类
 * 
 */
public abstract class BaseActivity extends MWFrameBaseActivity{
	
	/**
	 * Static, so it is shared by every subclass; it is keyed by hashCode, so an instance started
	 * twice without a stop is stored once.
	 */
	private static final Set<Integer> activeActivities = new LinkedHashSet<Integer>();

	/** 进度条对话框 */
	public AlertDialog progressDialog = null;
	
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
    }  

	@Override
	protected void onCreate(Bundle arg0) {
		ActivityStackManager.getInstance().addActivity(this);
		super.onCreate(arg0);
	}
	
	@Override
	protected void onDestroy() {
		ActivityStackManager.getInstance().removeActivity(this);
        super.onDestroy();
        // A dialog still showing at destroy is dismissed and the field cleared; a dialog already
        // hidden keeps its reference.
        if (progressDialog != null && progressDialog.isShowing()){
        	progressDialog.dismiss();
        	progressDialog = null;
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		trackVisible();
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		untrackVisible();
		super.onStop();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	private void trackVisible() {
		int activityHash = this.hashCode();
		// The size is read before the add, so onFirstVisible runs only when nothing was tracked:
		// size 0, then add, then the hook runs; size 1, then add, and it does not.
		int activeActivityNum = activeActivities.size();
		activeActivities.add(activityHash);

		if (activeActivityNum == 0) {
			onFirstVisible();
		}
	}

	private void untrackVisible() {
		int activityHash = this.hashCode();
		activeActivities.remove(activityHash);
		if (activeActivities.size() == 0) {
			onLastHidden();
		}
	}

	private void onFirstVisible() {

	}

	private void onLastHidden() {

	}
	
}

/*
 * Holds toolbar and application styling values read from the theme the app's package info reports.
 * applyTheme switches the context to that theme, resolves each custom attribute into one reused
 * TypedValue, and stores the results in the singleton. It does nothing once
 * applicationColorPrimary is no longer -1. If the resolved primary colour is itself -1 (opaque
 * white), it runs again next time. Because applyTheme writes through the static instance rather
 * than this, getInstance must be called before applyTheme.
 */
package com.dk.frame.theme;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources.Theme;
import android.util.TypedValue;

import cn.com.dk.frame.R;

public class ThemeConfig {
	public static ThemeConfig instance;
	/**
	 * -1 means not resolved for these fields. The background colour uses 0 instead.
	 */
	private int toolBarSize=-1;
	private int applicationColorPrimary = -1;
	private int toolBarTextColorPrimary =-1;
	private int toolBarTitleTextSize =-1;
	private int toolBarDefaultLeftDrawable = -1;
	private int applicationBgColor =0;
	
	
	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized ThemeConfig getInstance(){
		if(instance==null){
			instance =new ThemeConfig();
		}
		return instance;
	}
	
	
	
	
	public void applyTheme(Context context) {
		if (applicationColorPrimary == -1) {
			// Stays 0 if the package lookup throws, and setTheme is still called with that value.
			int theme = 0;
			try{
				 String pkg = context.getPackageName();
				 PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_META_DATA);
				 theme = packageInfo.applicationInfo.theme;
			}catch(Exception e){
				e.printStackTrace();
			}
			context.setTheme(theme);
			TypedValue typedValue = new TypedValue();
			// One TypedValue is reused for every attribute, so fields checked later are reset
			// before each lookup.
			instance.resolveAttr(context,R.attr.toolBarSize, typedValue);
			// getDimension converts the dimension to pixels using the display metrics, and the
			// cast truncates the result.
			instance.setToolBarSize((int) typedValue.getDimension(context.getResources().getDisplayMetrics()));
			instance.resolveAttr(context,R.attr.applicationColorPrimary, typedValue);
			instance.setApplicationColorPrimary(typedValue.data);
			instance.resolveAttr(context,R.attr.toolBarTextColorPrimary, typedValue);
			instance.setToolBarTextColorPrimary(typedValue.data);
			// The reset lets the code treat data left at -1 after resolving as "not found".
			// Without it, the colour resolved just before would look like a found size.
			typedValue.data = -1;
			instance.resolveAttr(context,R.attr.toolBarTitleTextSize, typedValue);
			if(typedValue.data!=-1){
				// The pixel size is passed through spToPx. For example, 36 px at scaledDensity 2.0
				// gives (int)(18 + 0.5) = 18.
				instance.setToolBarTitleTextSize(spToPx(context,(int) typedValue.getDimension(context.getResources().getDisplayMetrics())));
			}
			typedValue.data = -1;
			instance.resolveAttr(context,R.attr.toolBarDefaultLeftDrawable, typedValue);
			if(typedValue.data != -1){
				// The resource id is stored here, not data.
				instance.setToolBarDefaultLeftDrawable(typedValue.resourceId);
			}
			// For the background, resourceId 0 marks "not found". If getColor throws, the stored
			// colour is 0.
			typedValue.resourceId = 0;
			instance.resolveAttr(context,R.attr.applicationBgColor, typedValue);
			try{
				if(typedValue.resourceId != 0){
					instance.setApplicationBgColor(context.getResources().getColor(typedValue.resourceId));
				}
			}catch(Exception e){
				instance.setApplicationBgColor(0);
			}
			
		}
		
	}

	public int getToolBarDefaultLeftDrawable() {
		return toolBarDefaultLeftDrawable;
	}

	public void setToolBarDefaultLeftDrawable(int mToolBarDefaultLeftDrawable) {
		this.toolBarDefaultLeftDrawable = mToolBarDefaultLeftDrawable;
	}

	public int getToolBarSize() {
		return toolBarSize;
	}

	public void setToolBarSize(int mToolBarSize) {
		this.toolBarSize = mToolBarSize;
	}

	public int getApplicationColorPrimary() {
		return applicationColorPrimary;
	}

	public void setApplicationColorPrimary(int mApplicationColorPrimary) {
		this.applicationColorPrimary = mApplicationColorPrimary;
	}

	public int getToolBarTitleTextSize() {
		return toolBarTitleTextSize;
	}

	public void setToolBarTitleTextSize(int mToolBarTitleTextSize) {
		this.toolBarTitleTextSize = mToolBarTitleTextSize;
	}

	public int getApplicationBgColor() {
		return applicationBgColor;
	}

	public void setApplicationBgColor(int mApplicaionBackgroundColor) {
		this.applicationBgColor = mApplicaionBackgroundColor;
	}

	public int getToolBarTextColorPrimary() {
		return toolBarTextColorPrimary;
	}

	public void setToolBarTextColorPrimary(int mToolBarTextColorPrimary) {
		this.toolBarTextColorPrimary = mToolBarTextColorPrimary;
	}
	
	
	/**
	 * Returns the same outValue it was given and ignores whether resolveAttribute found the
	 * attribute.
	 */
	public TypedValue resolveAttr(Context context ,int attrid ,TypedValue outValue){
		Theme theme = context.getTheme();
		theme.resolveAttribute(attrid, outValue, true);
		return outValue;
	}
	
	// Divides by the scaled density, i.e. converts a pixel value to sp.
	public  static int spToPx( Context context , float pxValue) {  
	    final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;  
	    // Adding 0.5 before the cast rounds non-negative values to the nearest integer. For
	    // example, 44 / 3.0 = 14.67, plus 0.5 is 15.17, which becomes 15.
	    return (int) (pxValue / fontScale + 0.5f);  
	} 

}

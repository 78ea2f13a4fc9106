/*
 * Serializable holder for a list of tabs, reachable both as a public field and through its getter
 * and setter.
 */
package com.dk.communal.node;

import com.dk.communal.TabManager;

import java.io.Serializable;
import java.util.ArrayList;

public class TabConfigResult implements Serializable{
		
	    public ArrayList<TabManager.Tab> tabs;

	    public ArrayList<TabManager.Tab> getTabs() {
	        return tabs;
	    }

	    public void setTabs(ArrayList<TabManager.Tab> tabs) {
	        this.tabs = tabs;
	    }
	}

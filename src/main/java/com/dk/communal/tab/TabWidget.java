/*
 * Horizontal bar of tab views, each inflated from one layout and bound to a TabManager.Tab. On
 * construction it hands itself to TabManager to be filled with tabs. Holders are kept in a sparse
 * array keyed by tab id, which refreshTab and selectTab use to rebind or mark views; a click on a
 * view is forwarded to the listener given when the tab was added.
 */
package com.dk.communal.tab;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dk.module.common.R;

import com.dk.communal.TabManager;

/**
 * tab widget
 * 
 */
public class TabWidget extends LinearLayout {
	
	/**
	 * Keyed by tab id; a second tab with the same id replaces the holder here, while both views
	 * stay in the layout.
	 */
	private SparseArray<TabViewHolder> viewHolders =   new SparseArray<TabViewHolder>();
	
    public TabWidget(Context context) {
        super(context);
        init();
    }

    public TabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.mw_tab_normal));
        invalidate();
        // The cast requires the widget to be created with a FragmentActivity context; any other
        // context throws ClassCastException from the constructor.
        TabManager.getInstance().initTab
        ((FragmentActivity)getContext(), this);
    }
    
    public void addTab(final TabManager.Tab tab, final TabManager.ITabClickListener cb) {
    	
    	if (tab != null) {
        	TabViewHolder viewHolder = new TabViewHolder();
        	View tabView = viewHolder.inflate(LayoutInflater.from(getContext()));
        	
        	viewHolder.icon = (ImageView) tabView.findViewById(R.id.iv_icon);
        	viewHolder.newBadge = (ImageView) tabView.findViewById(R.id.iv_new);
        	viewHolder.title = (TextView) tabView.findViewById(R.id.tvTab);
        	viewHolder.bind(tab);
        	
        	
            tabView.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				if (cb != null) {
    					cb.onClick(tab);
    				}
    			}
    		});
        	
            viewHolders.put(tab.getId(), viewHolder);
            // Every tab gets the same params and weight 1, so the tabs share the bar's width
            // evenly.
            tabView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                    1.0f));
            addView(tabView);
        }
    }
    
    public void refreshTab(final int tabId) {
    	TabViewHolder tabViewHolder = viewHolders.get(tabId);
    	if (tabViewHolder != null) {
    		tabViewHolder.rebind();
    	}
    }
    
    /**
     * The holders are cleared too, so refreshTab and selectTab no longer reach views that were
     * removed.
     */
    @Override
    public void removeAllViews() {
    	super.removeAllViews();
    	viewHolders.clear();
    }
    
    public void selectTab(final int tab) {
        
        if (viewHolders.size() == 0) {
        	return;
        }
        
        for (int i = 0; i < viewHolders.size(); i ++){
        	TabViewHolder tabViewHolder = viewHolders.valueAt(i);
        	// Compares with the view id, which bind sets from the tab id: the matching tab is
        	// selected and all others cleared, and an unknown id leaves every tab unselected.
        	int id = tabViewHolder.view.getId();
        	if (tab == id) {
        		tabViewHolder.applySelected(true);
            } else {
            	tabViewHolder.applySelected(false);
            }
        }
    }
    
    private class TabViewHolder {
    	public View view;
    	public ImageView icon;
		public ImageView newBadge;
		public TextView title;
		public TabManager.Tab tab;
    	
		
		public View inflate(LayoutInflater layoutInflater) {
			view = layoutInflater.inflate(R.layout.mw_common_tab, null);
            
			icon = (ImageView) view.findViewById(R.id.iv_icon);
        	newBadge = (ImageView) view.findViewById(R.id.iv_new);
        	title = (TextView) view.findViewById(R.id.tvTab);
			return view;
		}
		
		public void bind(TabManager.Tab tab) {
			this.tab = tab;
			
			// selectTab relies on this view id, and the same id is also stored as the title's tag.
			view.setId(this.tab.getId());
			// The icon is looked up by drawable name at runtime; getIdentifier returns 0 for a
			// name it cannot find.
			icon.setImageResource(getIconResId(this.tab.getIconResName()));
			newBadge.setVisibility(this.tab.isShowNew() ? View.VISIBLE: View.GONE);
            title.setText(this.tab.getName());
			title.setTag(this.tab.getId());
		}
		
		/**
		 * Rebinds the same Tab object, so fields changed on it, such as the new badge flag, appear
		 * after refreshTab.
		 */
		public void rebind() {
			bind(tab);
		}
		
		public void applySelected(boolean isSelected) {
			icon.setSelected(isSelected);
            title.setSelected(isSelected);
		}
    }
    
    private int getIconResId(String resName) {
    	return getContext().getApplicationContext().getResources()
				.getIdentifier(resName, "drawable", getContext().getPackageName());
    }
}

/*
 * Hosts the food section screen and shows either a home fragment or a filter fragment in one
 * frame. initViews registers the activity on the event bus and shows the home fragment. A
 * CateEbGvBean posted on the bus reaches onEventMainThread, which swaps in the filter fragment.
 * The back key and the title back button return from filter to home, and the title button leaves
 * the screen when home is already showing. The bus registration is undone in onDestroy.
 */
package com.dk.life.module.cate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import cn.com.dk.bean.DKLocationEbBean;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.even.EventBus;
import com.dk.life.module.cate.R;
import com.dk.life.module.cate.bean.CateEbGvBean;
import com.dk.life.module.cate.fragment.CateFilterFragment;
import com.dk.life.module.cate.fragment.CateHomeFragment;
import com.dk.life.module.common.activity.LifeBaiduMapActivity;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.cache.CommonCache;

/**
 * 美食首页
 */
public class LifeCateActivity extends BaseActivity {

	/**
	 * Created lazily and then reused, so the filter page can later read its categories.
	 */
	private CateHomeFragment homeFragment;
	/**
	 * Created on the first filter event and reused afterwards; its categories and category id are
	 * set again on every switch.
	 */
	private CateFilterFragment filterFragment;
	private FrameLayout contentFrame;
	private Context context;

	@Override
	public int getLayoutId() {
		return R.layout.cate_activity_ly;
	}

	@Override
	public void initViews(View contentView) {
		context = this;
		contentFrame = (FrameLayout) contentView.findViewById(R.id.cate_act_content);
		
		// Must be registered for onEventMainThread to receive CateEbGvBean posts; it pairs with
		// the unregister in onDestroy.
		EventBus.getDefault().register(this);
		showHomeFragment();
		bindClickListeners(contentView);
	}

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys, and back while home is showing, fall through to the base activity.
		boolean handled = true;
		// Back from the filter page returns to the home fragment instead of leaving
		if (keyCode == KeyEvent.KEYCODE_BACK && !isHomeFragmentVisible()) {
			switchFragment(true, null);
		} else {
            handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

    @Override
    public boolean isProgressShown() {
        return false;
    }

    @Override
    public boolean isToolBarShown(){
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_theme_color);
    }

    private void showHomeFragment(){
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        if (homeFragment == null) {
            homeFragment = new CateHomeFragment();
        }
        fragmentTransaction.replace(R.id.cate_act_content, homeFragment);
        fragmentTransaction.commit();
    }

	/**
	 * A true untrack restores home and ignores event. A false untrack needs a non-null event and
	 * an existing homeFragment, which initViews already created. replace keeps only one fragment
	 * in the frame.
	 */
	public void switchFragment(boolean untrack,CateEbGvBean event) {
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
		if (untrack) {
			if (homeFragment == null) {
				homeFragment = new CateHomeFragment();
			}
			fragmentTransaction.replace(R.id.cate_act_content, homeFragment);

		} else {
			if (filterFragment == null) {
				filterFragment = new CateFilterFragment();
			}
			// The filter page reuses the home page's category list and preselects the id carried
			// by the event.
			filterFragment.setCategories(homeFragment.getCategories());
			filterFragment.setCategoryId(event.getCurId());
			fragmentTransaction.replace(R.id.cate_act_content, filterFragment);
		}
		fragmentTransaction.commit();

	}

	private boolean isHomeFragmentVisible() {
		// After replace swaps in the filter fragment, the home fragment is no longer added, so
		// this returns false.
		return homeFragment != null && homeFragment.isVisible();
	}

	private void bindClickListeners(View contentView) {

		contentView.findViewById(R.id.cate_title_back_ly).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isHomeFragmentVisible()) {
					finish();
				} else {
					switchFragment(true, null);
				}
			}
		});
		contentView.findViewById(R.id.cate_title_map).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The map opens only when a cached location exists; otherwise the tap does
				// nothing.
				DKLocationEbBean location = CommonCache.getInstance().getLocation(context);
				if (location != null) {
					Intent intent = new Intent(LifeCateActivity.this, LifeBaiduMapActivity.class);
					intent.putExtra("ACT_BEAN_EXTRAS_KEY", "美食");
					context.startActivity(intent);
				}

			}
		});
		contentView.findViewById(R.id.cate_title_search_ly).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(LifeIntentFactory.createSearchIntent());
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * The event bus delivers each CateEbGvBean here on the main thread, so the fragment
	 * transaction runs on the UI thread.
	 */
	public void onEventMainThread(CateEbGvBean event) {
		switchFragment(false,event);
	}
}

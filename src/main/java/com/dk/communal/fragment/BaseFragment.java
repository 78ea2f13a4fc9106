package com.dk.communal.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dk.frame.base.activity.MWFrameBaseActivity;
import com.dk.frame.widget.ProgressLayout;

/**
 * Base fragment: onCreateView inflates getLayoutId(), wraps it in a ProgressLayout when wanted and
 * calls initViews with the inflated layout. Subclasses need a public no-arg constructor (tab
 * fragments are made by reflection).
 */
public abstract class BaseFragment extends Fragment {

	private ProgressLayout progressLayout;

	public abstract int getLayoutId();

	public abstract void initViews(View containerView);

	/** Wraps the layout in a ProgressLayout; isLoadingViewEnabled() is the same switch. */
	public boolean useBaseProgressLayout() {
		return isLoadingViewEnabled();
	}

	public boolean isLoadingViewEnabled() {
		return true;
	}

	// Flags the subclasses declare; the fragments draw their own title bars, so none changes
	// anything here.
	public boolean hasTitleBar() {
		return false;
	}

	public boolean isTitleBarEnabled() {
		return hasTitleBar();
	}

	public boolean needsTitleBar() {
		return isTitleBarEnabled();
	}

	public boolean isImmersive() {
		return false;
	}

	public boolean isStatusBarEnabled() {
		return false;
	}

	public boolean isSwipeBackEnabled() {
		return false;
	}

	public boolean isLazyLoadEnabled() {
		return false;
	}

	public boolean isLazyLoad() {
		return isLazyLoadEnabled();
	}

	public boolean isAutoRefresh() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layoutRoot = inflater.inflate(getLayoutId(), container, false);
		View root = layoutRoot;
		if (useBaseProgressLayout()) {
			progressLayout = new ProgressLayout(inflater.getContext());
			progressLayout.addView(layoutRoot, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			root = progressLayout;
		}
		initViews(layoutRoot);
		return root;
	}

	/** Null when useBaseProgressLayout() is false. */
	public ProgressLayout getProgressLayout() {
		return progressLayout;
	}

	public MWFrameBaseActivity getBaseActivity() {
		return (MWFrameBaseActivity) getActivity();
	}

	/** Back key from the host; true when handled. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/** Called by TabManager with the bundle given to switchTab. */
	public void onTabSwitched(Bundle bundle) {
	}
}

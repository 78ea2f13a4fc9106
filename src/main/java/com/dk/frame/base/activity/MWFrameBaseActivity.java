/*
 * Builds every screen's content view in code during onCreate: the hooks are read first, then a
 * vertical LinearLayout gets the toolbar and the subclass layout (inside a ProgressLayout when
 * hasStateLayout() is true), the window is tinted, and initViews runs last with the inflated
 * layout. The toolBar and progressLayout fields are set only in onCreate, so the getters and
 * loading methods give their meant results from initViews onward. The loading methods choose
 * between the ProgressLayout and a LoadingDialog by whether progressLayout was made.
 */
package com.dk.frame.base.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dk.communal.dialog.LoadingDialog;
import com.dk.frame.theme.ThemeConfig;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.frame.widget.ProgressLayout;

/**
 * Base screen: a vertical root holding the toolbar (always made, GONE when not shown) and the
 * screen's layout, wrapped in a ProgressLayout when wanted. Subclasses give the layout and fill
 * it in initViews; the hooks below tune the frame. Hooks known under several names are chained,
 * so overriding any one of the names sets the same switch.
 */
public abstract class MWFrameBaseActivity extends AppCompatActivity {

	/**
	 * Made in onCreate whether the toolbar is shown or not.
	 */
	private GeneralToolBar toolBar;
	/**
	 * Stays null unless hasStateLayout() returned true in onCreate; the loading methods branch on
	 * that.
	 */
	private ProgressLayout progressLayout;

	/** Called first in onCreate, before any other hook. */
	public abstract int getLayoutId();

	/** Called at the end of onCreate with the inflated layout. */
	public abstract void initViews(View containerView);

	/**
	 * Bottom of the chain useTitleBar → hasToolBar → isToolBarShown; onCreate asks only
	 * useTitleBar(), so overriding a lower link has no effect if a higher one is also overridden.
	 */
	public boolean isToolBarShown() {
		return true;
	}

	public boolean hasToolBar() {
		return isToolBarShown();
	}

	public boolean useTitleBar() {
		return hasToolBar();
	}

	/**
	 * Null by default; onCreate reads getTitleText(), which defers to getToolbarTitle() and then
	 * to this method.
	 */
	public String getToolBarTitle() {
		return null;
	}

	public String getToolbarTitle() {
		return getToolBarTitle();
	}

	public String getTitleText() {
		return getToolbarTitle();
	}

	/** Wraps the layout in a ProgressLayout. */
	public boolean isProgressShown() {
		return true;
	}

	/**
	 * The switch onCreate reads; by default it returns isProgressShown().
	 */
	public boolean hasStateLayout() {
		return isProgressShown();
	}

	protected int getStatusBarColor() {
		return ThemeConfig.getInstance().getApplicationColorPrimary();
	}

	/**
	 * onCreate tints with this value, which defaults to getStatusBarColor().
	 */
	protected int getThemeColor() {
		return getStatusBarColor();
	}

	/** Colours the status bar with getStatusBarColor(). */
	public boolean isStatusBarTintEnabled() {
		return true;
	}

	/**
	 * Read by onCreate; defaults to isStatusBarTintEnabled().
	 */
	public boolean useTintStatusBar() {
		return isStatusBarTintEnabled();
	}

	/** Puts the theme's back button on the toolbar, finishing the screen. */
	public boolean hasDefaultBackButton() {
		return true;
	}

	/**
	 * Read by onCreate only when useTitleBar() is true; defaults to hasDefaultBackButton().
	 */
	public boolean useDefaultBack() {
		return hasDefaultBackButton();
	}

	/** No swipe-back library is used; kept as a hook. */
	public boolean isSwipeBackEnabled() {
		return false;
	}

	/** False keeps the window's own background (translucent pop-ups) instead of the theme's. */
	public boolean isCustomBackground() {
		return true;
	}

	/**
	 * True adds FLAG_FULLSCREEN to the window before the content view is set.
	 */
	public boolean isFullScreen() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutId = getLayoutId();

		if (isFullScreen()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// A theme background colour of 0 counts as unset and leaves the window's own background.
		if (isCustomBackground() && ThemeConfig.getInstance().getApplicationBgColor() != 0) {
			root.setBackgroundColor(ThemeConfig.getInstance().getApplicationBgColor());
		}

		toolBar = new GeneralToolBar(this);
		toolBar.applyTheme(this);
		// The title is set before the visibility check, so it is applied whether or not the
		// toolbar is shown.
		toolBar.setTitle(getTitleText());
		if (useTitleBar()) {
			if (useDefaultBack()) {
				toolBar.setLeftBtn(ThemeConfig.getInstance().getToolBarDefaultLeftDrawable(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		} else {
			// Hidden rather than left out, so getToolBar() never returns null and the toolbar is
			// always the root's first child.
			toolBar.setVisibility(View.GONE);
		}
		root.addView(toolBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// Inflated with the Activity as context: views in the layout may cast it.
		LayoutInflater inflater = LayoutInflater.from(this);
		View layoutRoot;
		// Zero height with weight 1 makes the layout take all the height the toolbar leaves.
		LinearLayout.LayoutParams fill = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
		if (hasStateLayout()) {
			progressLayout = new ProgressLayout(this);
			// The parent is passed only so the XML's layout attributes are parsed; the view is
			// attached by addView below with match-parent params.
			layoutRoot = inflater.inflate(layoutId, progressLayout, false);
			progressLayout.addView(layoutRoot, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			root.addView(progressLayout, fill);
		} else {
			// Same as above with the root as parent; the fill params given to addView are the ones
			// the view keeps.
			layoutRoot = inflater.inflate(layoutId, root, false);
			root.addView(layoutRoot, fill);
		}
		// Lets the layout root pad itself for system windows such as the status bar.
		layoutRoot.setFitsSystemWindows(true);

		setContentView(root);

		// Clearing the translucent flag and asking the window to draw system bar backgrounds are
		// both needed before setStatusBarColor has any effect.
		if (useTintStatusBar()) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getThemeColor());
		}

		// Last, so the toolbar, progressLayout and content view all exist when the subclass fills
		// its views.
		initViews(layoutRoot);
	}

	/** Never null; GONE when the toolbar is not shown. */
	public GeneralToolBar getToolBar() {
		return toolBar;
	}

	/** Null when hasStateLayout()/isProgressShown() is false. */
	public ProgressLayout getProgressLayout() {
		return progressLayout;
	}

	public ProgressLayout getStatusLayout() {
		return progressLayout;
	}

	public ProgressLayout getStateLayout() {
		return progressLayout;
	}

	public ProgressLayout progressLayout() {
		return progressLayout;
	}

	/** On the progress layout when there is one, else as a loading dialog. */
	public void showLoading(String msg) {
		// Which branch runs is fixed in onCreate by hasStateLayout(); before onCreate,
		// progressLayout is null and the dialog path is taken.
		if (progressLayout != null) {
			progressLayout.showLoading(msg);
		} else {
			LoadingDialog.show(this, msg);
		}
	}

	public void dismissLoading() {
		if (progressLayout != null) {
			// Showing the content is how the progress layout leaves its loading state.
			progressLayout.showContent();
		} else {
			LoadingDialog.dismiss();
		}
	}

	public void showLoadError(String msg) {
		if (progressLayout != null) {
			progressLayout.showError(msg);
		} else {
			// Without a progress layout, an error closes the loading dialog and is shown as a
			// toast.
			LoadingDialog.dismiss();
			ToastUtils.show(this, msg);
		}
	}
}

/*
 * Builds the "About" screen: a toolbar with a back button, the app version label, web pages for
 * help, the agreement and the restaurant site, a link to the suggestion screen, and an update row.
 * initViews wires the views, fills defaults through initData, then posts checkVersion to run later
 * on the UI thread. checkVersion either uses version info UpgradeManager already holds or asks it
 * to check. Any RspVersionCheckBean posted on the EventBus reaches onEventMainThread, but only
 * between onResume and onPause, because that is when the activity is registered. Both paths store
 * versionBean, which the update row's click handler reads.
 */
package com.dk.life.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.network.RequestHelper;
import com.dk.life.module.common.upgrade.UpgradeManager;
import com.dk.life.module.common.upgrade.bean.RspVersionCheckBean;
import com.dk.life.module.common.webview.WebLauncher;
import com.dk.life.module.mine.R;

//关于我们界面
public class LifeAboutActivity extends BaseActivity
{

	/**
	 * Set to this activity in initViews; every click listener and callback below uses it as the
	 * Context.
	 */
	private Context context;
	private RelativeLayout updateLayout;
	private LinearLayout updateVersionLayout;
	private TextView currentVersionText, restaurantText, agreementText, versionText;
	private ImageView newTipImage;

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_about_ly;
	}

	@Override
	public void initViews(View containerView)
	{
		context = this;
		GeneralToolBar toolbar = getToolBar();
		toolbar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
		toolbar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
		toolbar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		versionText = (TextView) containerView.findViewById(R.id.life_about_ver);
		newTipImage = (ImageView) containerView.findViewById(R.id.life_about_new_tip);
		currentVersionText = (TextView) containerView.findViewById(R.id.life_about_cur_ver);
		updateVersionLayout = (LinearLayout) containerView.findViewById(R.id.life_about_updatever_ly);
		updateLayout = (RelativeLayout) containerView.findViewById(R.id.life_about_update);
		updateLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// versionBean stays null until checkVersion finds cached info or an event arrives,
				// so a tap before then shows a toast instead of the update dialog.
				if (versionBean != null)
				{
					UpgradeManager.getInstance().showUpdateDialog(LifeAboutActivity.this, versionBean);
				} else
				{
					ToastUtils.show(context, context.getString(R.string.life_verinfo_hasnsew_tip));
				}
			}
		});
		containerView.findViewById(R.id.life_about_help).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				WebLauncher.open(context, true, null, "http://203.0.113.10:8089/agreement/toHelp.html");
			}
		});
		containerView.findViewById(R.id.life_about_suggest).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, LifeSuggestActivity.class);
				context.startActivity(intent);
			}
		});
		restaurantText = (TextView) containerView.findViewById(R.id.life_about_gw);
		restaurantText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				WebLauncher.open(context, true, null, "http://restaurant.example");
			}
		});
		agreementText = (TextView) containerView.findViewById(R.id.life_about_xy);
		agreementText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				WebLauncher.open(context, true, null, "http://203.0.113.10:8089/agreement/toServiceContract.html");
			}
		});
		// Runs before the version check so the tip image and tip text start hidden; only a later
		// showUpdateState(true) makes them visible.
		initData();
		// Posting to the view's queue delays checkVersion until initViews has returned, so every
		// view field is assigned before any update state is drawn.
		versionText.post(new Runnable()
		{
			@Override
			public void run()
			{
				checkVersion();
			}
		});
	}

	private void initData()
	{
		agreementText.setText(context.getString(R.string.life_app_name) + context.getString(R.string.life_about_xy));
		// Label is "V" plus the app version; for example a version of "2.1.0" reads "V2.1.0".
		versionText.setText("V" + RequestHelper.getAppVersion(this));
		newTipImage.setVisibility(View.GONE);
		currentVersionText.setVisibility(View.GONE);
	}

	/**
	 * Shared between checkVersion, onEventMainThread and the update row's click handler; null
	 * means no version info is known yet.
	 */
	private RspVersionCheckBean versionBean;

	private void checkVersion()
	{
		versionBean = UpgradeManager.getInstance().getVersionInfo();

		if (versionBean == null)
		{
			// No cached info, so a check is started here; this method does not wait for its
			// outcome, and any result must come back through onEventMainThread.
			UpgradeManager.getInstance().checkVersion(context);
		} else
		{
			showUpdateState(true);
		}
	}

	/**
	 * true shows the new-version text and tip image; false restores the version label and hides
	 * both.
	 */
	private void showUpdateState(boolean isNew)
	{
		if (isNew) //发现新的版本
		{
			currentVersionText.setText(context.getString(R.string.life_verinfo_newver_tip));
			newTipImage.setVisibility(View.VISIBLE);
			currentVersionText.setVisibility(View.VISIBLE);
		} else //版本最新
		{
			versionText.setText("V" + RequestHelper.getAppVersion(this));
			newTipImage.setVisibility(View.GONE);
			currentVersionText.setVisibility(View.GONE);
		}
	}

	/**
	 * Called by the EventBus for a posted RspVersionCheckBean while this activity is registered;
	 * every received bean is stored and shown as a new version.
	 */
	public void onEventMainThread(RspVersionCheckBean versionBean)
	{
		this.versionBean = versionBean;
		showUpdateState(true);
	}

	@Override
	public boolean isToolBarShown()
	{
		return true;
	}

	@Override
	public String getToolBarTitle()
	{
		return getString(R.string.life_about_activity);
	}

	@Override
	public boolean isSwipeBackEnabled()
	{
		return false;
	}

	@Override
	public boolean isProgressShown()
	{
		return false;
	}

	@Override
	protected int getStatusBarColor()
	{
		return getResources().getColor(R.color.life_theme_color);
	}


	@Override
	protected void onPause()
	{
		// Unregistering on pause means any event posted while this screen is in the background is
		// not delivered to it.
		super.onPause();
		//注销事件订阅
		EventBus.getInstance().unregister(this);
	}

	@Override
	protected void onResume()
	{
		// Registering on resume is what lets onEventMainThread receive check results.
		super.onResume();
		//注册事件订阅
		EventBus.getInstance().register(this);
	}
}

/*
 * Lets the user change their nickname. Every edit to the input box decides whether the submit
 * button is enabled. Submitting sends the text through LifeApi.updateNickname while a loading
 * dialog is shown. On success the new name is posted on the EventBus, stored in the cached
 * UserInfo, confirmed with a toast, and the screen closes; on failure an error toast appears. The
 * isActive flag, set in initViews and cleared in onDestroy, keeps a late reply from touching a
 * destroyed screen.
 */
package com.dk.life.module.mine.activity;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.appevenbus.bean.LifeEbNicknameBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.common.user.bean.UserInfo;
import com.dk.life.module.mine.R;

public class LifeMdyNicknameActivity extends BaseActivity
{

	private Button submitBtn;
	private EditText nicknameEdit;
	private GeneralToolBar toolBar;
	private Context context;
	/**
	 * True only between initViews and onDestroy; both network callbacks check it before touching
	 * the UI.
	 */
	private boolean isActive;

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_mdy_nickname_ly;
	}

	@Override
	public void initViews(View containerView)
	{
		isActive = true;
		context = this;
		toolBar = getToolBar();
		toolBar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
		toolBar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
		toolBar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		nicknameEdit = (EditText) containerView.findViewById(R.id.mdy_nickname_edit);
		// The limit is enforced at input time, so submitNickname never sends more than 10
		// characters.
		nicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		// Re-checks the submit button after every change, including pasted or deleted text.
		nicknameEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				updateSubmitEnabled();
			}
		});
		submitBtn = (Button) containerView.findViewById(R.id.mdy_nickname_btn);
		submitBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				submitNickname();
			}
		});
	}

	/**
	 * Enables submission only for names of at least 2 characters; with the 10-character filter the
	 * accepted range is 2 to 10, e.g. "a" keeps the button disabled and "ab" enables it.
	 */
	private void updateSubmitEnabled()
	{
		String nickname = nicknameEdit.getText().toString();
		if (nickname.length() >= 2)
		{
			submitBtn.setEnabled(true);
		}
		else
		{
			submitBtn.setEnabled(false);
		}
	}

	private void submitNickname()
	{
		// Captured as final so the callback broadcasts and stores exactly the text that was sent,
		// even if the box changes while the request is pending.
		final String nickname = nicknameEdit.getText().toString();
		LoadingDialog.show(context, getString(R.string.mdy_submiting));
		LifeApi.getInstance().updateNickname(context, nickname, new JsonCallback<Object>()
		{
			@Override
			public void onSuccess(int statusCode, Object data)
			{
				// Dismissed before the isActive check so the dialog closes whether or not the
				// screen still exists.
				LoadingDialog.dismiss();
				if (isActive)
				{
					// Listeners for LifeEbNicknameBean learn the new name, then the cached
					// UserInfo is rewritten so later reads through LifeUserManager see it too.
					EventBus.getInstance().post(new LifeEbNicknameBean(nickname));
					UserInfo userinfo = LifeUserManager.getInstance().getUserInfo(context);
					userinfo.setNickname(nickname);
					LifeUserManager.getInstance().setUserInfo(context, userinfo);
					ToastUtils.show(context, context.getString(R.string.life_mdy_nickname_suc_tip));
					finish();
				}
			}

			@Override
			public void onFailure(int httpCode, int statusCode, Object data, String msg)
			{
				LoadingDialog.dismiss();
				if (isActive)
				{
					NetworkErrorHelper.showErrorToast(context, httpCode, statusCode, msg);
				}
			}

			@Override
			public void onFinishOff()
			{

			}
		});
	}

	@Override
	public boolean isToolBarShown()
	{
		return true;
	}

	@Override
	public String getToolBarTitle()
	{
		return getString(R.string.life_mdy_nickname_title);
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
	protected void onDestroy()
	{
		super.onDestroy();
		// Set after super.onDestroy so a pending updateNickname reply skips the UI work.
		isActive = false;
	}
}

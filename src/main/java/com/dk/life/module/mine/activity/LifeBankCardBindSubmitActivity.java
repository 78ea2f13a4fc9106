/*
 * Last step of binding a bank card: it reads a LifeBankCardInfoSubmitBean from the
 * "ACT_BEAN_EXTRAS_KEY" extra and shows a tip with the card's phone number, formatted by
 * CardNumberUtils. When the user asks for a code, it is sent to that number; on success an
 * SmsCodeReader starts listening with the code field, and a CountdownButton runs a 60-second
 * countdown on the get-code button. Submit becomes enabled at four or more characters, and a
 * successful bind returns to LifeBankCardActivity with CLEAR_TOP. The alive flag, cleared in
 * onDestroy, makes late network callbacks skip UI work, and releaseAuthCodeHelpers resets the
 * timer and stops the reader.
 */
package com.dk.life.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.utils.CardNumberUtils;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.utils.VoidCallback;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.login.sms.CountdownButton;
import com.dk.life.module.login.sms.SmsCodeReader;
import com.dk.life.module.mine.R;
import com.dk.life.module.mine.bean.LifeBankCardInfoSubmitBean;

//银行卡信息绑定提交界面
public class LifeBankCardBindSubmitActivity extends BaseActivity
{

	/**
	 * Read from the intent in initViews; the tip, the code request and the bind request all
	 * dereference it, so it must be present in the extra.
	 */
	private LifeBankCardInfoSubmitBean cardInfo;
	private Context context;
	/**
	 * true from initViews until onDestroy; the callbacks check it before touching views or
	 * starting helpers.
	 */
	private boolean alive;
	private Button submitButton, authCodeButton;
	private EditText authCodeEdit;
	private GeneralToolBar toolbar;
	/**
	 * Recreated on each successful code request and stopped by releaseAuthCodeHelpers.
	 */
	private SmsCodeReader authCodeHelper;
	private CountdownButton authCodeTimer;
	private TextView authTipText;

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_bankcard_info_bind_subimt_ly;
	}

	@Override
	public void initViews(View containerView)
	{
		alive = true;
		context = this;
		cardInfo = (LifeBankCardInfoSubmitBean) getIntent().
				getSerializableExtra("ACT_BEAN_EXTRAS_KEY");
		toolbar = getToolBar();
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
		submitButton = (Button) containerView.findViewById(R.id.bankcard_bindtel_submit_btn);
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				submitCardInfo();
			}
		});
		authTipText = (TextView) containerView.findViewById(R.id.msg_auth_tip);
		authCodeButton = (Button) containerView.findViewById(R.id.msg_auth_code_btn);
		authCodeButton.setText(context.getString(R.string.get_auth_code_btn_str));
		authCodeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The code goes to the mobile number stored in cardInfo, not to anything the user
				// types here.
				requestAuthCode(cardInfo.getMobTel());
			}
		});
		authCodeEdit = (EditText) containerView.findViewById(R.id.msg_auth_code_edit);
		authCodeEdit.addTextChangedListener(new TextWatcher()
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
				updateSubmitButtonState();
			}
		});
		showAuthCodeTip();
	}

	private void updateSubmitButtonState()
	{
		String authCode = authCodeEdit.getText().toString();
		// Stays 0 for an empty field, which keeps submit disabled.
		int lenth = 0;

		if (!TextUtils.isEmpty(authCode))
		{
			lenth = authCode.length();
		}

		// For example "123" keeps submit disabled and "1234" enables it; longer codes are not
		// rejected here.
		if (lenth >= 4)
		{
			submitButton.setEnabled(true);
		} else
		{
			submitButton.setEnabled(false);
		}
	}

	private void startAuthCodeCountdown(EditText edit, final Button btn)
	{
		// Releasing first means a second code request does not leave an earlier reader listening
		// or an earlier countdown running.
		releaseAuthCodeHelpers();
		authCodeTimer = new CountdownButton();
		authCodeHelper = new SmsCodeReader(this, edit, new VoidCallback()
		{
			@Override
			public void call()
			{
				// Disables the get-code button passed in, which here is authCodeButton.
				btn.setEnabled(false);
			}
		});
		authCodeHelper.startListening();
	}

	private void releaseAuthCodeHelpers()
	{
		if (authCodeTimer != null)
		{
			authCodeTimer.reset();
			authCodeTimer = null;
		}

		if (authCodeHelper != null)
		{
			authCodeHelper.stopListening();
			authCodeHelper = null;
		}
	}

	/**
	 * Needs authCodeTimer already created by startAuthCodeCountdown, so onSuccess calls that
	 * method first. 60 * 1000 = 60000 ms, with "s" as the suffix, the get-code text to show
	 * afterwards, and the same color string for both color arguments.
	 */
	private void runButtonCountdown(Button btn)
	{
		authCodeTimer.startCountdown(btn, 60 * 1000, "s", getString(R.string.get_auth_code_btn_str)
				, "#f29c11", "#f29c11");
	}

	private void showAuthCodeTip()
	{
		authTipText.setText(getString(R.string.input_auth_code_tip, CardNumberUtils.formatPhone(cardInfo.getMobTel())));
	}

	public void requestAuthCode(String telNumber)
	{
		LoadingDialog.show(this, getString(R.string.geting_auth_code_tip));
		LifeApi.getInstance().sendAuthCode(this, telNumber, new JsonCallback<Object>()
		{
			@Override
			public void onSuccess(int statusCode, Object content)
			{
				// Skips starting helpers and toasting if the activity was destroyed while the
				// request was in flight.
				if (alive)
				{
					startAuthCodeCountdown(authCodeEdit, authCodeButton);
					runButtonCountdown(authCodeButton);
					ToastUtils.show(context, context.getString(R.string.get_auth_code_suc));
				}
			}

			@Override
			public void onFailure(int errorType, int errCode, Object errMsgObj, String errMsg)
			{
				if (alive)
				{
					// Clears helpers left over from an earlier successful request before showing
					// the error.
					releaseAuthCodeHelpers();
					NetworkErrorHelper.showErrorToast(context, errorType, errCode, errMsg);
				}
			}

			@Override
			public void onFinishOff()
			{
				LoadingDialog.dismiss();
			}
		});
	}

	/**
	 * Binds the card with the typed SMS code; on success the flow ends on the card list: the
	 * flow's screens above it close and it loads again, showing the new card.
	 */
	private void submitCardInfo()
	{
		LoadingDialog.show(context, getString(R.string.life_bankcard_info_submit_ing));
		// The code is sent exactly as typed, without trimming.
		LifeApi.getInstance().bindBankCard(this, cardInfo, authCodeEdit.getText().toString(), new JsonCallback<Object>()
		{
			@Override
			public void onSuccess(int statusCode, Object content)
			{
				if (alive)
				{
					Intent intent = new Intent(context, LifeBankCardActivity.class);
					// The flag finishes the activities above the card list in the task. Since
					// FLAG_ACTIVITY_SINGLE_TOP is not set, that existing instance is also
					// recreated, which is why it loads again.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}

			@Override
			public void onFailure(int errorType, int errCode, Object errMsgObj, String errMsg)
			{
				if (alive)
				{
					NetworkErrorHelper.showErrorToast(context, errorType, errCode, errMsg);
				}
			}

			@Override
			public void onFinishOff()
			{
				LoadingDialog.dismiss();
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
		return getString(R.string.life_bankcard_info_submit_activity_title);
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
		// Cleared before the release so any callback that arrives afterwards does no UI work.
		alive = false;
		releaseAuthCodeHelpers();
	}
}

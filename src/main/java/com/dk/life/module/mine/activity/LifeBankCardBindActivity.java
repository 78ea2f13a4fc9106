/*
 * First step of binding a bank card: the user types a card number, which CardNumberUtils reformats
 * as it changes. The submit button is enabled only when the number has at least 16 characters once
 * spaces are removed. On submit, the number without spaces is sent to LifeApi.checkBankCard, and a
 * successful answer is handed to LifeBankcardInfoValidateActivity under "ACT_BEAN_EXTRAS_KEY". A
 * loading dialog is shown for the request and closed in onFinishOff.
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

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.utils.CardNumberUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.mine.R;
import com.dk.life.module.mine.bean.RspBankcardBindBean;

//绑定银行卡界面
public class LifeBankCardBindActivity extends BaseActivity
{

	private Context context;
	private EditText cardNoEdit;
	private Button submitButton;

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_bankcard_bind_ly;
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
		initInputViews();
	}

	private void initInputViews()
	{
		// Looks the views up on the activity rather than on containerView.
		cardNoEdit = (EditText) findViewById(R.id.life_bankcard_bind_edit);
		cardNoEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The field is reformatted from the changed range (start and before) on every
				// edit.
				CardNumberUtils.formatCardNumber(cardNoEdit, s, start, before);
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Runs after onTextChanged, so the button state is computed from the reformatted
				// text.
				updateSubmitButtonState();
			}
		});
		submitButton = (Button) findViewById(R.id.life_bankcard_bind_btn);
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				checkCardNo();
			}
		});
	}

	/**
	 * Asks the server for the bank and card type of the number (its formatting spaces removed); the
	 * next screen opens with its answer, a refusal is toasted.
	 */
	private void checkCardNo()
	{
		// Formatting spaces are stripped before sending; for example "1234 5678 9012 3456" becomes
		// "1234567890123456".
		String cardNo = cardNoEdit.getText().toString().replace(" ", "");

		LoadingDialog.show(context, getString(R.string.life_bankcard_bind_btn_check_no_ing));
		LifeApi.getInstance().checkBankCard(context, cardNo, new JsonCallback<RspBankcardBindBean>()
		{
			@Override
			public void onSuccess(int statusCode, RspBankcardBindBean content)
			{
				Intent intent = new Intent(context, LifeBankcardInfoValidateActivity.class);
				// The next screen reads the answer with this same key.
				intent.putExtra("ACT_BEAN_EXTRAS_KEY", content);
				context.startActivity(intent);
			}

			@Override
			public void onFailure(int errorType, int errCode, RspBankcardBindBean content, String errMsg)
			{
				NetworkErrorHelper.showErrorToast(context, errorType, errCode, errMsg);
			}

			@Override
			public void onFinishOff()
			{
				// The dialog shown before the request is closed here, not in onSuccess or
				// onFailure.
				LoadingDialog.dismiss();
			}
		});
	}

	/**
	 * An empty field disables submit; otherwise the spaces are removed and the count decides. For
	 * example "1234 5678 9012 345" has 15 digits and stays disabled, and one more digit makes 16
	 * and enables it. There is no upper limit.
	 */
	private void updateSubmitButtonState()
	{
		String cardNo = cardNoEdit.getText().toString();

		if (TextUtils.isEmpty(cardNo))
		{
			submitButton.setEnabled(false);
		} else
		{
			cardNo = cardNo.replace(" ", "");

			if (cardNo.length() < 16)
			{
				submitButton.setEnabled(false);
			} else
			{
				submitButton.setEnabled(true);
			}
		}
	}

	@Override
	public boolean isToolBarShown()
	{
		return true;
	}

	@Override
	public String getToolBarTitle()
	{
		return getString(R.string.life_bankcard_bind_activity_title);
	}

	@Override
	public boolean isSwipeBackEnabled()
	{
		return false;
	}

	@Override
	public boolean isProgressShown()
	{
		return true;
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
	}
}

/*
 * Shows the user's bound bank cards in a ListView and offers a toolbar button that opens the
 * binding screen. The activity owns the bankCards list and passes that same instance to
 * BankCardAdapter; loadBankCards clears and refills it, then notifies the adapter, and uses the
 * progress layout for the loading, empty and error states. onDestroy calls deinit on every card
 * and sets the list to null, and the load callback checks for null so a response arriving later is
 * dropped.
 */
package com.dk.life.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.mine.R;
import com.dk.life.module.mine.adapter.BankCardAdapter;
import com.dk.life.module.mine.bean.LifeBankCardBean;
import com.dk.life.module.mine.bean.RspBankCardListBean;

import java.util.ArrayList;
import java.util.List;

//银行卡界面
public class LifeBankCardActivity extends BaseActivity
{

	/**
	 * The list instance is created once and handed to the adapter; loads change its contents
	 * rather than replacing it.
	 */
	private List<LifeBankCardBean> bankCards;
	private Context context;
	private ListView bankCardListView;
	private BankCardAdapter bankCardAdapter;

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_bankcard_ly;
	}

	@Override
	public void initViews(View containerView)
	{
		context = this;
		// Must run before the adapter is built, otherwise the adapter would receive a null list.
		initBankCards();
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
		toolbar.setRightBtn(R.mipmap.nav_icon_add_pre, null, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, LifeBankCardBindActivity.class);
				context.startActivity(intent);
			}
		});
		bankCardListView = (ListView) containerView.findViewById(R.id.life_bankcard_listview);
		bankCardAdapter = new BankCardAdapter(context, bankCards);
		bankCardListView.setAdapter(bankCardAdapter);
		loadBankCards();
	}

	/**
	 * Shows the loading state and asks the server for the user's cards; none shows the empty layout,
	 * a failure the error layout with a retry action that calls this method again.
	 */
	private void loadBankCards()
	{
		getProgressLayout().showLoading(getString(R.string.life_loading));
		LifeApi.getInstance().getBankCards(this, new JsonCallback<RspBankCardListBean>()
		{
			@Override
			public void onSuccess(int code, RspBankCardListBean response)
			{
				// null only after releaseBankCards ran in onDestroy, so a late response is ignored
				// instead of touching released cards.
				if (bankCards == null)
				{
					return;
				}
				bankCards.clear();
				// A null response or a null card list counts as empty, giving the empty state
				// below.
				if (response != null && response.getList() != null)
				{
					bankCards.addAll(response.getList());
				}
				bankCardAdapter.notifyDataSetChanged();
				if (bankCards.isEmpty())
				{
					// The empty state reuses the error layout with type 3, no retry listener,
					// SUCCESS_CODE as status, code -200 and a fixed "no bank card bound yet"
					// message.
					NetworkErrorHelper.showErrorLayout(context, getProgressLayout(), context.getString(R.string.life_retry_load), 3, null,
							NetworkErrorHelper.SUCCESS_CODE, -200, "还未绑定任何银行卡");
				} else
				{
					getProgressLayout().hideLoading();
				}
			}

			@Override
			public void onFailure(int status, int code, RspBankCardListBean response, String err)
			{
				// Type 2 is chosen when status equals SUCCESS_CODE and type 1 otherwise; the retry
				// listener re-runs the whole load, including the loading view.
				NetworkErrorHelper.showErrorLayout(context, getProgressLayout(), context.getString(R.string.life_retry_load),
						NetworkErrorHelper.SUCCESS_CODE == status ? 2 : 1, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						loadBankCards();
					}
				}, status, code, err);
			}

			@Override
			public void onFinishOff()
			{

			}
		});
	}

	private void initBankCards()
	{
		bankCards = new ArrayList<LifeBankCardBean>();
	}

	/**
	 * Calls deinit on each card, then drops the list; the null list also stops any pending
	 * onSuccess.
	 */
	private void releaseBankCards()
	{
		if (bankCards != null)
		{
			for (LifeBankCardBean cardBean : bankCards)
			{
				cardBean.deinit();
			}

			bankCards = null;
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
		return getString(R.string.life_bankcard_activity_title);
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
		// Cards are released only when the screen is destroyed, so returning to it reuses the
		// loaded list.
		releaseBankCards();
	}
}

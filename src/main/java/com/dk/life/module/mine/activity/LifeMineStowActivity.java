/*
 * Lists the user's favorites, loaded through LifeApi.getFavoritesList. A manage mode, toggled by
 * the toolbar's right button, shows a bottom bar and adapter checkboxes. The two bottom-bar
 * buttons call deleteFavorites. One sends the ids of every loaded favorite and the other only the
 * checked ones, joined with commas, to LifeApi.deleteFavorites. On success the same removal is
 * applied to favoriteList, which the adapter shares. Tapping an item with tag id 1 opens a detail
 * screen; other tags only show a toast.
 */
package com.dk.life.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.bean.LifeFavoriteListItemBean;
import com.dk.life.module.common.bean.RspFavoritesBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.mine.R;
import com.dk.life.module.mine.adapter.FavoriteAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LifeMineStowActivity extends BaseActivity
{
	private FavoriteAdapter adapter;
	private ListView listView;
	private List<LifeFavoriteListItemBean> favoriteList;
	private Button selectAllBtn;
	private Button deleteBtn;
	private RelativeLayout bottomBar;
	private Context context;
	private boolean isActive;

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_mine_stow_ly;
	}

	@Override
	public void initViews(View containerView)
	{
		isActive = true;
		context = this;
		initData();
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
		// The bottom bar's visibility is the manage-mode state: GONE means normal mode, so each
		// tap flips between the two.
		toolbar.setRightBtn(-1, getString(R.string.mine_stow_title_mamager), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (bottomBar.getVisibility() == View.GONE)
				{
					showManageMode();
				}
				else
				{
					hideManageMode();
				}
			}
		});
		bindViews(containerView);
		loadFavorites();
	}

	private void showManageMode()
	{
		bottomBar.setVisibility(View.VISIBLE);
		setSelectMode(true);
	}

	/**
	 * Checkbox visibility is held by the adapter, so the list is redrawn for the change to show.
	 */
	private void setSelectMode(boolean isShow)
	{
		adapter.setShowCheckbox(isShow);
		adapter.notifyDataSetChanged();
	}

	/**
	 * With isAll true every loaded favorite is included whatever its selection; otherwise only
	 * items whose isSel is true.
	 */
	private void deleteFavorites(final boolean isAll)
	{
		if (favoriteList != null && favoriteList.size() > 0)
		{
			StringBuffer favorites = new StringBuffer();
			for (int i = 0; i < favoriteList.size(); i++)
			{
				LifeFavoriteListItemBean bean = favoriteList.get(i);
				if (isAll || bean.isSel())
				{
					// A comma goes only between ids, e.g. ids 5 and 9 give "5,9" with no trailing
					// comma.
					if (favorites.length() > 0)
					{
						favorites.append(",");
					}
					favorites.append(String.valueOf(bean.getFavoritesId()));
				}
			}
			// When no item qualifies the string stays empty, so the user gets a tip and no request
			// is sent.
			if (TextUtils.isEmpty(favorites.toString()))
			{
				ToastUtils.show(context, context.getString(R.string.mine_stow_del_empty_tip));
			}
			else
			{
				LoadingDialog.show(this, getString(R.string.mine_stow_deling_tip));
				LifeApi.getInstance().deleteFavorites(context, favorites.toString(), new JsonCallback<Object>()
				{
					@Override
					public void onSuccess(int statusCode, Object data)
					{
						if (isActive)
						{
							// The local list changes only after the server accepts, mirroring the
							// request: all items, or the ones marked selected.
							if (isAll)
							{
								favoriteList.clear();
							}
							else
							{
								removeSelectedFavorites();
							}
							// When no favorites remain, manage mode is left so the bottom bar is
							// hidden.
							if (favoriteList.size() <= 0)
							{
								hideManageMode();
							}
							adapter.notifyDataSetChanged();
							ToastUtils.show(context, context.getString(R.string.mine_stow_del_suc_tip));
						}
					}

					@Override
					public void onFailure(int httpCode, int statusCode, Object data, String msg)
					{
						if (isActive)
						{
							NetworkErrorHelper.showErrorToast(context, httpCode, statusCode, msg);
						}
					}

					@Override
					public void onFinishOff()
					{
						// The loading dialog is closed only in this callback; onSuccess and
						// onFailure leave it open.
						LoadingDialog.dismiss();
					}
				});
			}
		}
	}

	/**
	 * Removes through the iterator so items can be dropped during traversal without a
	 * ConcurrentModificationException.
	 */
	private void removeSelectedFavorites()
	{
		Iterator<LifeFavoriteListItemBean> iterator = favoriteList.iterator();
		while (iterator.hasNext())
		{
			LifeFavoriteListItemBean item = iterator.next();
			if (item.isSel())
			{
				iterator.remove();
			}
		}
	}

	private void hideManageMode()
	{
		bottomBar.setVisibility(View.GONE);
		setSelectMode(false);
	}

	/**
	 * Needs context already set, since the adapter receives it, and must run before bindViews sets
	 * this adapter on the ListView; the adapter wraps favoriteList itself.
	 */
	private void initData()
	{
		favoriteList = new ArrayList<LifeFavoriteListItemBean>();
		adapter = new FavoriteAdapter(context, favoriteList);
	}

	private void releaseResources()
	{
		if (favoriteList != null)
		{
			for (LifeFavoriteListItemBean item : favoriteList)
			{
				item.deinit();
			}
			favoriteList = null;
		}
		if (adapter != null)
		{
			adapter = null;
		}
	}

	private void bindViews(View containerView)
	{
		bottomBar = (RelativeLayout) containerView.findViewById(R.id.stow_list_item_btn_ly);
		// Starts in normal mode; the toolbar toggle reads this visibility.
		bottomBar.setVisibility(View.GONE);
		selectAllBtn = (Button) containerView.findViewById(R.id.stow_list_item_left_btn);
		selectAllBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deleteFavorites(true);
			}
		});
		deleteBtn = (Button) containerView.findViewById(R.id.stow_list_item_right_btn);
		deleteBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deleteFavorites(false);
			}
		});
		listView = (ListView) containerView.findViewById(R.id.mine_stow_ly);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The clicked position is used directly as an index into favoriteList, the list
				// the adapter displays.
				LifeFavoriteListItemBean favoriteListItemBean = favoriteList.get(position);
				// Tag id 1 opens the detail screen with the item converted by toCateDetailsBean
				// under the ACT_BEAN_EXTRAS_KEY extra; any other tag shows a fixed toast.
				if (1 == favoriteListItemBean.getTagId())
				{
					Intent intent = LifeIntentFactory.createCateDetailsIntent();
					intent.putExtra("ACT_BEAN_EXTRAS_KEY", favoriteListItemBean
							.toCateDetailsBean());
					context.startActivity(intent);
				}
				else
				{
					ToastUtils.show(context, "酒店模块正在开发中...");
				}

			}
		});
	}

	private void loadFavorites()
	{
		getProgressLayout().showLoading(getString(R.string.life_loading));
		LifeApi.getInstance().getFavoritesList(this, new JsonCallback<RspFavoritesBean>()
		{
			@Override
			public void onSuccess(int statusCode, RspFavoritesBean rspFavoritesBean)
			{
				if (isActive)
				{
					if (rspFavoritesBean != null && rspFavoritesBean.getList() != null
							&& rspFavoritesBean.getList().size() > 0)
					{
						// A non-empty reply replaces the whole list, so a retry does not duplicate
						// items.
						favoriteList.clear();
						favoriteList.addAll(rspFavoritesBean.getList());
						adapter.notifyDataSetChanged();
						getProgressLayout().showContent();
					}
					else
					{
						// An empty or missing list shows the retry layout with code 3; its retry
						// reloads the list.
						NetworkErrorHelper.showErrorLayout(context, getProgressLayout(),
								getString(R.string.life_retry_load), 3,
								new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										loadFavorites();
									}
								}, NetworkErrorHelper.SUCCESS_CODE, statusCode, null);
					}
				}
			}

			@Override
			public void onFailure(int httpCode, int statusCode, RspFavoritesBean rspFavoritesBean, String msg)
			{
				if (isActive)
				{
					// Code 2 when the HTTP call itself succeeded, otherwise 1.
					int tmpErrorCode = NetworkErrorHelper.SUCCESS_CODE == httpCode ? 2 : 1;
					NetworkErrorHelper.showErrorLayout(context, getProgressLayout(),
							getString(R.string.life_retry_load), tmpErrorCode, new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									loadFavorites();
								}
							}, httpCode, statusCode, null);
				}
			}

			@Override
			public void onFinishOff()
			{

			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cleared before releaseResources nulls favoriteList, so a reply arriving afterwards is
		// ignored.
		isActive = false;
		releaseResources();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public boolean isToolBarShown()
	{
		return true;
	}

	@Override
	public String getToolBarTitle()
	{
		return getString(R.string.mine_stow_activity_title);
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

}

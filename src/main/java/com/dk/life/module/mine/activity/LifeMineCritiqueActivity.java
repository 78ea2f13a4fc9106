/*
 * Shows the user's own critiques in a list that loads more when pulled from the end, fetched page
 * by page through LifeApi.getMyCritiques. critiqueList is the one list the adapter displays.
 * paginator holds the page to request next and the totals from the last reply. A reply's items are
 * appended to the list, or replace it on the first load, and then a handler message advances the
 * page and refreshes the list and progress layout. Empty replies, replies without a paginator, and
 * failures show a retry layout that restarts from the first page.
 */
package com.dk.life.module.mine.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.bean.LifeMineCritiqueItemBean;
import com.dk.life.module.common.bean.LifePaginatorBean;
import com.dk.life.module.common.bean.RspMineCritiqueBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.mine.R;
import com.dk.life.module.mine.adapter.CritiqueListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LifeMineCritiqueActivity extends BaseActivity
{
	/**
	 * Set by loadFirstPage so the next successful reply clears critiqueList before adding its
	 * items; reset once used, by a pull, or by the handler.
	 */
	private boolean isLoadingMore = false;
	private List<LifeMineCritiqueItemBean> critiqueList;
	private PullToRefreshListView listView;
	private LifePaginatorBean paginator;
	private CritiqueListAdapter adapter;

	private Context context;
	private boolean isActive;

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_mine_critique_ly;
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
		toolbar.setTitle(getString(R.string.life_mine_critique_activity_title));
		// Must run before initListView and loadFirstPage. Both need critiqueList and paginator,
		// and the adapter wraps this same list instance.
		initData();
		initListView(containerView);
		loadFirstPage();
	}

	private void initData()
	{
		isActive = true;
		paginator = new LifePaginatorBean();
		critiqueList = new ArrayList<LifeMineCritiqueItemBean>();
	}

	/**
	 * Each item is released through deinit, then the list, paginator and adapter are dropped;
	 * isActive is cleared before this so callbacks and handler messages that arrive later do
	 * nothing.
	 */
	private void releaseData()
	{
		isActive = false;
		paginator = null;
		if (critiqueList != null)
		{
			for (LifeMineCritiqueItemBean item : critiqueList)
			{
				item.deinit();
			}
			critiqueList = null;
		}
		adapter = null;
	}

	private void initListView(View containerView)
	{
		listView = (PullToRefreshListView) containerView.findViewById(R.id.mine_critique_pulllist);
		// Only pulling from the end of the list triggers loading, so it only appends pages.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// A pull appends to what is already shown, so the clear-on-reply flag is reset
				// first.
				isLoadingMore = false;
				loadNextPage();
			}
		});
		// The adapter keeps the critiqueList reference, so the later clear and addAll calls on
		// that list are what it displays.
		if (adapter == null)
			adapter = new CritiqueListAdapter(context, critiqueList);
		listView.setAdapter(adapter);
	}

	private void loadFirstPage()
	{
		getProgressLayout().showLoading(getString(R.string.life_loading));
		isLoadingMore = true;
		// Clearing the list and replacing the paginator makes a retry from the error layout
		// restart paging from the paginator's initial page.
		critiqueList.clear();
		paginator = new LifePaginatorBean();
		requestCritiques();
	}

	private void loadNextPage()
	{
		// getPage() is the next page to request; once it passes the last known page, e.g. page 4
		// with total_page 3, no request is made and message 2 ends the pull with a toast.
		if (paginator.getPage() > paginator.getTotal_page())
		{
			if (handler != null)
				handler.sendEmptyMessage(2);
		}
		else
		{
			requestCritiques();
		}
	}

	private void requestCritiques()
	{
		LifeApi.getInstance().getMyCritiques(context, paginator.getPage(), new JsonCallback<RspMineCritiqueBean>()
		{
			@Override
			public void onSuccess(int statusCode, RspMineCritiqueBean rspUserPraiseBean)
			{
				if (isActive)
				{
					if (rspUserPraiseBean != null && rspUserPraiseBean.getList() != null
							&& rspUserPraiseBean.getList().size() > 0)
					{
						LifePaginatorBean bean = rspUserPraiseBean.getPaginator();
						if (bean == null)
						{
							listView.onRefreshComplete();
							NetworkErrorHelper.showErrorLayout(
									context,
									getProgressLayout(),
									context.getString(R.string.life_retry_load),
									3,
									new View.OnClickListener()
									{
										@Override
										public void onClick(View v)
										{
											loadFirstPage();
										}
									},
									NetworkErrorHelper.SUCCESS_CODE, statusCode, null);
						}
						else
						{
							// Only the totals are copied from the reply; the page to request is
							// advanced by the handler.
							paginator.setTotal_page(bean.getTotal_page());
							paginator.setTotal_result(bean.getTotal_result());
							// The first page's reply also adds the total count to the title, e.g.
							// the title followed by "(25)".
							if (1 == bean.getPage())
							{
								getToolBar().setTitle(
										getString(R.string.life_mine_critique_activity_title)
												+ "(" + bean.getTotal_result() + ")");
							}
							List<LifeMineCritiqueItemBean> tmpList = rspUserPraiseBean.getList();
							if (tmpList != null && tmpList.size() > 0)
							{
								if (isLoadingMore)
								{
									critiqueList.clear();
									isLoadingMore = false;
								}
								critiqueList.addAll(tmpList);
								notifyAdapterChanged();
								// The page counter moves on only through this message, so a page
								// is counted after its items are in the list.
								handler.sendEmptyMessage(1);
							}
							else
							{
								handler.sendEmptyMessage(1);
							}
						}
					}
					else
					{
						// An empty or missing list is shown as an error with code 3, and its retry
						// reloads from the first page.
						listView.onRefreshComplete();
						NetworkErrorHelper.showErrorLayout(context, getProgressLayout(),
								context.getString(R.string.life_retry_load), 3,
								new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										loadFirstPage();
									}
								}, NetworkErrorHelper.SUCCESS_CODE, statusCode, null);
					}
				}
			}

			@Override
			public void onFailure(int httpCode, int statusCode, RspMineCritiqueBean rspUserPraiseBean, String msg)
			{
				if (isActive)
				{
					// A non-success HTTP code selects layout code 1; a failure with a successful
					// HTTP code selects 2.
					int tmpErrorCode = httpCode != NetworkErrorHelper.SUCCESS_CODE ? 1 : 2;
					listView.onRefreshComplete();
					NetworkErrorHelper.showErrorLayout(context, getProgressLayout(),
							context.getString(R.string.life_retry_load), tmpErrorCode,
							new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									loadFirstPage();
								}
							},
							httpCode, statusCode, msg);
				}
			}

			@Override
			public void onFinishOff()
			{

			}
		});
	}

	// 1: a page was loaded, 2: there are no more pages
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Skipped after onDestroy, when paginator and the list have been released.
			if (isActive)
			{
				isLoadingMore = false;
				if (msg.what == 1)
				{
					// Advancing here makes the next pull request the following page.
					paginator.setPage(paginator.getPage() + 1);
					notifyAdapterChanged();
					listView.onRefreshComplete();
					getProgressLayout().showContent();
				}
				else if (msg.what == 2)
				{
					notifyAdapterChanged();
					listView.onRefreshComplete();
					getProgressLayout().showContent();
					ToastUtils.show(context, getString(R.string.life_load_end));
				}
			}
		}
	};

	private void notifyAdapterChanged()
	{
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean isToolBarShown()
	{
		return true;
	}

	@Override
	public boolean isSwipeBackEnabled()
	{
		return false;
	}

	@Override
	public String getToolBarTitle()
	{
		return getString(R.string.life_mine_critique_activity_title);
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
	public void onDestroy()
	{
		super.onDestroy();
		releaseData();
	}
}

/*
 * Shows a shop's reviews of a given type in a list that loads more pages when pulled up at the
 * bottom, fetching each page from LifeApi. initViews resets the state, binds the list to its
 * adapter and requests the first page. The network callback adds the returned items and reports
 * the outcome to a Handler by message code. The handler advances the page and switches between the
 * list, the loading view and the error view. For type 1, a first-page load also posts the star
 * rating and per-category counts on the EventBus. isActive, cleared in onDestroy, makes both the
 * callback and the handler ignore late results.
 */
package com.dk.life.module.common.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.dk.communal.fragment.BaseFragment;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.ProgressLayout;
import com.dk.life.module.common.R;
import com.dk.life.module.common.adapter.CritiqueAdapter;
import com.dk.life.module.common.appevenbus.bean.LifeEbCritigueBean;
import com.dk.life.module.common.bean.LifePaginatorBean;
import com.dk.life.module.common.bean.LifeUserPraiseCategoryBean;
import com.dk.life.module.common.bean.LifeUserPraiseItemBean;
import com.dk.life.module.common.bean.RspUserPraiseBean;
import com.dk.life.module.common.network.LifeApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LifeCritiqueFragment extends BaseFragment {
    private PullToRefreshListView listView;
    private CritiqueAdapter adapter;
    private ProgressLayout progressLayout;
    private LifePaginatorBean paginator;
    private List<LifeUserPraiseItemBean> items;
    private int shopId;
    private int critiqueType;
    /**
     * Set only by loadFirstPage. While it is set, the next non-empty page replaces the list, and a
     * type-1 response also posts the review summary. It is cleared by any handler message, by a
     * pull to load more, and by that replacement.
     */
    private boolean isRefreshing = false;
    /**
     * Cleared in onDestroy so that late network callbacks and queued handler messages do nothing
     * after teardown.
     */
    private boolean isActive;
    /**
     * The network callback reports outcomes by code and this handler applies them: 1 advances the
     * page and shows the list, 2 shows the list with an end-of-list toast, and 4 shows the error
     * view with a retry button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isActive) {
                return;
            }
            isRefreshing = false;
            if (msg.what == 1) {
                // The page advances only here, after a successful response, so a failed request is
                // retried with the same page number. For example, once page 2 has loaded, the next
                // request asks for page 3.
                paginator.setPage(paginator.getPage() + 1);
                refreshAdapter();
                listView.onRefreshComplete();
                showContent();
            } else if (msg.what == 4) {
                listView.onRefreshComplete();
                showError();
            } else if (msg.what == 2) {
                refreshAdapter();
                listView.onRefreshComplete();
                showContent();
                ToastUtils.showToast(getActivity(), getString(R.string.life_load_end));
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.life_critique_fragment_ly;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public boolean useBaseProgressLayout() {
        return false;
    }

    @Override
    public void initViews(View containerView) {
        // Order matters here. initState must create the list the adapter is bound to, and the
        // progress layout must be found before loadFirstPage calls showLoading.
        initState();
        initListView(containerView);
        progressLayout = (ProgressLayout) containerView.findViewById(R.id.life_user_critique_progress);
        loadFirstPage();
    }

    private void initState() {
        isActive = true;
        paginator = new LifePaginatorBean();
        items = new ArrayList<>();
    }

    /**
     * Each item is deinitialised before the list is dropped.
     */
    private void releaseData() {
        isActive = false;
        paginator = null;
        if (null != items) {
            for (LifeUserPraiseItemBean itemBean : items) {
                itemBean.deinit();
            }
            items = null;
        }
        adapter = null;
    }

    private void initListView(View containerView) {
        listView = (PullToRefreshListView) containerView.findViewById(R.id.life_user_critique_pulllist);
        // Only the pull at the bottom of the list is enabled, and it always loads the next page
        // rather than reloading from the start.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Clearing the flag makes the response append to the current items instead of
                // replacing them.
                isRefreshing = false;
                loadNextPage();
            }
        });
        // The adapter holds the same items list, so adding to or clearing it shows up once
        // notifyDataSetChanged runs.
        if (null == adapter) {
            adapter = new CritiqueAdapter(
                    getActivity(), items);
        }
        listView.setAdapter(adapter);
    }

    private void showLoading() {
        listView.setVisibility(View.GONE);
        progressLayout.showLoading(getString(R.string.life_loading));
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        progressLayout.setVisibility(View.GONE);
        progressLayout.showContent();
        listView.setVisibility(View.VISIBLE);
    }

    private void showError() {
        listView.setVisibility(View.GONE);
        progressLayout.showError(getString(R.string.life_load_err));
        progressLayout.setRetryButtonClickListener(getString(R.string.life_retry_load), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void loadFirstPage() {
        showLoading();
        // Marks the request as a first-page load, so its items replace the list and, for type 1,
        // the summary event is posted.
        isRefreshing = true;
        // The list is emptied at once and the paginator is reset, so a retry starts from the
        // first page.
        items.clear();
        paginator = new LifePaginatorBean();
        requestData();
    }

    private void loadNextPage() {
        // Past the last page no request is sent. For example, with total_page 3 and the page
        // already advanced to 4, code 2 is sent and the end-of-list toast appears.
        if (paginator.getPage() > paginator.getTotal_page()) {
            if (null != handler) {
                handler.sendEmptyMessage(2);
            }
        } else {
            requestData();
        }
    }

    private void requestData() {
        LifeApi.getInstance().getStorefrontPraise(getActivity(), paginator.getPage(), critiqueType, shopId, new JsonCallback<RspUserPraiseBean>() {
            @Override
            public void onSuccess(int statusCode, RspUserPraiseBean rspUserPraiseBean) {
                if (isActive) {
                    // A missing body or paginator is handled like a failure and sends code 4.
                    if (null == rspUserPraiseBean) {
                        handler.sendEmptyMessage(4);
                        return;
                    }
                    LifePaginatorBean pagBean = rspUserPraiseBean.getPaginator();
                    if (pagBean == null) {
                        handler.sendEmptyMessage(4);
                    } else {
                        // Only the totals are taken from the response, and the page number is left
                        // for the handler to advance.
                        paginator.setTotal_page(pagBean.getTotal_page());
                        paginator.setTotal_result(pagBean.getTotal_result());
                        //发布评论总数，总星
                        if (1 == critiqueType && isRefreshing) {
                            // The summary is skipped when the response carries no category list.
                            List<LifeUserPraiseCategoryBean> categoryBeanList = rspUserPraiseBean.getPraiseCategoryList();
                            if (categoryBeanList != null) {
                                postCritiqueEvent(rspUserPraiseBean.getStar(), categoryBeanList);
                            }
                        }
                        List<LifeUserPraiseItemBean> list = rspUserPraiseBean.getUserPraiseItemList();
                        if (list != null && list.size() > 0) {
                            // On a first-page load the list is cleared once more here, just before
                            // the new items are added.
                            if (isRefreshing) {
                                items.clear();
                                isRefreshing = false;
                            }
                            items.addAll(list);
                            refreshAdapter();
                            handler.sendEmptyMessage(1);
                        } else {
                            // An empty page still sends code 1, so the page advances and the list
                            // is shown without an error.
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int httpCode, int statusCode, RspUserPraiseBean rspUserPraiseBean, String msg) {
                // Every failure, on the first page or a later one, replaces the list with the
                // error view.
                if (isActive) {
                    handler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onFinishOff() {

            }
        });
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the overall star value and, for each category, its count keyed by category id into
     * one event object, then posts that object on the EventBus.
     */
    private void postCritiqueEvent(float star, List<LifeUserPraiseCategoryBean> categoryBean) {
        LifeEbCritigueBean critigueBean = new LifeEbCritigueBean();
        critigueBean.setPoint(star);
        for (LifeUserPraiseCategoryBean categoryBeanItem : categoryBean) {
            critigueBean.getCnts().put(categoryBeanItem.getId(), categoryBeanItem.getCount());
        }
        EventBus.getInstance().post(critigueBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment's data is released after the base class's own teardown.
        releaseData();
    }

    /**
     * Read each time a request is sent, including the first one from initViews, so it should be
     * set before the view is initialised.
     */
    public void setShopId(int shopid) {
        this.shopId = shopid;
    }

    public void setCritiqueType(int type) {
        this.critiqueType = type;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}

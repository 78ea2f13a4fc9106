/*
 * Lists the user's points records page by page in a pull-to-refresh list that loads more when the
 * user pulls at the bottom. records is the list the adapter shows; requestPage appends each page
 * to it and sends message 1 to the handler, which advances the page in paginator and ends the
 * pull. loadFirstPage clears records and sets resetOnLoad, so a failure on that first request
 * replaces the screen with a retry layout, while a failure on a later page only ends the pull.
 * isAlive, cleared by releaseData in onDestroy, makes late network replies and handler messages do
 * nothing.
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
import com.dk.life.module.common.bean.LifePaginatorBean;
import com.dk.life.module.common.bean.LifePonitsRecordBean;
import com.dk.life.module.common.bean.RspPointsRecodeBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.mine.R;
import com.dk.life.module.mine.adapter.PointsRecordAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分记录
 */
public class LifePointsRecordActivity extends BaseActivity{
    private Context context;
    private PullToRefreshListView pullList;
    private PointsRecordAdapter adapter;
    /**
     * Set in initData and cleared in releaseData; each callback checks it because paginator,
     * records and the adapter are nulled after destroy.
     */
    private boolean isAlive;
    /**
     * True from loadFirstPage until a page is applied or a handler message runs; while true,
     * errors show the full-screen retry layout.
     */
    private boolean resetOnLoad = false;
    /**
     * Holds the page to request next and the totals from the last reply.
     */
    private LifePaginatorBean paginator;
    /**
     * The same list object is given to the adapter, so changing it and notifying updates the view.
     */
    private List<LifePonitsRecordBean> records;

    /**
     * Created without a looper, so it uses the looper of the thread that builds the activity, and
     * messages run there after the current callback returns.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isAlive) {
                resetOnLoad = false;
                if (msg.what == 1) {
                    // The page advances only after a page has been added, so after page 3 loads
                    // the next pull asks for page 4.
                    paginator.setPage(paginator.getPage() + 1);
                    refreshAdapter();
                    pullList.onRefreshComplete();
                    getProgressLayout().showContent();
                } else if (msg.what == 2) {
                    refreshAdapter();
                    pullList.onRefreshComplete();
                    getProgressLayout().showContent();
                    ToastUtils.show(context,getString(R.string.life_load_end));
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_points_record_ly;
    }

    @Override
    public void initViews(View containerView) {

        context = this;

        /** tool bar */
        initData();

        /** list */
        initList(containerView);

        // Runs after initData and initList because it uses paginator, records and pullList.
        loadFirstPage();
    }

    /**
     * 初始化标题栏和分页数据
     */
    private void initData() {
        isAlive = true;
        GeneralToolBar toolBar = getToolBar();
        toolBar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolBar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolBar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both must exist before initList, which hands records to the adapter.
        paginator = new LifePaginatorBean();
        records = new ArrayList<LifePonitsRecordBean>();
    }

    /**
     * 释放数据
     */
    private void releaseData() {
        isAlive = false;

        paginator = null;

        // Each bean is destroyed before the list is dropped; a second call finds records null and
        // skips this.
        if (records !=null) {
            for (LifePonitsRecordBean bean : records) {
                bean.destory();
            }
            records = null;
        }

        adapter = null;
    }

    /**
     * 初始化LIST
     * @param containerView
     */
    private void initList(View containerView) {
        pullList = (PullToRefreshListView) containerView.findViewById(R.id.points_record_pulllist);
        // Only a pull at the bottom of the list starts a load, so there is no pull-down reload.
        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // A pull is never a reset, so a failure here only ends the pull.
                resetOnLoad = false;
                loadNextPage();
            }
        });

        // The adapter is built once and wraps the shared records list.
        if (adapter==null) {
            adapter = new PointsRecordAdapter(this,records);
        }
        pullList.setAdapter(adapter);
    }

    /**
     * 首次加载
     */
    private void loadFirstPage() {
        getProgressLayout().showLoading(context.getString(R.string.life_loading));
        resetOnLoad = true;
        // Clearing here makes the list empty while the loading view covers it.
        records.clear();
        requestPage();
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // With total_page 3, pages 1 to 3 are requested; after page 3 the page is 4, and 4 > 3
        // sends message 2 without a request.
        if (paginator.getPage()>paginator.getTotal_page()) {
            if (handler!=null) {
                handler.sendEmptyMessage(2);
            }
        } else {
            requestPage();
        }
    }

    /**
     * request page
     */
    private void requestPage() {

        // Always asks for 10 records for the current page.
        LifeApi.getInstance().getPointsList(context, paginator.getPage(),10, new JsonCallback<RspPointsRecodeBean>() {
            @Override
            public void onSuccess(int code, RspPointsRecodeBean bean) {
                if (isAlive) {
                    // A null reply or an empty list is handled like an error: the pull ends, and
                    // the retry layout appears only on a first load.
                    if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                        LifePaginatorBean pbean = bean.getPaginator();
                        // A list without a paginator cannot be paged, so the records are not
                        // added.
                        if (pbean == null) {
                            pullList.onRefreshComplete();
                            if (resetOnLoad) {
                                NetworkErrorHelper.showErrorLayout(context, getProgressLayout(), getString(R.string.life_retry_load), 2, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadFirstPage();
                                    }
                                }, NetworkErrorHelper.SUCCESS_CODE, code, null);
                            }
                        } else {
                            // Totals are updated from each reply, so a change on the server moves
                            // the end-of-list check.
                            paginator.setTotal_page(pbean.getTotal_page());
                            paginator.setTotal_result(pbean.getTotal_result());

                            // Clears again just before adding, so a first load shows only this
                            // page.
                            if (resetOnLoad) {
                                records.clear();
                                resetOnLoad = false;
                            }

                            List<LifePonitsRecordBean> tmpList = bean.getList();
                            records.addAll(tmpList);
                            refreshAdapter();
                            // Sent through the handler so the page increment and the end of the
                            // pull happen in one place.
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        pullList.onRefreshComplete();
                        if (resetOnLoad) {
                            NetworkErrorHelper.showErrorLayout(context, getProgressLayout(), getString(R.string.life_retry_load), 3, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadFirstPage();
                                }
                            }, NetworkErrorHelper.SUCCESS_CODE, code, null);
                        }
                    }
                }
            }

            @Override
            public void onFinishOff() {

            }

            @Override
            public void onFailure(int httpCode, int code, RspPointsRecodeBean bean, String msg) {

                if (isAlive) {
                    pullList.onRefreshComplete();

                    if (resetOnLoad) {
                        // The error type is 2 when the HTTP code equals SUCCESS_CODE, otherwise 1.
                        int type = NetworkErrorHelper.SUCCESS_CODE == httpCode?2:1;
                        NetworkErrorHelper.showErrorLayout(context, getProgressLayout(), getString(R.string.life_retry_load), type, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadFirstPage();
                            }
                        }, httpCode, code, null);
                    }
                }
            }
        });
    }

    /**
     * refresh adapter
     */
    private void refreshAdapter() {
        // Must follow every change to records so the list view matches it.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean isProgressShown() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.life_points_record_title);
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_theme_color);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and clears isAlive, so a reply or message that arrives
        // later does nothing.
        releaseData();
    }
}

/*
 * Shows system messages as a paged list loaded ten at a time. loadFirstPage shows the loading view
 * and requests the current page. Each pull-up calls loadNextPage, which requests again or, past
 * the last page, only posts message 2. Successful responses append to msgs and post message 1,
 * which advances paginator's page and swaps in the content. Failures go through onRequestFailed,
 * which posts message 4 to stop the pull spinner. isActive guards every network callback and
 * handler message, since releaseData nulls the shared state.
 */
package com.dk.life.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.bean.LifePaginatorBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.mine.R;
import com.dk.life.module.mine.adapter.SystemMsgAdapter;
import com.dk.life.module.mine.bean.LifeSystemMsgBean;
import com.dk.life.module.mine.bean.RspSystemMsgBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 系统消息页面.
 */
public class LifeSystemMsgActivity extends BaseActivity {
    private Context context;          //上下文
    /**
     * Set true in initData and false in releaseData; callbacks and handler messages arriving while
     * false are dropped.
     */
    private boolean isActive;         //activity是否处于活动状态
    private List<LifeSystemMsgBean> msgs;    //系统消息集合对象
    private SystemMsgAdapter msgAdapter;     //系统消息适配器
    private PullToRefreshListView msgListView;//系统消息集合
    /**
     * True only while a loadFirstPage request is pending. In that state a success replaces msgs
     * instead of appending, and a failure shows the full error layout. Any handler message clears
     * it, and a pull-up also clears it before requesting.
     */
    private boolean isLoading = false;
    /**
     * page holds the next page to request and rises by one after each successful load; total_page
     * and total_result are copied from every response.
     */
    private LifePaginatorBean paginator; //分页对象

    /**
     * Brings results back to view updates: 1 means a page loaded, 2 means no more pages, and 4
     * means a request ended in an error.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isActive) {
                isLoading = false;
                if (msg.what == 1) {
                    // Example: after page n arrives the next pull-up requests page n + 1.
                    paginator.setPage(paginator.getPage() + 1);
                    onLoadFinished();
                } else if (msg.what == 4) {
                    msgListView.onRefreshComplete();
                } else if (msg.what == 2) {
                    onLoadFinished();
                    ToastUtils.show(context, getString(R.string.life_load_end));
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.acivity_system_msg_ly;
    }

    @Override
    public void initViews(View containerView) {
        context = this;
        // Runs before setupListView because the adapter is created with the msgs list.
        initData();
        //toolbar
        GeneralToolBar toolbar = getToolBar();
        toolbar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolbar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolbar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setupListView(containerView);
        loadFirstPage();
    }

    /**
     * @描述: 初始化数据.
     */
    private void initData() {
        isActive = true;
        paginator = new LifePaginatorBean();//分页数据对象
        msgs = new ArrayList<>(); //系统消息集合
    }

    /**
     * @描述: 清理操作.
     */
    private void releaseData() {
        // Clearing isActive first makes later network callbacks and handler messages skip the
        // paginator and msgs nulled just below.
        isActive = false;
        paginator = null;
        if (msgs != null) {
            for (LifeSystemMsgBean item : msgs) {
                item.deinit();
            }
            msgs = null;
        }
        msgAdapter = null;

    }

    private void setupListView(View containerView) {
        msgListView = (PullToRefreshListView) containerView.findViewById(R.id.system_msg_list);
        // Only pull-up loading is enabled. The first load comes from loadFirstPage.
        msgListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        msgListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the flag makes the next response append to the list and a failure stop
                // only the spinner.
                isLoading = false;
                loadNextPage();
            }
        });
        msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same detail screen; neither the position nor the item is
                // passed along.
                Intent intent = new Intent(context, LifeTradeRecodDetailActivity.class);
                context.startActivity(intent);
            }
        });
        if (msgAdapter == null) {
            msgAdapter = new SystemMsgAdapter(this, msgs);
        }
        msgListView.setAdapter(msgAdapter);
    }


    /**
     * 首次加载系统消息
     */
    private void loadFirstPage() {
        getProgressLayout().showLoading(getString(R.string.life_loading));
        // True marks a full reload: the answer then replaces the list, and message 1 swaps the
        // loading view for the content.
        isLoading = true;
        msgs.clear();
        requestMessages();
    }

    /**
     * 加载更多系统消息, 已到最后一页时提示加载完毕
     */
    private void loadNextPage() {
        // Sends message 2 once the page number passes total_page; message 1 advances the page
        // after each page that arrives.
        if (paginator.getPage() > paginator.getTotal_page()) {
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(2);
            }
        } else {
            requestMessages();
        }
    }


    /**
     * 请求系统消息, 10 per page
     */
    private void requestMessages() {
        // Requests the paginator's current page with a page size of 10.
        LifeApi.getInstance().getSystemMessages(context, paginator.getPage(), 10, new JsonCallback<RspSystemMsgBean>() {
            @Override
            public void onSuccess(int code, RspSystemMsgBean bean) {
                if (isActive) {
                    // A missing body, missing paginator or empty list is not shown as data but
                    // reported through onRequestFailed.
                    if (bean != null && bean.getPaginator() != null && bean.getList() != null && bean.getList().size() > 0) {
                        // Totals are refreshed from each response, so the end-of-list check in
                        // loadNextPage follows the server's latest counts.
                        paginator.setTotal_page(bean.getPaginator().getTotal_page());
                        paginator.setTotal_result(bean.getPaginator().getTotal_result());
                        //如果是刷新先清除集合数据
                        if (isLoading) {
                            msgs.clear();
                        }
                        msgs.addAll(bean.getList());
                        msgAdapter.notifyDataSetChanged();
                        messageHandler.sendEmptyMessage(1);
                    } else {
                        // The empty-data case uses error type 3 with SUCCESS_CODE in the HTTP code
                        // slot and the callback code after it.
                        onRequestFailed(3, NetworkErrorHelper.SUCCESS_CODE, code, null);
                    }
                }
            }

            @Override
            public void onFailure(int httpCode, int code, RspSystemMsgBean bean, String msg) {
                if (isActive) {
                    // Error type 2 is used when the HTTP code equals SUCCESS_CODE; any other HTTP
                    // code gives type 1.
                    onRequestFailed(NetworkErrorHelper.SUCCESS_CODE == httpCode ? 2 : 1, httpCode, code, msg);
                }
            }

            @Override
            public void onFinishOff() {
            }
        });
    }

    /**
     * 首次加载失败显示错误布局; 加载更多失败只停止刷新 (message 4)
     */
    private void onRequestFailed(int errType, int httpCode, int code, String msg) {
        if (isLoading) {
            NetworkErrorHelper.showErrorLayout(context, getProgressLayout(), getString(R.string.life_retry_load), errType, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadFirstPage();
                }
            }, httpCode, code, msg);
        }
        // Sent in both cases so the pull spinner stops and isLoading is cleared.
        messageHandler.sendEmptyMessage(4);
    }

    /*
     * 更新列表
     * */
    private void onLoadFinished() {
        // Also runs for message 2, so the pull spinner stops when the end of the list is reached.
        msgAdapter.notifyDataSetChanged();
        msgListView.onRefreshComplete();
        getProgressLayout().showContent();
    }

    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.life_system_msg_activity_title);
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
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_theme_color);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; callbacks that arrive later find isActive false.
        releaseData();
    }

}

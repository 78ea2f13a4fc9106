/*
 * Shows the user's payment transaction records as a paged list and opens the detail screen for a
 * tapped record. initViews sets up state, the toolbar and the list, then loadFirstPage fetches
 * page 1. Pulling up from the bottom fetches the following page. Each successful response in
 * requestRecords appends its items to the records list shared with the adapter, advances the page
 * counter and stores the server's total page count. The refreshing flag marks a first-page load:
 * its result replaces the list, and its failure shows a full-screen error with a retry. The active
 * flag makes responses that arrive after onDestroy do nothing.
 */
package com.dk.life.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.bean.LifePaginatorBean;
import com.dk.life.module.common.bean.LifeTreaRecodeBean;
import com.dk.life.module.common.bean.RspTreaRecodeBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.mine.R;
import com.dk.life.module.mine.adapter.TradeRecordAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 生活缴费_支付交易记录
 */
public class LifeTradeRecodActivity extends BaseActivity {

    private PullToRefreshListView listView;
    private Context context;
    private TradeRecordAdapter adapter;

    /**
     * Backing list handed to the adapter by reference; requestRecords changes it in place and
     * onRecordsLoaded notifies the adapter, so it is not replaced while the list is shown.
     */
    private List<LifeTreaRecodeBean> records;
    /**
     * Holds the next page number to request, not the last one loaded, plus the total page count
     * from the latest response; loadNextPage compares the two to stop paging.
     */
    private LifePaginatorBean paginator;

    /**
     * True only while a first-page load is pending. In that case onSuccess clears records before
     * appending, and onFailure shows the full error layout instead of only ending the pull.
     */
    private boolean refreshing = false;

    /**
     * Cleared by releaseData on destroy; both network callbacks return early when it is false, so
     * they never touch released state or views.
     */
    private boolean active;

    @Override
    public int getLayoutId() {
        return R.layout.acivity_trade_record_ly;
    }

    @Override
    public void initViews(View view) {
        context = this;

        // Must run before setupListView, because the adapter is built around the records list
        // created here.
        initData();//初始化变量

        GeneralToolBar toolbar = getToolBar();
        toolbar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolbar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolbar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        setupListView(view);
        loadFirstPage();//初始化数据
    }

    private void initData() {

        active = true;
        paginator = new LifePaginatorBean();
        records = new ArrayList<LifeTreaRecodeBean>();
    }

    /**
     * Marks the screen inactive first so pending callbacks bail out, then has each record release
     * itself and drops the list, paginator and adapter.
     */
    private void releaseData() {
        active = false;
        paginator = null;

        if (records != null) {
            for (LifeTreaRecodeBean subBean : records) {
                subBean.destory();
            }
            records = null;
        }
        adapter = null;
    }

    // 初始化ListView
    private void setupListView(View content) {
        listView = (PullToRefreshListView) content.findViewById(R.id.trade_record_list);
        // Only pull-from-bottom is enabled, so a pull always means load the next page; page 1 is
        // reloaded only through loadFirstPage, on first display or from an error retry.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull appends to the current list, so the first-page flag is cleared before
                // requesting.
                refreshing = false;
                loadNextPage();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the row id, not the position, as the index into records, which relies on
                // the adapter reporting each row's list index as its id; the trade number is
                // passed under the key that LifeTradeRecodDetailActivity reads.
                Intent intent = new Intent(context, LifeTradeRecodDetailActivity.class);
                intent.putExtra("ACT_BEAN_EXTRAS_KEY", records.get((int) id).getTradeNo());
                context.startActivity(intent);
            }
        });

        adapter = new TradeRecordAdapter(context, records, -1);
        listView.setAdapter(adapter);
    }

    // 加载第一屏
    private void loadFirstPage() {
        getStatusLayout().showLoading(getString(R.string.life_loading));

        // Records are cleared now and cleared again in onSuccess while this flag is still set, so
        // the response for page 1 always starts from an empty list.
        refreshing = true;
        records.clear();
        paginator.setPage(1);
        requestRecords();
    }

    // 加载下一页，已到最后一页时提示
    private void loadNextPage() {
        // page is the next page to fetch, so it passes total_page once the last page has loaded.
        // Example: with total_page 3 and pages 1 to 3 loaded, page is 4, 4 > 3, so no request is
        // made and the end toast is shown.
        if (paginator.getPage() > paginator.getTotal_page()) {
            // onRefreshComplete is posted so that it runs after the current onRefresh call has
            // returned, not inside it.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                    ToastUtils.show(context, getString(R.string.life_load_end));
                }
            });
        } else {
            requestRecords();
        }
    }

    // 加载交易记录数据
    private void requestRecords() {
        LifeApi.getInstance().getTransList(this, paginator.getPage(), new JsonCallback<RspTreaRecodeBean>() {
            @Override
            public void onSuccess(int statusCode, RspTreaRecodeBean dataBean) {
                // Response arrived after onDestroy; records and paginator may already be null.
                if (!active)
                    return;

                if (null == dataBean) {
                    NetworkErrorHelper.showErrorLayout(context, getStatusLayout(), getString(R.string.life_retry_load),
                            2, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadFirstPage();
                                }
                            }, NetworkErrorHelper.SUCCESS_CODE, statusCode, null);
                    return;
                }

                // A missing or empty list shows the empty-state layout (type 3) on any page,
                // replacing what is shown, with a retry that restarts from page 1.
                if (dataBean.getList() == null || dataBean.getList().size() <= 0) {
                    NetworkErrorHelper.showErrorLayout(context, getStatusLayout(), getString(R.string.life_retry_load), 3, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadFirstPage();
                        }
                    }, NetworkErrorHelper.SUCCESS_CODE, statusCode, null);
                    return;
                }

                LifePaginatorBean paginatorBean = dataBean.getPaginator();
                if (paginatorBean == null) {
                    NetworkErrorHelper.showErrorLayout(context, getStatusLayout(), getString(R.string.life_retry_load),
                            2, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadFirstPage();
                                }
                            }, NetworkErrorHelper.SUCCESS_CODE, statusCode, null);
                    return;
                }

                // First-page response: drop anything left in the list so the result replaces it
                // instead of being appended.
                if (refreshing) {
                    records.clear();
                    refreshing = false;
                }

                List<LifeTreaRecodeBean> data = dataBean.getList();
                records.addAll(data);

                // The counter advances only after a successful page, so a failed next-page request
                // asks for the same page on the next pull; the total is refreshed from every
                // response.
                paginator.setPage(paginator.getPage() + 1);
                paginator.setTotal_page(paginatorBean.getTotal_page());
                onRecordsLoaded();
            }

            @Override
            public void onFailure(int httpCode, int statusCode, RspTreaRecodeBean dataBean, String msg) {
                if (!active)
                    return;

                // The pull indicator is always ended. Only a failed first-page load replaces the
                // screen with an error layout; a failed next-page load keeps the records already
                // shown.
                listView.onRefreshComplete();
                if (refreshing) {
                    NetworkErrorHelper.showErrorLayout(context, getStatusLayout(), getString(R.string.life_retry_load),
                            (httpCode == NetworkErrorHelper.SUCCESS_CODE) ? 2 : 1, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadFirstPage();
                                }
                            }, httpCode, statusCode, msg);

                }
            }

            @Override
            public void onFinishOff() {

            }
        });
    }

    /**
     * Reached only after records and paginator are updated. It ends the pull, redraws the list
     * from the shared records and swaps the loading or error layout for the content.
     */
    private void onRecordsLoaded() {
        listView.onRefreshComplete();
        adapter.notifyDataSetChanged();
        getStatusLayout().showContent();
    }

    @Override
    public boolean hasToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.life_trade_record_activity_title);
    }

    @Override
    public boolean useDefaultBack() {
        return false;
    }

    @Override
    public boolean useTintStatusBar() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_theme_color);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and turns off the active flag that pending callbacks check.
        releaseData();
    }

}

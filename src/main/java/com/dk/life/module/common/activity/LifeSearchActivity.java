/*
 * Runs a keyword search over storefronts and shows the results in a pull-to-refresh list, fetched
 * from LifeApi one page at a time. Pressing search resets the paginator to page 1, clears the list
 * and sends the request. Pulling up from the end sends the request for the next page, until the
 * page counter passes the total page count. The response callbacks share the item list, the
 * paginator and two flags with the UI methods. freshSearch decides whether an empty or failed
 * response replaces the list with a retry layout or is ignored, and active stops callbacks that
 * arrive after the screen is destroyed from touching views.
 */
package com.dk.life.module.common.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.dk.bean.DKLocationEbBean;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.ProgressLayout;
import com.dk.life.module.common.R;
import com.dk.life.module.common.DetailsCallback;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.adapter.LifeListAdapter;
import com.dk.life.module.common.bean.LifeListItemBean;
import com.dk.life.module.common.bean.LifePaginatorBean;
import com.dk.life.module.common.bean.LifeSfDetailsBean;
import com.dk.life.module.common.bean.RspListBean;
import com.dk.life.module.common.cache.CommonCache;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:本平台综合搜索界面, 搜索店铺 <p/>
 */
public class LifeSearchActivity extends BaseActivity {

    private Context context;

    private ProgressLayout progressLayout;

    private Button searchButton;
    private EditText searchInput;
    private PullToRefreshListView resultList;

    private List<LifeListItemBean> itemList;
    private LifeListAdapter adapter;

    //搜索结果页面信息
    private LifePaginatorBean paginator;
    /**
     * True from startSearch until the first page with a paginator arrives; only while it is true
     * do empty or failed responses show the error layout, and a pull-to-refresh sets it back to
     * false.
     */
    private boolean freshSearch = false;
    /**
     * Set in initData and cleared in releaseData; every response callback checks it before
     * touching views or itemList.
     */
    private boolean active; //界面是否仍然有效

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_ly;
    }

    @Override
    public boolean isToolBarShown() {
        return false;
    }

    @Override
    public boolean isProgressShown() {
        return false;
    }

    @Override
    public void initViews(View view) {
        context = this;
        // Must run before initList, because the adapter is built around itemList.
        initData();
        progressLayout = (ProgressLayout) findViewById(R.id.search_progress);
        searchButton = (Button) findViewById(R.id.search_title_search_btn);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSearch();
            }
        });

        findViewById(R.id.search_title_back_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchInput = (EditText) findViewById(R.id.search_title_editview);
        // Together with the two-character minimum checked elsewhere, this keeps a keyword between
        // 2 and 10 characters.
        searchInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button state is recomputed after each edit, so it follows the same
                // two-character rule as isSearchInputValid.
                updateSearchButton();
            }
        });

        initList(view);
    }

    @Override
    protected int getStatusBarColor() {
        //设置状态栏颜色
        return getResources().getColor(R.color.life_theme_color);
    }

    /**
     * 初始化显示数据
     */
    private void initData() {
        active = true;
        itemList = new ArrayList<LifeListItemBean>();
        paginator = new LifePaginatorBean();
    }

    /**
     * 释放数据, Activity 销毁时调用
     */
    private void releaseData() {
        active = false;
        if (itemList != null) {
            for (LifeListItemBean item : itemList) {
                item.deinit();
            }
            // After this, late callbacks must not reach itemList; the active flag cleared above is
            // what prevents that.
            itemList = null;
        }
    }

    /**
     * 隐藏listview同时显示消息提示框
     */
    private void showMessage(String msg) {
        progressLayout.setMessage(msg);
        progressLayout.setVisibility(View.VISIBLE);
        // The message box and the list are never visible together; showList does the reverse.
        resultList.setVisibility(View.GONE);
    }

    /**
     * 显示listview同时隐藏消息提示框
     */
    private void showList() {
        progressLayout.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
    }

    /**
     * 搜索内容是否至少两个字
     */
    private boolean isSearchInputValid() {
        String searchMsg = searchInput.getText().toString();
        // For example, "a" is rejected and "ab" is accepted.
        if (TextUtils.isEmpty(searchMsg) || searchMsg.length() < 2) {
            return false;
        }
        return true;
    }


    /**
     * 初始化控件, 设置监听
     */
    private void initList(View view) {
        resultList = (PullToRefreshListView) view.findViewById(R.id.search_list);
        // Only pulling up from the bottom is enabled, so the gesture means load more and never
        // reload.
        resultList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        resultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Marks this as a load-more request, so an empty or failed page leaves the loaded
                // results on screen instead of the error layout.
                freshSearch = false;
                loadNextPage();
            }
        });

        adapter = new LifeListAdapter(this, itemList, itemClickListener);
        resultList.setAdapter(adapter);
    }


    /**
     * 更新搜索按钮 enable/disable 状态
     */
    private void updateSearchButton() {
        String searchMsg = searchInput.getText().toString();
        if (TextUtils.isEmpty(searchMsg) || searchMsg.length() < 2) {
            searchButton.setEnabled(false);
        } else {
            searchButton.setEnabled(true);
        }
    }

    /**
     * 执行数据查询操作
     */
    private void startSearch() {
        showMessage(context.getString(R.string.life_loading));
        freshSearch = true;
        itemList.clear();

        // Page 1 with size 10 starts a new result set; requestSearch reads the page back from the
        // paginator.
        paginator.setPage(1);
        paginator.setPage_size(10);

        requestSearch();
    }

    /**
     * 从网络上获取下一页数据
     */
    private void loadNextPage() {
        // The page holds the next page to request. After page 3 of 3 loads, the page is 4, which
        // is greater than 3, so no request is sent and the end toast is shown.
        if (paginator.getPage() > paginator.getTotal_page()) {
            resultList.onRefreshComplete();
            adapter.notifyDataSetChanged();
            showList();
            ToastUtils.show(context, getString(R.string.life_load_end));
        } else {
            requestSearch();
        }
    }

    /**
     * 功能: 执行搜索网络操作
     */
    private void requestSearch() {

        int page = paginator.getPage(); //当前页码
        // The request always asks for 10 items, whatever page_size the paginator holds.
        int pageSize = 10; //分页单个页面数据大小
        int tagId = 0; //标签id

        int category = 0; // 分类
        int coordType = 3;//坐标类型
        String radius = "1000000";
        int sort = 0; // 排序方式
        int pepoleCount = 0; //人数

        String keyword = searchInput.getText().toString();

        //设置坐标
        DKLocationEbBean cached = CommonCache.getInstance().getLocation(this);
        // Without a cached location, both coordinates are sent as "0".
        String lon = cached != null ? String.valueOf(cached.getmLongitude()) : "0";
        String lat = cached != null ? String.valueOf(cached.getmLatitude()) : "0";

        LifeApi.getInstance().searchStorefronts(this, page, pageSize, tagId, category, lon, lat, coordType, radius, sort, pepoleCount, keyword, null, new JsonCallback<RspListBean>() {
            @Override
            public void onSuccess(int code, RspListBean rspBean) {
                if (active) {
                    resultList.onRefreshComplete();
                    // An empty result on a new search shows a retry layout of type 3. During load
                    // more, the method just returns without advancing the page, so the next pull
                    // asks for the same page again.
                    if (rspBean == null || rspBean.getList() == null || rspBean.getList().size() <= 0) {
                        if (freshSearch) {
                            NetworkErrorHelper.showErrorLayout(context, progressLayout, getString(R.string.life_retry_load), 3,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The retry runs only if the input still has at least
                                            // two characters.
                                            if (isSearchInputValid()) {
                                                startSearch();
                                            }
                                        }
                                    }, NetworkErrorHelper.SUCCESS_CODE, code, null);
                            progressLayout.setVisibility(View.VISIBLE);
                        }
                        return;
                    }

                    LifePaginatorBean tmpPaginator = rspBean.getPaginator();
                    // A list that arrives without a paginator is discarded; on a new search a type
                    // 2 retry layout is shown instead.
                    if (tmpPaginator == null) {
                        if (freshSearch) {
                            NetworkErrorHelper.showErrorLayout(context, progressLayout, getString(R.string.life_retry_load), 2,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            if (isSearchInputValid()) {
                                                startSearch();
                                            }
                                        }
                                    }, NetworkErrorHelper.SUCCESS_CODE, code, null);
                            progressLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Only the totals come from the server; the page counter stays local and
                        // is advanced below.
                        paginator.setTotal_page(tmpPaginator.getTotal_page());
                        paginator.setTotal_result(tmpPaginator.getTotal_result());
                        // The first page after startSearch replaces the contents and ends the
                        // fresh state, so later pages are appended.
                        if (freshSearch) {
                            itemList.clear();
                            freshSearch = false;
                        }

                        List<LifeListItemBean> tmpList = rspBean.getList();
                        itemList.addAll(tmpList);
                        // Points at the following page, for example from 1 to 2 after the first
                        // page, which is what loadNextPage compares against total_page.
                        paginator.setPage(paginator.getPage() + 1);

                        showList();
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int httpCode, int code, RspListBean rspBean, String msg) {
                if (active) {
                    resultList.onRefreshComplete();
                    if (freshSearch) {
                        // The type is 2 when the HTTP code equals SUCCESS_CODE and 1 otherwise.
                        int type = NetworkErrorHelper.SUCCESS_CODE == httpCode ? 2 : 1;
                        NetworkErrorHelper.showErrorLayout(context, progressLayout,
                                getString(R.string.life_retry_load), type,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startSearch();
                                    }
                                }, httpCode, code, null);
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFinishOff() {

            }
        });
    }

    /**
     * 商铺 item 的点击回调方法
     */
    private DetailsCallback itemClickListener = new DetailsCallback() {
        @Override
        public void onDetailsLoaded(LifeSfDetailsBean details) {
            // Opens the details screen with the loaded details passed under "ACT_BEAN_EXTRAS_KEY".
            // The field is assigned at construction, so it is already set when initList hands it
            // to the adapter.
            Intent intent = LifeIntentFactory.createCateDetailsIntent();
            intent.putExtra("ACT_BEAN_EXTRAS_KEY", details);
            startActivity(intent);
        }
    };


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears active and deinits the items, so pending search callbacks stop at their active
        // check.
        releaseData();
    }
}

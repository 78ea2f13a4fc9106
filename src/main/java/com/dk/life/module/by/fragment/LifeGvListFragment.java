/*
 * Shows a paged, pull-to-refresh list of nearby items, optionally topped by a grid of categories.
 * A nonzero type first fetches categories through LifeApi, stores them in DataCache, selects the
 * entry whose remark contains "全部" and then loads page 1. Type 0 hides the grid and loads the list
 * straight away. requestList sends the paginator page, categoryId, the cached location and
 * cityName to NearbyListRequest; successful pages are added to itemList and a message to handler
 * advances the page and ends the pull. isRefresh decides whether a response replaces or extends
 * the list, and active, cleared by releaseData, makes late callbacks return without touching the
 * views.
 */
package com.dk.life.module.by.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.dk.bean.DKLocationEbBean;

import com.dk.communal.fragment.BaseFragment;
import com.dk.communal.utils.view.WrapHeightGridView;
import com.dk.frame.cache.DataCache;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.ProgressLayout;
import com.dk.life.module.by.R;
import com.dk.life.module.nearby.network.NearbyListRequest;
import com.dk.life.module.common.DetailsCallback;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.adapter.LifeCategoryAdapter;
import com.dk.life.module.common.adapter.LifeListAdapter;
import com.dk.life.module.common.cache.CommonCache;
import com.dk.life.module.common.bean.LifeCategoryBean;
import com.dk.life.module.common.bean.LifeListItemBean;
import com.dk.life.module.common.bean.LifePaginatorBean;
import com.dk.life.module.common.bean.LifeSfDetailsBean;
import com.dk.life.module.common.bean.RspLifeCategory;
import com.dk.life.module.common.bean.RspListBean;
import com.dk.life.module.common.prefs.UserPrefs;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LifeGvListFragment extends BaseFragment {

    private LifeCategoryAdapter headerAdapter;
    private WrapHeightGridView headerGridView;

    private LifeListAdapter listAdapter;
    private PullToRefreshListView pullListView;

    /**
     * The same instance is wrapped by headerAdapter, so applyCategoryHeader clears and refills it
     * in place rather than replacing it.
     */
    private List<LifeCategoryBean> categoryList;
    /**
     * Shared by reference with listAdapter; each change is followed by notifyDataSetChanged.
     */
    private ArrayList<LifeListItemBean> itemList;

    /**
     * Its page holds the next page to request. refreshList sets it to 1, and handler adds one
     * after each successful response.
     */
    private LifePaginatorBean paginator;

    /**
     * True when the next list response replaces itemList (refresh), false when it is appended
     * (load-more). The category retry buttons also read it: true retries the list, false retries
     * the categories.
     */
    private boolean isRefresh;
    private int type;
    /**
     * Sent with every list request. It stays 0 until a header item is clicked or selectAllCategory
     * finds a matching remark.
     */
    private int categoryId;
    private int selectedIndex;
    /**
     * Set true in initState and false in releaseData. Every network callback checks it first,
     * because a response can arrive after onDestroy has nulled the lists and adapters.
     */
    private boolean active;

    private LinearLayout headerLayout;
    private ProgressLayout progressLayout;

    private String cityName;
    private final String homeKeyPrefix = "ByHome_";
    private final String tagIdSuffix = "_Tagid";
    private final String categoryIdSuffix = "_Categoryid";

    /**
     * When non-null, showCachedOrLoad and the category callbacks pass it to applyListBean instead
     * of showing the loading view.
     */
    RspListBean cachedListBean;
    /**
     * Loaded from DataCache in initState and replaced by each category response that gets applied.
     * Only whether it is null is checked, to decide whether to show the loading view.
     */
    RspLifeCategory cachedCategory;

    /**
     * The type is passed as tagId. For example, tagId 1 gives "ByHome_" + "_Tagid" + 1 =
     * "ByHome__Tagid1".
     */
    private String buildTagKey(int tagId) {
        return homeKeyPrefix + tagIdSuffix + tagId;
    }

    private void saveCategory(int tagId, RspLifeCategory data) {
        DataCache.getInstance(getActivity()).put(buildTagKey(tagId), data);
    }

    private RspLifeCategory loadCategory(int tagId) {
        return (RspLifeCategory) DataCache.getInstance(getActivity()).get(buildTagKey(tagId));
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.life_gv_pulllist_ly;
    }

    @Override
    public void initViews(View parentView) {
        // Must come first, because it creates the lists that initListView and initHeaderGrid hand
        // to their adapters.
        initState();
        headerLayout = (LinearLayout) parentView.findViewById(R.id.life_list_header_gv_ly);
        progressLayout = (ProgressLayout) parentView.findViewById(R.id.life_list_progress);
        initListView(parentView);
        initHeaderGrid(parentView);
        // A nonzero type fetches categories before the list. Type 0 has no header grid, so it
        // hides the grid and goes to the list.
        if (type != 0) {
            startLoading();
        } else {
            headerLayout.setVisibility(View.GONE);
            showCachedOrLoad();
        }
    }

    private void startLoading(){
        showLoading();
        requestCategory();
    }

    /**
     * Shows a cached page at once if there is one, otherwise the loading view. Either way it then
     * requests page 1.
     */
    private void showCachedOrLoad() {
        if (cachedListBean != null) {
            applyListBean(cachedListBean);
        } else {
            showLoading();
        }
        isRefresh = true;
        refreshList();
    }

    /**
     * Replaces itemList with the bean's items, copies the bean's page counters into paginator and
     * switches to the list view.
     */
    private void applyListBean(RspListBean listBean) {
        itemList.clear();
        itemList.addAll(listBean.getList());
        paginator.setPage(listBean.getPaginator().getPage());
        paginator.setTotal_page(listBean.getPaginator().getTotal_page());
        paginator.setTotal_result(listBean.getPaginator().getTotal_result());
        listAdapter.notifyDataSetChanged();
        showContent();
    }

    private void initHeaderGrid(View parentView) {
        headerGridView = (WrapHeightGridView) parentView.findViewById(R.id.life_list_header_gridview);
        headerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked category's id becomes the filter. The list is then reloaded from
                // page 1 behind the loading view.
                categoryId = categoryList.get(position).getId();
                headerAdapter.selectPosition(getActivity(), position, view);
                headerAdapter.notifyDataSetChanged();
                isRefresh = true;
                showLoading();
                refreshList();
            }
        });
        headerAdapter = new LifeCategoryAdapter(getActivity(), categoryList);
        headerGridView.setAdapter(headerAdapter);
    }

    private void initListView(View parentView) {
        pullListView = (PullToRefreshListView) parentView.findViewById(R.id.life_list_header_gv_plsit);
        // BOTH allows pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                refreshList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                loadMore();
            }
        });
        // itemClickListener is a field initializer, so it is already assigned by the time
        // initViews runs.
        listAdapter = new LifeListAdapter(getActivity(), itemList, itemClickListener);
        pullListView.setAdapter(listAdapter);
    }

    private void initState() {
        active = true;
        categoryId = 0;
        selectedIndex = 0;
        // New lists are created each time the views are built, since releaseData nulls the
        // previous ones.
        itemList = new ArrayList<LifeListItemBean>();
        categoryList = new ArrayList<LifeCategoryBean>();
        paginator = new LifePaginatorBean();
        cityName = UserPrefs.getInstance().getLocationCity(getActivity());
        // The cache key comes from type, so setType has to be called before the views are created
        // to read the right entry.
        cachedCategory = loadCategory(type);
    }

    /**
     * Clears active before anything else so pending callbacks stop early, then calls deinit on
     * every bean and drops the lists and adapters. After this, refreshList or showList would fail
     * on the null references.
     */
    private void releaseData() {
        active = false;
        if (categoryList != null) {
            for (LifeCategoryBean data : categoryList) {
                data.deinit();
            }
            categoryList = null;
        }
        headerAdapter = null;

        if (itemList != null) {
            for (LifeListItemBean data : itemList) {
                data.deinit();
            }
            itemList = null;
        }
        listAdapter = null;
    }

    /**
     * Fetches the header categories for this type and then starts the first list load. A null body
     * falls back to the categories cached for the same type.
     */
    private void requestCategory() {
        LifeApi.getInstance()
                .getCategories(getContext(), type, new JsonCallback<RspLifeCategory>() {

                    @Override
                    public void onSuccess(int statusCode, RspLifeCategory data) {
                        if (!active) {
                            return;
                        }
                        // A non-null response is cached under this type before it is shown, so the
                        // next initState finds it.
                        if (data != null) {
                            saveCategory(type, data);
                            applyCategoryHeader(data);
                            if (cachedListBean != null) {
                                applyListBean(cachedListBean);
                            } else if (cachedCategory != null) {
                                showLoading();
                            }
                            cachedCategory = data;
                            isRefresh = true;
                            refreshList();
                        } else {
                            //无数据时使用缓存的类别
                            RspLifeCategory cachedData = loadCategory(type);
                            // With neither a response nor a cache, the error layout is shown.
                            // SUCCESS_CODE is passed as the HTTP status and the callback's
                            // statusCode as the error code.
                            if (cachedData == null) {
                                showError();
                                NetworkErrorHelper.showErrorLayout(getActivity(), progressLayout,
                                        getString(com.dk.life.module.common.R.string.life_retry_load),
                                        2, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // isRefresh is false until a list refresh starts, so
                                                // on first load this retries the categories. After a
                                                // list refresh has begun, it retries the list
                                                // instead.
                                                if(isRefresh){
                                                    showLoading();
                                                    refreshList();
                                                }else {
                                                    requestCategory();
                                                }
                                            }
                                        }, NetworkErrorHelper.SUCCESS_CODE, statusCode, null);
                            } else {
                                applyCategoryHeader(cachedData);
                                if (cachedListBean != null) {
                                    applyListBean(cachedListBean);
                                } else if (cachedCategory != null) {
                                    showLoading();
                                }
                                cachedCategory = cachedData;
                                isRefresh = true;
                                refreshList();
                            }
                        }
                    }

                    @Override
                    public void onFinishOff() {

                    }

                    @Override
                    public void onFailure(int httpStatusCode, int errorCode, RspLifeCategory data, String msg) {
                        if (!active) {
                            return;
                        }
                        showError();
                        NetworkErrorHelper.showErrorLayout(getActivity(), progressLayout,
                                getString(com.dk.life.module.common.R.string.life_retry_load),
                                2, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(isRefresh){
                                            showLoading();
                                            refreshList();
                                        }else {
                                            requestCategory();
                                        }
                                    }
                                }, httpStatusCode, errorCode, msg);
                    }
                });
    }

    /**
     * Requests the page held in paginator for the current type, category, city and cached
     * location.
     */
    private void requestList() {
        DKLocationEbBean currentLocationBean = CommonCache.getInstance().getLocation(getActivity());
        // Longitude and latitude are sent as the string "0" when CommonCache holds no location.
        String longitude = "0";
        if (currentLocationBean != null) {
            longitude = String.valueOf(currentLocationBean.getmLongitude());
        }
        String latitude = "0";
        if (currentLocationBean != null) {
            latitude = String.valueOf(currentLocationBean.getmLatitude());
        }
        NearbyListRequest.getInstance()
                .requestNearbyList(getContext(), paginator.getPage(), 10,
                        type, categoryId, longitude, latitude, "1000000",
                        3, cityName,
                        new JsonCallback<RspListBean>() {
                            @Override
                            public void onSuccess(int statusCode, RspListBean data) {
                                if (!active) {
                                    return;
                                }
                                // An empty or null page counts as a failure. During a refresh it
                                // shows the retry layout; during load-more it only stops the pull.
                                if (data != null && data.getList() != null && data.getList().size() > 0) {
                                    // A refresh drops the old items before adding the new page;
                                    // load-more keeps them.
                                    if (isRefresh) {
                                        itemList.clear();
                                    }
                                    itemList.addAll(data.getList());
                                    listAdapter.notifyDataSetChanged();
                                    // Only the totals are copied here. The page number is advanced
                                    // in handler when the message is handled.
                                    paginator.setTotal_page(data.getPaginator().getTotal_page());
                                    paginator.setTotal_result(data.getPaginator().getTotal_result());
                                    // FRESH_LIST and ADD_LIST are handled the same way: the page
                                    // is increased by one, the pull is ended and the list is
                                    // shown.
                                    handler.sendEmptyMessage(isRefresh ? FRESH_LIST : ADD_LIST);
                                } else {
                                    if (isRefresh) {
                                        showError();
                                        NetworkErrorHelper.showErrorLayout(getActivity(), progressLayout,
                                                getString(R.string.life_retry_load),
                                                3, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        showLoading();
                                                        requestList();
                                                    }
                                                }, NetworkErrorHelper.SUCCESS_CODE, statusCode, null);
                                        pullListView.onRefreshComplete();
                                    } else {
                                        // A failed or empty load-more only ends the pull, leaving
                                        // the items already shown in place.
                                        handler.sendEmptyMessage(ADD_LIST_FAILED);
                                    }
                                }
                            }

                            @Override
                            public void onFinishOff() {

                            }

                            @Override
                            public void onFailure(int httpStatusCode, int errorCode, RspListBean rspListBean, String msg) {
                                if (!active) {
                                    return;
                                }
                                if (isRefresh) {
                                    int errorType = 1;
                                    //服务器返回成功，业务返回失败
                                    if (NetworkErrorHelper.SUCCESS_CODE == httpStatusCode) {
                                        errorType = 2;
                                    }

                                    showError();
                                    NetworkErrorHelper.showErrorLayout(getActivity(), progressLayout,
                                            getString(R.string.life_retry_load),
                                            errorType, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    showLoading();
                                                    requestList();
                                                }
                                            }, httpStatusCode, errorCode, msg);
                                    pullListView.onRefreshComplete();
                                } else {
                                    // A load-more failure keeps the current list and only ends the
                                    // pull through handler.
                                    handler.sendEmptyMessage(ADD_LIST_FAILED);
                                }
                            }
                        });
    }

    private static final int FRESH_LIST = 0;
    private static final int ADD_LIST = 1;
    private static final int FRESH_LOAD_FINISHED = 2;
    private static final int FRESH_LIST_FAILED = 3;
    private static final int ADD_LIST_FAILED = 4;

    /**
     * Every caller in this file sets isRefresh to true first, so it takes the reset branch. For
     * example, with 20 items shown, the list is cleared, paginator goes back to page 1 with zero
     * totals, and page 1 is requested.
     */
    private void refreshList() {
        if (itemList.size() > 0 && !isRefresh) {
            showList();
        } else {
            paginator.setPage(1);
            paginator.setTotal_page(0);
            paginator.setTotal_result(0);
            isRefresh = true;
            itemList.clear();
            listAdapter.notifyDataSetChanged();
            requestList();
        }
    }

    /**
     * The page field holds the next page to fetch, so a page above total_page means the last page
     * is already loaded. For example, with total_page 3, after three successful pages page is 4; 4
     * > 3, so the end toast is shown and nothing is requested. Before any success, page 1 >
     * total_page 0 also ends here.
     */
    private void loadMore() {
        if (paginator.getPage() > paginator.getTotal_page()) // 超过最后一页
        {
            if (handler != null) {
                handler.sendEmptyMessage(FRESH_LOAD_FINISHED);
            }
        } else {
            requestList();
        }
    }

    /**
     * A Handler created with the no-argument constructor binds to the looper of the thread that
     * constructs the fragment, so handleMessage runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == FRESH_LIST) {
                // Advancing only after a success keeps page pointing at the next page to fetch.
                paginator.setPage(paginator.getPage() + 1);
                pullListView.onRefreshComplete();
                showList();
            } else if (msg.what == ADD_LIST) {
                paginator.setPage(paginator.getPage() + 1);
                pullListView.onRefreshComplete();
                showList();
            } else if (msg.what == FRESH_LIST_FAILED) {
                pullListView.onRefreshComplete();
                showError();
            } else if (msg.what == ADD_LIST_FAILED) {
                pullListView.onRefreshComplete();
            } else if (msg.what == FRESH_LOAD_FINISHED) {
                pullListView.onRefreshComplete();
                ToastUtils.show(getActivity(), getString(R.string.life_load_end));
            }
        }
    };

    private void showList() {
        listAdapter.notifyDataSetChanged();
        showContent();
    }

    private void showLoading() {
        pullListView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        progressLayout.showLoading(getString(R.string.life_loading));
    }

    private void showContent() {
        pullListView.setVisibility(View.VISIBLE);
        progressLayout.dismissDialog();
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Unlike showLoading, this leaves progressLayout visible without a loading message, so the
     * layout set by NetworkErrorHelper can show.
     */
    private void showError() {
        pullListView.onRefreshComplete();
        pullListView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public boolean isLoadingViewEnabled() {
        return false;
    }

    /**
     * Returns false and leaves the header untouched when the response has no categories. Otherwise
     * it replaces the list, picks the default entry and gives it focus.
     */
    private boolean applyCategoryHeader(RspLifeCategory data) {
        boolean result = false;
        if (data != null && data.getList() != null && data.getList().size() > 0) {
            categoryList.clear();
            categoryList.addAll(data.getList());
            selectAllCategory();
            // The list is non-empty here and selectedIndex is 0 when no remark matches, so this
            // index is always in range.
            categoryList.get(selectedIndex).setFocus(true);
            headerAdapter.notifyDataSetChanged();
            result = true;
        }
        return result;
    }

    /**
     * Resets to index 0 and id 0, then takes the first category whose remark contains the keyword.
     * For example, remarks ["美食", "全部分类"] select index 1 and that category's id.
     */
    private void selectAllCategory() {
        categoryId = 0;
        selectedIndex = 0;
        if (categoryList == null || categoryList.size() <= 0) {
            return;
        }
        final String keyWords = "全部";
        for (int index = 0; index < categoryList.size(); index++) {
            LifeCategoryBean data = categoryList.get(index);
            if (data.getRemark().contains(keyWords)) {
                categoryId = data.getId();
                selectedIndex = index;
                break;
            }
        }
    }

    private DetailsCallback itemClickListener = new DetailsCallback() {
        @Override
        public void onDetailsLoaded(LifeSfDetailsBean bena) {
            // Only beans with tag id 1 open the details screen, carrying the bean under
            // "ACT_BEAN_EXTRAS_KEY". Any other tag only shows a toast.
            if (1 == bena.getTagId()) {
                Intent detailIntent = LifeIntentFactory.createCateDetailsIntent();
                detailIntent.putExtra("ACT_BEAN_EXTRAS_KEY", bena);
                getActivity().startActivity(detailIntent);
            } else {
                ToastUtils.show(getActivity(), "其他模块正在开发...");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        // Queued messages are dropped before releaseData nulls listAdapter, because handleMessage
        // calls showList, which uses it.
        handler.removeCallbacksAndMessages(null);
        releaseData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Stores the new city in UserPrefs, where ByFragment and later initState read it, then reloads
     * page 1 for that city behind the loading view.
     */
    public void onEventMainThread(DKLocationEbBean locationBean) {
        UserPrefs.getInstance().setLocationCity(getActivity(), locationBean.getCityName());
        cityName = locationBean.getCityName();
        showLoading();
        isRefresh = true;
        refreshList();
    }
}

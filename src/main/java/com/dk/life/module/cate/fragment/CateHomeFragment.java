/*
 * Runs a home screen that lists storefronts in a pull-to-refresh list, with a header that holds a
 * banner pager and a category grid. initViews sets up the data holders and views, then loadData
 * starts the banner, metadata and first-page list requests; the category request only starts after
 * metadata succeeds. List callbacks change listItems and the paginator, then post a result code to
 * the handler, which moves the page forward, binds the adapter and switches between the list,
 * loading, error and empty views. Two flags are shared: active makes the banner, category and list
 * callbacks ignore responses after destruction, and refreshing decides whether a page replaces or
 * extends the list. A location event saves the new city and reloads everything.
 */
package com.dk.life.module.cate.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.dk.bean.DKLocationEbBean;
import cn.com.dk.module.circlevp.CircleIndicator;

import com.dk.communal.fragment.BaseFragment;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.communal.utils.view.WrapHeightGridView;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.ProgressLayout;
import com.dk.life.module.cate.R;
import com.dk.life.module.cate.adapter.CategoryGridAdapter;
import com.dk.life.module.cache.LifeCateHomeCache;
import com.dk.life.module.common.DetailsCallback;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.adapter.LifeBannerAdapter;
import com.dk.life.module.common.adapter.LifeListAdapter;
import com.dk.life.module.common.bean.LifeBannerBean;
import com.dk.life.module.common.bean.LifeCategoryBean;
import com.dk.life.module.common.bean.LifeListItemBean;
import com.dk.life.module.common.bean.LifePaginatorBean;
import com.dk.life.module.common.bean.LifeSfDetailsBean;
import com.dk.life.module.common.bean.RspBannerBean;
import com.dk.life.module.common.bean.RspLifeCategory;
import com.dk.life.module.common.bean.RspListBean;
import com.dk.life.module.common.bean.RspMetdataBean;
import com.dk.life.module.common.cache.CommonCache;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.prefs.UserPrefs;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CateHomeFragment extends BaseFragment {
    /**
     * Set true in initData and false in clearData; the banner, category and list callbacks return
     * early when it is false, so late responses never touch the nulled fields.
     */
    private boolean active;
    /**
     * Starts as the city saved in UserPrefs, is replaced by each location event, and is sent with
     * every storefront search.
     */
    private String cityName;

    private LinearLayout headerVpLayout;
    private LinearLayout headerVpContent;

    private FrameLayout bannerLayout;
    private ViewPager bannerPager;
    private CircleIndicator bannerIndicator;
    private LifeBannerAdapter bannerAdapter;
    private List<LifeBannerBean> bannerList;

    /**
     * page holds the next page to request, and total_page holds the last response's page count;
     * loadMore compares the two.
     */
    private LifePaginatorBean paginator;

    private WrapHeightGridView categoryGrid;
    private CategoryGridAdapter categoryAdapter;
    private List<LifeCategoryBean> categoryList;

    private com.handmark.pulltorefresh.library.PullToRefreshListView listView;
    /**
     * 信息适配器
     */
    private LifeListAdapter listAdapter;
    /**
     * 信息列表
     */
    private ArrayList<LifeListItemBean> listItems;
    private ProgressLayout progressLayout;
    /**
     * 是否是刷新
     */
    private boolean refreshing;
    /**
     * 点击监听
     */
    private DetailsCallback itemClickListener = new DetailsCallback() {
        @Override
        public void onDetailsLoaded(LifeSfDetailsBean bena) {
            Intent intent = LifeIntentFactory.createCateDetailsIntent();
            intent.putExtra("ACT_BEAN_EXTRAS_KEY", bena);
            getActivity().startActivity(intent);
        }
    };
    /**
     * Uses the result codes that requestList and loadMore post: 0 refresh ok, 1 load-more ok, 2 no
     * more data, 3 refresh failed, 4 load-more failed, 5 refresh empty. The no-arg Handler binds
     * to the looper of the thread that constructs the fragment, so these view changes run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // On success the page moves forward one step: after page 1 loads, page becomes 2. With
            // total_page 3, loading page 3 sets page to 4, and the next pull-up then hits
            // loadMore's 4 > 3 check.
            if (msg.what == 0) {
                //刷新成功
                paginator.setPage(paginator.getPage() + 1);
                bindListAdapter();
                // Ends the pull indicator whether the list was pulled down or up.
                listView.onRefreshComplete();
            } else if (msg.what == 1) {
                //加载成功
                paginator.setPage(paginator.getPage() + 1);
                bindListAdapter();
                listView.onRefreshComplete();
            } else if (msg.what == 3) {
                //刷新失败
                showError();
            } else if (msg.what == 4) {
                //加载失败
                listView.onRefreshComplete();
            } else if (msg.what == 2) {
                // Runs when loadMore finds no pages left, or when a load-more response holds no
                // items; the current items stay on screen.
                listView.onRefreshComplete();
                //没有更多数据
                ToastUtils.show(getActivity(), getString(R.string.life_load_end));
            } else if (msg.what == 5) {
                // Only a refresh with an empty first page reaches this, so the list is swapped for
                // the no-data view.
                showEmpty();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.life_framelayout_list_pro_ly;
    }

    @Override
    public void initViews(View convertView) {
        // initData must run first because the list adapter and paginator it creates are used by
        // loadData. The views must be found before loadData, because showLoading and the callbacks
        // use them.
        initData();
        initListView(convertView);
        initBannerViews(convertView);
        initGridView(convertView);
        initHeaderViews(convertView);
        loadData();
    }

    private void initBannerViews(View convertView) {
        bannerLayout = (FrameLayout) convertView.findViewById(R.id.life_banner_ly);
        bannerIndicator = (CircleIndicator) convertView.findViewById(R.id.life_banner_indicator);
        bannerPager = (ViewPager) convertView.findViewById(R.id.life_banner_viewpager);
        // The banner stays hidden until a response, or the cache, gives at least one banner.
        bannerLayout.setVisibility(View.GONE);
    }

    private void initGridView(View convertView) {
        categoryGrid = (WrapHeightGridView) convertView.findViewById(R.id.cate_home_header_gridview);
    }

    private void initHeaderViews(View convertView) {
        headerVpContent = (LinearLayout) convertView.findViewById(R.id.cate_home_header_vp_content);
        headerVpLayout = (LinearLayout) convertView.findViewById(R.id.cate_home_header_vp_ly);
    }

    private void initData() {
        active = true;
        // The city saved from an earlier location event, sent with the first search.
        cityName = UserPrefs.getInstance().getLocationCity(getActivity());

        paginator = new LifePaginatorBean();
        bannerList = new ArrayList<LifeBannerBean>();
        bannerAdapter = new LifeBannerAdapter(getActivity());

        categoryList = new ArrayList<LifeCategoryBean>();

        listItems = new ArrayList<LifeListItemBean>();
        // The adapter is built over listItems, which the list callback later clears and fills, so
        // notifyDataSetChanged is enough to redraw it.
        listAdapter = new LifeListAdapter(getActivity(), listItems, itemClickListener);
    }

    private void clearData() {
        // Cleared first so that any response arriving after this point is ignored by the callbacks
        // that check the flag.
        active = false;
        if (bannerList != null) {
            for (LifeBannerBean bean : bannerList) {
                // Each bean gets deinit before the list is dropped; the same is done for
                // categories and list items below.
                bean.deinit();
            }
            bannerList = null;
        }
        bannerAdapter = null;

        if (categoryList != null) {
            for (LifeCategoryBean bean : categoryList) {
                bean.deinit();
            }
            categoryList = null;
        }
        categoryAdapter = null;

        if (listItems != null) {
            for (LifeListItemBean bean : listItems) {
                bean.deinit();
            }
            listItems = null;
        }
        listAdapter = null;
        paginator = null;
    }


    /**
     * 显示加载中
     */
    private void showLoading() {
        listView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        // The list is hidden while the first page loads, so the loading text fills the area.
        progressLayout.showLoading(getString(R.string.life_loading));
    }

    /**
     * 显示列表
     */
    private void showList() {
        listView.setVisibility(View.VISIBLE);
        // Removes any loading or error display that loadData or a failed refresh left behind.
        progressLayout.dismissDialog();
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * 显示错误
     */
    private void showError() {
        // The pull indicator must be ended here too, or a failed pull-down would keep spinning
        // behind the error view.
        listView.onRefreshComplete();
        listView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        progressLayout.showError(getString(R.string.life_load_err));
    }

    private void showEmpty() {
        listView.onRefreshComplete();
        listView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        // Swaps in the no-data icon before showing the message, which separates this state from a
        // load error.
        progressLayout.setErrorIcon(com.dk.life.module.cate.R.mipmap.global_icon_no_data);
        progressLayout.showError(getString(R.string.life_http_req_empty));
    }

    /**
     * 加载数据
     */
    private void loadData() {
        //加载轮播条
        requestBanner();

        // 请求类型元数据
        requestMetadata();

        // refreshing is set to true before refreshList, which forces its request branch, so the
        // first page is always fetched even if listItems already has rows.
        showLoading();
        refreshing = true;
        refreshList();
    }

    /**
     * 本地缓存的轮播
     */
    private RspBannerBean getCachedBanner() {
        // Uses the same 1003 id as requestBanner, so it reads back banners stored under that id.
        RspBannerBean bean = LifeCateHomeCache.getInstance().getBanner(getActivity(), 1003);
        // Null, a missing list and an empty list all give null, so callers need only one check.
        if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
            return bean;
        }
        return null;
    }

    private void hideBanner() {
        bannerLayout.setVisibility(View.GONE);
    }

    private void showBanner(RspBannerBean banBean) {
        bannerLayout.setVisibility(View.VISIBLE);

        bannerList.clear();
        // The shared list is cleared and refilled, so showing a banner again replaces the old one
        // rather than adding to it.
        bannerList.addAll(banBean.getList());

        bannerAdapter.setBanners(bannerList);
        bannerPager.setAdapter(bannerAdapter);
        bannerIndicator.setViewPager(bannerPager);
        // The banner pager is a CycleViewPager: setAdapter starts its auto-scroll.
    }

    /**
     * 请求轮播图
     */
    private void requestBanner() {
        LifeApi.getInstance().getBanners(getActivity(), 1003, new JsonCallback<RspBannerBean>() {
            @Override
            public void onSuccess(int code, RspBannerBean bean) {
                if (!active) {
                    return;
                }
                if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                    showBanner(bean);
                } else {
                    // An empty response falls back to cached banners; a failed request hides the
                    // banner without trying the cache.
                    RspBannerBean b = getCachedBanner();
                    if (b != null) {
                        showBanner(b);
                    } else {
                        hideBanner();
                    }
                }
            }

            @Override
            public void onFailure(int status, int code, RspBannerBean bean, String msg) {
                hideBanner();
            }

            @Override
            public void onFinishOff() {
            }
        });
    }

    /**
     * 隐藏分类
     */
    private void hideCategory() {
        categoryGrid.setVisibility(View.GONE);
    }

    /**
     * 请求分类
     */
    private void requestCategory() {
        // Called only from requestMetadata's success branch, so the grid's contents wait for the
        // metadata response.
        LifeApi.getInstance().getCategories(getActivity(), 1, new JsonCallback<RspLifeCategory>() {
            @Override
            public void onSuccess(int code, RspLifeCategory bean) {
                if (!active) {
                    return;
                }
                // Only a non-empty response is cached; an empty or failed one hides the grid and
                // leaves any earlier cache entry in place.
                if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                    // Cached for LifeCateFilterActivity, which reads the categories from the cache.
                    LifeCateHomeCache.getInstance().saveCategory(getActivity(), 1, bean);
                    showCategory(bean);
                } else {
                    hideCategory();
                }
            }

            @Override
            public void onFailure(int status, int code, RspLifeCategory bean, String msg) {
                hideCategory();
            }

            @Override
            public void onFinishOff() {
            }
        });
    }

    /**
     * 显示分类
     */
    private void showCategory(RspLifeCategory categoryBean) {
        categoryGrid.setVisibility(View.VISIBLE);

        // categoryList is copied before filtering, so getCategories still returns every category,
        // while the grid shows the filtered ones.
        categoryList.clear();
        categoryList.addAll(categoryBean.getList());

        // The grid filters a copy: the response stays whole in the cache LifeCateFilterActivity reads.
        categoryAdapter = new CategoryGridAdapter(getActivity(), filterCategories(new ArrayList<LifeCategoryBean>(categoryBean.getList())));
        // A new adapter is built on each call, so a reload replaces the grid contents.
        categoryGrid.setAdapter(categoryAdapter);
    }

    /**
     * 过滤全部标签
     */
    private ArrayList<LifeCategoryBean> filterCategories(ArrayList<LifeCategoryBean> list) {
        // Removal goes through the iterator, because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException. Every category whose remark contains the
        // escaped string is dropped.
        Iterator<LifeCategoryBean> it = list.iterator();
        while (it.hasNext()) {
            LifeCategoryBean b = it.next();
            if (b.getRemark().contains("\u5168\u90e8")) {
                it.remove();
            }
        }
        return list;
    }

    /**
     * 获得分类
     */
    public List<LifeCategoryBean> getCategories() {
        // Returns the live list, which holds every category from the last response and is null
        // after onDestroy.
        return categoryList;
    }

    /**
     * 设置适配器
     */
    private void bindListAdapter() {
        showList();
        // The first call attaches the adapter; later calls only notify it, so the list keeps its
        // scroll position.
        if (listView.getRefreshableView().getAdapter() == null) {
            listView.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求列表
     */
    private void requestList() {
        // The requested page comes from the paginator: 1 after a refresh reset, or the page the
        // handler last moved it to.
        int pageNo = paginator.getPage();
        int pageSize = 10;

        int tagId = 1;
        int category = 0;

        int sort = 0;
        int pepoleCount = 0;
        int coordType = 3;
        String region = "1000000";

        String myLongitude = "0";
        String myLatitude = "0";
        // Without a cached location, both coordinates are sent as "0".
        DKLocationEbBean bean = CommonCache.getInstance().getLocation(getActivity());
        if (bean != null) {
            myLongitude = String.valueOf(bean.getmLongitude());
        }
        if (bean != null) {
            myLatitude = String.valueOf(bean.getmLatitude());
        }
        LifeApi.getInstance().searchStorefronts(getActivity(),
                pageNo, pageSize,
                tagId, category,
                myLongitude, myLatitude,
                coordType, region,
                sort, pepoleCount,
                null, this.cityName,
                new JsonCallback<RspListBean>() {
                    @Override
                    public void onSuccess(int code, RspListBean bean) {
                        if (active) {
                            // A null body counts as a failure: code 3 during a refresh and 4
                            // during load-more.
                            if (bean == null) {
                                // 刷新失败
                                handler.sendEmptyMessage(refreshing ? 3 : 4);
                            } else {
                                if (bean.getList() != null && bean.getList().size() > 0) {
                                    if (refreshing) {
                                        // A refresh replaces the rows and load-more appends them:
                                        // with 10 rows shown, a second page of 10 gives 20, while
                                        // a pull-down leaves only the new 10.
                                        listItems.clear();
                                    }
                                    listItems.addAll(bean.getList());
                                    listAdapter.notifyDataSetChanged();
                                    // The totals are copied from the response for loadMore's
                                    // check; the page number itself moves forward only in the
                                    // handler.
                                    paginator.setTotal_page(bean.getPaginator().getTotal_page());
                                    paginator.setTotal_result(bean.getPaginator().getTotal_result());
                                    handler.sendEmptyMessage(refreshing ? 0 : 1);
                                } else {
                                    // 数据为空
                                    handler.sendEmptyMessage(refreshing ? 5 : 2);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int status, int code, RspListBean bean, String msg) {
                        if (active) {
                            // Uses the same codes as a null body: a failed refresh shows the error
                            // view, while a failed load-more only ends the pull.
                            handler.sendEmptyMessage(refreshing ? 3 : 4);
                        }
                    }

                    @Override
                    public void onFinishOff() {
                    }
                });
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // Rebinds only when rows exist and no refresh is in progress; otherwise it resets the
        // paginator and fetches page 1. Every caller here sets refreshing to true first, so the
        // request branch is the one taken.
        if (listItems.size() > 0 && !refreshing) {
            bindListAdapter();
        } else {
            paginator.setPage(1);
            paginator.setTotal_page(0);
            paginator.setTotal_result(0);
            refreshing = true;
            requestList();
        }
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // page is already one past the last loaded page, so page > total_page means the last page
        // was loaded. Before any success, page 1 against total_page 0 also reports no more data.
        if (paginator.getPage() > paginator.getTotal_page()) {
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }
        } else {
            requestList();
        }
    }

    private void requestMetadata() {
        LifeApi.getInstance().getMetadata(getActivity(), 1, new JsonCallback<RspMetdataBean>() {
            @Override
            public void onSuccess(int code, RspMetdataBean bean) {
                // Both sorts and filters must be non-empty before the metadata is cached and the
                // category request starts.
                if (bean != null && bean.getSorts() != null && bean.getSorts().size() > 0 && bean.getFilters() != null && bean.getFilters().size() > 0) {
                    LifeCateHomeCache.getInstance().saveMetadata(getActivity(), bean);
                    requestCategory();
                } else {
                    hideCategory();
                }
            }

            @Override
            public void onFailure(int status, int code, RspMetdataBean bean, String msg) {
            }

            @Override
            public void onFinishOff() {
            }
        });
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    private void initListView(View convertView) {
        /***
         * ListView初始化
         */
        listView = (PullToRefreshListView) convertView.findViewById(
                R.id.life_list_header_gv_plsit);
        //设置刷新的模式:上拉，下拉、上下拉都可以
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The inflated header goes into the ListView, so it scrolls with the storefront rows.
        listView.getRefreshableView().addHeaderView(View.inflate(getActivity(), com.dk.life.module.cate.R.layout.cate_home_header_ly, null));
        // Pull-down starts a refresh and pull-up loads more. Each sets refreshing before its call,
        // because the list callback reads that flag when the response arrives.
        listView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                refreshing = true;
                refreshList();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                refreshing = false;
                loadMore();
            }
        });
        progressLayout = (ProgressLayout) convertView
                .findViewById(R.id.life_list_progress);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is what lets onEventMainThread receive location events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pending result messages are removed before clearData nulls the paginator and lists that
        // the handler would use.
        handler.removeCallbacksAndMessages(null);
        clearData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 接受定位信息的事件
     */
    public void onEventMainThread(DKLocationEbBean repBean) {
        // The new city is saved to UserPrefs so that the next initData starts with it, and it is
        // also kept for the requests that loadData sends below.
        UserPrefs.getInstance().setLocationCity(getActivity(), repBean.getCityName());
        this.cityName = repBean.getCityName();
        // Reloads banner, metadata and list, and puts the loading view back over the list.
        loadData();
    }
}

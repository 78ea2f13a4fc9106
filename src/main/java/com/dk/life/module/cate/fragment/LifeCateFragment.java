/*
 * Shows a category home screen: a banner strip, a grid of categories and a paged, pull-to-refresh
 * list of storefronts near the user's location. initViews binds the views, builds empty lists and
 * adapters, then starts the banner, filter-metadata, category and first-page list requests
 * together. Non-empty category and metadata replies are saved to LifeCateHomeCache. Each list
 * reply is turned into a handler message, and the handler advances the page counter and switches
 * between the loading, content, error and empty views. The isActive flag, set in onCreate and
 * cleared on destroy, makes late network callbacks return early.
 */
package com.dk.life.module.cate.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dk.bean.DKLocationEbBean;
import cn.com.dk.module.circlevp.CircleIndicator;

import com.dk.communal.fragment.BaseFragment;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.communal.utils.view.WrapHeightGridView;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.ProgressLayout;
import com.dk.life.module.cache.LifeCateHomeCache;
import com.dk.life.module.cate.R;
import com.dk.life.module.cate.adapter.CategoryGridAdapter;
import com.dk.life.module.common.adapter.LifeBannerAdapter;
import com.dk.life.module.common.adapter.LifeListAdapter;
import com.dk.life.module.common.DetailsCallback;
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
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.prefs.UserPrefs;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 逻辑：
 * 类目先调网络接口，接口无数据或失败时使用缓存
 */
public class LifeCateFragment extends BaseFragment {


    private Context context;
    /**
     * 头部viewpager
     */
    private LinearLayout headerVpContent;

    /**
     * 头部viewpager
     */
    private LinearLayout headerVpLayout;

    /**
     * True from onCreate until releaseData. Every callback except the metadata one returns early
     * when it is false, so replies that arrive after onDestroy never touch released lists or
     * views.
     */
    private boolean isActive;
    
    private FrameLayout bannerContainer;

    private ViewPager bannerViewPager;
    private CircleIndicator bannerIndicator;

    /**
     * banner 的adapter
     */
    private LifeBannerAdapter bannerAdapter;

    /**
     * Holds the beans bannerAdapter shows. showBanner replaces its contents rather than the list
     * object, and releaseData deinits each bean before dropping it.
     */
    private List<LifeBannerBean> bannerList;
    
    /**
     * 类目
     */
    private WrapHeightGridView categoryGrid;
    /**
     * 类目List
     */
    private List<LifeCategoryBean> categoryList;

    private CategoryGridAdapter categoryAdapter;

    private PullToRefreshListView pullToRefreshList;

    /**
     * Wraps listItems directly, so code mutates listItems and then calls notifyDataSetChanged
     * instead of handing the adapter new data.
     */
    private LifeListAdapter listAdapter;
    /**
     * 分页
     */
    private LifePaginatorBean paginator;

    /**
     * 当前是否刷新模式
     */
    private boolean isRefreshing;
    /**
     * 列表数据
     */
    private ArrayList<LifeListItemBean> listItems;

    /**
     * Covers the list area while loading and on error or empty results; the show* helpers always
     * set it and pullToRefreshList to opposite visibility.
     */
    private ProgressLayout progressLayout;

    private TextView addressView;

    private RelativeLayout searchLayout;

    // 城市参数
    private String cityCode;

    /**
     * Handed to LifeListAdapter. When onDetailsLoaded delivers a storefront details bean, it opens
     * the details screen with that bean under ACT_BEAN_EXTRAS_KEY.
     */
    private DetailsCallback itemClickListener = new DetailsCallback() {
        @Override
        public void onDetailsLoaded(LifeSfDetailsBean bean) {
            Intent intent = LifeIntentFactory.createCateDetailsIntent();
            intent.putExtra("ACT_BEAN_EXTRAS_KEY", bean);
            getActivity().startActivity(intent);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lifecate_ly;
    }

    /**
     * Order matters: initData writes to addressView, so bindTitleActions must run first.
     * loadInitialData calls showLoading and the list adapter, so the list view, progress layout
     * and data objects must exist before it.
     */
    @Override
    public void initViews(View curView) {
        context = getActivity();
        bindTitleActions(curView);
        initData();
        bindListView(curView);
        bindBannerViews(curView);
        bindGridView(curView);
        bindHeaderViews(curView);
        
        loadInitialData();

    }

    /**
     * banner
     * @param curView
     */
    private void bindBannerViews(View curView) {
        bannerContainer = (FrameLayout) curView.findViewById(R.id.life_banner_ly);

        // indicator 
        bannerIndicator = (CircleIndicator) curView.findViewById(R.id.life_banner_indicator);
        
        // vp
        bannerViewPager = (ViewPager) curView.findViewById(R.id.life_banner_viewpager);

        // The banner stays hidden until a reply with at least one banner arrives.
        bannerContainer.setVisibility(View.GONE);

    }

    /**
     * 类目 gridview
     * @param curView
     */
    private void bindGridView(View curView) {
        categoryGrid = (WrapHeightGridView) curView.findViewById(R.id.cate_home_header_gridview);
    }

    /**
     * 类目 viewpager
     * @param curView
     */
    private void bindHeaderViews(View curView) {
        headerVpContent = (LinearLayout) curView.findViewById(R.id.cate_home_header_vp_content);
        headerVpLayout = (LinearLayout) curView.findViewById(R.id.cate_home_header_vp_ly);
    }

    /**
     * Clears isActive first so any callback still in flight returns early. Then it deinits every
     * banner, category and list bean and drops the adapters and paginator.
     */
    private void releaseData() {
        isActive = false;
        lastListResponse = null;

        if (bannerList != null) {
            for (LifeBannerBean bean : bannerList) {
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
     * Hides the list and shows the progress layout with the loading text; showContent below
     * reverses this.
     */
    private void showLoading(){
        pullToRefreshList.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        progressLayout.showLoading(getString(R.string.life_loading));
    }

    private void showContent(){
        pullToRefreshList.setVisibility(View.VISIBLE);
        progressLayout.dismissDialog();
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * onRefreshComplete ends any pull gesture's spinner before the list is hidden behind the error
     * message.
     */
    private void showError(){
        pullToRefreshList.onRefreshComplete();
        pullToRefreshList.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        progressLayout.showError(getString(R.string.life_load_err));
    }

    /**
     * Same as showError but sets the no-data icon and empty-result text, used when the first page
     * returns no items.
     */
    private void showEmpty(){
        pullToRefreshList.onRefreshComplete();
        pullToRefreshList.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        progressLayout.setErrorIcon(R.mipmap.global_icon_no_data);
        progressLayout.showError(getString(R.string.life_http_req_empty));
    }

    /**
     * The banner, metadata and category requests run independently of the list and update their
     * own views. Setting isRefreshing makes startListLoad take its reset branch and fetch page 1.
     */
    private void loadInitialData() {
        loadBanners();
        loadFilterMetadata();
        loadCategories();

        showLoading();
        isRefreshing = true;
        startListLoad();
    }

    /**
     * Called after the city changes. Only the list is fetched again from page 1; banners and
     * categories stay as they are.
     */
    private void reload(){
        showLoading();
        isRefreshing = true;
        startListLoad();
    }

    /**
     * 隐藏banner
     */
    private void hideBanner(){
        bannerContainer.setVisibility(View.GONE);
    }

    /**
     * 显示banner
     */
    private void showBanner(RspBannerBean bean){
        // Only reached from loadBanners with a non-null, non-empty list, and needs bannerList and
        // bannerAdapter from initData.
        bannerList.clear();
        bannerList.addAll(bean.getList());
        bannerAdapter.setBanners(bannerList);

        bannerViewPager.setAdapter(bannerAdapter);
        bannerIndicator.setViewPager(bannerViewPager);
        // The banner pager is a CycleViewPager: setAdapter starts its auto-scroll.

        bannerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 加载banner
     */
    private void loadBanners(){
        // A missing or empty list and a failure both end with the container hidden.
        LifeApi.getInstance().getBanners(getActivity(), 1003, new JsonCallback<RspBannerBean>() {
            @Override
            public void onSuccess(int statusCode, RspBannerBean response) {
                if (!isActive) return;
                if (null != response && null != response.getList() && response.getList().size() > 0) {
                    showBanner(response);
                } else {
                    hideBanner();
                }
            }

            @Override
            public void onFailure(int statusCode, int errCode, RspBannerBean response, String errStr) {
                if (!isActive) return;
                hideBanner();
            }

            @Override
            public void onFinishOff() {

            }
        });
    }

    /**
     * 加载缓存
     * @return 返回缓存实体
     */
    private RspLifeCategory loadCachedCategories(){
        // Returns null for a missing, list-less or empty cache entry, so callers need only a null
        // check.
        RspLifeCategory category = LifeCateHomeCache.getInstance().getCategory(getActivity(), 1);
        if (null == category || null == category.getList() || category.getList().size() <= 0) {
            category = null;
        }
        return category;
    }

    /**
     * 加载类目列表
     */
    private void loadCategories(){
        // A non-empty reply is saved under key 1 before it is shown, so a later empty reply or
        // failure can show it again. If neither network nor cache has items, the grid is hidden.
        LifeApi.getInstance().getCategories(getActivity(), 1, new JsonCallback<RspLifeCategory>() {
            @Override
            public void onSuccess(int statusCode, RspLifeCategory response) {
                if (!isActive) return;
                if (null != response && null != response.getList() && response.getList().size() > 0) {
                    LifeCateHomeCache.getInstance().saveCategory(getActivity(), 1, response);
                    showCategories(response);
                } else {
                    RspLifeCategory category = loadCachedCategories();
                    if (null != category) showCategories(category);
                    else categoryGrid.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, int errCode, RspLifeCategory response, String errStr) {
                if (!isActive) return;
                RspLifeCategory category = loadCachedCategories();
                if (null != category) showCategories(category);
                else categoryGrid.setVisibility(View.GONE);
            }

            @Override
            public void onFinishOff() {

            }
        });
    }

    private void showCategories(RspLifeCategory category){
        // categoryList keeps the full list, including "全部"; the grid filters a copy, so the
        // response stays whole in the cache LifeCateFilterActivity reads.
        categoryList.clear();
        categoryList.addAll(category.getList());
        // A new adapter is built on every call and replaces any earlier one on the grid.
        categoryAdapter = new CategoryGridAdapter(getActivity(), filterCategories(new ArrayList<LifeCategoryBean>(category.getList())));
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setVisibility(View.VISIBLE);
    }

    /**
     * 过滤类目，去掉"全部"
     * @param list
     * @return
     */
    private List<LifeCategoryBean> filterCategories(List<LifeCategoryBean> list){
        // Removes, in place through the iterator, every bean whose remark contains "全部", and
        // returns the same list object. For example [A, 全部, B] becomes [A, B]. Iterator.remove
        // avoids the ConcurrentModificationException a remove inside a for-each would raise.
        for (Iterator<LifeCategoryBean> it = list.iterator(); it.hasNext(); ) {
            LifeCategoryBean bean = it.next();
            if (bean.getRemark().contains("全部")) {
                it.remove();
            }
        }

        return list;
    }

    /**
     * 刷新列表
     */
    private void refreshListAdapter(){
        // Setting the adapter again after showContent makes the list show listItems from the top
        // after a first-page load.
        showContent();
        pullToRefreshList.setAdapter(listAdapter);
    }

    /**
     * Last reply that carried items; releaseData clears it.
     */
    RspListBean lastListResponse = null;
    /**
     * 请求一页
     */
    private void loadList(){
        // Requests the page held in paginator, which the handler has already advanced past the
        // last page loaded. Page size and the other filter values are fixed.
        int pageNo = paginator.getPage();
        int pageSize = 10;
        int tagId = 1;
        int category = 0;

        DKLocationEbBean dkLocationEbBean = CommonCache.getInstance().getLocation(getActivity());
        // With no cached location, both coordinates are sent as "0".
        String longitude = dkLocationEbBean != null ? String.valueOf(dkLocationEbBean.getmLongitude()) : "0";
        String latitude = dkLocationEbBean != null ? String.valueOf(dkLocationEbBean.getmLatitude()) : "0";

        int coordType = 3;
        String area = "1000000";
        int sort = 0;
        int people = 0;
        
        // isRefreshing is read when the reply arrives, to pick the message. A null body means an
        // error. Items are appended, after clearing on a refresh, and the totals are stored before
        // the EXE message. An empty list means REFRESH_EMPTY on a refresh and LOAD_END when
        // paging.
        LifeApi.getInstance().searchStorefronts(getActivity(), pageNo, pageSize, tagId, category, longitude, latitude, coordType, area, sort, people, null, cityCode, new JsonCallback<RspListBean>() {
            @Override
            public void onSuccess(int statusCode, RspListBean bean) {
                if (!isActive) return;

                if (null == bean) {
                    handler.sendEmptyMessage(isRefreshing ? HANDLE_REFRESH_ERR : HANDLE_LOAD_ERR);
                } else {
                    if (null != bean.getList() && bean.getList().size() > 0) { // 返回有数据
                        lastListResponse = bean;

                        if (isRefreshing) listItems.clear();

                        listItems.addAll(bean.getList());
                        listAdapter.notifyDataSetChanged();
                        // total_page from the reply is what loadNextPage compares against the next
                        // page number.
                        paginator.setTotal_page(bean.getPaginator().getTotal_page());
                        paginator.setTotal_result(bean.getPaginator().getTotal_result());
                        handler.sendEmptyMessage(isRefreshing ? HANDLE_REFRESH_EXE : HANDLE_LOAD_EXE);
                    } else {
                        handler.sendEmptyMessage(isRefreshing ? HANDLE_REFRESH_EMPTY : HANDLE_LOAD_END);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, int errCode, RspListBean bean, String errStr) {
                if (!isActive) return;
                handler.sendEmptyMessage(isRefreshing ? HANDLE_REFRESH_ERR : HANDLE_LOAD_ERR);
            }

            @Override
            public void onFinishOff() {

            }
        });
    }

    /**
     * With items already present and no refresh wanted, it only reattaches the adapter. Otherwise
     * it resets paging to page 1 with zero totals, empties the list and requests page 1.
     */
    private void startListLoad(){
        if (listItems.size() > 0 && !isRefreshing) { // 需要更新UI
            refreshListAdapter();
        } else {
            paginator.setPage(1);
            paginator.setTotal_page(0);
            paginator.setTotal_result(0);
            isRefreshing = true;
            listItems.clear();
            listAdapter.notifyDataSetChanged();
            loadList();
        }
    }

    private void loadNextPage(){
        // Example: with total_page 3, successful loads move page to 2, 3 and then 4, and the
        // pull-up after that sends LOAD_END without a request. After an empty first page,
        // total_page stays 0 and page stays 1, so 1 > 0 also ends at once.
        if (paginator.getPage() > paginator.getTotal_page()) { // 没有更多数据
            if (null != handler)
                handler.sendEmptyMessage(HANDLE_LOAD_END);
        } else {
            loadList();
        }
    }

    /**
     * 加载标签等筛选器
     */
    private void loadFilterMetadata(){
        // The metadata is saved only when both sorts and filters are non-empty. Otherwise, and on
        // failure, the cached copy is left as it was.
        LifeApi.getInstance().getMetadata(getActivity(), 1, new JsonCallback<RspMetdataBean>() {
            @Override
            public void onSuccess(int statusCode, RspMetdataBean bean) {
                if (null == bean || null == bean.getSorts() || bean.getSorts().size() <= 0 || null == bean.getFilters() || bean.getFilters().size() <= 0) {

                } else {
                    LifeCateHomeCache.getInstance().saveMetadata(getActivity(), bean);
                }
            }

            @Override
            public void onFailure(int statusCode, int errCode, RspMetdataBean response, String errStr) {
            }

            @Override
            public void onFinishOff() {
            }
        });
    }
    
    /**
     * Mode BOTH enables both gestures: pulling down reloads from page 1 and pulling up requests
     * the next page.
     */
    private void bindListView(View curView) {
        pullToRefreshList = (PullToRefreshListView) curView.findViewById(R.id.life_list_header_gv_plsit);
        pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        // The header holding the category views is inflated into the list, so it scrolls with the
        // storefront items.
        pullToRefreshList.getRefreshableView().addHeaderView(View.inflate(getActivity(),
                R.layout.cate_home_header_ly, null));
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                startListLoad();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = false;
                loadNextPage();
            }
        });

        progressLayout = (ProgressLayout) curView.findViewById(R.id.life_list_progress);
    }

    private void initData(){

        // The same stored city is shown in the title, with a fallback text when it is empty, and
        // is also sent with list requests as cityCode.
        String city = UserPrefs.getInstance().getLocationCity(getActivity());
        // set content
        addressView.setText(TextUtils.isEmpty(city) ? getString(R.string.life_nokonw_city) : city);
        cityCode = UserPrefs.getInstance().getLocationCity(getActivity());

        // 分类页面初始化
        paginator = new LifePaginatorBean();

        bannerList = new ArrayList<LifeBannerBean>();
        bannerAdapter = new LifeBannerAdapter(getActivity());
        
        categoryList = new ArrayList<LifeCategoryBean>();

        listItems = new ArrayList<LifeListItemBean>();
        listAdapter = new LifeListAdapter(getActivity(), listItems, itemClickListener);
    }

    @Override
    public boolean isLazyLoad() {
        return false;
    }

    @Override
    public boolean isAutoRefresh() {
        return false;
    }

    /**
     * The address text opens the city picker and the search bar opens search. A new city arrives
     * back through onEventMainThread.
     */
    private void bindTitleActions(View layout) {
        addressView = (TextView) layout.findViewById(R.id.home_title_address);
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(LifeIntentFactory.createCityPickerIntent());
            }
        });

        searchLayout = (RelativeLayout) layout.findViewById(R.id.home_title_search_ly);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(LifeIntentFactory.createSearchIntent());
            }
        });
    }

    /**
     * Handles the codes that loadList and loadNextPage send, on the looper of the thread that
     * created the fragment. Success codes advance the page counter, so it always names the next
     * page to request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == HANDLE_REFRESH_EXE){ // 刷新成功
                paginator.setPage(paginator.getPage()+1);
                // refreshListAdapter also replaces the loading view with the list on the first
                // page.
                refreshListAdapter();
                pullToRefreshList.onRefreshComplete();
            } else if (msg.what == HANDLE_LOAD_EXE) { // 加载成功
                paginator.setPage(paginator.getPage()+1);
                listAdapter.notifyDataSetChanged();
                pullToRefreshList.onRefreshComplete();
            } else if (msg.what == HANDLE_REFRESH_ERR) {// 刷新失败
                showError();
            }else if (msg.what == HANDLE_LOAD_ERR) {//加载失败
                // The page counter is left unchanged, so the next pull-up asks for the same page
                // again, and the items already shown stay.
                pullToRefreshList.onRefreshComplete();
            } else if (msg.what == HANDLE_LOAD_END) {//没有更多
                pullToRefreshList.onRefreshComplete();
                ToastUtils.show(getActivity(),getString(R.string.life_load_end));
            } else if (msg.what == HANDLE_REFRESH_EMPTY) {// 空
                showEmpty();
            }
        }
    };
    /**
     * REFRESH_* codes are sent when the reply belongs to a first-page load, and LOAD_* codes when
     * it belongs to a next-page load.
     */
    private static final int HANDLE_REFRESH_EXE = 0;
    private static final int HANDLE_LOAD_EXE = 1;
    private static final int HANDLE_LOAD_END = 2;
    private static final int HANDLE_REFRESH_ERR = 3;
    private static final int HANDLE_LOAD_ERR = 4;
    private static final int HANDLE_REFRESH_EMPTY = 5;

    /**
     * Receives location beans posted on EventBus. The city name is stored in UserPrefs, used as
     * the new cityCode, and the list is reloaded from page 1.
     */
    public void onEventMainThread(DKLocationEbBean locationEbBean) {
        showCity(locationEbBean);
        UserPrefs.getInstance().setLocationCity(getActivity(), locationEbBean.getCityName());
        cityCode = locationEbBean.getCityName();
        reload();
    }

    private void showCity(DKLocationEbBean bean){
        addressView.setText(bean.getCityName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        // Registered here and unregistered in onDestroy, so location events reach only a living
        // fragment.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        // Queued messages are removed before releaseData nulls the paginator and lists, so a
        // pending handler message never runs against released data.
        handler.removeCallbacksAndMessages(null);
        releaseData();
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
}

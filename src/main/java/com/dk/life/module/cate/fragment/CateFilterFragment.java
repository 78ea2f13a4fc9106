/*
 * Shows a paged list of storefronts from LifeApi.searchStorefronts and lets the user narrow it
 * through three dropdown tabs: category, sort order and filter. Each tab keeps its choice as an
 * integer id. Choosing a category or sort, or confirming a filter, resets paging and fetches page
 * 1 again with those ids, the current city and the cached location. Network callbacks add the rows
 * to the shared items list, then post an integer code to a Handler, which advances the page
 * counter and updates the list, progress or error views. Pull-down reloads from page 1. Pull-up
 * fetches the next page. A location event changes the city and reloads.
 */
package com.dk.life.module.cate.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dk.bean.DKLocationEbBean;

import com.dk.communal.fragment.BaseFragment;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.ProgressLayout;
import com.dk.life.module.cache.LifeCateHomeCache;
import com.dk.life.module.cate.R;
import com.dk.life.module.cate.adapter.CategoryAdapter;
import com.dk.life.module.cate.adapter.FilterGridAdapter;
import com.dk.life.module.cate.adapter.FilterListAdapter;
import com.dk.life.module.common.DetailsCallback;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.adapter.LifeListAdapter;
import com.dk.life.module.common.cache.CommonCache;
import com.dk.life.module.common.bean.LifeCategoryBean;
import com.dk.life.module.common.bean.LifeListItemBean;
import com.dk.life.module.common.bean.LifeMetdataBean;
import com.dk.life.module.common.bean.LifePaginatorBean;
import com.dk.life.module.common.bean.LifeSfDetailsBean;
import com.dk.life.module.common.bean.RspListBean;
import com.dk.life.module.common.bean.RspMetdataBean;
import com.dk.life.module.common.prefs.UserPrefs;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Categories must be supplied through setCategories before initViews runs, because binding the tab
 * bar reads the category list. Sorts and filters come from the cached metadata during initData.
 */
public class CateFilterFragment extends BaseFragment {

    private TextView classText;
    private TextView sortText;
    private TextView filterText;
    private ImageView classIndicator;
    private ImageView sortIndicator;
    private ImageView filterIndicator;

    private LinearLayout dropdownContent;

    private ProgressLayout progressLayout;
    private PullToRefreshListView listView;

    /**
     * Set in initData and cleared in releaseData. Network callbacks check it and drop any response
     * that arrives after the fragment is destroyed.
     */
    private boolean attached;
    private String cityName;

    private ArrayList<LifeListItemBean> items;
    private LifeListAdapter listAdapter;
    private LifePaginatorBean paginator;
    /**
     * True when the next response should replace the list, false when it should be appended. The
     * callback reads it when the response arrives, not when the request is sent.
     */
    private boolean refreshing;

    /**
     * currentType records which dropdown is open. Tapping the open tab again sets it back to
     * TYPE_NONE, which closes the panel.
     */
    private final int TYPE_NONE = 0;
    private final int TYPE_CLASS = 1;
    private final int TYPE_SORT = 2;
    private final int TYPE_FILTER = 3;
    private int currentType = TYPE_NONE;

    private List<LifeCategoryBean> categories = null;
    private CategoryAdapter classAdapter;

    private List<LifeMetdataBean> sorts = null;
    private FilterListAdapter sortAdapter;

    private List<LifeMetdataBean> filters = null;
    private FilterGridAdapter filterAdapter;

    /**
     * Ids of the current category, sort and filter, sent with every search. Each stays 0 until its
     * list arrives, and then it defaults to the first entry's id.
     */
    private int categoryId = 0;
    private int sortId = 0;
    private int filterId = 0;

    /**
     * Used by the list adapter once a row's details are loaded. It opens the details screen and
     * passes the bean under "ACT_BEAN_EXTRAS_KEY".
     */
    private DetailsCallback detailsCallback = new DetailsCallback() {

        @Override
        public void onDetailsLoaded(LifeSfDetailsBean bena) {
            Intent mIntent = LifeIntentFactory.createCateDetailsIntent();
            mIntent.putExtra("ACT_BEAN_EXTRAS_KEY", bena);
            getActivity().startActivity(mIntent);
        }
    };

    /**
     * Runs the UI side of each fetch result. Codes: 0 refresh loaded, 1 next page loaded, 2 no
     * more pages, 3 refresh failed, 4 next page failed, 5 empty result. Every code ends the
     * pull-to-refresh animation.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The rows are already in items by now, so this only moves the page counter past the
            // page just loaded and shows the list. For example, page 1 becomes 2 here.
            if (msg.what == 0) {
                paginator.setPage(paginator.getPage() + 1);
                updateList();
                listView.onRefreshComplete();
                return;
            } else if (msg.what == 1) {
                paginator.setPage(paginator.getPage() + 1);
                updateList();
                listView.onRefreshComplete();
                return;
            } else if (msg.what == 3) {
                showError();
                listView.onRefreshComplete();
                return;
            } else if (msg.what == 4) {
                listView.onRefreshComplete();
                return;
            } else if (msg.what == 2) {
                listView.onRefreshComplete();
                ToastUtils.showToast(getActivity(),
                        getString(R.string.life_load_end));
                return;
            } else if (msg.what == 5) {
                listView.onRefreshComplete();
                listView.setVisibility(View.GONE);
                NetworkErrorHelper.showErrorLayout(
                        getActivity(),
                        progressLayout,
                        getString(com.dk.life.module.common.R.string.life_retry_load),
                        3, null,
                        NetworkErrorHelper.SUCCESS_CODE, 200, null);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.cate_filter_fragment_ly;
    }

    @Override
    public void initViews(View containerView) {
        // Order matters. initData creates the paginator, items and adapter that the later steps
        // use. Both view steps must run before showLoading and reloadList touch the views.
        initData();
        initListView(containerView);
        bindViews(containerView);
        showLoading();
        refreshing = true;
        reloadList();
    }

    /**
     * Reads the saved city and the cached metadata. The sort and filter lists, with their default
     * ids, are ready before bindViews writes the tab labels.
     */
    private void initData() {
        attached = true;
        cityName = UserPrefs.getInstance().getLocationCity(getActivity());
        paginator = new LifePaginatorBean();
        items = new ArrayList<LifeListItemBean>();
        listAdapter = new LifeListAdapter(getActivity(), items, detailsCallback);
        RspMetdataBean mData = LifeCateHomeCache.getInstance().getMetadata(
                getActivity());
        initSorts(mData);
        initFilters(mData);

    }

    /**
     * Clears attached first so late callbacks do nothing. Then it deinits every bean it holds and
     * drops the adapters, so the next panel open would build new adapters.
     */
    private void releaseData() {
        attached = false;
        if (categories != null) {
            for (LifeCategoryBean bean : categories) {
                bean.deinit();
            }
            categories = null;
        }
        classAdapter = null;
        if (sorts != null) {
            for (LifeMetdataBean bean : sorts) {
                bean.deinit();
            }
            sorts = null;
        }
        sortAdapter = null;

        if (filters != null) {
            for (LifeMetdataBean bean : filters) {
                bean.deinit();
            }
            filters = null;
        }
        filterAdapter = null;
        if (items != null) {
            for (LifeListItemBean bean : items) {
                bean.deinit();
            }
            items = null;
        }
        listAdapter = null;
        paginator = null;
    }

    // Pull down reloads from the first page, pull up loads the next page
    private PullToRefreshBase.OnRefreshListener2<ListView> onPullLisener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshing = true;
            reloadList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshing = false;
            loadMore();
        }
    };

    /**
     * The first call attaches the adapter to the pull-to-refresh list, and later calls only notify
     * it. Either way the list becomes visible and the progress layout is hidden.
     */
    private void updateList() {
        showList();
        if (listView.getRefreshableView().getAdapter() == null) {
            listView.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests the page now in paginator with a fixed page size of 10, sending the current
     * category, sort and filter ids and the city. All results go back through the handler codes.
     */
    private void fetchList() {
        int pageNo = paginator.getPage();
        int pageSize = 10;
        int tagId = 1;
        DKLocationEbBean location = CommonCache.getInstance().getLocation(
                getActivity());
        // Without a cached location, both coordinates are sent as the string "0".
        String lon = "0";
        if (location != null) {
            lon = String.valueOf(location.getmLongitude());
        }
        String lat = "0";
        if (location != null) {
            lat = String.valueOf(location.getmLatitude());
        }
        int coordType = 3;
        String radius = "1000000";
        LifeApi.getInstance().searchStorefronts(getActivity(), pageNo, pageSize, tagId,
                categoryId, lon, lat, coordType, radius, sortId, filterId, null, cityName,
                new JsonCallback<RspListBean>() {

                    @Override
                    public void onSuccess(int statusCode, RspListBean rspListBean) {
                        if (attached) {
                            // A null body counts as a failure: code 3 while refreshing, 4 while
                            // loading more.
                            if (rspListBean == null) {
                                handler.sendEmptyMessage(refreshing ? 3
                                        : 4);
                            } else if (rspListBean.getList() != null
                                    && rspListBean.getList().size() > 0) {

                                // Caches each non-empty response through LifeCateHomeCache before
                                // updating the list.
                                LifeCateHomeCache
                                        .getInstance()
                                        .saveListBean(
                                                getActivity(),
                                                1,
                                                0, rspListBean);
                                // A refresh replaces the rows and a next-page load appends them.
                                // reloadList has usually already cleared items, so this also
                                // covers a refresh started without it.
                                if (refreshing) {
                                    items.clear();
                                }
                                items.addAll(rspListBean.getList());
                                listAdapter.notifyDataSetChanged();
                                // Only the totals are copied from the response. The page number is
                                // advanced later, on the main thread, by handler codes 0 and 1.
                                paginator.setTotal_page(rspListBean
                                        .getPaginator().getTotal_page());
                                paginator.setTotal_result(rspListBean
                                        .getPaginator().getTotal_result());

                                handler.sendEmptyMessage(refreshing ? 0 : 1);
                            } else {
                                handler.sendEmptyMessage(5);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int httpCode, int statusCode, RspListBean tData, String errorMsg) {

                        // Same mapping as a null body: 3 on refresh, 4 on load more. The error
                        // details are not used.
                        if (attached) {
                            handler.sendEmptyMessage(refreshing ? 3
                                    : 4);
                        }
                    }

                    @Override
                    public void onFinishOff() {

                    }
                });
    }

    /**
     * Shows the current rows without a request only when items is non-empty and refreshing is
     * false. Every caller shown sets refreshing to true first, so in practice it resets to page 1
     * with zero totals, empties the list and fetches.
     */
    private void reloadList() {
        if (items.size() > 0 && !refreshing) {
            updateList();
        } else {
            paginator.setPage(1);
            paginator.setTotal_page(0);
            paginator.setTotal_result(0);
            refreshing = true;
            items.clear();
            listAdapter.notifyDataSetChanged();
            fetchList();
        }
    }

    private void loadMore() {
        // After a successful load the counter already points at the next page. For example, with
        // total_page 3 and page 3 loaded, the page becomes 4, 4 > 3, and code 2 is posted instead
        // of a request.
        if (paginator.getPage() > paginator.getTotal_page()) {
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }
        } else {
            fetchList();
        }
    }

    private void showLoading() {
        listView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        progressLayout.showLoading(getString(R.string.life_loading));
    }

    private void showList() {
        listView.setVisibility(View.VISIBLE);
        progressLayout.dismissDialog();
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Retry follows the same path as a tab change: loading view, refreshing set to true, then
     * reloadList from page 1.
     */
    private void showError() {
        listView.onRefreshComplete();
        listView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        progressLayout.showError(getString(R.string.life_load_err));
        progressLayout.setRetryButtonClickListener(
                getString(R.string.life_retry_load), new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        showLoading();
                        refreshing = true;
                        reloadList();
                    }
                });
    }

    @Override
    public boolean needsTitleBar() {
        return false;
    }

    private void bindViews(View containerView) {
        dropdownContent = (LinearLayout) containerView
                .findViewById(R.id.cate_fileter_content);
        // The empty listener makes the dropdown container clickable, so taps on its background are
        // consumed and do not reach the list beneath it.
        dropdownContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });

        classText = (TextView) containerView
                .findViewById(R.id.cate_filter_bar_class_txt);
        sortText = (TextView) containerView
                .findViewById(R.id.cate_filter_bar_taxis_txt);
        filterText = (TextView) containerView
                .findViewById(R.id.cate_filter_bar_filter_txt);

        classIndicator = (ImageView) containerView
                .findViewById(R.id.cate_filter_bar_class_indi);
        sortIndicator = (ImageView) containerView
                .findViewById(R.id.cate_filter_bar_taxis_indi);
        filterIndicator = (ImageView) containerView
                .findViewById(R.id.cate_filter_bar_filter_indi);

        containerView.findViewById(R.id.cate_filter_bar_class_ly).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Tapping the open tab closes it, and tapping another tab switches to that
                        // one. currentType is updated before switchTab reads it.
                        currentType = TYPE_CLASS == currentType ? TYPE_NONE : TYPE_CLASS;
                        switchTab(currentType);
                    }
                });

        containerView.findViewById(R.id.cate_filter_bar_taxis_ly).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        currentType = TYPE_SORT == currentType ? TYPE_NONE : TYPE_SORT;
                        switchTab(currentType);
                    }
                });
        containerView.findViewById(R.id.cate_filter_bar_filter_ly)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        currentType = TYPE_FILTER == currentType ? TYPE_NONE : TYPE_FILTER;
                        switchTab(currentType);
                    }
                });
        updateClassText();
        updateSortText();
        updateFilterText();
    }

    /**
     * Highlights the chosen tab with the t4 colour and an up triangle, and resets the other two to
     * t2 and a down triangle. It then opens the matching panel, or closes the dropdown for
     * TYPE_NONE.
     */
    private void switchTab(int type) {
        switch (type) {
            case TYPE_NONE:
                classText.setTextColor(getResources().getColor(R.color.life_them_t2_col));
                classIndicator
                        .setBackgroundResource(R.mipmap.wineshop_tab_triangle_down_nor);
                sortText.setTextColor(getResources().getColor(R.color.life_them_t2_col));
                sortIndicator
                        .setBackgroundResource(R.mipmap.wineshop_tab_triangle_down_nor);
                filterText.setTextColor(getResources().getColor(R.color.life_them_t2_col));
                filterIndicator
                        .setBackgroundResource(R.mipmap.wineshop_tab_triangle_down_nor);
                hideDropdown();
                break;
            case TYPE_CLASS:
                classText.setTextColor(getResources().getColor(R.color.life_them_t4_col));
                classIndicator
                        .setBackgroundResource(R.mipmap.wineshop_tab_triangle_up_sle);
                sortText.setTextColor(getResources().getColor(R.color.life_them_t2_col));
                sortIndicator
                        .setBackgroundResource(R.mipmap.wineshop_tab_triangle_down_nor);
                filterText.setTextColor(getResources().getColor(R.color.life_them_t2_col));
                filterIndicator
                        .setBackgroundResource(R.mipmap.wineshop_tab_triangle_down_nor);
                showClassPanel();
                break;
            case TYPE_SORT:
                sortText.setTextColor(getResources().getColor(R.color.life_them_t4_col));
                sortIndicator
                        .setBackgroundResource(R.mipmap.wineshop_tab_triangle_up_sle);
                classText.setTextColor(getResources().getColor(R.color.life_them_t2_col));
                classIndicator
                        .setBackgroundResource(R.mipmap.wineshop_tab_triangle_down_nor);
                filterText.setTextColor(getResources().getColor(R.color.life_them_t2_col));
                filterIndicator
                        .setBackgroundResource(R.mipmap.wineshop_tab_triangle_down_nor);
                showSortPanel();
                break;
            case TYPE_FILTER:

                filterText.setTextColor(getResources().getColor(R.color.life_them_t4_col));
                filterIndicator
                        .setBackgroundResource(R.mipmap.wineshop_tab_triangle_up_sle);

                classText.setTextColor(getResources().getColor(R.color.life_them_t2_col));
                classIndicator
                        .setBackgroundResource(R.mipmap.wineshop_tab_triangle_down_nor);
                sortText.setTextColor(getResources().getColor(R.color.life_them_t2_col));
                sortIndicator
                        .setBackgroundResource(R.mipmap.wineshop_tab_triangle_down_nor);
                showFilterPanel();
                break;
            default:
                break;
        }
    }

    /**
     * 显示分类的下拉框
     */
    private void showClassPanel() {
        currentType = TYPE_CLASS;
        // Each adapter is built once on first open and reused. Its selected row is set again on
        // every open from the current id, so it matches changes made elsewhere.
        if (classAdapter == null) {
            classAdapter = new CategoryAdapter(getActivity(), categories);
        }
        classAdapter.setSelectedPosition(getCategoryIndex());
        // A new panel view is inflated on every open and replaces whatever the container held.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.cate_filter_list_ly, null);

        ListView listView = (ListView) view.findViewById(R.id.cate_filter_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Picking a category applies at once: it updates the label, closes the panel and
                // reloads from page 1 with the new categoryId.
                setCategoryId(categories.get(position).getId());
                classAdapter.setSelectedPosition(position);
                classAdapter.notifyDataSetChanged();
                updateClassText();
                hideDropdown();
                showLoading();
                refreshing = true;
                reloadList();
            }
        });
        dropdownContent.removeAllViews();
        dropdownContent.addView(view);
        dropdownContent.setVisibility(View.VISIBLE);

        listView.setAdapter(classAdapter);
    }

    /**
     * 显示排序的下拉框
     */
    private void showSortPanel() {
        currentType = TYPE_SORT;

        if (sortAdapter == null) {
            sortAdapter = new FilterListAdapter(getActivity(), sorts);
        }
        sortAdapter.setSelectedPosition(getSortIndex());
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.cate_filter_list_ly, null);

        ListView listView = (ListView) view.findViewById(R.id.cate_filter_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Picking a sort applies at once in the same way as a category, reloading with the
                // new sortId.
                setSortId(sorts.get(position).getId());
                sortAdapter.setSelectedPosition(position);
                sortAdapter.notifyDataSetChanged();
                updateSortText();
                hideDropdown();
                showLoading();
                refreshing = true;
                reloadList();
            }
        });
        dropdownContent.removeAllViews();
        dropdownContent.addView(view);
        dropdownContent.setVisibility(View.VISIBLE);

        listView.setAdapter(sortAdapter);
    }

    /**
     * 显示筛选的下拉框
     */
    private void showFilterPanel() {
        currentType = TYPE_FILTER;
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.cate_filter_filter_ly, null);

        // Reset selects the first filter but does not reload the list. The query changes only when
        // the confirm button is pressed.
        view.findViewById(R.id.cate_filter_filter_reset_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (filters == null) {
                    return;
                }
                setFilterId(filters.get(0).getId());
                filterAdapter.setSelectedPosition(0);
                filterAdapter.notifyDataSetChanged();
            }
        });
        // Confirm is the only step that applies a filter choice. It updates the label, closes the
        // panel and reloads from page 1.
        view.findViewById(R.id.cate_filter_filter_sure_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                updateFilterText();
                hideDropdown();
                showLoading();
                refreshing = true;
                reloadList();
            }
        });
        GridView gridView = (GridView) view.findViewById(R.id.cate_filter_filter_gv);
        if (filterAdapter == null) {
            filterAdapter = new FilterGridAdapter(getActivity(), filters);
        }
        filterAdapter.setSelectedPosition(getFilterIndex());
        // Grid taps only move the selection and filterId. Nothing is fetched until confirm.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                setFilterId(filters.get(position).getId());
                filterAdapter.setSelectedPosition(position);
                filterAdapter.notifyDataSetChanged();
            }
        });

        dropdownContent.removeAllViews();
        dropdownContent.addView(view);
        dropdownContent.setVisibility(View.VISIBLE);

        gridView.setAdapter(filterAdapter);
    }

    /**
     * Empties and hides the container and clears currentType, so the next tap on any tab opens its
     * panel.
     */
    private void hideDropdown() {
        dropdownContent.removeAllViews();
        dropdownContent.setVisibility(View.GONE);
        currentType = TYPE_NONE;
    }

    private void updateClassText() {
        classText.setText(getCategoryName());
    }

    private void initListView(View view) {
        listView = (PullToRefreshListView) view
                .findViewById(R.id.life_list_header_gv_plsit);
        // BOTH enables pull-down for reload and pull-up for the next page, both handled by
        // onPullLisener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(onPullLisener);
        progressLayout = (ProgressLayout) view.findViewById(R.id.life_list_progress);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for EventBus events, which are delivered to onEventMainThread. It is
        // unregistered in onDestroy.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        // Pending handler messages are removed before releaseData nulls the paginator, so no
        // queued code reaches the released fields.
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

    /**
     * Ignores null or empty input. Otherwise it copies the list and resets categoryId to the first
     * category's id, replacing any earlier choice.
     */
    public void setCategories(List<LifeCategoryBean> data) {
        if (data != null && data.size() > 0) {
            if (categories == null) {
                categories = new ArrayList<LifeCategoryBean>();
            }
            categories.clear();
            categories.addAll(data);
            setCategoryId(categories.get(0).getId());
        }
    }

    /**
     * Reads categories with no null check, so setCategories must already have run. It returns null
     * when no category has the current id.
     */
    private String getCategoryName() {
        for (int i = 0; i < categories.size(); i++) {
            if (categoryId == categories.get(i).getId()) {
                return categories.get(i).getRemark();
            }
        }
        return null;
    }

    /**
     * Falls back to row 0 when the current id is not in the list.
     */
    private int getCategoryIndex() {
        for (int i = 0; i < categories.size(); i++) {
            if (categoryId == categories.get(i).getId()) {
                return i;
            }
        }
        return 0;
    }

    public void setCategoryId(int id) {
        categoryId = id;
    }

    /**
     * Leaves sorts null and sortId 0 when the metadata or its sort list is missing or empty. The
     * getters below check for null for that reason.
     */
    private void initSorts(RspMetdataBean mData) {
        if (mData != null && mData.getSorts() != null && mData.getSorts().size() > 0) {
            if (sorts == null) {
                sorts = new ArrayList<LifeMetdataBean>();
            }
            sorts.clear();
            sorts.addAll(mData.getSorts());
            setSortId(sorts.get(0).getId());
        }
    }

    private int getSortIndex() {
        // The null check in the loop condition lets a missing sort list end the loop and return
        // index 0.
        for (int i = 0; sorts != null && i < sorts.size(); i++) {
            if (sortId == sorts.get(i).getId()) {
                return i;
            }
        }
        return 0;
    }

    private void setSortId(int id) {
        sortId = id;
    }

    private void updateSortText() {
        sortText.setText(getSortName());
    }

    /**
     * Returns null when sorts is missing or no entry has the current id, so the tab label is set
     * to null.
     */
    private String getSortName() {
        for (int i = 0; sorts != null && i < sorts.size(); i++) {
            if (sortId == sorts.get(i).getId()) {
                return sorts.get(i).getRemark();
            }
        }
        return null;
    }

    /**
     * Same rules as initSorts, applied to the filter list and filterId.
     */
    public void initFilters(RspMetdataBean mData) {
        if (mData != null && mData.getFilters() != null && mData.getFilters().size() > 0) {
            if (filters == null) {
                filters = new ArrayList<LifeMetdataBean>();
            }
            filters.clear();
            filters.addAll(mData.getFilters());
            setFilterId(filters.get(0).getId());
        }
    }

    private void setFilterId(int id) {
        filterId = id;
    }

    private void updateFilterText() {
        filterText.setText(getFilterName());
    }

    /**
     * Returns null when filters is missing or no entry matches filterId.
     */
    private String getFilterName() {
        for (int i = 0; filters != null && i < filters.size(); i++) {
            if (filterId == filters.get(i).getId()) {
                return filters.get(i).getRemark();
            }
        }
        return null;
    }

    /**
     * Falls back to position 0 when filters is missing or filterId is not in it.
     */
    private int getFilterIndex() {
        for (int i = 0; filters != null && i < filters.size(); i++) {
            if (filterId == filters.get(i).getId()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * On a location event, saves the new city to UserPrefs, uses it for later searches and reloads
     * from page 1 with the loading view.
     */
    public void onEventMainThread(DKLocationEbBean event) {
        UserPrefs.getInstance().setLocationCity(getActivity(),
                event.getCityName());
        cityName = event.getCityName();
        showLoading();
        refreshing = true;
        reloadList();

    }
}

/*
 * Shows a paged, pull-to-refresh list of storefronts narrowed by three choices: a category, a sort
 * order and a filter, each picked from a drop-down panel under a tab bar. initViews sets
 * everything up. The category list and the sort/filter metadata come from LifeCateHomeCache, and
 * the starting category comes from the intent. Each change of choice, pull-down, retry or location
 * event sets isRefresh and calls refreshList, which resets the paginator and calls loadList. The
 * network callback fills listItems and posts a numbered message to the handler, which advances the
 * page counter and updates what is visible, while onDestroy drops pending messages and releases
 * the data.
 */
package com.dk.life.module.cate.activity;

import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dk.bean.DKLocationEbBean;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.ProgressLayout;
import com.dk.life.module.cache.LifeCateHomeCache;
import com.dk.life.module.cate.R;
import com.dk.life.module.cate.adapter.FilterListAdapter;
import com.dk.life.module.common.DetailsCallback;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.adapter.LifeListAdapter;
import com.dk.life.module.common.bean.LifeCategoryBean;
import com.dk.life.module.common.bean.LifeListItemBean;
import com.dk.life.module.common.bean.LifeMetdataBean;
import com.dk.life.module.common.bean.LifePaginatorBean;
import com.dk.life.module.common.bean.LifeSfDetailsBean;
import com.dk.life.module.common.bean.RspLifeCategory;
import com.dk.life.module.common.bean.RspListBean;
import com.dk.life.module.common.bean.RspMetdataBean;
import com.dk.life.module.common.cache.CommonCache;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.common.prefs.UserPrefs;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LifeCateFilterActivity extends BaseActivity {

    /**
     * Set in initData and cleared in releaseData; the network callbacks check it before touching
     * the lists, the paginator or the handler.
     */
    private boolean active;
    private ArrayList<LifeListItemBean> listItems;
    private PullToRefreshListView listView;
    private ProgressLayout progressLayout;
    private LifeListAdapter adapter;
    /**
     * Holds the next page to request and the totals from the last reply; the page counter moves
     * forward only in the handler, after a successful load.
     */
    private LifePaginatorBean paginator;
    /**
     * True when the next reply should replace listItems, false when it should be appended; it also
     * chooses between handler messages 0 and 1 on success and 3 and 4 on failure.
     */
    private boolean isRefresh;
    private Context context;
    private RelativeLayout searchLayout;

    private String cityName;

    private com.dk.life.module.cate.adapter.FilterGridAdapter filterAdapter;
    private com.dk.life.module.cate.adapter.CategoryAdapter categoryAdapter;
    private FilterListAdapter sortAdapter;

    private TextView classText;
    private TextView taxisText;
    private TextView filterText;

    private ImageView classIndicator;
    private ImageView taxisIndicator;
    private ImageView filterIndicator;


    /**
     * Tab ids used by selectTab and the tab click listeners; selectedType holds one of them, and
     * typeNone means no panel is open.
     */
    private final int typeNone = 0;
    private final int typeClass = 1;
    private final int typeTaxis = 2;
    private final int typeFilter = 3;


    private int selectedType = typeNone;


    //分类的数据
    private List<LifeCategoryBean> categories = null;
    //排序列表
    private List<LifeMetdataBean> sorts = null;
    //赛选列表
    private List<LifeMetdataBean> filters = null;

    //分类
    private int categoryId = 0;
    //排序
    private int sortId = 0;
    //删选
    private int filterId = 0;

    /**
     * Receives storefront details for a tapped list item and opens the details screen with them as
     * an intent extra.
     */
    private DetailsCallback itemClickListener = new DetailsCallback() {
        @Override
        public void onDetailsLoaded(LifeSfDetailsBean details) {
            Intent intent = LifeIntentFactory.createCateDetailsIntent();
            intent.putExtra("ACT_BEAN_EXTRAS_KEY", details);
            context.startActivity(intent);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.cate_filter_fragment_ly;
    }

    /**
     * Order matters here: initData must build listItems, the adapter and the category/sort/filter
     * lists before initFilterBar reads them for the tab labels. initRefresh must find listView and
     * progressLayout before showLoading and refreshList use them.
     */
    @Override
    public void initViews(View containerView) {
        context = this;
        initData();
        initTitleBar(containerView);
        initRefresh(containerView);
        initFilterBar(containerView);
        showLoading();
        isRefresh = true;
        refreshList();
    }

    @Override
    public boolean useTitleBar() {
        return false;
    }

    private void initTitleBar(View containerView) {
        containerView.findViewById(R.id.cate_filter_bar_back_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchLayout = (RelativeLayout) containerView.findViewById(R.id.home_title_search_ly);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LifeIntentFactory.createSearchIntent());
            }
        });
    }

    /**
     * The category list comes from the cache with argument 1, and the chosen category id comes
     * from the intent extra, defaulting to 0. setSorts and setFilters make the first entry of each
     * the default; if the metadata has none, sortId and filterId stay 0.
     */
    private void initData() {
        active = true;

        //Get data
        //分类参数
        RspLifeCategory rspLifeCategory = LifeCateHomeCache.getInstance().getCategory(this, 1);
        List<LifeCategoryBean> list = rspLifeCategory.getList();

        //传入的分类id
        categoryId = this.getIntent().getIntExtra("ACT_INT_EXTRAS_KEY", 0);

        //Set category Data
        setCategories(list);
        // Starting city from preferences; onEventMainThread replaces it when a new location
        // arrives.
        cityName = UserPrefs.getInstance().getLocationCity(this);
        paginator = new LifePaginatorBean();
        listItems = new ArrayList<>();
        adapter = new LifeListAdapter(this, listItems, itemClickListener);

        //Get sort/filter metadata info
        RspMetdataBean bean = LifeCateHomeCache.getInstance().getMetadata(LifeCateFilterActivity.this);

        setSorts(bean);
        setFilters(bean);
    }

    /**
     * Sets active to false first, so a reply arriving later leaves things alone, then calls deinit
     * on every held bean and drops the lists, adapters and paginator.
     */
    private void releaseData() {
        active = false;

        if (null != categories) {
            for (LifeCategoryBean bean : categories) {
                bean.deinit();
            }
            categories = null;
        }
        categoryAdapter = null;

        if (null != sorts) {
            for (LifeMetdataBean bean : sorts) {
                bean.deinit();
            }
            sorts = null;
        }
        sortAdapter = null;

        if (null != filters) {
            for (LifeMetdataBean bean : filters) {
                bean.deinit();
            }
            filters = null;
        }
        filterAdapter = null;


        if (null != listItems) {
            for (LifeListItemBean bean : listItems) {
                bean.deinit();
            }
            listItems = null;
        }
        adapter = null;
        paginator = null;
    }

    private void refreshAdapter() {
        showContent();
        listView.setAdapter(adapter);
    }

    /**
     * Requests one page of 10 storefronts for the current page number, category, sort, filter and
     * city. Without a cached location, longitude and latitude are sent as "0"; coordType and
     * radius are fixed values passed as they stand.
     */
    private void loadList() {

        int pageNo, pageSize, tagId;
        pageNo = paginator.getPage();
        pageSize = 10;
        tagId = 1;

        DKLocationEbBean dkLocationEbBean = CommonCache.getInstance().getLocation(context);
        String longitude = "0", latitude = "0";
        if (dkLocationEbBean != null) {
            longitude = String.valueOf(dkLocationEbBean.getmLongitude());
        }
        if (dkLocationEbBean != null) {
            latitude = String.valueOf(dkLocationEbBean.getmLatitude());
        }

        int coordType = 3;
        String radius = "1000000";
        // The reply is turned into handler messages rather than applied here: 0 means a refresh
        // loaded, 1 more rows loaded, 3 a refresh failed, 4 a load-more failed and 5 an empty
        // page; message 2 comes from loadMore.
        LifeApi.getInstance().searchStorefronts(context, pageNo, pageSize, tagId, categoryId,
                longitude, latitude, coordType, radius, sortId,
                filterId, null, cityName, new JsonCallback<RspListBean>() {
                    @Override
                    public void onSuccess(int statusCode, RspListBean rspListBean) {
                        // After onDestroy the lists and paginator are null, so a late reply must
                        // not touch them. The active flag is cleared in releaseData.
                        if (active) {
                            if (rspListBean == null) {
                                handler.sendEmptyMessage(isRefresh ? 3 : 4);
                            } else {
                                // Only a non-empty page is cached, stored and counted. A null or
                                // empty list sends message 5 whether refreshing or loading more,
                                // and that hides the list behind the retry layout.
                                if (rspListBean.getList() != null && rspListBean.getList().size() > 0) {

                                    //cache
                                    LifeCateHomeCache.getInstance().saveListBean(context, 1, 0, rspListBean);
                                    // A refresh replaces the rows, so the list is cleared first;
                                    // for load-more the new page goes after the rows already
                                    // shown.
                                    if (isRefresh) {
                                        listItems.clear();
                                    }
                                    listItems.addAll(rspListBean.getList());
                                    adapter.notifyDataSetChanged();
                                    // Only the totals come from the reply here; the page counter
                                    // itself is advanced when the handler processes message 0 or
                                    // 1.
                                    paginator.setTotal_page(rspListBean.getPaginator().getTotal_page());
                                    paginator.setTotal_result(rspListBean.getPaginator().getTotal_result());
                                    handler.sendEmptyMessage(!isRefresh ? 1 : 0);
                                } else {
                                    handler.sendEmptyMessage(5);
                                }
                            }
                        }
                    }

                    // A failure maps to 3 on refresh, which shows the full error layout, or 4 on
                    // load-more, which only stops the pull indicator so the rows already shown
                    // stay visible.
                    @Override
                    public void onFailure(int httpCode, int statusCode, RspListBean rspSearchBean, String msg) {
                        if (active) {
                            handler.sendEmptyMessage(isRefresh ? 3 : 4);
                        }
                    }

                    @Override
                    public void onFinishOff() {
                    }
                });
    }

    /**
     * With rows already shown and isRefresh false, only the adapter is rebound. Otherwise the
     * paginator goes back to page 1 with zero totals, the list is emptied at once so old rows
     * don't stay on screen while waiting, and page 1 is fetched.
     */
    private void refreshList() {
        if (listItems.size() > 0 && !isRefresh) {
            refreshAdapter();
        } else {
            paginator.setPage(1);
            paginator.setTotal_page(0);
            paginator.setTotal_result(0);
            isRefresh = true;
            listItems.clear();
            adapter.notifyDataSetChanged();
            loadList();
        }
    }

    /**
     * The page counter points at the next page to fetch, so it passes total_page once the last
     * page is in. Example: with total_page 3, a refresh loads page 1 and moves the counter to 2,
     * and two pull-ups load pages 2 and 3 and leave it at 4. The next pull-up finds 4 > 3 and only
     * posts message 2, the end-of-list toast.
     */
    private void loadMore() {
        if (paginator.getPage() > paginator.getTotal_page()) {
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }
        } else {
            loadList();
        }
    }

    /**
     * Created when the activity is constructed, so it runs on the main thread, and every list,
     * adapter and layout change that follows a network reply happens here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                //update paginator data
                paginator.setPage(paginator.getPage() + 1);
                // Rebinds the adapter after a refresh rather than calling notifyDataSetChanged.
                // This also hides the loading layout that showLoading put up.
                refreshAdapter();
                listView.onRefreshComplete();

            } else if (msg.what == 1) {
                paginator.setPage(paginator.getPage() + 1);
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            } else if (3 == msg.what) {
                showError();
                listView.onRefreshComplete();

            } else if (4 == msg.what) {
                listView.onRefreshComplete();

            } else if (msg.what == 2) {
                listView.onRefreshComplete();
                ToastUtils.show(context, getString(R.string.life_load_end));

            } else if (msg.what == 5) {
                listView.onRefreshComplete();
                listView.setVisibility(View.GONE);
                NetworkErrorHelper.showErrorLayout(context, progressLayout, getString(com.dk.life.module.common.R.string.life_retry_load), 3, null, NetworkErrorHelper.SUCCESS_CODE, 200, null);
            }
        }
    };

    /**
     * Hides the list and shows the loading state; showContent reverses this when rows arrive.
     */
    private void showLoading() {
        listView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        progressLayout.showLoading(getString(R.string.life_loading));
    }

    private void showContent() {
        listView.setVisibility(View.VISIBLE);
        progressLayout.dismissDialog();
        progressLayout.setVisibility(View.GONE);
    }

    private void showError() {
        listView.onRefreshComplete();
        listView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        progressLayout.showError(getString(R.string.life_load_err));
        // Retry always starts a full refresh from page 1, whatever failed.
        progressLayout.setRetryButtonClickListener(getString(R.string.life_retry_load), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                isRefresh = true;
                refreshList();
            }
        });
    }

    private LinearLayout contentLayout;

    /**
     * Builds the tab bar and its drop-down panel; each tab toggles its own panel, and tapping the
     * open tab again closes it.
     */
    private void initFilterBar(View containerView) {
        contentLayout = (LinearLayout) containerView.findViewById(R.id.cate_fileter_content);
        // Setting a listener makes the panel clickable, so taps on its empty area are consumed by
        // the panel itself.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        classText = (TextView) containerView.findViewById(R.id.cate_filter_bar_class_txt);
        taxisText = (TextView) containerView.findViewById(R.id.cate_filter_bar_taxis_txt);
        filterText = (TextView) containerView.findViewById(R.id.cate_filter_bar_filter_txt);
        classIndicator = (ImageView) containerView.findViewById(R.id.cate_filter_bar_class_indi);
        taxisIndicator = (ImageView) containerView.findViewById(R.id.cate_filter_bar_taxis_indi);
        filterIndicator = (ImageView) containerView.findViewById(R.id.cate_filter_bar_filter_indi);

        containerView.findViewById(R.id.cate_filter_bar_class_ly).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Example: with the class panel open, selectedType equals typeClass, so a tap sets
                // typeNone and selectTab hides the panel; from any other state the same tap opens
                // the class panel.
                selectedType = (selectedType == typeClass ? typeNone : typeClass);
                selectTab(selectedType);
            }
        });

        containerView.findViewById(R.id.cate_filter_bar_taxis_ly).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedType = (selectedType == typeTaxis ? typeNone : typeTaxis);
                selectTab(selectedType);
            }
        });

        containerView.findViewById(R.id.cate_filter_bar_filter_ly).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedType = (selectedType == typeFilter ? typeNone : typeFilter);
                selectTab(selectedType);
            }
        });

        // Sets the three tab labels to the remarks that match the current category, sort and
        // filter ids.
        updateClassText();
        updateTaxisText();
        updateFilterText();
    }

    /**
     * Colours the chosen tab with t4 and an up triangle and the other two with t2 and a down
     * triangle, then opens the matching panel; typeNone resets all three and hides the panel.
     */
    private void selectTab(int ty) {
        switch (ty) {
            case typeNone:
                classText.setTextColor(getResources().getColor(R.color.life_them_t2_col));
                classIndicator.setBackgroundResource(R.mipmap.wineshop_tab_triangle_down_nor);
                taxisText.setTextColor(getResources().getColor(R.color.life_them_t2_col));
                taxisIndicator.setBackgroundResource(R.mipmap.wineshop_tab_triangle_down_nor);
                filterText.setTextColor(getResources().getColor(R.color.life_them_t2_col));
                filterIndicator.setBackgroundResource(R.mipmap.wineshop_tab_triangle_down_nor);
                hidePanel();
                break;

            case typeClass:
                classText.setTextColor(getResources().getColor(R.color.life_them_t4_col));
                classIndicator.setBackgroundResource(R.mipmap.wineshop_tab_triangle_up_sle);
                taxisText.setTextColor(getResources().getColor(R.color.life_them_t2_col));
                taxisIndicator.setBackgroundResource(R.mipmap.wineshop_tab_triangle_down_nor);
                filterText.setTextColor(getResources().getColor(R.color.life_them_t2_col));
                filterIndicator.setBackgroundResource(R.mipmap.wineshop_tab_triangle_down_nor);
                showClassList();
                break;

            case typeTaxis:
                taxisText.setTextColor(getResources().getColor(R.color.life_them_t4_col));
                taxisIndicator.setBackgroundResource(R.mipmap.wineshop_tab_triangle_up_sle);
                classText.setTextColor(getResources().getColor(R.color.life_them_t2_col));
                classIndicator.setBackgroundResource(R.mipmap.wineshop_tab_triangle_down_nor);
                filterText.setTextColor(getResources().getColor(R.color.life_them_t2_col));
                filterIndicator.setBackgroundResource(R.mipmap.wineshop_tab_triangle_down_nor);
                showTaxisList();
                break;

            case typeFilter:
                filterText.setTextColor(getResources().getColor(R.color.life_them_t4_col));
                filterIndicator.setBackgroundResource(R.mipmap.wineshop_tab_triangle_up_sle);
                classText.setTextColor(getResources().getColor(R.color.life_them_t2_col));
                classIndicator.setBackgroundResource(R.mipmap.wineshop_tab_triangle_down_nor);
                taxisText.setTextColor(getResources().getColor(R.color.life_them_t2_col));
                taxisIndicator.setBackgroundResource(R.mipmap.wineshop_tab_triangle_down_nor);
                showFilterPanel();
                break;

            default:
                break;
        }
    }

    /**
     * The adapter is made once and kept, while the list view is inflated fresh on each open and
     * replaces whatever contentLayout held. The highlight starts at the current category, or at
     * row 0 if its id is not in the list.
     */
    private void showClassList() {
        selectedType = typeClass;
        if (null == categoryAdapter) {
            categoryAdapter = new com.dk.life.module.cate.adapter.CategoryAdapter(
                    context,
                    categories);
        }
        categoryAdapter.setSelectedPosition(getCategoryIndex());
        View view = LayoutInflater.from(context).inflate(R.layout.cate_filter_list_ly, null);
        ListView listView = (ListView) view.findViewById(R.id.cate_filter_list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a category takes effect at once: the id is stored, the label updated,
                // the panel closed and the list reloaded from page 1.
                setCategoryId(categories.get(position).getId());
                categoryAdapter.setSelectedPosition(position);
                categoryAdapter.notifyDataSetChanged();
                updateClassText();
                hidePanel();
                showLoading();
                isRefresh = true;
                refreshList();
            }
        });

        contentLayout.removeAllViews();
        contentLayout.addView(view);
        contentLayout.setVisibility(View.VISIBLE);

        listView.setAdapter(categoryAdapter);
    }


    /**
     * Same pattern as showClassList, but for sorts: a tap stores the sort id and reloads right
     * away.
     */
    private void showTaxisList() {
        selectedType = typeTaxis;
        if (null == sortAdapter) {
            sortAdapter = new FilterListAdapter(context, sorts);
        }
        sortAdapter.setSelectedPosition(getSortIndex());
        View view = LayoutInflater.from(context).inflate(R.layout.cate_filter_list_ly, null);
        ListView listView = (ListView) view.findViewById(R.id.cate_filter_list);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSortId(sorts.get(position).getId());
                sortAdapter.setSelectedPosition(position);
                sortAdapter.notifyDataSetChanged();
                updateTaxisText();
                hidePanel();
                showLoading();
                isRefresh = true;
                refreshList();
            }
        });

        contentLayout.removeAllViews();
        contentLayout.addView(view);
        contentLayout.setVisibility(View.VISIBLE);

        listView.setAdapter(sortAdapter);
    }


    /**
     * Unlike the other panels, grid taps only change filterId, and the reload waits for the
     * confirm button. A filter picked and then left by closing the panel stays in filterId and is
     * used by the next load.
     */
    private void showFilterPanel() {
        selectedType = typeFilter;
        View view = LayoutInflater.from(context).inflate(R.layout.cate_filter_filter_ly, null);

        view.findViewById(R.id.cate_filter_filter_reset_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filters == null) {
                    return;
                }
                // Reset selects the first filter, the same default setFilters picks, and does not
                // reload.
                setFilterId(filters.get(0).getId());
                filterAdapter.setSelectedPosition(0);
                filterAdapter.notifyDataSetChanged();
            }
        });

        view.findViewById(R.id.cate_filter_filter_sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateFilterText();
                hidePanel();
                showLoading();
                isRefresh = true;
                refreshList();
            }
        });


        GridView gridView = (GridView) view.findViewById(R.id.cate_filter_filter_gv);
        // Created on the first open and reused afterwards, so the grid keeps its selection state
        // between openings.
        if (null == filterAdapter) {
            filterAdapter = new com.dk.life.module.cate.adapter.FilterGridAdapter(context, filters);
        }
        filterAdapter.setSelectedPosition(getFilterIndex());

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setFilterId(filters.get(position).getId());
                filterAdapter.setSelectedPosition(position);
                filterAdapter.notifyDataSetChanged();
            }
        });

        contentLayout.removeAllViews();
        contentLayout.addView(view);
        contentLayout.setVisibility(View.VISIBLE);

        gridView.setAdapter(filterAdapter);
    }

    /**
     * Also clears selectedType, so the next tap on any tab opens that tab's panel instead of
     * toggling it closed.
     */
    private void hidePanel() {
        contentLayout.removeAllViews();
        contentLayout.setVisibility(View.GONE);
        selectedType = typeNone;
    }

    private void updateClassText() {
        classText.setText(getCategoryRemark());
    }

    private void initRefresh(View containerView) {

        listView = (PullToRefreshListView) containerView.findViewById(R.id.life_list_header_gv_plsit);
        // BOTH turns on pull-down, which refreshes from page 1, and pull-up, which loads the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
        progressLayout = (ProgressLayout) containerView.findViewById(R.id.life_list_progress);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets onEventMainThread receive location events; onDestroy unregisters.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getInstance().unregister(this);
        // Dropping queued messages before releaseData keeps the handler from running against the
        // nulled paginator and lists.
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

    @Override
    protected int getThemeColor() {
        return getResources().getColor(R.color.life_theme_color);
    }

    //分类

    public void setCategories(List<LifeCategoryBean> list) {
        // A null or empty list leaves categories as it was. addAll fills this activity's own list,
        // which releaseData later walks to deinit each bean.
        if (null != list && list.size() > 0) {
            if (null == categories) {
                categories = new ArrayList<LifeCategoryBean>();
            }
            categories.clear();
            categories.addAll(list);
            setCategoryId(categoryId);
        }
    }

    private String getCategoryRemark() {
        // Linear search by id; returns null when the current id is not in the list.
        for (int i = 0; i < categories.size(); i++) {
            if (categoryId == categories.get(i).getId()) {
                return categories.get(i).getRemark();
            }
        }
        return null;
    }

    private int getCategoryIndex() {
        // Returns 0 for an unknown id, so the first row is highlighted rather than none.
        for (int i = 0; i < categories.size(); i++) {
            if (categoryId == categories.get(i).getId()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Only stores the id; the callers update the label and reload.
     */
    public void setCategoryId(int id) {
        categoryId = id;
    }

    //排序
    private void setSorts(RspMetdataBean bean) {
        // Leaves sorts and sortId unchanged when the metadata has no sorts; otherwise the first
        // sort becomes the default.
        if (null == bean || bean.getSorts() == null || bean.getSorts().size() <= 0) {
            return;
        }
        if (null == sorts) {
            sorts = new ArrayList<LifeMetdataBean>();
        }
        sorts.clear();
        sorts.addAll(bean.getSorts());
        setSortId(sorts.get(0).getId());
    }

    private int getSortIndex() {
        // The null check in the loop condition makes a missing list act like an empty one, which
        // gives index 0.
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

    private void updateTaxisText() {
        taxisText.setText(getSortRemark());
    }

    /**
     * Null when sortId matches no entry, for example when no sorts were loaded.
     */
    private String getSortRemark() {
        for (int i = 0; sorts != null && i < sorts.size(); i++) {
            if (sortId == sorts.get(i).getId()) {
                return sorts.get(i).getRemark();
            }
        }
        return null;
    }

    //过滤
    public void setFilters(RspMetdataBean bean) {
        // Works like setSorts: the first filter becomes the default filterId.
        if (null == bean || bean.getFilters() == null || bean.getFilters().size() <= 0) {
            return;
        }
        if (null == filters) {
            filters = new ArrayList<LifeMetdataBean>();
        }
        filters.clear();
        filters.addAll(bean.getFilters());
        setFilterId(filters.get(0).getId());
    }

    private void setFilterId(int id) {
        filterId = id;
    }

    private void updateFilterText() {
        filterText.setText(getFilterRemark());
    }

    /**
     * Null when filterId matches no entry, which includes the case where no filters were loaded.
     */
    private String getFilterRemark() {
        for (int i = 0; filters != null && i < filters.size(); i++) {
            if (filterId == filters.get(i).getId()) {
                return filters.get(i).getRemark();
            }
        }
        return null;
    }

    /**
     * Falls back to index 0, the same entry that Reset selects.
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
     * Handles location events from EventBus: the new city is saved to preferences, used in later
     * requests and triggers a full reload from page 1.
     */
    public void onEventMainThread(DKLocationEbBean event) {
        UserPrefs.getInstance().setLocationCity(context, event.getCityName());
        cityName = event.getCityName();
        showLoading();
        isRefresh = true;
        refreshList();
    }
}

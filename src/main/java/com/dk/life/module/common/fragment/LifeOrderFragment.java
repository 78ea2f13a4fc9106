/*
 * Shows the user's orders of one type in a list that loads more pages when pulled up at the
 * bottom, using the base class's progress layout for loading and error states. initViews registers
 * on the EventBus, creates the state, binds the list and requests page 1. Each response drops
 * orders with status 9 or 11 and adds the rest to the adapter's list, then signals a Handler to
 * advance the page. Empty first pages and failures are shown through NetworkErrorHelper with a
 * retry that reloads page 1. A successful LifeEbOrderUpdateBean event also reloads from page 1.
 * onDestroy unregisters and clears isActive, so late responses and messages are ignored.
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
import com.dk.life.module.common.R;
import com.dk.life.module.common.adapter.LifeOrderListAdapter;
import com.dk.life.module.common.appevenbus.bean.LifeEbOrderUpdateBean;
import com.dk.life.module.common.bean.LifeOrderItemsBean;
import com.dk.life.module.common.bean.LifeOrderPagItemsBean;
import com.dk.life.module.common.bean.LifePaginatorBean;
import com.dk.life.module.common.bean.RspMineOrderBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LifeOrderFragment extends BaseFragment {
    private PullToRefreshListView listView;
    private LifeOrderListAdapter adapter;
    private List<LifeOrderItemsBean> orders;
    private int orderType;
    private LifePaginatorBean paginator;
    private boolean isRefreshing = false;
    /**
     * False after releaseData, which makes the network callbacks and the handler do nothing.
     */
    private boolean isActive;
    /**
     * Handles only codes 1 (page loaded) and 2 (no more pages), because the callback shows errors
     * directly through NetworkErrorHelper.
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
                // The page advances only after a successful response. For example, once page 1 has
                // loaded, the next pull requests page 2.
                paginator.setPage(paginator.getPage() + 1);
                refreshAdapter();
                listView.onRefreshComplete();
                getProgressLayout().showContent();
            } else if (msg.what == 2) {
                refreshAdapter();
                listView.onRefreshComplete();
                getProgressLayout().showContent();
                ToastUtils.showToast(getActivity(), getString(R.string.life_load_end));
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.life_order_fragment_ly;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public boolean useBaseProgressLayout() {
        // Returning true gives this fragment the base progress layout that getProgressLayout()
        // returns throughout.
        return true;
    }

    @Override
    public void initViews(View containerView) {
        initData();
        initListView(containerView);
        loadFirstPage();
    }

    private void initData() {
        // Registered here and unregistered in releaseData, so order-update events reach
        // onEventMainThread only while the view is alive.
        EventBus.getInstance().register(this);
        isActive = true;
        paginator = new LifePaginatorBean();
        orders = new ArrayList<>();
    }

    private void releaseData() {
        EventBus.getInstance().unregister(this);
        isActive = false;
        paginator = null;
        if (null != orders) {
            for (LifeOrderItemsBean order : orders) {
                // Each order's sub-orders are deinitialised before the order itself.
                for (LifeOrderPagItemsBean subOrder : order.getList()) {
                    subOrder.deinit();
                }
                order.deinit();
            }
            orders = null;
        }
        adapter = null;
    }

    private void initListView(View containerView) {
        listView = (PullToRefreshListView) containerView.findViewById(R.id.life_order_pulllist);
        // Only the pull at the bottom is enabled, and it always loads the next page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                isRefreshing = false;
                loadNextPage();
            }
        });
        // The order type is passed to the adapter by value when it is created, so a later
        // setOrderType does not change the adapter's copy.
        if (null == adapter) {
            adapter = new LifeOrderListAdapter(
                    getActivity(), orders, orderType);
        }
        listView.setAdapter(adapter);
    }

    private void loadFirstPage() {
        getProgressLayout().showLoading(getActivity().getString(R.string.life_loading));
        // The existing paginator is reset in place, so total_page keeps its previous value until
        // the first response replaces it.
        paginator.setPage(1);
        paginator.setPage_size(10);
        isRefreshing = true;
        orders.clear();
        requestOrders();
    }

    private void loadNextPage() {
        // Past the last page no request is sent. For example, with total_page 2 and the page
        // advanced to 3, code 2 shows the end-of-list toast.
        if (paginator.getPage() > paginator.getTotal_page()) {
            if (null != handler) {
                handler.sendEmptyMessage(2);
            }
        } else {
            requestOrders();
        }
    }

    private void requestOrders() {
        LifeApi.getInstance().getOrderList(getActivity(), paginator.getPage(), orderType, new JsonCallback<RspMineOrderBean>() {
            @Override
            public void onSuccess(int statusCode, RspMineOrderBean rspMineOrderBeen) {
                if (isActive) {
                    // The pull indicator is stopped at the start of every response, before any
                    // branch.
                    listView.onRefreshComplete();
                    // An empty or missing list shows the error layout with value 3 only on a
                    // first-page load. On a later page the method returns quietly without
                    // advancing the page, so the next pull asks for the same page again.
                    if (rspMineOrderBeen == null || rspMineOrderBeen.getList() == null || rspMineOrderBeen.getList().size() <= 0) {
                        if (isRefreshing) {
                            NetworkErrorHelper.showErrorLayout(getActivity(), getProgressLayout(),
                                    getString(R.string.life_retry_load), 3,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loadFirstPage();
                                        }
                                    }, NetworkErrorHelper.SUCCESS_CODE, statusCode, null);
                        }
                        return;
                    }
                    LifePaginatorBean pagBean = rspMineOrderBeen.getPaginator();
                    // A response with orders but no paginator shows the error layout with value 2,
                    // again only on a first-page load.
                    if (pagBean == null) {
                        if (isRefreshing) {
                            NetworkErrorHelper.showErrorLayout(getActivity(), getProgressLayout(),
                                    getString(R.string.life_retry_load), 2,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loadFirstPage();
                                        }
                                    }, NetworkErrorHelper.SUCCESS_CODE, statusCode, null);
                        }
                    } else {
                        paginator.setTotal_page(pagBean.getTotal_page());
                        paginator.setTotal_result(pagBean.getTotal_result());
                        // On a first-page load the list is cleared just before the new orders are
                        // added, and the flag is reset here.
                        if (isRefreshing) {
                            orders.clear();
                            isRefreshing = false;
                        }
                        List<LifeOrderItemsBean> list = rspMineOrderBeen.getList();
                        filterOrders(list);
                        refreshAdapter();
                        // Any set isRefreshing was already cleared above, so this comes down to
                        // whether any orders are held. For example, a first page whose ten orders
                        // all have status 9 leaves the list empty and shows the error layout with
                        // value 3. On a later page, earlier orders keep the list non-empty, so
                        // code 1 is sent.
                        if (!isRefreshing && orders.size() > 0) {
                            handler.sendEmptyMessage(1);
                        } else {
                            //无数据
                            NetworkErrorHelper.showErrorLayout(getActivity(), getProgressLayout(),
                                    getString(R.string.life_retry_load), 3,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loadFirstPage();
                                        }
                                    }, NetworkErrorHelper.SUCCESS_CODE, statusCode, null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int httpCode, int statusCode, RspMineOrderBean rspMineOrderBeen, String msg) {
                if (isActive) {
                    listView.onRefreshComplete();
                    // Failures on later pages show nothing, and the page is kept so that the next
                    // pull retries it.
                    if (isRefreshing) {
                        // The layout value is 1 unless httpCode equals SUCCESS_CODE, in which case
                        // it is 2. The real httpCode is passed on, unlike the success-path calls.
                        int type = 1;
                        if (NetworkErrorHelper.SUCCESS_CODE == httpCode) {
                            type = 2;
                        }
                        NetworkErrorHelper.showErrorLayout(getActivity(), getProgressLayout(),
                                getString(R.string.life_retry_load), type,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            View v) {
                                        loadFirstPage();
                                    }
                                }, httpCode, statusCode, null);
                    }
                }
            }

            @Override
            public void onFinishOff() {

            }
        });
    }

    /**
     * Appends, in their given order, the orders whose status is neither 9 nor 11.
     */
    private void filterOrders(List<LifeOrderItemsBean> list) {
        for (LifeOrderItemsBean order : list) {
            if (9 != order.getOrderStatus() && 11 != order.getOrderStatus()) {
                orders.add(order);
            }
        }
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }


    /**
     * Receives LifeEbOrderUpdateBean events while the fragment is registered, and a successful
     * update clears the list and reloads from page 1.
     */
    public void onEventMainThread(LifeEbOrderUpdateBean orderUpdateBean) {
        if (orderUpdateBean.isSuc()) {
            loadFirstPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base class's teardown, and also unregisters from the EventBus.
        releaseData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Read by each request and handed to the adapter when it is created, so it should be set
     * before the view is initialised.
     */
    public void setOrderType(int type) {
        this.orderType = type;
    }
}

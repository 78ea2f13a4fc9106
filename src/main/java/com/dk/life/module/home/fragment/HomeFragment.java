/*
 * Builds a home screen from two server responses: a stack of promotional blocks chosen by a style
 * string, and a paged "likes" list with pull-to-refresh. onCreate sets up the presenter, the empty
 * list, the paginator and the UI handler; initViews wires the title buttons and the list, then
 * starts both loads. The presenter answers through showData and showError, keyed by iftType 0 for
 * the blocks and 2 for the likes. Likes results are posted to uiHandler as message codes, and the
 * handler clears the refreshing flag, advances the page and stops the pull animation. onDestroy
 * unregisters from EventBus, drops pending messages, deinitialises the cached beans and nulls the
 * references.
 */
package com.dk.life.module.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dk.bean.DKLocationEbBean;

import com.dk.communal.fragment.BaseFragment;
import com.dk.communal.utils.ImageHelper;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.ToastUtils;
import com.dk.life.module.common.DetailsCallback;
import com.dk.life.module.common.LifeCommonUtils;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.adapter.LikesAdapter;
import com.dk.life.module.common.bean.LifeLikesItemBean;
import com.dk.life.module.common.bean.LifePaginatorBean;
import com.dk.life.module.common.bean.LifeSfDetailsBean;
import com.dk.life.module.common.bean.RspLifeLikes;
import com.dk.life.module.home.R;
import com.dk.life.module.home.bean.HomeStyleBean;
import com.dk.life.module.home.bean.HomeStyleContent;
import com.dk.life.module.home.bean.HomeVpBean;
import com.dk.life.module.home.bean.RspHomeFunc;
import com.dk.life.module.home.presenter.LifeHomePresenter;
import com.dk.life.module.home.view.LifeHomeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the title and shortcut views and as the presenter's view, so
 * every network result comes back through showData or showError.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, LifeHomeView<Object> {

    /**
     * The presenter is created once in initData with this fragment as its view, and releaseData
     * sets it to null.
     */
    private LifeHomePresenter dataModel;
    /**
     * Cached block response; when it is non-null, loadHomeFunc rebinds it instead of requesting it
     * again.
     */
    private RspHomeFunc homeFunc;
    /**
     * The same list instance is handed to LikesAdapter, so it is cleared and filled in place and
     * notifyDataSetChanged shows the change; releaseData sets it to null after deinitialising each
     * item.
     */
    private ArrayList<LifeLikesItemBean> likesList;
    /**
     * getPage holds the next page to request, not the last one loaded; only the handler advances
     * it, after a successful result.
     */
    private LifePaginatorBean paginator;
    private final int pageSize = 10;
    /**
     * True while a first-page load is in flight; it decides whether results replace or extend the
     * list and which handler message is posted, and every handler message resets it.
     */
    private boolean refreshing = false;

    private PullToRefreshListView pullListView;
    private LikesAdapter likesAdapter;
    private TextView addressView;

    private LinearLayout funcContainer;

    private LinearLayout likesTipLayout;

    private RelativeLayout searchLayout;

    private ImageView msgRedIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both run in onCreate, so the presenter, list, paginator and handler exist before
        // initViews triggers any load.
        initData();
        initHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment_ly;
    }

    @Override
    public void initViews(View containerView) {
        // The views are looked up first because loadHomeFunc adds into funcContainer and loadLikes
        // can call refreshLikesView, which uses likesTipLayout and likesAdapter.
        initAddressView(containerView);
        initMsgView(containerView);
        initSearchView(containerView);
        initListView(containerView);
        funcContainer = (LinearLayout)containerView.findViewById(R.id.home_func_content);
        loadHomeFunc();
        loadLikes();
    }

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
        // Pairs with the register call in initData.
        EventBus.getInstance().unregister(this);
        // releaseCallbacks must run before clearHandler: it dereferences uiHandler, and
        // clearHandler only nulls the field without removing queued messages.
        releaseCallbacks();
        releaseData();
        clearHandler();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Registers for EventBus events such as the location update handled by onEventMainThread.
     */
    private void initData() {
        refreshing = false;
        EventBus.getInstance().register(this);
        dataModel = new LifeHomePresenter();
        dataModel.setView(this);
        likesList = new ArrayList<>();
        paginator = new LifePaginatorBean();
    }

    /**
     * Calls deinit on every bean this fragment holds (style blocks, nav items, likes) and then
     * drops the references; a null list is skipped.
     */
    private void releaseData() {
        if (homeFunc != null) {
            List<HomeStyleBean> styleList = homeFunc.getStyleList();
            if (styleList != null) {
                for (HomeStyleBean bean : styleList) {
                    bean.deinit();
                }
            }
            List<HomeVpBean> navList = homeFunc.getNavList();
            if (navList != null) {
                for (HomeVpBean bean : navList) {
                    bean.deinit();
                }
            }
        }
        homeFunc = null;
        if (likesList != null) {
            for (LifeLikesItemBean bean : likesList) {
                bean.deinit();
            }
            likesList = null;
        }
        dataModel = null;
        likesAdapter = null;
    }

    /**
     * With a cached response the blocks are rebuilt locally; otherwise a loading dialog is shown
     * and the request is sent, and showData case 0 dismisses the dialog when the result arrives.
     */
    private void loadHomeFunc() {
        if (homeFunc == null) {
            getBaseActivity().showLoading(getString(R.string.life_loading));
            dataModel.loadHomeFunc(getActivity());
        } else {
            bindHomeStyles();
        }
    }

    /**
     * A non-empty list with no refresh pending is just redrawn; anything else resets the paginator
     * to page 1 with 10 items per page and requests it. On first creation the list is empty, so
     * page 1 is fetched; a pull-down sets refreshing first, so it always takes the request path.
     */
    private void loadLikes() {
        if (likesList.size() > 0 && !refreshing) {
            refreshLikesView();
        } else {
            paginator.setPage(1);
            paginator.setPage_size(pageSize);
            paginator.setTotal_page(0);
            paginator.setTotal_result(0);
            // Makes showData clear the old items before adding page 1 and post message 0.
            refreshing = true;
            dataModel.loadLifeLikes(getActivity(), paginator.getPage());
        }
    }

    /**
     * Requests the page in paginator.getPage while it does not exceed the server's total. Example:
     * with total_page 3, a loaded first page leaves page at 2; pulls request 2 and then 3; after
     * page 3 it is 4, so message 2 is posted and no request is made. With total_page still 0, page
     * 1 already exceeds it.
     */
    private void loadMoreLikes() {
        if (paginator.getPage() > paginator.getTotal_page()) {
            if (uiHandler != null) {
                // Message 2 ends the pull animation and shows the end-of-list toast.
                uiHandler.sendEmptyMessage(2);
            }
        } else {
            dataModel.loadLifeLikes(getActivity(), paginator.getPage());
        }
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    //-----------------------private void methods-----------------------
    private void initMsgView(View containerView) {
        msgRedIcon = (ImageView) containerView.findViewById(R.id.home_title_msg_red_icon);
        FrameLayout msgLy = (FrameLayout) containerView.findViewById(R.id.home_title_msg_ly);
        msgLy.setOnClickListener(this);
    }

    private void initAddressView(View containerView) {
        addressView = (TextView) containerView.findViewById(R.id.home_title_address);
        addressView.setOnClickListener(this);
    }

    private void initSearchView(View containerView) {
        searchLayout = (RelativeLayout) containerView.findViewById(R.id.home_title_search_ly);
        searchLayout.setOnClickListener(this);
    }

    private void initListView(View containerView) {
        pullListView = (PullToRefreshListView) containerView.findViewById(R.id.home_pulllist);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The header is added as not selectable (the last argument false).
        pullListView.getRefreshableView().addHeaderView(View.inflate(getActivity(), R.layout.home_pullist_header, null), null, false);
        pullListView.getRefreshableView().setEmptyView(View.inflate(getActivity(), R.layout.life_pulllist_empty_ly, null));
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Setting the flag before loadLikes forces the network path, even when the list
                // already has items.
                refreshing = true;
                loadLikes();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Cleared so the result is appended to the list and handled as message 1.
                refreshing = false;
                loadMoreLikes();
            }
        });

        containerView.findViewById(R.id.home_vp_shop).setOnClickListener(this);
        containerView.findViewById(R.id.home_vp_cate).setOnClickListener(this);
        likesTipLayout = (LinearLayout) containerView.findViewById(R.id.life_likes_tip_ly);
        likesTipLayout.setVisibility(View.GONE);
        // The adapter is created only once and keeps a reference to likesList.
        if (likesAdapter == null) {
            likesAdapter = new LikesAdapter(getActivity(), likesList, itemListener);
        }
        pullListView.setAdapter(likesAdapter);
    }

    /**
     * Opens the detail screen with the loaded bean as an extra only when its tag id is 1; any
     * other tag only shows a toast.
     */
    private DetailsCallback itemListener = new DetailsCallback() {
        @Override
        public void onDetailsLoaded(LifeSfDetailsBean bean) {
            if (1 == bean.getTagId()) {
                Intent intent = LifeIntentFactory.createCateDetailsIntent();
                intent.putExtra("ACT_BEAN_EXTRAS_KEY", bean);
                getActivity().startActivity(intent);
            } else {
                ToastUtils.show(getActivity(), getString(R.string.func_doing));
            }
        }
    };

    /**
     * The tip header is visible only while the list has items.
     */
    private void refreshLikesView() {
        if (likesList.size() > 0) {
            likesTipLayout.setVisibility(View.VISIBLE);
        } else {
            likesTipLayout.setVisibility(View.GONE);
        }
        likesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Each branch matches one view id wired in initMsgView, initAddressView, initSearchView or
        // initListView and opens the screen built by LifeIntentFactory.
        int viewId = v.getId();
        if (viewId == R.id.home_title_msg_ly) {
            Intent intent = LifeIntentFactory.createSystemMsgIntent();
            getActivity().startActivity(intent);
        } else if (viewId == R.id.home_title_address) {
            startActivity(LifeIntentFactory.createCityPickerIntent());
        } else if (viewId == R.id.home_title_search_ly) {
            startActivity(LifeIntentFactory.createSearchIntent());
        } else if (viewId == R.id.home_vp_shop) {
            Intent intent = LifeIntentFactory.createGinshopHomeIntent();
            getActivity().startActivity(intent);
        } else if (viewId == R.id.home_vp_cate) {
            Intent intent = LifeIntentFactory.createCateIntent();
            getActivity().startActivity(intent);
        }
    }

    //-----------------------callbacks-----------------------
    @Override
    public void showData(int iftType, Object data) {
        // Results can arrive after the fragment has detached, when getActivity returns null; they
        // are dropped then.
        if (getActivity() == null) {
            return;
        }
        switch (iftType) {
            case 0:
                getBaseActivity().dismissLoading();
                // Keeping the response lets loadHomeFunc rebind it later without another request.
                homeFunc = (RspHomeFunc) data;
                bindHomeStyles();
                break;
            case 2: {
                RspLifeLikes bean = (RspLifeLikes) data;
                // Only the totals are taken from the response; the page counter stays local and is
                // advanced by the handler.
                paginator.setTotal_result(bean.getPaginator().getTotal_result());
                paginator.setTotal_page(bean.getPaginator().getTotal_page());
                if (refreshing) {
                    // A refresh replaces the list; a load-more keeps the old items and appends.
                    likesList.clear();
                }
                likesList.addAll(bean.getList());
                likesAdapter.notifyDataSetChanged();
                // Posting instead of updating directly leaves the page advance, the tip refresh
                // and onRefreshComplete to the handler.
                if (refreshing) {
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(0);
                    }
                } else {
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(1);
                    }
                }
            }
            break;
        }
    }

    @Override
    public void showError(int iftType, int httpCode, int statusCode, Object errorMsg, String msg) {
        if (getActivity() == null) {
            return;
        }
        // Type 0 failures go to the base activity's error display. Type 2 failures post 3
        // (refresh) or 4 (load-more), which only redraw and stop the animation; the page is not
        // advanced, so the next pull requests the same page again.
        switch (iftType) {
            case 0:
                getBaseActivity().showLoadError(getString(R.string.life_load_err));
                break;
            case 2:
                if (refreshing) {
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(3);
                    }
                } else {
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(4);
                    }
                }
                break;
        }
    }

    /**
     * Walks the style beans in response order and appends one block per bean with a known style;
     * an unrecognised style string adds nothing. Views are only added, never removed, so each call
     * appends another set of blocks to funcContainer.
     */
    private void bindHomeStyles() {
        if (homeFunc != null) {
            List<HomeStyleBean> styleList = homeFunc.getStyleList();
            if (styleList != null) {
                for (HomeStyleBean bean : styleList) {
                    switch (bean.getStyle()) {
                        case "STYLE_1":
                            addStyle1View(bean);
                            break;
                        case "STYLE_2":
                            addStyle2View(bean);
                            break;
                        case "STYLE_3":
                            addStyle3View(bean);
                            break;
                        case "STYLE_4":
                            addStyle4View(bean);
                            break;
                        case "STYLE_5":
                            addStyle5View(bean);
                            break;
                    }
                }
            }
        }
    }

    //新用户注册优惠卷
    private void addStyle1View(HomeStyleBean bean) {
        // Only the first content item is used; an empty title or description is shown as an empty
        // string, and the icon is requested only when its URL is non-empty.
        if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
            final HomeStyleContent contenBean = (HomeStyleContent) bean.getList().get(0);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_style_1, null);
            RelativeLayout styleLy = (RelativeLayout) view.findViewById(R.id.home_newuser_txt_ly);
            styleLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click hands the item's action type, action and title to
                    // LifeCommonUtils.dispatchAction; the same pattern is used by styles 2, 3 and
                    // 4.
                    LifeCommonUtils.dispatchAction(getActivity(), contenBean.getActionType(), contenBean.getAction(), contenBean.getTitle());
                }
            });
            TextView titleView = (TextView)view.findViewById(R.id.home_newuser_title);
            TextView subView = (TextView)view.findViewById(R.id.home_newuser_sub_txt);
            ImageView iconView = (ImageView)view.findViewById(R.id.home_newuser_icon);
            if (TextUtils.isEmpty(contenBean.getTitle())) {
                titleView.setText("");
            } else {
                titleView.setText(contenBean.getTitle());
            }
            if (TextUtils.isEmpty(contenBean.getDescript())) {
                subView.setText("");
            } else {
                subView.setText(contenBean.getDescript());
            }

            String iconUrl = contenBean.getIconUrl(getActivity());
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageHelper.getInstance().display(iconUrl, iconView);
            }
            funcContainer.addView(view);
        }
    }
    //限时秒杀
    private void addStyle2View(HomeStyleBean bean) {
        // The description holds the countdown; a block with an empty description is skipped before
        // anything is inflated.
        if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
            final HomeStyleContent contenBean = (HomeStyleContent) bean.getList().get(0);
            if (!TextUtils.isEmpty(contenBean.getDescript())) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_style_2, null);
                RelativeLayout styleLy = (RelativeLayout) view.findViewById(R.id.home_seckill_txt_ly);
                styleLy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LifeCommonUtils.dispatchAction(getActivity(), contenBean.getActionType(), contenBean.getAction(), contenBean.getTitle());
                    }
                });
                TextView titleView = (TextView)view.findViewById(R.id.home_seckill_title);
                TextView hourTime = (TextView)view.findViewById(R.id.home_seckill_time_hour);
                TextView minTime = (TextView)view.findViewById(R.id.home_seckill_time_min);
                TextView secTime = (TextView)view.findViewById(R.id.home_seckill_time_sec);
                ImageView iconView = (ImageView)view.findViewById(R.id.home_seckill_icon);
                if (TextUtils.isEmpty(contenBean.getTitle())) {
                    titleView.setText("");
                } else {
                    titleView.setText(contenBean.getTitle());
                }
                // The block is added only when the countdown parses. Example: "2:05:30" shows 2, 5
                // and 30; "2:05" fails and the block is dropped.
                if (bindCountdown(contenBean.getDescript(), hourTime, minTime, secTime)) {
                    String iconUrl = contenBean.getIconUrl(getActivity());
                    if (!TextUtils.isEmpty(iconUrl)) {
                        ImageHelper.getInstance().display(iconUrl, iconView);
                    }
                    funcContainer.addView(view);
                }
            }
        }
    }

    private void addStyle3View(HomeStyleBean bean) {
        // Requires at least four items and fills exactly the four fixed slots of the layout; extra
        // items are ignored, and with fewer than four the whole block is skipped.
        if (bean != null && bean.getList() != null && bean.getList().size() >= 4) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_style_3, null);
            int itemLyId = 0;
            int titleId = 0;
            int subId = 0;
            int iconId = 0;
            // Each pass selects the view ids of slot i and then binds item i into them.
            for (int i = 0; i < 4; i ++) {
                if (i == 0) {
                    itemLyId = R.id.home_gooding_0_ly;
                    titleId = R.id.home_gooding_0_txt;
                    subId = R.id.home_gooding_0_sbu_txt;
                    iconId = R.id.home_gooding_0_icon;
                } else if (1 == i) {
                    itemLyId = R.id.home_gooding_1_ly;
                    titleId = R.id.home_gooding_1_txt;
                    subId = R.id.home_gooding_1_sbu_txt;
                    iconId = R.id.home_gooding_1_icon;
                } else if (2 == i) {
                    itemLyId = R.id.home_gooding_2_ly;
                    titleId = R.id.home_gooding_2_txt;
                    subId = R.id.home_gooding_2_sbu_txt;
                    iconId = R.id.home_gooding_2_icon;
                } else if (3 == i) {
                    itemLyId = R.id.home_gooding_3_ly;
                    titleId = R.id.home_gooding_3_txt;
                    subId = R.id.home_gooding_3_sbu_txt;
                    iconId = R.id.home_gooding_3_icon;
                }
                // Declared final so each slot's click listener captures its own item.
                final HomeStyleContent contentBean = (HomeStyleContent) bean.getList().get(i);
                RelativeLayout styleLy = (RelativeLayout) view.findViewById(itemLyId);
                styleLy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LifeCommonUtils.dispatchAction(getActivity(), contentBean.getActionType(), contentBean.getAction(), contentBean.getTitle());
                    }
                });
                TextView titleView = (TextView)view.findViewById(titleId);
                TextView subView = (TextView)view.findViewById(subId);
                ImageView iconView = (ImageView)view.findViewById(iconId);
                if (TextUtils.isEmpty(contentBean.getTitle())) {
                    titleView.setText("");
                } else {
                    titleView.setText(contentBean.getTitle());
                }
                if (TextUtils.isEmpty(contentBean.getDescript())) {
                    subView.setText("");
                } else {
                    subView.setText(contentBean.getDescript());
                }
                String iconUrl = contentBean.getIconUrl(getActivity());
                if (!TextUtils.isEmpty(iconUrl)) {
                    ImageHelper.getInstance().display(iconUrl, iconView);
                }
            }
            funcContainer.addView(view);
        }
    }

    private void addStyle4View(HomeStyleBean bean) {
        // Requires at least three items; the block title comes from the style bean's name, and the
        // three slots are one left tile and two right tiles.
        if (bean != null && bean.getList() != null && bean.getList().size() >= 3) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_style_4, null);
            TextView textView = (TextView)view.findViewById(R.id.home_tfood_title);
            if (!TextUtils.isEmpty(bean.getName())) {
                textView.setText(bean.getName());
            } else {
                textView.setText("");
            }
            int itemLyId = 0;
            int titleId = 0;
            int subId = 0;
            int iconId = 0;
            for (int i = 0; i < 3; i ++) {
                if (i == 0) {
                    itemLyId = R.id.home_tfood_left_ly;
                    titleId = R.id.home_tfood_left_title;
                    // The left tile has no subtitle view; -1 marks that, so the subtitle lookup
                    // and binding are skipped for slot 0.
                    subId = -1;
                    iconId = R.id.home_tfood_left_icon;
                } else if (1 == i) {
                    itemLyId = R.id.home_tfood_right_1_ly;
                    titleId = R.id.home_tfood_right_1_title;
                    subId = R.id.home_tfood_right_1_sub_txt;
                    iconId = R.id.home_tfood_right_1_icon;
                } else if (2 == i) {
                    itemLyId = R.id.home_tfood_right_2_ly;
                    titleId = R.id.home_tfood_right_2_title;
                    subId = R.id.home_tfood_right_2_sub_txt;
                    iconId = R.id.home_tfood_right_2_icon;
                }
                final HomeStyleContent contentBean = (HomeStyleContent) bean.getList().get(i);
                RelativeLayout styleLy = (RelativeLayout) view.findViewById(itemLyId);
                styleLy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LifeCommonUtils.dispatchAction(getActivity(), contentBean.getActionType(), contentBean.getAction(), contentBean.getTitle());
                    }
                });
                TextView titleView = (TextView)view.findViewById(titleId);
                if (TextUtils.isEmpty(contentBean.getTitle())) {
                    titleView.setText("");
                } else {
                    titleView.setText(contentBean.getTitle());
                }
                if (-1 != subId) {
                    TextView subView = (TextView)view.findViewById(subId);
                    if (TextUtils.isEmpty(contentBean.getDescript())) {
                        subView.setText("");
                    } else {
                        subView.setText(contentBean.getDescript());
                    }
                }
                ImageView iconView = (ImageView)view.findViewById(iconId);
                String iconUrl = contentBean.getIconUrl(getActivity());
                if (!TextUtils.isEmpty(iconUrl)) {
                    ImageHelper.getInstance().display(iconUrl, iconView);
                }
            }
            funcContainer.addView(view);
        }
    }

    private void addStyle5View(HomeStyleBean bean) {
        // Shows only the icon of the first item, loaded when the URL is non-empty; no click
        // listener is set.
        if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_style_5, null);
            HomeStyleContent contentBean = (HomeStyleContent) bean.getList().get(0);
            ImageView icon = (ImageView) view.findViewById(R.id.home_style5_icon);
            if (!TextUtils.isEmpty(contentBean.getIconUrl(getContext()))) {
                ImageHelper.getInstance().display(contentBean.getIconUrl(getContext()), icon);
            }
            funcContainer.addView(view);
        }
    }

    // Parses an "h:m:s" countdown into the three views; returns false if it cannot be parsed
    private boolean bindCountdown(String time, TextView hourView, TextView minView, TextView secView) {
        // With an empty string the three views show 0 and the result is false. The views are
        // written only after hour, minute and second have all parsed, so a failed parse leaves
        // them unchanged.
        boolean succ = false;
        if (TextUtils.isEmpty(time)) {
            hourView.setText("0");
            minView.setText("0");
            secView.setText("0");
        } else {
            try {
                int index = time.indexOf(":");
                // Example "1:2:3": index 1 gives hour 1 and s "2:3"; then index 1 gives minute 2,
                // and the text after the second colon gives second 3.
                int hour = Integer.parseInt(time.substring(0, index));
                String s = time.substring(index + 1);
                index = s.indexOf(":");
                int min = Integer.parseInt(s.substring(0, index));
                // s.indexOf(":") equals index here, so the seconds are the text after the second
                // colon.
                int sec = Integer.parseInt(s.substring(s.indexOf(":") + 1));
                hourView.setText(String.valueOf(hour));
                minView.setText(String.valueOf(min));
                secView.setText(String.valueOf(sec));
                succ = true;
            } catch (Exception e) {
            }
        }
        return succ;
    }

    //-----------------------handler callback-----------------------
    private Handler uiHandler = null;
    private void releaseCallbacks() {
        // The null token removes every pending message and callback, so no list update runs after
        // destroy.
        uiHandler.removeCallbacksAndMessages(null);
    }

    private void initHandler() {
        clearHandler();
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message ends the current load, so the flag is cleared before dispatch.
                refreshing = false;
                if (msg.what == 0) {
                    // After a successful first page the counter goes from 1 to 2, so the next
                    // pull-up requests page 2.
                    int page = paginator.getPage();
                    if (page > 1) {
                        ToastUtils.show(getActivity(), getString(R.string.life_refresh_suc));
                    }
                    paginator.setPage(page + 1);
                    refreshLikesView();
                    pullListView.onRefreshComplete();
                } else if (msg.what == 1) {
                    int page = paginator.getPage();
                    // Same advance after a load-more page, for example from 2 to 3.
                    paginator.setPage(page + 1);
                    refreshLikesView();
                    pullListView.onRefreshComplete();
                } else if (msg.what == 4) {
                    refreshLikesView();
                    pullListView.onRefreshComplete();
                } else if (msg.what == 3) {//network fail
                    refreshLikesView();
                    pullListView.onRefreshComplete();
                } else if (msg.what == 2) {//no more result
                    refreshLikesView();
                    pullListView.onRefreshComplete();
                    ToastUtils.show(getActivity(), getString(R.string.life_load_end));
                }
            }
        };
    }

    private void clearHandler() {
        // Only drops the reference; queued messages are removed by releaseCallbacks, which has to
        // run first.
        uiHandler = null;
    }

    //EventBus
    public void onEventMainThread(DKLocationEbBean event) {
        // Toasts the received city name and code, then shows the city name in the title.
        ToastUtils.show(getActivity(), "name: " + event.getCityName() + " code: " + event.getCityCode());
        updateCityAddress(event);
    }

    private void updateCityAddress(DKLocationEbBean event) {
        // Only the name is displayed; the code is used just in the toast above.
        addressView.setText(event.getCityName());
    }
}

/*
 * Lets the user pick a cooperation type from a two-level list and posts the choice over EventBus.
 * initViews registers for events, creates the group list and starts loadCategories, which requests
 * category type 1. A non-empty result becomes group 0 and chains loadShopCategories for type 2.
 * Type 2 adds group 1 only when it has items, then fills the list view and hides loading. A
 * selection from the list reaches onEventMainThread, which posts a LifeEbCooreteTypeBean and
 * closes the screen; onDestroy unregisters and releases everything.
 */
package com.dk.life.module.mine.activity;

import android.content.Context;
import android.view.View;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.appevenbus.bean.LifeEbCooreteTypeBean;
import com.dk.life.module.common.appevenbus.bean.LifeEbMulLeveListViewBean;
import com.dk.life.module.common.bean.LifeCategoryBean;
import com.dk.life.module.common.bean.RspLifeCategory;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.common.view.multileveList.LifeMultilevelListView;
import com.dk.life.module.common.view.multileveList.model.Group;
import com.dk.life.module.common.view.multileveList.model.Item;
import com.dk.life.module.mine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 合作类型选择
 */
public class LifeCooperateTypeSelActivity extends BaseActivity {
    /**
     * Set to this activity in initViews so the anonymous callbacks can load strings.
     */
    private Context context;

    private LifeMultilevelListView multilevelListView;

    /**
     * Groups shown by the list view: index 0 is the category group and index 1, when present, the
     * shop group, so event group indexes map straight into this list; nulled by releaseData.
     */
    private List<Group> groups;

    /**
     * True from initData until releaseData; every network callback and list event checks it first
     * so nothing touches groups or views after release.
     */
    private boolean isActive;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cooperate_type_sel_ly;
    }

    @Override
    public void initViews(View containerView) {
        context=this;

        // Registration pairs with the unregister in onDestroy; list selections then arrive in
        // onEventMainThread.
        EventBus.getInstance().register(this);
        // Must run before loadCategories so groups exists and isActive is true when the callbacks
        // fire.
        initData();

        GeneralToolBar toolbar = getToolBar();
        toolbar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolbar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolbar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        multilevelListView=(LifeMultilevelListView) findViewById(R.id.life_multileve_listview);

        loadCategories();
    }

    /**
     * Shows loading, then requests type 1; only a non-empty success starts the type-2 request, so
     * the groups are always added in order 0 then 1. Empty or failed results show an error layout
     * whose retry calls this method again.
     */
    private void loadCategories(){
        getProgressLayout().showLoading(getString(R.string.life_loading));

        LifeApi.getInstance().getCategories(this, 1, new JsonCallback<RspLifeCategory>() {
            @Override
            public void onSuccess(int i, RspLifeCategory rspLifeCategory) {
                if(!isActive){
                    return;
                }

                // A null body or an empty list is shown as a no-data error (code 1 with the
                // success code), not passed on to the shop request.
                if(rspLifeCategory != null && rspLifeCategory.getList() != null && rspLifeCategory.getList().size() > 0){
                    Group bean = new Group();
                    bean.setSelected(true);
                    bean.setName(context.getString(R.string.life_cooptype_cate));

                    // Index 0 makes the first item of this group start selected.
                    bean.setChildren(buildSubItems(0,rspLifeCategory.getList()));

                    groups.add(bean);

                    // Loading stays visible here; the shop request hides it when it finishes
                    // either way.
                    loadShopCategories();
                }else{
                    // 1: 无数据
                    NetworkErrorHelper.showErrorLayout(context, getProgressLayout(), context.getString(R.string.life_cooptype_getinfo_btn_tip),
                            1, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadCategories();
                                }
                            },NetworkErrorHelper.SUCCESS_CODE,i,null);
                }
            }

            @Override
            public void onFailure(int httpCode, int code, RspLifeCategory rspLifeCategory, String son) {
                if(!isActive){
                    return;
                }

                // 1: 网络错误, 2: 无返回数据, 3: 服务端错误
                int errCode=3;

                // Code 1 for a non-success HTTP status, 2 for a success status with a null body,
                // and otherwise 3, e.g. a success status carrying a body.
                if(httpCode != NetworkErrorHelper.SUCCESS_CODE){
                    errCode=1;
                }else{
                    if(rspLifeCategory == null){
                        errCode=2;
                    }
                }

                NetworkErrorHelper.showErrorLayout(context, getProgressLayout(), context.getString(R.string.life_cooptype_getinfo_btn_tip),
                        errCode, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadCategories();
                            }
                        },httpCode,code,son);
            }

            @Override
            public void onFinishOff() {

            }
        });
    }

    /**
     * Maps each category to an Item named by its remark and keyed by its id; only item 0 of group
     * 0 starts selected, so groupIndex 1 yields all unselected items. Returns null rather than an
     * empty list for null or empty input.
     */
    private List<Item> buildSubItems(int groupIndex,List<LifeCategoryBean> orcList){
        List<Item> objList=null;

        if(orcList != null && orcList.size() > 0){
            objList=new ArrayList<>();

            LifeCategoryBean bean;
            Item objBean;
            for(int i = 0 ; i < orcList.size(); i++){
                bean=orcList.get(i);

                objBean=new Item();
                objBean.setName(bean.getRemark());
                objBean.setId(bean.getId());

                objBean.setSelected(groupIndex == 0 && i == 0);

                objList.add(objBean);
            }
        }

        return objList;
    }

    /**
     * Type-2 result is optional: on an empty list or a failure the view still shows the groups
     * already held, then just group 0, and no error layout appears.
     */
    private void loadShopCategories(){
        LifeApi.getInstance().getCategories(this, 2, new JsonCallback<RspLifeCategory>() {
            @Override
            public void onSuccess(int i, RspLifeCategory rspLifeCategory) {
                if(!isActive){
                    return;
                }

                if(rspLifeCategory != null && rspLifeCategory.getList() != null && rspLifeCategory.getList().size() > 0){
                    Group bean = new Group();
                    bean.setSelected(false);
                    bean.setName(context.getString(R.string.life_cooptype_ginshop));

                    bean.setChildren(buildSubItems(1,rspLifeCategory.getList()));

                    groups.add(bean);
                }

                // Both refreshes follow setDatas so the group and sub lists show the new data.
                multilevelListView.setDatas(0, groups);
                multilevelListView.refreshGroupList();
                multilevelListView.refreshSubList();

                getProgressLayout().hideLoading();
            }

            @Override
            public void onFailure(int httpCode, int code, RspLifeCategory rspLifeCategory, String son) {
                if(!isActive){
                    return;
                }

                // Failure still shows group 0, which loadCategories has already added.
                multilevelListView.setDatas(0, groups);
                multilevelListView.refreshGroupList();
                multilevelListView.refreshSubList();

                getProgressLayout().hideLoading();
            }

            @Override
            public void onFinishOff() {

            }
        });

    }

    private void initData(){
        isActive=true;

        groups=new ArrayList<>();
    }

    /**
     * isActive is cleared first so any later callback returns early; each group's name is cleared
     * and the list dropped before the list view is released.
     */
    private void releaseData(){
        isActive=false;

        if(groups != null){
            for(Group bean:groups){
                bean.clearName();
            }

            groups=null;
        }

        multilevelListView.release();
    }

    /**
     * The event's group and sub indexes select an entry in groups and its children; the posted
     * text is the group name, a space, then the item name, sent with the group index and item id.
     */
    public void onEventMainThread(LifeEbMulLeveListViewBean event){
        // Ignores list events that arrive after releaseData, when groups has been nulled and the
        // list view released.
        if(!isActive){
            return;
        }

        Group bean=groups.get(event.getGroupIndex());
        Item subBean=(Item) bean.getChildren().get(event.getSubIndex());

        String content=bean.getName() + " " + subBean.getName();

        EventBus.getInstance().post(new LifeEbCooreteTypeBean(event.getGroupIndex(),subBean.getId(),content));

        // The finish is posted 200 ms later through the list view rather than called at once.
        multilevelListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops new events; isActive still guards any handler that runs after this
        // point.
        EventBus.getInstance().unregister(this);

        releaseData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.life_cooperate_type_sel_activity_title);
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
}

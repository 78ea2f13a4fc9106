/*
 * Lets the user pick a business area from a list fetched from the server for the type given in the
 * intent. initViews first calls initData to create the shared list and set alive, then builds the
 * adapter around that list and starts loadBusinessAreas. A successful response is appended into
 * that same list before the adapter is notified. Tapping a row posts the chosen item wrapped in a
 * LifeEbBussinceBean on EventBus and closes the screen. onDestroy clears alive and releases the
 * list and adapter, and both network callbacks return at once when alive is false.
 */
package com.dk.life.module.mine.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.appevenbus.bean.LifeEbBussinceBean;
import com.dk.life.module.common.bean.LifeBusinessAreaBean;
import com.dk.life.module.common.bean.RspBusinessAreaBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.mine.R;
import com.dk.life.module.mine.adapter.BusinessAreaAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * For:商圈选择界面，选中后通过事件发送所选商圈
 */
public class LifeBusinessAreaActivity extends BaseActivity {


    /**
     * Read from the intent, 0 when the extra is missing, and passed unchanged to getBusinessAreas.
     */
    private int type;
    private Context context;
    private ListView listView;
    private BusinessAreaAdapter adapter;
    /**
     * The same list instance is held by the adapter, so loaded rows are added into it rather than
     * replacing it.
     */
    private List<LifeBusinessAreaBean> businessAreas;
    /**
     * Checked first in both callbacks, so a response that arrives after onDestroy never touches
     * the nulled list or adapter.
     */
    private boolean alive;// 判断界面是否是存活状态

    @Override
    public int getLayoutId() {
        return R.layout.acivity_business_area_ly;
    }

    @Override
    public void initViews(View containerView) {
        context = this;
        type = getIntent().getIntExtra("ACT_INT_EXTRAS_KEY", 0);
        // Must run before the adapter is created below, or the adapter would receive a null list.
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
        listView = (ListView) containerView.findViewById(R.id.business_area_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Posts the selected item and finishes at once, so the listener of this event
                // receives the choice after the screen closes.
                EventBus.getInstance().post(new LifeEbBussinceBean(businessAreas.get(position)));
                finish();
            }
        });
        adapter = new BusinessAreaAdapter(this, businessAreas);
        listView.setAdapter(adapter);
        loadBusinessAreas();
    }

    private void initData() {
        alive = true;
        businessAreas = new ArrayList<LifeBusinessAreaBean>();
    }

    /**
     * alive is cleared first so callbacks stop; each item's destory is then called before the list
     * and adapter references are dropped.
     */
    private void releaseData() {
        alive = false;
        if (businessAreas != null) {
            for (LifeBusinessAreaBean item : businessAreas) {
                item.destory();
            }
            businessAreas = null;
        }
        adapter = null;
    }

    /**
     * 加载商圈列表
     */
    private void loadBusinessAreas() {
        getProgressLayout().showLoading(getString(R.string.life_loading));
        LifeApi.getInstance().getBusinessAreas(this, type, new JsonCallback<RspBusinessAreaBean>() {
            @Override
            public void onSuccess(int code, RspBusinessAreaBean rspBean) {
                if (!alive) {
                    return;
                }
                // An empty or missing list shows an error layout with state 3 and no message,
                // offering a retry. Rows are only added on success, and retry is only offered when
                // nothing was added, so a retry's addAll does not duplicate rows.
                if (rspBean == null || rspBean.getList() == null || rspBean.getList().size() <= 0) {
                    NetworkErrorHelper.showErrorLayout(context, getProgressLayout(), getString(R.string.life_retry_load), 3, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadBusinessAreas();
                        }
                    }, NetworkErrorHelper.SUCCESS_CODE, code, null);
                } else {
                    businessAreas.addAll(rspBean.getList());
                    adapter.notifyDataSetChanged();
                    getProgressLayout().hideLoading();
                }
            }

            @Override
            public void onFailure(int status, int code, RspBusinessAreaBean rspBean, String err) {
                if (!alive) {
                    return;
                }
                int state;
                // The HTTP status, not the business code, is compared with SUCCESS_CODE to pick
                // state 2.
                if (status == NetworkErrorHelper.SUCCESS_CODE) {
                    state = 2;
                } else {
                    state = 1;
                }
                NetworkErrorHelper.showErrorLayout(context, getProgressLayout(), getString(R.string.life_retry_load), state, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadBusinessAreas();
                    }
                }, status, code, err);
            }

            @Override
            public void onFinishOff() {

            }
        });
    }

    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.life_bussines_activity_title);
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
        return this.getResources().getColor(R.color.life_theme_color);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the data after the base class teardown; alive becomes false here.
        releaseData();
    }
}

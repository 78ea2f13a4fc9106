/*
 * Wallet screen: loads the user's balance, then the trade records, and shows the balance text
 * together with either a record list or an empty hint. loadBalance shows a loading layout and,
 * once the balance arrives, stores it, shows it and calls loadRecords; the record callback hides
 * the loading layout on success and on failure, so loading stays visible until both requests have
 * returned. If the balance request fails or returns no body, an error layout with a retry that
 * restarts from loadBalance replaces the page. Toolbar and buttons open the points record, the
 * full trade list, a record's detail, bank cards and withdrawal. The withdrawal screen is started
 * for a result, and a RESULT_OK return reloads everything.
 */
package com.dk.life.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.bean.LifeTreaRecodeBean;
import com.dk.life.module.common.bean.RspBalanceBean;
import com.dk.life.module.common.bean.RspTreaRecodeBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.mine.R;
import com.dk.life.module.mine.adapter.TradeRecordAdapter;

import java.util.List;

/**
 * For:我的钱包界面
 */
public class LifeBurseActivity extends BaseActivity {

    /**
     * This activity, used as the Context for Intents and for the error layouts.
     */
    private Context context;

    private TextView jfText;
    private TextView jfRecordAllText;
    private ListView jfRecordListView;
    private LinearLayout recordLayout;
    private TextView emptyText;

    /**
     * Assigned before any showBalance call; showBalance reads it without a null check, so it may
     * only run after a balance has been received.
     */
    private RspBalanceBean balanceBean;
    private RspTreaRecodeBean treaRecordBean;
    /**
     * The list last handed to the adapter; item clicks index into it by position.
     */
    private List<LifeTreaRecodeBean> records;

    @Override
    public int getLayoutId() {
        return R.layout.activity_burse_ly;
    }

    @Override
    public void initViews(View containerView) {
        context = this;
        GeneralToolBar toolbar = getToolBar();
        toolbar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolbar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolbar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setRightBtn(-1, getString(R.string.life_burse_jf_record), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LifeBurseActivity.this, LifePointsRecordActivity.class);
                startActivity(intent);
            }
        });
        toolbar.hideLine();
        jfText = (TextView) findViewById(R.id.life_burse_jf);
        // showRecords makes this link visible when more than five records arrive, and nothing in
        // this class hides it again.
        jfRecordAllText = (TextView) findViewById(R.id.life_burse_jf_record_all);
        jfRecordAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LifeTradeRecodActivity.class);
                context.startActivity(intent);
            }
        });
        jfRecordListView = (ListView) findViewById(R.id.life_burse_jf_record_listview);
        // The clicked row's trade number is sent to the detail screen as a String extra, taken
        // from the same list the adapter shows.
        jfRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, LifeTradeRecodDetailActivity.class);
                intent.putExtra("ACT_BEAN_EXTRAS_KEY", records.get(position).getTradeNo());
                context.startActivity(intent);
            }
        });
        findViewById(R.id.life_burse_bankcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, LifeBankCardActivity.class));
            }
        });
        findViewById(R.id.life_burse_wdcash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A withdrawal lowers the balance and adds a record: both reload when it succeeds.
                startActivityForResult(new Intent(context, LifeWdcashActivity.class), 1);
            }
        });
        recordLayout = (LinearLayout) findViewById(R.id.life_burse_record_ly);
        emptyText = (TextView) findViewById(R.id.life_burse_jf_record_empty);
        loadBalance();
    }

    /**
     * Balance and records are fetched one after the other, not in parallel: loadRecords is called
     * only from the balance success branch.
     */
    private void loadBalance() {
        getProgressLayout().showLoading(getString(R.string.life_inte_getting_tip));
        LifeApi.getInstance().getUserBalance(this, new JsonCallback<RspBalanceBean>() {
            @Override
            public void onSuccess(int code, RspBalanceBean response) {
                // A successful call with no body is treated as an error with state 2 and
                // SUCCESS_CODE as status, offering a retry that restarts from the balance.
                if (response == null) {
                    NetworkErrorHelper.showErrorLayout(context, getProgressLayout(), getString(R.string.life_inte_get_retry_btn),
                            2, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadBalance();
                                }
                            }, NetworkErrorHelper.SUCCESS_CODE, code, getString(R.string.life_inte_get_err_tip));
                } else {
                    // Stored before showBalance because showBalance reads this field.
                    balanceBean = response;
                    showBalance();
                    // The loading layout is left showing here; loadRecords' callback hides it.
                    loadRecords();
                }
            }

            @Override
            public void onFailure(int status, int code, RspBalanceBean response, String err) {
                int state;
                // State 2 (server error) when the HTTP request itself succeeded, otherwise state 1;
                // both offer the same retry that reloads the balance.
                if (NetworkErrorHelper.SUCCESS_CODE == status) {
                    state = 2;
                } else {
                    state = 1;
                }
                NetworkErrorHelper.showErrorLayout(context, getProgressLayout(), getString(R.string.life_inte_get_retry_btn),
                        state, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadBalance();
                            }
                        }, status, code, err);
            }

            @Override
            public void onFinishOff() {

            }
        });
    }

    private void loadRecords() {
        // Passes 1 as the request's second argument; every outcome of this request ends by
        // refreshing the balance text and hiding the loading layout.
        LifeApi.getInstance().getTradeRecords(this, 1, new JsonCallback<RspTreaRecodeBean>() {
            @Override
            public void onSuccess(int statusCode, RspTreaRecodeBean equipment) {
                // An empty or missing list leaves treaRecordBean unchanged and goes to the empty
                // branch.
                if (equipment != null && equipment.getList() != null && equipment.getList().size() > 0) {
                    treaRecordBean = equipment;
                    showBalance();
                    showRecords(treaRecordBean);
                    getProgressLayout().hideLoading();
                } else {
                    // 需要显示一个查询结果为空的状态
                    showRecords(null);
                    showBalance();
                    getProgressLayout().hideLoading();
                }
            }

            // A failed record request is not shown as an error: the page keeps the balance and
            // shows the empty hint instead.
            @Override
            public void onFailure(int HttpCode, int code, RspTreaRecodeBean rsp, String msg) {
                showRecords(null);
                showBalance();
                getProgressLayout().hideLoading();
            }

            @Override
            public void onFinishOff() {

            }
        });
    }

    /**
     * The balance is passed as a format argument to the string resource.
     */
    private void showBalance() {
        jfText.setText(getString(R.string.life_burse_balance_sl, balanceBean.getBalance()));
    }

    /**
     * For null, a missing list or an empty list, this hides the record area, shows the empty hint
     * and leaves records as it was.
     */
    private void showRecords(RspTreaRecodeBean bean) {
        // 没有查询结果的数据
        if (bean == null || bean.getList() == null || bean.getList().size() <= 0){
            recordLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            return;
        }
        if (bean.getList().size() > 5) { //如果消费记录数大于5条，显示查看更多
            jfRecordAllText.setVisibility(View.VISIBLE);
        }
        records = bean.getList();
        // A new adapter is built on each call, since every reload of the balance runs loadRecords
        // again. Example: with 8 records the "view all" link becomes visible and the adapter
        // receives all 8 together with the number 5.
        TradeRecordAdapter adapter = new TradeRecordAdapter(this, records, 5);
        jfRecordListView.setAdapter(adapter);
        recordLayout.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
    }

    /**
     * Only the withdrawal screen is started for a result here (request code 1), so any RESULT_OK
     * reloads the balance and then the records, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            loadBalance();
        }
    }

    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.life_burse_activity_title);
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

}

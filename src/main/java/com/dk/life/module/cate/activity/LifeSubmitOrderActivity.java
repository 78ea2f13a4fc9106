/*
 * Lets the user confirm an order and submit it, in one of two modes chosen by an integer intent
 * extra. Mode 2 sells one package whose quantity the user sets with plus and minus buttons, and
 * mode 1 sells the cart saved in CommonCache for one service. Both modes fill the same name, total
 * and amount-payable views, and both subtract a coupon discount when a coupon event has arrived.
 * Submitting first fetches the points balance and only then posts the order. A successful order
 * hands the balance and the order details to the payment screen and closes this one.
 */
package com.dk.life.module.cate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.CardNumberUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.cate.R;
import com.dk.life.module.cate.adapter.OrderItemAdapter;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.appevenbus.bean.LifeEbSubmitOrderSucBean;
import com.dk.life.module.common.appevenbus.bean.LifeEbToSubmitOrder;
import com.dk.life.module.common.appevenbus.bean.LifeEbUsePreTicket;
import com.dk.life.module.common.cache.CommonCache;
import com.dk.life.module.common.bean.LifeCateWaitPayBean;
import com.dk.life.module.common.bean.LifePayBean;
import com.dk.life.module.common.bean.LifeWarepagItemBean;
import com.dk.life.module.common.bean.LifetCateWaitPayItemBean;
import com.dk.life.module.common.bean.RspBalanceBean;
import com.dk.life.module.common.bean.RspSubitOrderBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.common.user.bean.UserInfo;

import java.util.List;

public class LifeSubmitOrderActivity extends BaseActivity {

    /**
     * Upper bound for the package quantity; readCount clamps to it and increaseCount stops there.
     */
    private final int maxCount = 9999;

    /**
     * Read once in initViews and checked again by pricing, JSON building, the submit callback and
     * the coupon handler; any value other than 1 or 2 sets up neither layout.
     */
    private int orderType;// 2独买 1非独买
    private TextView nameView;
    private TextView accountView;
    private RelativeLayout accountLayout;

    private LinearLayout pagLayout;
    private EditText countEdit;
    private TextView pagPriceView;
    private TextView factPriceView;
    /**
     * Package shown in mode 2; readCount and the pag price methods depend on it and on countEdit,
     * which exist only in that mode.
     */
    private LifeWarepagItemBean warepagItem;
    /**
     * Null until a coupon event arrives; while null, every price calculation subtracts zero and
     * the submitted coupon code is an empty string.
     */
    private LifeEbUsePreTicket preTicketEvent;
    private Context context;

    private TextView totalPriceView;

    private LinearLayout singleLayout;
    private ListView singleList;
    private LifeEbToSubmitOrder submitOrderBean;
    /**
     * Filled by the balance request just before doSubmitOrder runs, so the order success callback
     * can read it.
     */
    private RspBalanceBean balanceBean;

    @Override
    public int getLayoutId() {
        return R.layout.cate_submit_order_activity_ly;
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_theme_color);
    }

    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return this.getString(R.string.submit_order);

    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean isProgressShown() {
        return false;
    }

    @Override
    public void initViews(View containerView) {
        // Kept so the anonymous listeners and network callbacks below can reach the activity.
        context = this;
        // Registered here and unregistered in onDestroy, so coupon events reach this screen only
        // while it exists.
        EventBus.getInstance().register(this);

        GeneralToolBar toolBar = this.getToolBar();
        toolBar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolBar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolBar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 点击使用优惠券
        RelativeLayout disLy = (RelativeLayout) containerView.findViewById(R.id.cate_submit_order_dis_ly);
        disLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(LifeIntentFactory.createUsePreTicketIntent());
            }
        });
        // Hidden, so tapping it can never open the coupon picker from this screen.
        disLy.setVisibility(View.GONE);// 不显示优惠券

        Button submitBtn = (Button) containerView.findViewById(R.id.cate_submit_order_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();// 提交订单
            }
        });

        factPriceView = (TextView) containerView.findViewById(R.id.cate_submit_order_fact_price);

        // 显示个人信息
        accountView = (TextView) containerView.findViewById(R.id.cate_submit_order_account_txt);
        accountLayout = (RelativeLayout) containerView.findViewById(R.id.cate_submit_order_account_ly);

        // 订单类型
        orderType = this.getIntent().getIntExtra("ACT_INT_EXTRAS_KEY", -1);
        // Each branch finds only its own views, so mode 2 leaves singleList null and mode 1 leaves
        // countEdit null.
        if (2 == orderType) {
            initPagViews(containerView);
            initPagData();

        } else if (1 == orderType) {
            initSingleViews(containerView);
            initSingleData();

        }
    }

    /**
     * 独买控件初始化
     */
    private void initPagViews(View containerView) {
        pagLayout = (LinearLayout) containerView.findViewById(R.id.cate_submit_order_pag_ly);
        pagLayout.setVisibility(View.VISIBLE);

        nameView = (TextView) containerView.findViewById(R.id.cate_submit_order_pag_name);
        pagPriceView = (TextView) containerView.findViewById(R.id.cate_submit_order_pag_price);

        TextView cntTextView = (TextView) containerView.findViewById(R.id.cate_submit_order_cnt_name);
        cntTextView.setText(getString(R.string.cate_cnt));

        Button decBtn = (Button) containerView.findViewById(R.id.cate_submit_order_dec_btn);
        decBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseCount();
            }
        });

        Button incBtn = (Button) containerView.findViewById(R.id.cate_submit_order_inc_btn);
        incBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseCount();
            }
        });

        countEdit = (EditText) containerView.findViewById(R.id.cate_submit_order_cnt);
        totalPriceView = (TextView) containerView.findViewById(R.id.cate_submit_order_total_price);
    }

    /**
     * 非独买控件初始化
     */
    private void initSingleViews(View containerView) {
        singleLayout = (LinearLayout) containerView.findViewById(R.id.cate_submit_order_single_ly);
        singleLayout.setVisibility(View.VISIBLE);

        nameView = (TextView) containerView.findViewById(R.id.cate_submit_order_single_name);
        singleList = (ListView) containerView.findViewById(R.id.cate_submit_order_single_list);
        totalPriceView = (TextView) containerView.findViewById(R.id.cate_submit_order_single_total_price);
    }

    /**
     * 独买
     */
    private void initPagData() {
        // Starts each load with no coupon, so prices are first shown undiscounted.
        preTicketEvent = null;

        warepagItem = (LifeWarepagItemBean) this.getIntent().getSerializableExtra("ACT_BEAN_EXTRAS_KEY");
        // Without the package bean there is nothing to price, so the screen closes.
        if (warepagItem == null) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(warepagItem.getName())) {
            nameView.setText("");
        } else {
            // The display name is the service name followed by the package name, and it is shown
            // only when the package name is non-empty.
            nameView.setText(warepagItem.getSerName() + warepagItem.getName());
        }

        pagPriceView.setText(context.getString(R.string.life_cate_price, warepagItem.getPrice()));
        // Both prices read the count field through readCount, so a blank field prices as quantity
        // 1.
        updatePagTotalPrice();
        updatePagFactPrice();

        showAccount();
    }

    /**
     * 非独买数据初始化
     */
    private void initSingleData() {
        preTicketEvent = null;

        // Mode 1 receives only a service id and name here; the goods list and prices come from the
        // cache for that id.
        submitOrderBean = (LifeEbToSubmitOrder) this.getIntent().getSerializableExtra("ACT_BEAN_EXTRAS_KEY");
        if (submitOrderBean == null) {
            finish();
            return;
        }

        LifeCateWaitPayBean waitPayBean = CommonCache.getInstance().
                getWaitPay(context, 1, submitOrderBean.getSerId());
        OrderItemAdapter adapter = new OrderItemAdapter(context, waitPayBean.getList());
        singleList.setAdapter(adapter);

        if (TextUtils.isEmpty(submitOrderBean.getSerName())) {
            nameView.setText("");
        } else {
            nameView.setText(submitOrderBean.getSerName());
        }

        updateSingleFactPrice();
        updateSingleTotalPrice();

        showAccount();
    }

    /**
     * 更新非独买实付款
     */
    private void updateSingleFactPrice() {
        // The cache supplies the cart total as a double; the coupon discount, if any, is
        // subtracted from it, and the result is shown as the amount payable.
        double price = CommonCache.getInstance().getTotalPrice(context, 1, submitOrderBean.getSerId());
        double totalPrice = price - (preTicketEvent == null ? 0.0f : preTicketEvent.getDisVaule());
        factPriceView.setText(getString(R.string.life_new_price, totalPrice));
    }

    /**
     * 更新非独买总价
     */
    private void updateSingleTotalPrice() {
        // Shows the cart total without any discount, unlike updateSingleFactPrice.
        double price = CommonCache.getInstance().getTotalPrice(context, 1, submitOrderBean.getSerId());
        totalPriceView.setText(getString(R.string.life_new_price, price));
    }


    /**
     * 显示个人信息抬头
     */
    private void showAccount() {
        UserInfo userinfo = LifeUserManager.getInstance().getUserInfo(this);
        // With no user or no phone number, the whole account row is hidden; otherwise the phone
        // number is shown masked.
        if (userinfo  == null || TextUtils.isEmpty((userinfo.getTelephone()))) {
            accountLayout.setVisibility(View.GONE);
        } else {
            accountView.setText(CardNumberUtils.maskTelephone(userinfo.getTelephone()));
        }
    }

    /**
     * 更新实付款
     */
    private void updatePagFactPrice() {
        int cnt = readCount();
        // For example, price 12.5, count 3 and a discount of 5 give 37.5 - 5 = 32.5 as the amount
        // payable.
        float totalPrice = cnt * warepagItem.getPrice() - (preTicketEvent == null ? 0.0f : preTicketEvent.getDisVaule());
        factPriceView.setText(context.getString(R.string.life_cate_price, totalPrice));
    }

    /**
     * 更新总价
     */
    private void updatePagTotalPrice() {
        int cnt = readCount();
        // Price times the clamped count, with no coupon applied; for example, 12.5 x 3 shows 37.5.
        float totalPrice = warepagItem.getPrice() * cnt;
        totalPriceView.setText(context.getString(R.string.life_cate_price, totalPrice));
    }

    /**
     * 获取提交订单json数据
     */
    private String buildSingleOrderJson() {
        String jsonString = null;
        LifeCateWaitPayBean waitPayBean = CommonCache.getInstance().
                getWaitPay(context, 1, submitOrderBean.getSerId());
        // Returns null when the cache has no entry for this service or its list is empty.
        if (waitPayBean != null) {
            List<LifetCateWaitPayItemBean> list = waitPayBean.getList();
            if (list != null && list.size() != 0) {
                // [{"goodsId":1,"nums":2},{"goodsId":4,"nums":1}]
                StringBuffer json = new StringBuffer();
                json.append("[");
                // Writes one object per cached item and puts a comma after every object except the
                // last.
                for (int i = 0; i < list.size(); i++) {
                    LifetCateWaitPayItemBean bean = list.get(i);
                    json.append("{");
                    json.append("\"goodsId\":").append(bean.getGoodsId()).append(",");
                    json.append("\"nums\":").append(bean.getCnt());
                    json.append("}");
                    if (i != list.size() - 1) {
                        json.append(",");
                    }
                }
                json.append("]");
                jsonString = json.toString();
            }
        }
        return jsonString;
    }

    /**
     * 获取提交订单json数据
     */
    private String buildPagOrderJson() {
        // Builds a one-element array for the package id and the clamped count; for example, a
        // field reading "0" is sent as nums 1.
        StringBuffer json = new StringBuffer();
        //[{"goodsId":1,"nums":2}]
        json.append("[{");
        json.append("\"goodsId\":").append(warepagItem.getId()).append(",");
        json.append("\"nums\":").append(readCount());
        json.append("}]");
        return json.toString();
    }

    /**
     * Reads the count field, keeping it between 1 and maxCount; text that is not a number reads as 1.
     */
    private int readCount() {
        int cnt;
        try {
            // Trims surrounding spaces before parsing, so " 3 " reads as 3; a blank field throws
            // and reads as 1.
            cnt = Integer.parseInt(countEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            cnt = 1;
        }
        // Clamps the result; for example, "-5" gives 1 and "12000" gives 9999.
        return Math.max(1, Math.min(cnt, maxCount));
    }

    /**
     * 减少数量
     */
    private void decreaseCount() {
        int cnt = readCount();
        // At 1 the tap does nothing, so the count never drops below 1.
        if (cnt > 1) {
            countEdit.setText(String.valueOf(--cnt));
            updatePagTotalPrice();
            updatePagFactPrice();
        }
    }

    /**
     * 增加数量
     */
    private void increaseCount() {
        int cnt = readCount();
        // At maxCount the tap does nothing; a typed value above maxCount has already been clamped
        // by readCount, so pressing plus shows 9999.
        if (cnt < maxCount) {
            countEdit.setText(String.valueOf(++cnt));
            updatePagTotalPrice();
            updatePagFactPrice();
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        if (2 == orderType) {
            // Writes the clamped value back into the field before submitting, so the count the
            // user sees matches the nums that buildPagOrderJson sends.
            countEdit.setText(String.valueOf(readCount()));
            updatePagTotalPrice();
            updatePagFactPrice();
        }
        // The order is not sent directly; it goes out only after the balance request succeeds.
        fetchBalanceThenSubmit();
    }

    /**
     * Called only from the balance success callback, after balanceBean has been set.
     */
    private void doSubmitOrder() {
        // 优惠券码
        String couponNo = "";
        if (preTicketEvent != null) {
            couponNo = preTicketEvent.getCouponNo();
        }

        // 订单商品json
        String jsonString = null;
        if (2 == orderType) {
            jsonString = buildPagOrderJson();

        } else if (1 == orderType) {
            jsonString = buildSingleOrderJson();

        }

        // 提交订单
        LifeApi.getInstance().submitOrder(this, orderType, couponNo, jsonString, new JsonCallback<RspSubitOrderBean>() {
            @Override
            public void onSuccess(int statusCode, RspSubitOrderBean rspSubitOrderBean) {
                // A success with no body shows an error toast and does not continue to payment.
                if (rspSubitOrderBean == null) {
                    NetworkErrorHelper.showErrorToast(context, NetworkErrorHelper.SUCCESS_CODE, statusCode, null);
                    return;
                }

                // 设置服务(商家)名称
                if (2 == orderType) {
                    // The service name is copied onto the response from the local bean, and
                    // LifePayBean reads it from there.
                    rspSubitOrderBean.setSerName(warepagItem.getSerName());
                } else if (1 == orderType) {
                    rspSubitOrderBean.setSerName(submitOrderBean.getSerName());
                }

                // 提交订单成功，发事件
                EventBus.getInstance().post(new LifeEbSubmitOrderSucBean(true));

                // 进入支付界面
                Intent intent = LifeIntentFactory.createPayIntent();
                LifePayBean bean = new LifePayBean();
                // Reads the balance stored by fetchBalanceThenSubmit; this callback runs only
                // after that request succeeded.
                bean.setIntegral(balanceBean.getBalance());//将积分余额传入支付界面
                bean.setOrderNo(rspSubitOrderBean.getOrderNo());
                bean.setSerName(rspSubitOrderBean.getSerName());
                bean.setAmount(rspSubitOrderBean.getAmount());
                intent.putExtra("ACT_BEAN_EXTRAS_KEY", bean);

                context.startActivity(intent);
                // Closes this screen, so going back from payment does not return to the filled-in
                // order.
                finish();
            }

            @Override
            public void onFailure(int httpCode, int statusCode, RspSubitOrderBean rspSubitOrderBean, String errorString) {
                NetworkErrorHelper.showErrorToast(context, httpCode, statusCode, errorString);
            }

            @Override
            public void onFinishOff() {
                // Dismisses the loading dialog that fetchBalanceThenSubmit opened and left
                // showing.
                LoadingDialog.dismiss();
            }
        });
    }

    private void fetchBalanceThenSubmit() {
        // The dialog opens here and stays up across both requests.
        LoadingDialog.show(this, getString(R.string.life_submiting_order));
        //获取积分余额
        LifeApi.getInstance().getPointsBalance(this, new JsonCallback<RspBalanceBean>() {
            // Set only when the balance succeeds and the order request starts; it decides which
            // onFinishOff closes the dialog.
            private boolean orderStarted;

            @Override
            public void onSuccess(int statusCode, RspBalanceBean rspBalanceBean) {
                // A missing body stops the flow here, so no order is sent and orderStarted stays
                // false.
                if (rspBalanceBean == null) {
                    NetworkErrorHelper.showErrorToast(context, NetworkErrorHelper.SUCCESS_CODE, statusCode, null);
                    return;
                }
                balanceBean = rspBalanceBean;
                orderStarted = true;
                doSubmitOrder();
            }

            @Override
            public void onFailure(int httpCode, int statusCode, RspBalanceBean rspBalanceBean, String errorString) {
                NetworkErrorHelper.showErrorToast(context, httpCode, statusCode, errorString);
            }

            @Override
            public void onFinishOff() {
                // Dismisses the dialog once the balance request finishes, unless the order
                // request was started. The order request then keeps the dialog, and
                // its own onFinishOff dismisses it.
                if (!orderStarted) {
                    LoadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 选中一张优惠券
     *
     * @param event 优惠券事件
     */
    public void onEventMainThread(LifeEbUsePreTicket event) {
        // Stores the chosen coupon and recomputes only the amount payable; the total keeps showing
        // the undiscounted price.
        preTicketEvent = event;
        if (2 == orderType) {
            updatePagFactPrice();

        } else if (1 == orderType) {
            updateSingleFactPrice();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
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
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initViews.
        EventBus.getInstance().unregister(this);
    }
}

/*
 * Shows the full details of one order and offers the next actions allowed by the order's status.
 * The order summary arrives as a serialized extra in the intent. It supplies the order number,
 * goods category, storefront name and line items. initViews looks up every view first, then
 * fetches the detailed order from LifeApi. On success the detail is stored in orderDetail and
 * bindOrderDetail fills the screen in a fixed order. Button handlers start follow-up requests or
 * screens, often finishing this one. Posted critique events update the comment row, and onDestroy
 * unregisters from the event bus and releases the detail.
 */
package com.dk.life.module.common.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dk.communal.dialog.LoadingDialog;
import com.dk.communal.activity.BaseActivity;
import com.dk.communal.utils.ImageHelper;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.DateUtils;
import com.dk.frame.utils.StringUtils;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.LifeCommonUtils;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.R;
import com.dk.life.module.common.appevenbus.bean.LifeEbOrderUpdateBean;
import com.dk.life.module.common.appevenbus.bean.LifeEbSendCritiqueBean;
import com.dk.life.module.common.bean.LifeGenCodeBean;
import com.dk.life.module.common.bean.LifeGoodsDetailPayInfoBean;
import com.dk.life.module.common.bean.LifeOrderDetailItemsBean;
import com.dk.life.module.common.bean.LifeOrderDetailPackageBean;
import com.dk.life.module.common.bean.LifeOrderDetailPackageItemBean;
import com.dk.life.module.common.bean.LifeOrderItemsBean;
import com.dk.life.module.common.bean.LifeOrderPagItemsBean;
import com.dk.life.module.common.bean.LifePayBean;
import com.dk.life.module.common.bean.LifeReportBean;
import com.dk.life.module.common.bean.LifeSfDetailsBean;
import com.dk.life.module.common.bean.RspBalanceBean;
import com.dk.life.module.common.bean.RspGetQrcodeBean;
import com.dk.life.module.common.bean.RspOrderDetailBean;
import com.dk.life.module.common.bean.RspSubitOrderBean;
import com.dk.life.module.common.dialog.TipDialogHelper;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;

import java.util.List;

/*
    订单详情页面
 */
public class LifeOrderDetailsActivity extends BaseActivity {
    /**
     * Set to this activity in initViews; used as the Context for dialogs, toasts, inflaters and
     * startActivity, so it must be set before any view lookup or network call.
     */
    private Context context;
    /**
     * Order summary passed in by the caller under "ACT_BEAN_EXTRAS_KEY". Every later step reads it
     * without a null check, so the extra is required. payOrder overwrites its order number with
     * the one returned for the new order.
     */
    private LifeOrderItemsBean orderItem;

    //商品类型：单品 / 团购
    private final int goodsTypeSingle = 1;
    private final int goodsTypePag = 2;

    @Override
    public int getLayoutId(){
        return R.layout.life_order_details_activity_ly;
    }

    @Override
    public void initViews(View view){
        context = this;
        // Every screen this activity opens also receives its payload under the same
        // "ACT_BEAN_EXTRAS_KEY" extra name.
        orderItem = (LifeOrderItemsBean)getIntent().getSerializableExtra("ACT_BEAN_EXTRAS_KEY");
        // Registration lets onEventMainThread receive critique results. It is paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
        GeneralToolBar gt = getToolBar();
        gt.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        gt.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        gt.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The two find methods must run before findCommentViews and bindAddressViews, because
        // those search inside pagLayout and singleContentLayout, which are only assigned here.
        // loadOrderDetail runs last so its callback finds every view already looked up.
        findPagViews(); //团购商品区域视图的查找
        findSingleViews();

        findButtonViews();
        findCommentViews();
        bindAddressViews();
        findOrderInfoViews();
        setupReportListener();
        loadOrderDetail();
    }

    /**
     * Shows the loading state, then requests the detail for orderItem's order number. A
     * successful, non-null response is stored and bound. A null body or a failure shows an error
     * layout whose retry button calls this method again, so it may run several times.
     */
    private void loadOrderDetail(){

        getProgressLayout().showLoading(getString(R.string.life_loading));
        LifeApi.getInstance().getOrderDetail(this, orderItem.getOrderNo(), new JsonCallback<RspOrderDetailBean>() {
            @Override
            public void onSuccess(int code, RspOrderDetailBean rspTempBean) {
                // A success callback with a null body is still treated as an error. It is shown
                // with display code 3 and the success code as HTTP status.
                if(rspTempBean == null){
                    NetworkErrorHelper.showErrorLayout(context, getProgressLayout(), context.getString(R.string.life_http_req_retry_btn), 3, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadOrderDetail();
                        }
                    }, NetworkErrorHelper.SUCCESS_CODE, code, null);
                }else{
                    // orderDetail must be set before bindOrderDetail, because every bind method it
                    // calls reads this field.
                    LifeOrderDetailsActivity.this.orderDetail = rspTempBean;
                    bindOrderDetail();
                    getProgressLayout().showContent();
                }
            }

            @Override
            public void onFailure(int httpCode, int code, RspOrderDetailBean response, String msg) {
                // Picks display code 2 when the HTTP layer returned the success code but the
                // request still failed, and 1 otherwise. Both choices keep the same retry button.
                int displayCode = NetworkErrorHelper.SUCCESS_CODE==httpCode?2:1;
                NetworkErrorHelper.showErrorLayout(context, getProgressLayout(), context.getString(R.string.life_http_req_retry_btn), displayCode, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadOrderDetail();
                    }
                }, httpCode, code, msg);
            }

            // Nothing to clean up here; the success and failure branches already switch the
            // progress layout away from loading.
            @Override
            public void onFinishOff() {

            }

        });


    }

    /**
     * Detailed order from the server. It is null until loadOrderDetail succeeds and again after
     * releaseData. Click listeners check for null before use, but the bind methods assume it is
     * set.
     */
    private RspOrderDetailBean orderDetail;

    //真正显示出来
    private void bindOrderDetail(){
        // Category 2 uses the group-purchase layout. Any other value, including 1, falls to the
        // single-item list.
        if(goodsTypePag==orderItem.getGoodsCategory()){
            bindPagGoods();
        }else{
            bindSingleItems();
        }

        // The buttons, rating, address and payment info are bound after the goods so each reads
        // the freshly stored orderDetail. bindRating needs the commentView, ratingBar and
        // starLayout found during initViews.
        setupActionButtons();
        bindRating();
        bindAddress(); //绑定地址栏目
        bindPayInfo(); //绑定支付信息
    }

    /**
     * Called from onDestroy; deinit runs once and the field is nulled so a second call does
     * nothing.
     */
    private void releaseData(){
        if(orderDetail!=null) {
            orderDetail.deinit();
            orderDetail = null;
        }
    }

    /**
     * Bottom action bar. Statuses that offer no action hide the whole layout instead of single
     * buttons.
     */
    private RelativeLayout buttonLayout;
    private Button leftButton, rightButton;

    private void findButtonViews(){
        buttonLayout = (RelativeLayout)findViewById(R.id.order_detail_btn_ly);
        leftButton = (Button)findViewById(R.id.order_detail_left_btn);
        rightButton = (Button)findViewById(R.id.order_detail_right_btn);
    }

    /**
     * Chooses button labels and handlers from orderDetail's status, not from the summary passed
     * in. Only some branches change a button's visibility. Case 2 and case 7, for example, keep
     * whatever visibility the layout defines for the left button.
     */
    private void setupActionButtons(){
        switch(orderDetail.getOrderStatus()){
            case 2: //去支付
                leftButton.setText(context.getString(R.string.mine_order_list_btn_cancel));
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmCancel();
                    }
                });

                rightButton.setText(context.getString(R.string.mine_order_list_btn_pay));
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmPayment();
                    }
                });

                break;

            // The right button always opens the QR code screen. The left button becomes a refund
            // button only for the payment methods named in the comment below; otherwise it is
            // hidden.
            case 4:
                rightButton.setText(context.getString(R.string.mine_order_list_waituse));
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showQrcode();
                    }
                });
                //仅支付方式 1、2 可申请退款
                if(1==orderItem.getPayInfo().getPaymentMethod() ||
                        2==orderItem.getPayInfo().getPaymentMethod()){
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setText(context.getString(R.string.life_refundment_title));
                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openRefund();
                        }
                    });
                }else{
                    leftButton.setVisibility(View.GONE);
        }
                break;

            // Only the comment button remains; the left button is hidden.
            case 5:
                leftButton.setVisibility(View.GONE);
                rightButton.setText(context.getString(R.string.mine_order_list_btn_comment));
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openComment();
                    }
                });
                break;

            // No action is offered, so the whole button bar is hidden.
            case 6:
                buttonLayout.setVisibility(View.GONE);
                break;

            // The left button deletes the order; the right button places it again through repay.
            case 7:
                leftButton.setText(context.getString(R.string.mine_order_list_btn_del));
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDelete();
                    }
                });

                rightButton.setText(context.getString(R.string.mine_order_list_btn_reonce));
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        repay();
                    }
                });
                break;

            // Statuses 8 and 12 share one branch: a single button that reopens the refund screen.
            case 8:
            case 12:
                 leftButton.setVisibility(View.GONE);
                rightButton.setText(context.getString(R.string.mine_order_list_btn_dement_rereq));
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openRefund();
                    }
                });
                break;

            // Any status not listed above hides the button bar.
            default:
                buttonLayout.setVisibility(View.GONE);
                break;
    }
    }

    /**
     * Sums price times quantity over the summary's item list, not over the detail's items. For
     * example, items priced 12.5 x 2 and 5 x 1 give 30.0. A null or empty list returns 0.
     */
    private double calculateTotalPrice(){
        double amount = 0;
        List<LifeOrderPagItemsBean> pagItems = orderItem.getList();

        if(pagItems!=null&&pagItems.size()>0) {
            for (LifeOrderPagItemsBean item : pagItems) {
                amount += item.getPrice() * item.getGoodsNum();
            }
        }
        return amount;
    }

    /**
     * Runs two requests in a chain. It first fetches the points balance, and only on a non-null
     * balance asks the server to place the order again. The caller must already have shown
     * LoadingDialog. Each failure path dismisses it, and on the second request onFinishOff
     * dismisses it whatever the result.
     */
    private void payOrder(){
        LifeApi.getInstance().getPointsBalance(context, new JsonCallback<RspBalanceBean>() {
            @Override
            public void onSuccess(int code, RspBalanceBean response) {
                // A null balance body stops the chain here, so replayOrder is never sent.
                if(response==null) {
                    LoadingDialog.dismiss();
                    NetworkErrorHelper.showErrorToast(context, NetworkErrorHelper.SUCCESS_CODE, code, null);
                } else LifeApi.getInstance().replayOrder(context,orderItem.getOrderNo(), new JsonCallback<RspSubitOrderBean>() {
                    @Override
                    public void onSuccess(int code, RspSubitOrderBean rspBean) {
                        // The new order number replaces the old one on orderItem before the pay
                        // bean is built, so the bean below carries the new number.
                        orderItem.setOrderNo(rspBean.getOrderNo());
                        Intent intent = LifeIntentFactory.createPayIntent();
                        LifePayBean bean = new LifePayBean();
                        bean.setSerName(orderItem.getStorefrontName());
                        bean.setOrderNo(orderItem.getOrderNo());
                        // response here is the balance result captured from the outer callback.
                        // The amount is recomputed from the summary items rather than taken from
                        // the server.
                        bean.setIntegral(response.getBalance());
                        bean.setAmount(calculateTotalPrice());
                        intent.putExtra("ACT_BEAN_EXTRAS_KEY", bean);
                        context.startActivity(intent);
                        // This screen closes once the payment screen starts; the order shown here
                        // no longer matches the new order number.
                        finish();
                    }

                    @Override
                    public void onFailure(int httpCode, int code, RspSubitOrderBean response, String msg) {
                        NetworkErrorHelper.showErrorToast(context, httpCode, code, msg);
                    }

                    @Override
                    public void onFinishOff() {
                        LoadingDialog.dismiss();
                    }
                });

            }

            @Override
            public void onFailure(int httpCode, int code, RspBalanceBean response, String msg) {
                LoadingDialog.dismiss();
                NetworkErrorHelper.showErrorToast(context, httpCode, code, msg);
            }

            @Override
            public void onFinishOff() {

            }

        });
    }

    /**
     * Passes only the order number string to the refund screen, then closes this one.
     */
    private void openRefund(){
        Intent intent = LifeIntentFactory.createRefundmentIntent();
        intent.putExtra("ACT_BEAN_EXTRAS_KEY", orderItem.getOrderNo());
        context.startActivity(intent);
        finish();
    }

    /**
     * Asks for confirmation first; only the OK handler sends a request. It calls the same
     * cancelOrder API as confirmCancel; only the prompt, loading text and success toast differ.
     */
    private void confirmDelete(){
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoadingDialog.show(context, context.getString(R.string.mine_order_delete_subminting_tip));
                LifeApi.getInstance().cancelOrder(context, orderItem.getOrderNo(), new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(int code, Object o) {
                        ToastUtils.showToast(context, context.getString(R.string.mine_order_delete_suc_tip));
                        // Announces the change through the event bus, then closes the screen.
                        EventBus.getDefault().post(new LifeEbOrderUpdateBean(true, 0));
                        finish();
                    }

                    @Override
                    public void onFailure(int httpCode, int code, Object response, String msg) {
                        NetworkErrorHelper.showErrorToast(context, httpCode, code, msg);
                    }

                    @Override
                    public void onFinishOff() {
                        LoadingDialog.dismiss();
                    }

                });
            }
        };

        // The cancel button does nothing extra; the dialog is left to close itself.
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        };

        TipDialogHelper.createTipDialog(context, context.getString(R.string.mine_order_delete_tip), okListener, cancelListener).show();
    }

    /**
     * Shows the loading dialog that payOrder expects to be open and later dismisses.
     */
    private void repay(){
        LoadingDialog.show(context, context.getString(R.string.mine_order_repay_subminting_tip));
        payOrder();
    }

    //评论
    private void openComment(){
        // Opens the critique screen with the order number and closes this one. The star-row
        // listener set in updateCommentState opens the same screen but keeps this one open.
        Intent intent = LifeIntentFactory.createSendCritiqueIntent();
        intent.putExtra("ACT_BEAN_EXTRAS_KEY", orderItem.getOrderNo());
        context.startActivity(intent);
        finish();
    }

    //确认要取消订单
    private void confirmCancel() {
        // Same flow as confirmDelete. It confirms, sends cancelOrder, and on success shows a
        // toast, posts an order-update event and finishes.
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoadingDialog.show(context, context.getString(R.string.mine_order_cancel_subminting_tip));
                LifeApi.getInstance().cancelOrder(context, orderItem.getOrderNo(), new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(int code, Object o) {
                        ToastUtils.showToast(context, context.getString(R.string.mine_order_cancel_suc_tip));
                        EventBus.getDefault().post(new LifeEbOrderUpdateBean(true, 0));
                        finish();
                    }

                    @Override
                    public void onFailure(int httpCode, int code, Object response, String msg) {
                        NetworkErrorHelper.showErrorToast(context, httpCode, code, msg);
                    }

                    @Override
                    public void onFinishOff() {
                        LoadingDialog.dismiss();
                    }

                });
            }
        };

        DialogInterface.OnClickListener cancelListner = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        };

        TipDialogHelper.createTipDialog(context, context.getString(R.string.mine_order_cancel_tip), okListener, cancelListner).show();
    }

    //确认支付
    private void confirmPayment() {
        ////点击去支付
        LoadingDialog.show(context, context.getString(R.string.mine_order_get_qrcode_tip));
        // Sends cancelOrder and, only on success, continues into payOrder. payOrder then owns the
        // loading dialog shown above. That is why this onFinishOff leaves it open and only the
        // failure branch dismisses it.
        LifeApi.getInstance().cancelOrder(context, orderItem.getOrderNo(), new JsonCallback<Object>() {
            @Override
            public void onSuccess(int code, Object o) {

                payOrder();
            }
            @Override
            public void onFailure(int httpCode, int code, Object response, String msg) {
                LoadingDialog.dismiss();
                NetworkErrorHelper.showErrorToast(context, httpCode, code, msg);
            }

            @Override
            public void onFinishOff() {

            }

        });
    }

    //点击生成码
    private void showQrcode(){
        // Requests a QR code for the order. A non-null result is passed to the code screen with
        // the storefront name, and this screen finishes. onFinishOff dismisses the loading dialog
        // in every case.
        LoadingDialog.show(context, context.getString(R.string.mine_order_get_qrcode_tip));
        LifeApi.getInstance().getQrCode(context, orderItem.getOrderNo(), new JsonCallback<RspGetQrcodeBean>() {
            @Override
            public void onSuccess(int code, RspGetQrcodeBean rspGetQrcodeBean) {
                // A successful call with no body shows a toast and keeps this screen open.
                if(rspGetQrcodeBean==null) ToastUtils.showToast(context, context.getString(R.string.mine_order_get_qrcode_err_tip));
                else{
                    Intent intent = LifeIntentFactory.createGenCodeIntent();
                    LifeGenCodeBean bean = new LifeGenCodeBean();
                    bean.setSfName(orderItem.getStorefrontName());
                    bean.setQrCodeNo(rspGetQrcodeBean.getQrCodeNo());
                    bean.setQrToken(rspGetQrcodeBean.getQrToken());
                    intent.putExtra("ACT_BEAN_EXTRAS_KEY",bean);
                    context.startActivity(intent);
                    finish();
                }
            }
            @Override
            public void onFailure(int httpCode, int code, RspGetQrcodeBean response, String msg) {
                NetworkErrorHelper.showErrorToast(context, httpCode, code, msg);
            }
            @Override
            public void onFinishOff() {
                LoadingDialog.dismiss();
            }
        });
    }

    //单品区域视图的查找
    private void findSingleViews(){
        // The single-item container is looked up in every case but shown only for category 1. In
        // that case the comment arrow and star row are taken from inside it. This overwrites
        // nothing, because findPagViews sets them only for category 2.
        singleContentLayout = (LinearLayout)findViewById(R.id.life_order_detail_single_content_ly);
        if(goodsTypeSingle==orderItem.getGoodsCategory()){
            singleContentLayout.setVisibility(View.VISIBLE);
            commentGoIcon = (ImageView)singleContentLayout.findViewById(R.id.life_order_detail_comment_icon_go);
            starLayout = (RelativeLayout)singleContentLayout.findViewById(R.id.life_order_detail_star_ly);
        }

        // Container that bindSingleItems fills with one inflated row per order item.
        pagItemContentLayout = (LinearLayout)findViewById(R.id.life_order_detail_pag_item_content);
    }

    //团购商品区域视图的查找
    private void findPagViews(){
        // Looks up the group-purchase container and header views. It shows the container, and
        // takes the comment arrow and star row from it, only for category 2.
        pagLayout = (LinearLayout)findViewById(R.id.life_order_detail_pag_ly);
        if(goodsTypePag==orderItem.getGoodsCategory()){
            pagLayout.setVisibility(View.VISIBLE);
            commentGoIcon = (ImageView)pagLayout.findViewById(R.id.life_order_detail_comment_icon_go);
            starLayout = (RelativeLayout)pagLayout.findViewById(R.id.life_order_detail_star_ly);
        }

        // These header views are found in the whole layout regardless of category; only
        // bindPagHeader writes to them.
        productIcon = (ImageView)findViewById(R.id.life_order_detail_icon);
        storefrontNameView = (TextView)findViewById(R.id.life_order_detail_sfname);
        descView = (TextView)findViewById(R.id.life_order_detail_des);
        perCapitaPriceView = (TextView)findViewById(R.id.life_order_detail_price_pre);
        salesView = (TextView)findViewById(R.id.life_order_detail_sales);
        pagContentLayout = (LinearLayout)findViewById(R.id.life_order_detail_pag_content_ly);
        pagContentDesView = (TextView)findViewById(R.id.life_order_detail_pag_content_des);

        ////点击店家名称
        findViewById(R.id.life_order_detail_sf_ly).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Taps before the detail has loaded, or after releaseData, are ignored.
                if(orderDetail==null) return;
                LifeSfDetailsBean bean = new LifeSfDetailsBean();
                bean.setName(orderDetail.getStorefrontName());
                bean.setId(orderDetail.getStorefrontId());
                bean.setShortDescript(orderDetail.getShortDescript());
                bean.setStar(orderDetail.getStar());
                bean.setTagId(1); //默认1
                Intent intent = LifeIntentFactory.createCateDetailsIntent();
                intent.putExtra("ACT_BEAN_EXTRAS_KEY", bean);
                startActivity(intent);

            }
        });
    }

    /**
     * Fills the header first, then appends one view per package.
     */
    private void bindPagGoods(){
        bindPagHeader();
        bindPagPackages();
    }

    /**
     * The header uses only the first detail item, for icon, per-person price and count. With no
     * items, the header is left as the layout defines it.
     */
    private void bindPagHeader(){
        List<LifeOrderDetailItemsBean> items = orderDetail.getOrderItems();

        if(items!=null&&items.size()>0){
            LifeOrderDetailItemsBean item = items.get(0);

            String url = item.getIconUrl(this);
            if(!StringUtils.isEmpty(url)) ImageHelper.getInstance().display(url, productIcon);

            String text = orderDetail.getStorefrontName();
            if(!StringUtils.isEmpty(text)) storefrontNameView.setText(text);
            else storefrontNameView.setText("");

            // The description comes from the first entry of the summary's item list, cast to
            // LifeOrderPagItemsBean. It is not taken from the detail response.
            String sDes = ((LifeOrderPagItemsBean)orderItem.getList().get(0)).getGoodsName();
            if(!StringUtils.isEmpty(sDes)) descView.setText(sDes);
            else descView.setVisibility(View.GONE);

            // Both strings are format resources; the price and item count are passed as format
            // arguments.
            perCapitaPriceView.setText(context.getString(R.string.life_order_detials_percapita, item.getPrice()));
            salesView.setText(context.getString(R.string.life_has_sales_pag, item.getItemNum()));
        }
    }


    /**
     * Reads packages from the first detail item only. An empty or null item list hides the whole
     * group-purchase container instead.
     */
    private void bindPagPackages(){
        List<LifeOrderDetailItemsBean> itemsBean = orderDetail.getOrderItems();
        if(itemsBean!=null&&itemsBean.size()>0) {
            LifeOrderDetailItemsBean itemBean = itemsBean.get(0);
            String pagDes = itemBean.getDescript();
            if(TextUtils.isEmpty(pagDes)) pagContentDesView.setVisibility(View.GONE);
            else pagContentDesView.setText(pagDes);

            List<LifeOrderDetailPackageBean> packages = itemBean.getPackages();

            // Packages are appended to pagContentLayout after any views already in it, so each
            // call adds another full set of rows.
            for (LifeOrderDetailPackageBean pagBean : packages) {
                // A package is shown only if it has a non-empty name and at least one sub-item;
                // others are skipped without a placeholder.
                if (!TextUtils.isEmpty(pagBean.getName()) && (pagBean.getPagItems() != null && pagBean.getPagItems().size() > 0)) {
                    View view = LayoutInflater.from(context).inflate(R.layout.life_order_detail_pag_item_ly, null, false);
                    TextView pagName = (TextView) view.findViewById(R.id.life_order_detail_pag_item_name);
                    LinearLayout subContentLy = (LinearLayout) view.findViewById(R.id.life_order_detail_pag_item_sub_content);

                    pagName.setText(pagBean.getName());
                    for (LifeOrderDetailPackageItemBean subBean : pagBean.getPagItems()) {
                        View subView = LayoutInflater.from(context).inflate(R.layout.life_order_detail_pag_sub_item_ly, null, false);
                        TextView subName = (TextView) subView.findViewById(R.id.life_order_detail_pag_item_sub_name);
                        TextView cntView = (TextView) subView.findViewById(R.id.life_order_detail_pag_item_sub_cnt);
                        TextView priceView = (TextView) subView.findViewById(R.id.life_order_detail_pag_item_sub_price);
                        subName.setText(subBean.getName());
                        // Builds the quantity label from the count and content text. For example,
                        // num 2 with content "500ml" gives "x2(500ml)".
                        cntView.setText("x"+String.valueOf(subBean.getNum())+"("+subBean.getContent()+")");
                        priceView.setText(context.getString(R.string.life_order_detail_price, subBean.getPrice()));
                        subContentLy.addView(subView);
                    }
                    pagContentLayout.addView(view);
                }
            }
        }else{
            // No detail items means no group-purchase section at all.
            pagLayout.setVisibility(View.GONE);
        }
    }

    private ImageView productIcon;
    private TextView storefrontNameView, descView, perCapitaPriceView, salesView;
    private LinearLayout pagContentLayout;

    private LinearLayout singleContentLayout;
    private TextView pagContentDesView;

    private LinearLayout pagItemContentLayout;
    private LinearLayout pagLayout;

    /**
     * Inflates one row per detail item into pagItemContentLayout, showing icon, short description,
     * description, price, struck-through list price and quantity. An empty or null list hides the
     * single-item container.
     */
    private void  bindSingleItems(){
        List<LifeOrderDetailItemsBean> itemsBean = orderDetail.getOrderItems();
        if(itemsBean!=null&&itemsBean.size()>0){
            for(LifeOrderDetailItemsBean bean : itemsBean){
                View subView = LayoutInflater.from(context).inflate(R.layout.order_details_single_item_ly, null, false);
                ImageView iconView = (ImageView)subView.findViewById(R.id.order_details_single_item_icon);
                TextView nameView = (TextView)subView.findViewById(R.id.order_details_single_item_name);
                TextView desView = (TextView)subView.findViewById(R.id.order_details_single_item_des);
                TextView priceView = (TextView)subView.findViewById(R.id.order_details_single_item_price);
                TextView oldPriceView = (TextView)subView.findViewById(R.id.order_details_single_item_oldprice);
                TextView numView = (TextView)subView.findViewById(R.id.order_details_single_item_num);
                // The icon is loaded only when the URL is non-empty; otherwise the row keeps the
                // layout's default image.
                if(!TextUtils.isEmpty(bean.getIconUrl(context))) ImageHelper.getInstance().display(bean.getIconUrl(context), iconView);

                if(!TextUtils.isEmpty(bean.getShortDescript())) nameView.setText(bean.getShortDescript());
                else nameView.setText("");

                if(!TextUtils.isEmpty(bean.getDescript())) desView.setText(bean.getDescript());
                else desView.setText("");

                priceView.setText(context.getString(R.string.life_order_detail_price, bean.getPrice()));
                oldPriceView.setText(context.getString(R.string.life_order_detail_price, bean.getRackRate()));
                // setFlags replaces all paint flags, so anti-aliasing is set again together with
                // the strike-through.
                oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                numView.setText("x"+ String.valueOf(bean.getItemNum()));

                pagItemContentLayout.addView(subView);
            }
        }else{
            // Hides the whole single-item section when the order has no items.
            singleContentLayout.setVisibility(View.GONE);
        }
    }

    private TextView commentView;
    private RatingBar ratingBar;
    /**
     * Assigned by either findPagViews or findSingleViews, whichever matches the category.
     * updateCommentState uses both, so they must be found before any rating is bound.
     */
    ImageView commentGoIcon;
    RelativeLayout starLayout;

    /**
     * Category 1 searches the single-item container and every other category searches the group
     * container. This matches bindAddressViews, which tests category 2 instead.
     */
    private void findCommentViews(){
        if(goodsTypeSingle==orderItem.getGoodsCategory()) {
            commentView = (TextView)singleContentLayout.findViewById(R.id.life_order_detail_comment_txt);
            ratingBar = (RatingBar)singleContentLayout.findViewById(R.id.life_order_detail_star);
        }else{
            commentView = (TextView)pagLayout.findViewById(R.id.life_order_detail_comment_txt);
            ratingBar = (RatingBar)pagLayout.findViewById(R.id.life_order_detail_star);
        }
    }

    //绑定评分
    private void bindRating() {
        // Shows the storefront's star value from the detail, then sets the comment row for the
        // current praise and order status.
        ratingBar.setRating(orderDetail.getStar());
        updateCommentState();
    }

    private TextView addressNameView, addressView;

    /**
     * Picks the address and phone views from the container matching the category, then attaches
     * click handlers. The handlers read orderDetail when tapped, not when set up.
     */
    private void bindAddressViews(){
        RelativeLayout telLy, addressLy;

        if(goodsTypePag == orderItem.getGoodsCategory()){
            addressNameView = (TextView)pagLayout.findViewById(R.id.life_order_detail_address_name);
            addressView = (TextView)pagLayout.findViewById(R.id.life_detail_address);
            telLy = (RelativeLayout)pagLayout.findViewById(R.id.life_detail_tel_ly);
            addressLy = (RelativeLayout) pagLayout.findViewById(R.id.life_detail_address_ly);
        }else{
            addressNameView = (TextView)singleContentLayout.findViewById(R.id.life_order_detail_address_name);
            addressView = (TextView)singleContentLayout.findViewById(R.id.life_detail_address);
            telLy = (RelativeLayout)singleContentLayout.findViewById(R.id.life_detail_tel_ly);
            addressLy = (RelativeLayout) singleContentLayout.findViewById(R.id.life_detail_address_ly);
        }

        telLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the storefront phone from the loaded detail. Taps before loading do
                // nothing.
                if(orderDetail!=null) LifeIntentFactory.callPhone(context, orderDetail.getPhone());
            }
        });

        addressLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderDetail!=null) LifeCommonUtils.openMapNavigation(context, orderDetail.getLatitude(), orderDetail.getLongitude(), orderDetail.getStorefrontName());
            }
        });
    }

    /**
     * An empty address hides the whole address row. Otherwise the row shows the storefront name
     * and address.
     */
    private void bindAddress() {
        String address = orderDetail.getAddress();
        if (TextUtils.isEmpty(address)) {
            findViewById(R.id.life_order_detail_address_ly).setVisibility(View.GONE);
        } else {
            addressNameView.setText(orderDetail.getStorefrontName());
            addressView.setText(address);
        }
    }

    //支付信息
    private TextView statusView, orderNoView, payTypeView, payTimeView, goodsCountView, totalPriceView, realPriceView;

    /**
     * Payment info rows are looked up in the whole layout, outside the category-specific
     * containers.
     */
    private void findOrderInfoViews(){
        statusView = (TextView)findViewById(R.id.life_order_detail_status);
        orderNoView = (TextView)findViewById(R.id.life_order_detail_order_no_txt);
        payTypeView = (TextView)findViewById(R.id.life_order_detail_paytype_txt);
        payTimeView = (TextView)findViewById(R.id.life_order_detail_paytime_txt);
        goodsCountView = (TextView)findViewById(R.id.life_order_detail_cnt_txt);
        totalPriceView = (TextView)findViewById(R.id.life_order_detail_price_total_txt);
        realPriceView = (TextView)findViewById(R.id.life_order_detail_price_real_txt);
    }

    /**
     * A null payInfo hides the whole order info block. Otherwise each text falls back to an empty
     * string when missing.
     */
    private void bindPayInfo(){
        LifeGoodsDetailPayInfoBean payInfo = orderDetail.getPayInfo();
        if(payInfo==null) findViewById(R.id.life_order_detail_order_ly).setVisibility(View.GONE);
        else{
            // The status line is always hidden when payment info exists.
            statusView.setVisibility(View.GONE);

            if(TextUtils.isEmpty(payInfo.getOrderNo())) orderNoView.setText("");
            else orderNoView.setText(payInfo.getOrderNo());

            if(TextUtils.isEmpty(payInfo.getPaymentMethod())) payTypeView.setText("");
            else payTypeView.setText(payInfo.getPaymentMethod());

            if(TextUtils.isEmpty(payInfo.getPaymentAt())) payTimeView.setText("");
            else{
                // The server time string is parsed with the pattern yyyyMMddHHmmss and shown again
                // in the shorter pattern below.
                long time = DateUtils.parseTime(payInfo.getPaymentAt(), "yyyyMMddHHmmss");
                payTimeView.setText(DateUtils.formatTime(time, "yyyy-MM-dd HH:mm"));
            }

            goodsCountView.setText(getString(R.string.life_order_detail_cnt, payInfo.getGoodsNum()));
            totalPriceView.setText(getString(R.string.life_order_detail_price, payInfo.getTotalAmount()));
            realPriceView.setText(getString(R.string.life_order_detail_price, payInfo.getRealAmount()));
        }
    }

    /**
     * The report link sends the storefront id, name and address to the report screen. It does
     * nothing before the detail has loaded.
     */
    private void setupReportListener(){
        findViewById(R.id.life_order_detail_report_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderDetail==null) return;
                LifeReportBean bean = new LifeReportBean();
                bean.setStorefrontId(orderDetail.getStorefrontId());
                bean.setStorefrontName(orderDetail.getStorefrontName());
                bean.setStorefrontAddress(orderDetail.getAddress());
                Intent intent = LifeIntentFactory.createSfInfoReportIntent();
                intent.putExtra("ACT_BEAN_EXTRAS_KEY", bean);
                context.startActivity(intent);
            }
        });
    }

    //当评论发布成功
    public void onEventMainThread(LifeEbSendCritiqueBean event) {
        // A successful critique sets praise status to 1 and any other result sets 0. The comment
        // row is then redrawn without reloading the order.
        boolean commentSuc = event.isLoginSuc();
        int status = commentSuc ? 1 : 0;
        orderDetail.setPraiseStatus(status);
        updateCommentState();
    }

    /**
     * Praise status 1 shows the already-commented text and hides the arrow. Otherwise, order
     * status 5 makes the star row open the critique screen. Any other case clears the text and
     * hides the arrow.
     */
    private void updateCommentState(){
        ////已点赞
        if(1 == orderDetail.getPraiseStatus()){
            commentView.setText(getString(R.string.life_order_detail_hascomment));
            commentGoIcon.setVisibility(View.GONE);
        }else if(5 == orderDetail.getOrderStatus()){
            // This listener keeps this screen open. It reads the order number from the detail's
            // payInfo, unlike openComment, which uses orderItem.
            starLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = LifeIntentFactory.createSendCritiqueIntent();
                    intent.putExtra("ACT_BEAN_EXTRAS_KEY", orderDetail.getPayInfo().getOrderNo());
                    context.startActivity(intent);
                }
            });
        }else{
            commentView.setText("");
            commentGoIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.life_order_detail_title);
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Unregisters from the event bus before releasing the detail. releaseData then nulls
     * orderDetail, which the click handlers check.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        releaseData();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}

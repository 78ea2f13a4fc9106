/*
 * Lists a user's orders, one row each. A row shows the shop, status text, date, package rows, a
 * total, and up to two action buttons chosen by order status. getView hands each row to an
 * OrderViewHolder, which holds the bound order and runs the actions: cancel, delete, pay, show a
 * QR code, refund, comment or order again. Server actions show a LoadingDialog and report errors
 * through NetworkErrorHelper. Cancel and delete also post a LifeEbOrderUpdateBean carrying the
 * adapter's category. Screens open through LifeIntentFactory intents whose payload goes under the
 * key "ACT_BEAN_EXTRAS_KEY", with a different payload type for each screen.
 */
package com.dk.life.module.common.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.communal.dialog.LoadingDialog;
import com.dk.communal.utils.ImageHelper;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.DateUtils;
import com.dk.frame.utils.ToastUtils;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.LifeCommonUtils;
import com.dk.life.module.common.R;
import com.dk.life.module.common.appevenbus.bean.LifeEbOrderUpdateBean;
import com.dk.life.module.common.bean.LifeGenCodeBean;
import com.dk.life.module.common.bean.LifeOrderItemsBean;
import com.dk.life.module.common.bean.LifeOrderPagItemsBean;
import com.dk.life.module.common.bean.LifePayBean;
import com.dk.life.module.common.bean.RspBalanceBean;
import com.dk.life.module.common.bean.RspGetQrcodeBean;
import com.dk.life.module.common.bean.RspSubitOrderBean;
import com.dk.life.module.common.dialog.TipDialogHelper;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;

import java.util.List;

/***
 * 订单的列表的适配器
 */
public class LifeOrderListAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<LifeOrderItemsBean> orders;

    /**
     * Category of the orders shown. It is used only as the second argument of the update events
     * posted after cancel or delete.
     */
    private int orderCategory;

    @Override
    public Object getItem(int position) {
        return getOrderAt(position);
    }

    public LifeOrderListAdapter(Context context, List<LifeOrderItemsBean> orders, int category) {
        this.context = context;
        this.orders = orders;
        this.orderCategory = category;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    public LifeOrderItemsBean getOrderAt(int position) {
        return orders == null ? null : orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return fillOrderView(convertView, position);
    }

    private View fillOrderView(View convertView, int position) {
        final LifeOrderItemsBean node = orders.get(position);
        OrderViewHolder viewHolder;
        // The holder is created once per inflated row and kept as the row's tag. bindViews still
        // runs on every call, so view lookups and the row click listener are redone even for
        // recycled rows.
        if (convertView == null) {
            viewHolder = new OrderViewHolder(context);
            convertView = inflater.inflate(R.layout.mine_order_list_item_ly, null);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrderViewHolder) convertView.getTag();
        }

        viewHolder.bindViews(convertView);
        viewHolder.bindOrder(context, node);

        return convertView;
    }

    /**
     * Holds one row's views and the order currently bound to it. The click handlers read the order
     * field at click time, so they act on whatever bindOrder set last.
     */
    public class OrderViewHolder {

        /**
         * Current order of this row, replaced on each bindOrder. fetchBalanceAndPay also
         * overwrites its order number with the one the server returns.
         */
        LifeOrderItemsBean order;

        TextView nameView;

        TextView statusView;

        LinearLayout contentLayout;

        TextView dateView;

        TextView countView;

        TextView totalView;

        LinearLayout buttonLayout;

        Button leftButton;

        Button rightButton;

        TextView failReasonView;

        /**
         * Context used for strings, dialogs and starting activities. It is the adapter's context.
         */
        Context context;

        public OrderViewHolder(Context context) {
            this.context = context;
        }

        public void bindViews(View view) {
            nameView = (TextView) view.findViewById(R.id.order_list_item_name);
            statusView = (TextView) view.findViewById(R.id.order_list_item_status);
            contentLayout = (LinearLayout) view.findViewById(R.id.order_list_item_content);
            dateView = (TextView) view.findViewById(R.id.order_list_item_date);
            countView = (TextView) view.findViewById(R.id.order_list_item_cnt);
            totalView = (TextView) view.findViewById(R.id.order_list_item_total);
            buttonLayout = (LinearLayout) view.findViewById(R.id.life_order_btn_ly);
            leftButton = (Button) view.findViewById(R.id.order_list_item_left_btn);
            rightButton = (Button) view.findViewById(R.id.order_list_item_right_btn);
            failReasonView = (TextView) view.findViewById(R.id.order_list_item_btn_txt);
            // Tapping the row opens the order details screen with the whole order bean as the
            // extra, read from the order field when clicked.
            view.findViewById(R.id.order_list_item_ly).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = LifeIntentFactory.createOrderDetailsIntent();
                    intent.putExtra("ACT_BEAN_EXTRAS_KEY", order);
                    OrderViewHolder.this.context.startActivity(intent);
                }
            });
        }

        /**
         * Must run after bindViews, because it writes to the views that call looks up.
         */
        public void bindOrder(Context context, LifeOrderItemsBean node) {
            this.order = node;

            // A missing name is written as "" so a recycled row does not keep the previous order's
            // shop name.
            if (!TextUtils.isEmpty(order.getStorefrontName())) {
                nameView.setText(order.getStorefrontName());
            } else {
                nameView.setText("");
            }

            // A status not in LifeCommonUtils.orderStatusMap shows an empty status.
            if (LifeCommonUtils.orderStatusMap.containsKey(order.getOrderStatus())) {
                statusView.setText(LifeCommonUtils.orderStatusMap.get(order.getOrderStatus()));
            } else {
                statusView.setText("");
            }

            // The order time arrives as a compact yyyyMMddHHmmss string and is shown as yyyy-MM-dd
            // HH:mm.
            if (!TextUtils.isEmpty(order.getOrderAt())) {
                long time = DateUtils.parseTime(order.getOrderAt(), "yyyyMMddHHmmss");
                dateView.setText(DateUtils.formatTime(time, "yyyy-MM-dd HH:mm"));
            } else {
                dateView.setText("");
            }

            // The count is the number of packages, not units. Two packages of 3 units each show as
            // 2.
            int cnt = order.getList() == null ? 0 : order.getList().size();
            countView.setText(this.context.getString(R.string.mine_order_list_item_cnt, cnt));

            // The row shows this float sum, while the pay screen opened by fetchBalanceAndPay
            // receives the double sum from orderTotalAmount.
            float totalPrice = computeTotalPrice();
            totalView.setText(this.context.getString(R.string.life_pay_money_price_tip, totalPrice));

            // Buttons by status: 2 cancel and pay; 8 and 12 failed; 4 QR code plus refund for
            // payment methods 1 and 2; 5 comment unless already praised; 6 and 10 no buttons; 7
            // delete and order again. Any other status leaves the buttons as they are. A recycled
            // row first gets back the visibility the branches below may have changed.
            buttonLayout.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            failReasonView.setVisibility(View.GONE);
            switch (order.getOrderStatus()) {
                // The left button asks for confirmation and then cancels. The right button runs
                // requestPayQrcode.
                case 2:
                    leftButton.setText(this.context.getString(R.string.mine_order_list_btn_cancel));
                    leftButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            confirmCancel();

                        }
                    });

                    rightButton.setText(this.context.getString(R.string.mine_order_list_btn_pay));
                    rightButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            requestPayQrcode();
                        }
                    });
                    break;
                case 8:
                    showFailedState();
                    break;
                case 12:
                    showFailedState();
                    break;
                // The right button opens the QR code. The refund button appears only for payment
                // methods 1 and 2, and any other method hides the left button. getPayInfo must be
                // non-null for orders in this status.
                case 4:

                    rightButton.setText(this.context.getString(R.string.mine_order_list_waituse));
                    rightButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showQrcode();
                        }
                    });
                    if (1 == order.getPayInfo().getPaymentMethod()
                            || 2 == order.getPayInfo()
                                    .getPaymentMethod()) {

                        leftButton.setVisibility(View.VISIBLE);
                        leftButton.setText(this.context.getString(R.string.life_refundment_title));
                        leftButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openRefund();
                            }
                        });
                        break;
                    } else {
                        leftButton.setVisibility(View.GONE);
                    }

                    break;
                case 5:
                    // A praise status of 1 hides the whole button bar. Any other value hides the
                    // left button and shows only the comment button on the right.
                    if (1 == order.getPraiseStatus()) {
                        buttonLayout.setVisibility(View.GONE);
                    } else {
                        leftButton.setVisibility(View.GONE);
                        rightButton.setText(this.context.getString(R.string.mine_order_list_btn_comment));
                        rightButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openComment();
                            }
                        });
                    }
                    break;
                case 6:
                    
                case 10:
                    buttonLayout.setVisibility(View.GONE);
                    break;
                // The left button asks for confirmation and then deletes. The right button runs
                // repay, which reorders and then opens the pay screen.
                case 7:
                    leftButton.setText(this.context.getString(R.string.mine_order_list_btn_del));
                    leftButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            confirmDelete();

                        }
                    });

                    rightButton.setText(this.context.getString(R.string.mine_order_list_btn_reonce));
                    rightButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            repay();

                        }
                    });

                    break;
                default:
                    break;
            }
        }

        /**
         * Sums price times goodsNum. For example, 9.9 x 1 adds 9.9. A null or empty list gives 0.
         */
        private double orderTotalAmount() {
            double total = 0;
            List<LifeOrderPagItemsBean> salePags = order.getList();
            if (salePags != null && salePags.size() > 0) {
                for (LifeOrderPagItemsBean node : salePags) {
                    // Unlike computeTotalPrice, this sums in double and touches no views, so
                    // fetchBalanceAndPay can call it from a network callback without changing the
                    // row.
                    total += node.getPrice() * node.getGoodsNum();
                }
                return total;
            }
            return 0;
        }

        /***
         * 显示失败的状态
         */
        private void showFailedState() {
            // Only the right button stays, and it opens the refund screen. The reason text appears
            // only when present; otherwise it stays hidden by the reset in bindOrder.
            leftButton.setVisibility(View.GONE);
            rightButton.setText(this.context.getString(R.string.mine_order_list_btn_dement_rereq));
            rightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openRefund();

                }
            });

            if (!TextUtils.isEmpty(order.getFailReason())) {
                failReasonView.setText(order.getFailReason());
                failReasonView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 打开退款界面
         */
        private void openRefund() {
            Intent intent = LifeIntentFactory.createRefundmentIntent();
            // Only the order number is passed to the refund screen, as a string under the shared
            // extra key.
            intent.putExtra("ACT_BEAN_EXTRAS_KEY", order.getOrderNo());
            context.startActivity(intent);
        }

        /***
         * 确认取消订单
         */
        private void confirmCancel() {
            // Nothing is sent until the user confirms, and the negative button just closes the
            // dialog. On confirm, a loading dialog is shown before the request, and onFinishOff
            // dismisses it.
            TipDialogHelper.createTipDialog(context,
                    context.getString(R.string.mine_order_cancel_tip),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoadingDialog.show(context,
                                    context.getString(R.string.mine_order_cancel_subminting_tip));
                            LifeApi.getInstance().cancelOrder(context,
                                    order.getOrderNo(),
                                    new JsonCallback<Object>() {

                                        @Override
                                        public void onSuccess(int statusCode, Object t) {
                                            ToastUtils.show(context,
                                                    context.getString(R.string.mine_order_cancel_suc_tip));
                                            // Success does not change this row directly. It posts
                                            // a LifeEbOrderUpdateBean with true and this adapter's
                                            // category, which leaves the reload to whoever listens
                                            // for it.
                                            EventBus.getInstance().post(new LifeEbOrderUpdateBean(true,
                                                    orderCategory));

                                        }

                                        @Override
                                        public void onFailure(int httpCode,
                                                int errorCode,
                                                Object errorMessage,
                                                String errorDetail) {

                                            NetworkErrorHelper.showErrorToast(context,
                                                    httpCode, errorCode, errorDetail);
                                        }

                                        @Override
                                        public void onFinishOff() {
                                            LoadingDialog.dismiss();
                                        }
                                    });
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }

        /***
         * 确认删除订单
         */
        private void confirmDelete() {
            // Follows the same confirm, load, request and notify sequence as confirmCancel, using
            // the delete prompt, progress and success texts.
            TipDialogHelper.createTipDialog(context,
                    context.getString(R.string.mine_order_delete_tip),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoadingDialog.show(context,
                                    context.getString(R.string.mine_order_delete_subminting_tip));
                            LifeApi.getInstance().cancelOrder(context,
                                    order.getOrderNo(),
                                    new JsonCallback<Object>() {

                                        @Override
                                        public void onSuccess(int statusCode, Object t) {
                                            ToastUtils.show(context,
                                                    context.getString(R.string.mine_order_delete_suc_tip));
                                            EventBus.getInstance().post(new LifeEbOrderUpdateBean(true,
                                                    orderCategory));

                                        }

                                        @Override
                                        public void onFailure(int httpCode,
                                                int errorCode,
                                                Object errorMessage,
                                                String errorDetail) {

                                            NetworkErrorHelper.showErrorToast(context,
                                                    httpCode, errorCode, errorDetail);
                                        }

                                        @Override
                                        public void onFinishOff() {
                                            LoadingDialog.dismiss();
                                        }
                                    });
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();

        }

        /***
         * 重新支付
         */
        private void repay() {
            // The loading dialog shown here is dismissed by fetchBalanceAndPay.
            LoadingDialog.show(context, context.getString(R.string.mine_order_repay_subminting_tip));
            fetchBalanceAndPay();

        }

        /**
         * Chains two requests, the points balance first and then the reorder, and opens the pay
         * screen only after both succeed. The caller must already have shown the loading dialog.
         * This method dismisses it on a null balance, on a balance failure, or in the reorder's
         * onFinishOff.
         */
        private void fetchBalanceAndPay() {
            LifeApi.getInstance().getPointsBalance(context, new JsonCallback<RspBalanceBean>() {

                @Override
                public void onSuccess(int statusCode, final RspBalanceBean rspBalanceBean) {
                    // A null balance returned with a success callback is reported as an error.
                    // SUCCESS_CODE is passed as the HTTP code and the status code as the error
                    // code.
                    if (rspBalanceBean == null) {
                        LoadingDialog.dismiss();
                        NetworkErrorHelper.showErrorToast(context,
                                NetworkErrorHelper.SUCCESS_CODE,
                                statusCode, null);
                    } else {
                        LifeApi.getInstance().replayOrder(context,
                                order.getOrderNo(),
                                new JsonCallback<RspSubitOrderBean>() {

                                    @Override
                                    public void onSuccess(int statusCode, RspSubitOrderBean body) {
                                        // The order bean takes the new order number, so the pay
                                        // bean below and later actions on this row both use it.
                                        order.setOrderNo(body.getOrderNo());

                                        final Intent intent = LifeIntentFactory.createPayIntent();
                                        LifePayBean payBean = new LifePayBean();
                                        payBean.setSerName(order.getStorefrontName());
                                        payBean.setOrderNo(order.getOrderNo());
                                        // The balance is passed as the integral, and the amount
                                        // comes from orderTotalAmount. For example, packages of 10
                                        // x 3 and 5 x 1 give 35.
                                        payBean.setIntegral(rspBalanceBean.getBalance());
                                        payBean.setAmount(orderTotalAmount());
                                        intent.putExtra("ACT_BEAN_EXTRAS_KEY",
                                                payBean);
                                        context.startActivity(intent);
                                    }

                                    @Override
                                    public void onFailure(int httpCode,
                                            int errorCode,
                                            RspSubitOrderBean errorMessage,
                                            String errorDetail) {
                                        NetworkErrorHelper.showErrorToast(context,
                                                httpCode, errorCode, errorDetail);

                                    }

                                    @Override
                                    public void onFinishOff() {
                                        LoadingDialog.dismiss();
                                    }
                                });

                    }

                }

                @Override
                public void onFailure(int httpCode,
                        int errorCode,
                        RspBalanceBean errorMessage,
                        String errorDetail) {
                    LoadingDialog.dismiss();
                    NetworkErrorHelper.showErrorToast(context,
                            httpCode, errorCode, errorDetail);
                }

                // Left empty, so the loading dialog stays up while the reorder request runs; the
                // other paths dismiss it.
                @Override
                public void onFinishOff() {
                }
            });
        }

        /***
         * 支付订单
         */
        private void requestPayQrcode() {
            // On success, the first request goes straight on to fetchBalanceAndPay, whose own
            // exits dismiss the loading dialog. Its onFinishOff is empty, and it dismisses the
            // dialog only when this first request fails.
            LoadingDialog.show(context, context.getString(R.string.mine_order_get_qrcode_tip));
            LifeApi.getInstance().cancelOrder(context,
                    order.getOrderNo(),
                    new JsonCallback<Object>() {

                        @Override
                        public void onSuccess(int statusCode, Object t) {
                            fetchBalanceAndPay();

                        }

                        @Override
                        public void onFailure(int httpCode,
                                int errorCode,
                                Object errorMessage,
                                String errorDetail) {
                            LoadingDialog.dismiss();
                            NetworkErrorHelper.showErrorToast(context,
                                    httpCode, errorCode, errorDetail);

                        }

                        @Override
                        public void onFinishOff() {

                        }
                    });
        }

        /***
         * 显示订单的二维码信息
         */
        private void showQrcode() {
            // A null body counts as failure and shows the QR error toast. Otherwise the storefront
            // name, QR number and token go to the code screen in a LifeGenCodeBean. The loading
            // dialog closes in onFinishOff.
            LoadingDialog.show(context, context.getString(R.string.mine_order_get_qrcode_tip));
            LifeApi.getInstance().getQrCode(context,
                    order.getOrderNo(),
                    new JsonCallback<RspGetQrcodeBean>() {

                        @Override
                        public void onSuccess(int statusCode, RspGetQrcodeBean body) {
                            if (body == null) {
                                ToastUtils.show(context,
                                        context.getString(R.string.mine_order_get_qrcode_err_tip));
                            } else {
                                // 生成二维码
                                Intent intent = LifeIntentFactory.createGenCodeIntent();
                                LifeGenCodeBean qrcodeBean = new LifeGenCodeBean();
                                qrcodeBean.setSfName(order.getStorefrontName());
                                qrcodeBean.setQrCodeNo(body.getQrCodeNo());
                                qrcodeBean.setQrToken(body.getQrToken());
                                intent.putExtra("ACT_BEAN_EXTRAS_KEY", qrcodeBean);
                                context.startActivity(intent);
                            }
                        }

                        @Override
                        public void onFailure(int httpCode,
                                int errorCode,
                                RspGetQrcodeBean errorMessage,
                                String errorDetail) {
                            NetworkErrorHelper.showErrorToast(context,
                                    httpCode, errorCode, errorDetail);

                        }

                        @Override
                        public void onFinishOff() {
                            LoadingDialog.dismiss();
                        }
                    });

        }

        /**
         * 跳转到评论界面
         */
        private void openComment() {
            // The comment screen receives only the order number as its extra.
            Intent intent = LifeIntentFactory.createSendCritiqueIntent();
            intent.putExtra("ACT_BEAN_EXTRAS_KEY", order.getOrderNo());
            context.startActivity(intent);
        }

        /**
         * Returns the float sum of price times goodsNum and adds one child row per package. For
         * example, 10 x 3 plus 5 x 1 gives 35. A null or empty list clears the rows and returns 0.
         */
        private float computeTotalPrice() {
            // Old package rows are removed first. The holder's contentLayout is reused across
            // bindings and would otherwise keep gaining rows.
            contentLayout.removeAllViews();
            if (order.getList() == null || order.getList().size() == 0) {
                return 0;
            }
            float total = 0;
            LifeOrderPagItemsBean node;
            int size = order.getList().size();
            for (int i = 0; i < size; i++) {
                node = order.getList().get(i);
                total += node.getPrice() * node.getGoodsNum();

                // Each package gets a newly inflated row, so package rows are not recycled and
                // each bind costs one inflate per package.
                View convertView = LayoutInflater.from(context).inflate(
                        R.layout.mine_order_list_pag_item_ly, null);
                ImageView iconView = (ImageView) convertView
                        .findViewById(R.id.mine_order_list_pag_item_icon);
                TextView priceView = (TextView) convertView
                        .findViewById(R.id.mine_order_list_pag_item_price);
                TextView oldPriceView = (TextView) convertView
                        .findViewById(R.id.mine_order_list_pag_item_old_price);
                TextView cntView = (TextView) convertView
                        .findViewById(R.id.mine_order_list_pag_item_cnt);
                TextView nameView = (TextView) convertView
                        .findViewById(R.id.mine_order_list_pag_item_name);
                TextView decView = (TextView) convertView
                        .findViewById(R.id.mine_order_list_pag_item_dec);
                View line = convertView.findViewById(R.id.mine_order_list_pag_item_line);

                // The icon is set only when a URL exists. The row is new, so a skipped icon cannot
                // show a stale image.
                if (!TextUtils.isEmpty(node.getIconUrl(context))) {
                    ImageHelper.getInstance().display(node.getIconUrl(context), iconView);
                }

                if (!TextUtils.isEmpty(node.getGoodsName())) {
                    nameView.setText(node.getGoodsName());
                } else {
                    nameView.setText("");
                }

                if (!TextUtils.isEmpty(node.getGoodsDescript())) {
                    decView.setText(node.getGoodsDescript());
                } else {
                    decView.setText("");
                }

                priceView.setText(context.getString(R.string.life_pay_money_price_tip,
                        node.getPrice()));
                oldPriceView.setText(context.getString(R.string.life_pay_money_price_tip,
                        node.getRackRate()));
                // The rack rate is drawn struck through. setFlags replaces all paint flags, so
                // anti-aliasing is set again together with strike-through.
                oldPriceView.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // Quantity is shown as x followed by goodsNum, so 3 units show as x3.
                cntView.setText("x" + node.getGoodsNum());

                // Only the last package row hides its divider line.
                if (i == size - 1) {
                    line.setVisibility(View.GONE);
                }

                contentLayout.addView(convertView);
            }
            return total;
        }

    }

}

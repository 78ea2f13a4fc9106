/*
 * Shows a menu of correction choices for a storefront report bean that arrives in the intent under
 * "ACT_BEAN_EXTRAS_KEY". initViews reads the bean once and wires five rows. One row sets error
 * category 1 and hands the bean on to LifeBaseReportActivity. Three rows set category 2, 3 or 4
 * and submit the report at once through LifeApi.reportStorefrontError. The last row just closes.
 * Each submit shows a loading dialog first, relies on onFinishOff to dismiss it, and finishes the
 * screen only on success.
 */
package com.dk.life.module.common.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dk.communal.dialog.LoadingDialog;
import com.dk.communal.activity.BaseActivity;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.utils.ToastUtils;
import com.dk.life.module.common.R;
import com.dk.life.module.common.bean.LifeReportBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;

/**
 * Describe:门店信息更正-更多
 */

public class LifeSfInfoReportActivity extends BaseActivity{

    /**
     * Kept so the anonymous listeners and callbacks can reach the activity as a Context.
     */
    private Context context;
    /**
     * Shared, mutable report state; every row overwrites its error category before using it, so
     * the category sent is always the one from the row just tapped.
     */
    private LifeReportBean reportBean;

    @Override
    public boolean isToolBarShown() {
        return false;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean isCustomBackground() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sfinfo_report_ly;
    }

    @Override
    public void initViews(View containerView) {
        context = this;
        // Read before any listener is attached; every row except cancel dereferences it on click,
        // so the launching screen has to supply this extra.
        reportBean = (LifeReportBean) getIntent().getSerializableExtra("ACT_BEAN_EXTRAS_KEY");

        findViewById(R.id.life_report_base).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category is set on the shared bean before the bean is put into the next
                // intent, so the follow-up screen receives category 1 along with the fields this
                // screen was given.
                reportBean.setErrorCategory(1);
                Intent intent = new Intent(context, LifeBaseReportActivity.class);
                intent.putExtra("ACT_BEAN_EXTRAS_KEY", reportBean);
                context.startActivity(intent);
                // Finishing here means going back from LifeBaseReportActivity skips this menu.
                finish();
            }
        });

        findViewById(R.id.life_report_tel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the request starts and closed only in onFinishOff, so
                // success and failure share one dismissal point.
                LoadingDialog.show(context, getString(R.string.life_order_sf_reporting));
                reportBean.setErrorCategory(2);
                LifeApi.getInstance().reportStorefrontError(context, reportBean, new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(int statusCode, Object msg) {
                        ToastUtils.show(context, context.getString(R.string.life_order_sf_report_success));
                        // Only success closes the screen; after a failure the menu stays up, and
                        // the next tap overwrites the category on the same bean.
                        finish();
                    }

                    @Override
                    public void onFailure(int errType, int errCode, Object msg,
                                          String data) {
                        NetworkErrorHelper.showErrorToast(context, errType, errCode, data);
                    }

                    @Override
                    public void onFinishOff() {
                        LoadingDialog.dismiss();
                    }
                });
            }
        });

        findViewById(R.id.life_report_posit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same request flow as the row above, differing only in sending category 3.
                LoadingDialog.show(context, getString(R.string.life_order_sf_reporting));
                reportBean.setErrorCategory(3);
                LifeApi.getInstance().reportStorefrontError(context, reportBean, new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(int statusCode, Object msg) {
                        ToastUtils.show(context, context.getString(R.string.life_order_sf_report_success));
                        finish();
                    }

                    @Override
                    public void onFailure(int errType, int errCode, Object msg,
                                          String data) {
                        NetworkErrorHelper.showErrorToast(context, errType, errCode, data);
                    }

                    @Override
                    public void onFinishOff() {
                        LoadingDialog.dismiss();
                    }
                });
            }
        });

        findViewById(R.id.life_report_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same request flow again, sending category 4.
                LoadingDialog.show(context, getString(R.string.life_order_sf_reporting));
                reportBean.setErrorCategory(4);
                LifeApi.getInstance().reportStorefrontError(context, reportBean, new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(int statusCode, Object msg) {
                        ToastUtils.show(context, context.getString(R.string.life_order_sf_report_success));
                        finish();
                    }

                    @Override
                    public void onFailure(int errType, int errCode, Object msg,
                                          String data) {
                        NetworkErrorHelper.showErrorToast(context, errType, errCode, data);
                    }

                    @Override
                    public void onFinishOff() {
                        LoadingDialog.dismiss();
                    }
                });
            }
        });

        findViewById(R.id.life_report_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without sending anything; the bean keeps whatever category it arrived
                // with.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected int getStatusBarColor() {
        // Uses the same life_transparence_act_bg_col resource as the other menu screens in this
        // package.
        return getResources().getColor(R.color.life_transparence_act_bg_col);
    }
}

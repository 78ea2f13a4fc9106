/*
 * Lets the user request a refund for one order by picking one of four reason check boxes,
 * optionally typing a note, and submitting. The order id comes in as an intent extra. The reason
 * boxes behave like a radio group through selectReason, which records the chosen index in
 * selectedReason and unchecks the other three. applyRefund sends the order id, reason index and
 * note through LifeApi while a loading dialog is shown. On success it posts an order-update event
 * on the EventBus and closes; on failure it shows the error through NetworkErrorHelper.
 */
package com.dk.life.module.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.R;
import com.dk.life.module.common.appevenbus.bean.LifeEbOrderUpdateBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;

public class LifeRefundmentActivity extends BaseActivity {
    private Context context;
    private CheckBox modeCheckBox;
    private CheckBox errCheckBox;//下错
    private CheckBox noReasonCheckBox;//无理由
    private CheckBox otherCheckBox;//其他
    private EditText reasonInput;
    private TextView submitButton;
    /**
     * Index passed to refundApply: 0 for the mode box, 1 for the err box, 2 for the no-reason box,
     * 3 for the other box.
     */
    private int selectedReason; //选中的原因
    private String orderId;
    private boolean isAlive;

    @Override
    public int getLayoutId() {
        return R.layout.activity_refundment_ly;
    }

    @Override
    public void initViews(View containerView) {
        context = this;
        isAlive = true;
        // Read only here and passed unchanged to refundApply.
        orderId = getIntent().getStringExtra("ACT_BEAN_EXTRAS_KEY");
        GeneralToolBar toolbar = getToolBar();
        toolbar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolbar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolbar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        modeCheckBox = (CheckBox) containerView.findViewById(R.id.refundment_item_mode_cb_wx);
        modeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the click leaves the box checked; unchecking the current choice
                // leaves selectedReason as it was, so the last picked index is still submitted
                // even with no box ticked.
                if(modeCheckBox.isChecked()) {
                    selectReason(0);
                }
            }
        });
        errCheckBox = (CheckBox) containerView.findViewById(R.id.refundment_item_err_cb_wx);
        // The default choice is set in code, and selectedReason is set to match it, so a submit
        // without touching the boxes sends 1.
        errCheckBox.setChecked(true);
        selectedReason = 1;
        errCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(errCheckBox.isChecked()) {
                    selectReason(1);
                }
            }
        });
        noReasonCheckBox = (CheckBox) containerView.findViewById(R.id.refundment_item_noreason_cb_wx);
        noReasonCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(noReasonCheckBox.isChecked()) {
                    selectReason(2);
                }
            }
        });
        otherCheckBox = (CheckBox) containerView.findViewById(R.id.refundment_item_orther_cb_wx);
        otherCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(otherCheckBox.isChecked()) {
                    selectReason(3);
                }
            }
        });
        reasonInput = (EditText) containerView.findViewById(R.id.refundment_edit);
        submitButton = (TextView) containerView.findViewById(R.id.refundment_sumbit_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyRefund();
            }
        });

    }

    /**
     * 选择理由
     */
    private void selectReason(int index) {
        // Stored before the switch; an index outside 0 to 3 would still be stored but would
        // uncheck nothing.
        selectedReason = index;
        // Each case clears the three other boxes and leaves its own box as the click set it;
        // setChecked on the others does not fire their click listeners.
        switch (index) {
            case 0:
                errCheckBox.setChecked(false);
                noReasonCheckBox.setChecked(false);
                otherCheckBox.setChecked(false);
                break;
            case 1:
                modeCheckBox.setChecked(false);
                noReasonCheckBox.setChecked(false);
                otherCheckBox.setChecked(false);
                break;
            case 2:
                modeCheckBox.setChecked(false);
                errCheckBox.setChecked(false);
                otherCheckBox.setChecked(false);
                break;
            case 3:
                modeCheckBox.setChecked(false);
                errCheckBox.setChecked(false);
                noReasonCheckBox.setChecked(false);
                break;
        }
    }

    /**
     * 申请退款
     */
    private void applyRefund() {
        // Shown before the call; both onSuccess and onFailure dismiss it.
        LoadingDialog.show(LifeRefundmentActivity.this, getString(R.string.life_refundment_subimting));
        // The note text is sent as typed, which may be empty.
        LifeApi.getInstance().refundApply(this, orderId, selectedReason, reasonInput.getText().toString(), new JsonCallback<Object>() {
            @Override
            public void onSuccess(int statusCode, Object response) {
                LoadingDialog.dismiss();
                ToastUtils.show(context, context.getString(R.string.life_refundment_subimt_suc));
                // Notifies event-bus subscribers of the order change before the screen closes.
                EventBus.getInstance().post(new LifeEbOrderUpdateBean(true, 2));
                finish();
            }

            @Override
            public void onFailure(int httpCode, int statusCode, Object response, String msg) {
                LoadingDialog.dismiss();
                // Error display is left to NetworkErrorHelper, which gets the HTTP code, status
                // code and message; the screen stays open so the user can submit again.
                NetworkErrorHelper.showErrorToast(LifeRefundmentActivity.this, httpCode, statusCode, msg);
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
    public String getToolBarTitle() {
        return "申请退款";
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
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_theme_color);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isAlive = false;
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
}

/*
 * Lets the user correct a storefront's details and submit them as an error report. The
 * LifeReportBean arrives in the intent, and its name and address prefill the form. The user can
 * add landline and mobile rows, all shown in one layout. Each row view is tracked as a key in one
 * of two maps, and deleting a row hides it and drops it from its map. On submit the name and
 * address must be non-empty. The remaining rows are joined into comma-separated strings and
 * written into the bean, which is sent through LifeApi while a loading dialog shows. onDestroy
 * releases the bean and both maps.
 */
package com.dk.life.module.common.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.R;
import com.dk.life.module.common.bean.LifeReportBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 报错基础页面
 */
public class LifeBaseReportActivity extends BaseActivity {

    /**
     * Set to this in initViews and used by the click listeners and the network callback.
     */
    private Context context;

    /**
     * 报错数据
     */
    private LifeReportBean report;

    /**
     * 报错界面控件
     */

    private EditText storefrontNameEdit;
    private EditText addressEdit;
    /**
     * Landline rows and mobile rows are both added to this single container.
     */
    private LinearLayout telListLayout;
    //渲染信息
    private Map<View, String> telViews = new HashMap<>();
    /**
     * Keys of both maps are the inflated row views, and submitReport reads only those keys. Values
     * hold the prefilled number or null and are never read back. A deleted row is removed from its
     * map, so only rows still listed here are sent.
     */
    private Map<View, String> mobileViews = new HashMap<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_base_report_ly;
    }

    @Override
    public void initViews(View containerView) {
        this.context = this;

        // The bean must be present: bindReport and submitReport read and write it without a null
        // check.
        report = (LifeReportBean) getIntent().getSerializableExtra("ACT_BEAN_EXTRAS_KEY");

        GeneralToolBar toolbar = getToolBar();
        toolbar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolbar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));

        toolbar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.life_base_report_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport();
            }
        });
        findViewById(R.id.life_base_report_add_tel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null adds a blank row; the same holds for the mobile button below.
                addTelView(null);
            }
        });
        findViewById(R.id.life_base_report_add_mobtel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMobTelView(null);
            }
        });

        storefrontNameEdit = (EditText) findViewById(R.id.life_base_report_name_edit);
        addressEdit = (EditText) findViewById(R.id.life_base_report_address_edit);
        telListLayout = (LinearLayout) findViewById(R.id.life_base_report_add_tel_content_ly);

        // Runs after the edit fields are looked up, since it writes into them.
        bindReport();
    }

    private void submitReport() {
        String sfName = storefrontNameEdit.getText().toString();
        if (TextUtils.isEmpty(sfName)) {
            ToastUtils.show(context, getString(R.string.life_order_base_report_sumbit_err_sfname));
        } else {
            String address = addressEdit.getText().toString();
            if (TextUtils.isEmpty(address)) {
                ToastUtils.show(context, getString(R.string.life_order_base_report_sumbit_err_address));
            } else {
                // Counts how many landline numbers were kept so far, which decides whether a
                // separator is needed.
                int size = 0;
                StringBuffer tels = new StringBuffer();
                // HashMap iteration order is not the order rows were added, so the joined numbers
                // may come out in a different order than they appear on screen.
                Set<Map.Entry<View, String>> telEntrys = telViews.entrySet();
                for (Map.Entry<View, String> entry : telEntrys) {
                    View view = entry.getKey();
                    EditText areaView = (EditText) view.findViewById(R.id.life_base_report_tel_area_edit);
                    EditText numberView = (EditText) view.findViewById(R.id.life_base_report_tel_number_edit);
                    EditText subNumberView = (EditText) view.findViewById(R.id.life_base_report_tel_sub_number_edit);

                    String area = areaView.getText().toString();
                    // A row is kept only when both area and number are non-empty; the sub-number
                    // is optional. Area "010", number "1234" and sub "" give "010-1234", and sub
                    // "8" gives "010-1234-8".
                    if (!TextUtils.isEmpty(area)) {
                        String number = numberView.getText().toString();
                        if (!TextUtils.isEmpty(number)) {
                            size++;
                            String subNumber = subNumberView.getText().toString();

                            String tempSrc;
                            if (TextUtils.isEmpty(subNumber)) {
                                tempSrc = area + "-" + number;
                            } else {
                                tempSrc = area + "-" + number + "-" + subNumber;
                            }
                            // A comma goes before every kept number but the first, so rows skipped
                            // for an empty area or number leave no stray comma: "010-1,010-2".
                            if (size > 1) {
                                tels.append(",");
                            }
                            tels.append(tempSrc);
                        }
                    }
                }

                // The counter is reused for the mobile list, so it must restart at zero.
                size = 0;
                StringBuffer mobNumbers = new StringBuffer();
                Set<Map.Entry<View, String>> mobEntrys = mobileViews.entrySet();
                for (Map.Entry<View, String> entry : mobEntrys) {
                    View view = entry.getKey();
                    EditText phoneView = (EditText) view.findViewById(R.id.life_base_report_mobnumber_edit);

                    String phone = phoneView.getText().toString();
                    if (!TextUtils.isEmpty(phone)) {
                        size++;
                        // Same joining rule as the landline list.
                        if (size > 1) {
                            mobNumbers.append(",");
                        }
                        mobNumbers.append(phone);
                    }
                }

                // Shown before the request; onFinishOff dismisses it whichever of success or
                // failure came first.
                LoadingDialog.show(context, getString(R.string.life_order_sf_reporting));

                report.setStorefrontAddress(address);
                report.setStorefrontName(sfName);
                report.setPhones(mobNumbers.toString());
                report.setTels(tels.toString());
                // The category is fixed at 1 for every report sent from this screen.
                report.setErrorCategory(1);

                LifeApi.getInstance().reportStorefrontError(context, report, new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(int statusCode, Object o) {
                        ToastUtils.show(context, context.getString(R.string.life_order_sf_report_success));
                        // Only success closes the screen; on failure the form stays filled so the
                        // user can resend.
                        finish();
                    }

                    @Override
                    public void onFailure(int httpCode, int statusCode, Object o, String msg) {
                        NetworkErrorHelper.showErrorToast(context, httpCode, statusCode, msg);
                    }

                    @Override
                    public void onFinishOff() {
                        LoadingDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * 绑定报错信息
     */
    private void bindReport() {
        // Null and empty values both clear the field; address below follows the same rule.
        String sfName = report.getStorefrontName();
        if (TextUtils.isEmpty(sfName)) {
            storefrontNameEdit.setText("");
        } else {
            storefrontNameEdit.setText(sfName);
        }

        String address = report.getStorefrontAddress();
        if (TextUtils.isEmpty(address)) {
            addressEdit.setText("");
        } else {
            addressEdit.setText(address);
        }
    }

    /**
     * 释放报错信息
     */
    private void releaseReport() {
        // Called from onDestroy. Afterward report and both maps are null.
        if (report != null) {
            report.deinit();
            report = null;
        }

        telViews.clear();
        telViews = null;
        mobileViews.clear();
        mobileViews = null;
    }

    /**
     * 添加电话渲染
     */
    private boolean addTelView(String tel) {
        // Inflated without a parent; the row joins the shared container only once this method
        // decides to add it.
        final View view = LayoutInflater.from(context).inflate(R.layout.life_base_report_tel_ly, null);
        EditText telAreaEditView = (EditText) view.findViewById(R.id.life_base_report_tel_area_edit);
        EditText telNumberEditView = (EditText) view.findViewById(R.id.life_base_report_tel_number_edit);
        EditText telSubNumberEditView = (EditText) view.findViewById(R.id.life_base_report_tel_sub_number_edit);
        RelativeLayout telDelLy = (RelativeLayout) view.findViewById(R.id.life_base_report_tel_del_btn_ly);

        // The row is hidden, not removed from the layout; dropping it from telViews is what keeps
        // it out of the submitted list.
        telDelLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (telViews.containsKey(view)) {
                    telViews.remove(view);
                }
                view.setVisibility(View.GONE);
            }
        });

        // A null or empty number adds a blank row stored with a null value, and always returns
        // true.
        if (TextUtils.isEmpty(tel)) {
            telViews.put(view, null);
            telListLayout.addView(view);
            return true;
        } else {
            // 023-1234567-879
            int index = tel.indexOf("-");
            // With no dash the string cannot be split into area and number, so the row is dropped
            // and false returned.
            if (-1 == index) {
                return false;
            } else {
                String areaNumber = tel.substring(0, index);
                telAreaEditView.setText(areaNumber);

                // Everything after the first dash is split again at its next dash. "010-88886666"
                // gives number "88886666" and no sub-number.
                String s = tel.substring(index+1);

                String telNumber = null;
                String telSubNumber = null;
                index = s.indexOf("-");
                if (-1 == index) {
                    telNumber = s;
                } else {
                    telNumber = s.substring(0, index);
                    telSubNumber = s.substring(index+1);
                }

                // Input like "010-" or "010--5" leaves the number empty. The row is then discarded
                // and not added to the layout, even though its area field was already filled.
                if (TextUtils.isEmpty(telNumber)) {
                    return false;
                }

                telNumberEditView.setText(telNumber);
                if (!TextUtils.isEmpty(telSubNumber))
                    telSubNumberEditView.setText(telSubNumber);
                // Only the main number is stored as the map value; area and sub-number live only
                // in the row's fields.
                telViews.put(view, telNumber);
                telListLayout.addView(view);
                return true;
            }
        }
    }

    /**
     * 添加手机渲染
     */
    private boolean addMobTelView(String mobNumber) {
        final View view = LayoutInflater.from(context).inflate(R.layout.life_base_report_mobtel_ly, null);
        EditText mobTelEditView = (EditText) view.findViewById(R.id.life_base_report_mobnumber_edit);
        RelativeLayout mobTelDelLy = (RelativeLayout) view.findViewById(R.id.life_base_report_mobnumber_btn_ly);

        mobTelDelLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mobileViews.containsKey(view)) {
                    mobileViews.remove(view);
                }
                view.setVisibility(View.GONE);
            }
        });

        // Both branches add the row and return true; they differ only in whether the field is
        // prefilled.
        if (TextUtils.isEmpty(mobNumber)) {
            mobileViews.put(view, null);
            telListLayout.addView(view);
            return true;
        } else {
            mobTelEditView.setText(mobNumber);
            mobileViews.put(view, mobNumber);
            telListLayout.addView(view);
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the bean and row maps once the screen is gone.
        releaseReport();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean isToolBarShown() {
        return true;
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
        // Matches the toolbar background colour set in initViews.
        return getResources().getColor(R.color.life_theme_color);
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.life_order_base_report_base_title);
    }
}

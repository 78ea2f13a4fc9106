/*
 * Shows a form for a delivery contact's name, phone, street address, region and default flag, then
 * creates a new address or updates an existing one through LifeApi. When the launching intent
 * carries a LifeAddressBean under "ACT_BEAN_EXTRAS_KEY", initData copies it into the shared
 * addressRequest and into the form, and saving sends a modify request; otherwise saving sends an
 * add request. The region is chosen in a picker screen that posts a LifeEbPEAPickerBean back
 * through EventBus, and onEventMainThread writes its ids into addressRequest. After a successful
 * save the screen posts a LifeEbAddressBean so the list screen reloads, then finishes.
 */
package com.dk.life.module.common.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.R;
import com.dk.life.module.common.appevenbus.bean.LifeEbAddressBean;
import com.dk.life.module.common.appevenbus.bean.LifeEbPEAPickerBean;
import com.dk.life.module.common.bean.LifeAddAddressBean;
import com.dk.life.module.common.bean.LifeAddressBean;
import com.dk.life.module.common.bean.RspAddressAddBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.zenrorel.crypto.log.AppLogger;

/**
 * <p/>
 * <p/>
 * 添加收货地址
 * <p/>
 */
public class LifeAddressAddActivity extends BaseActivity {

    /**
     * Set to this activity in initViews and used as the Context for toasts, the loading dialog and
     * starting the picker.
     */
    private Context context;

    private EditText nameEdit;

    private EditText numberEdit;

    private EditText addressEdit;

    private TextView areaText;

    private ImageView defaultSwitch;

    /**
     * One request object shared by both save paths: the edited address fills it in initData, the
     * picker event sets its region ids, and submitAddress writes the typed fields just before
     * sending.
     */
    private LifeAddAddressBean addressRequest;

    /**
     * Address handed over by the list screen; null means add mode. It picks the toolbar title and
     * whether submitAddress calls requestAddAddress or requestModifyAddress.
     */
    private LifeAddressBean editingAddress;

    /**
     * True from initViews until onDestroy; network callbacks check it before they toast, post
     * events or call finish.
     */
    private boolean active;


    @Override
    public int getLayoutId() {
        return R.layout.life_activity_address_add_ly;
    }

    @Override
    public void initViews(View containerView) {
        active = true;
        context = this;
        // Registering here and unregistering in onDestroy lets onEventMainThread receive the
        // region chosen in the picker screen.
        EventBus.getInstance().register(this);
        // 标题
        GeneralToolBar toolBar = getToolBar();
        // 设置标题文字颜色
        toolBar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        // 设置标题栏颜色
        toolBar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        // 设置左边按钮图标
        toolBar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 设置右边文字
        toolBar.setRightBtn(-1, getString(R.string.life_save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存地址
                submitAddress();
            }
        });
        // 设置右边文字颜色
        toolBar.getRightBtn().setTextColor(getResources().getColor(R.color.life_title_txt_color));
        // 绑定控件
        bindViews(containerView);
        // 加载数据
        initData();
    }

    /**
     * Must run before initData, which writes the edited address into these views.
     */
    private void bindViews(View containerView) {
        nameEdit = (EditText) containerView.findViewById(R.id.add_address_name_edit);
        numberEdit = (EditText) containerView.findViewById(R.id.add_address_number_edit);
        addressEdit = (EditText) containerView.findViewById(R.id.add_address_address_edit);
        areaText = (TextView) containerView.findViewById(R.id.add_address_area);
        defaultSwitch = (ImageView) containerView.findViewById(R.id.add_address_default_switch);

        // The switch's selected state is the only record of the default flag while the form is
        // open; submitAddress reads it with isSelected.
        defaultSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击切换默认地址
                boolean result = defaultSwitch.isSelected();
                if (result) {
                    defaultSwitch.setSelected(false);
                } else {
                    defaultSwitch.setSelected(true);
                }
            }
        });

        // 所属区域
        containerView.findViewById(R.id.add_address_area_ly).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /* 选择地址 */
                Intent intent = LifeIntentFactory.createPcaPickerIntent();
                // Uses EVENT_TYPE_ADD_ADDRESS, the same type onEventMainThread filters on, and
                // carries addressRequest's current idCode to the picker.
                LifeEbPEAPickerBean bean = new LifeEbPEAPickerBean(LifeEbPEAPickerBean.EVENT_TYPE_ADD_ADDRESS, null, null,
                        null, null, null, null, addressRequest.getIdCode());
                intent.putExtra("ACT_BEAN_EXTRAS_KEY", bean);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 加载数据
     */
    private void initData() {
        // A fresh request is made before the intent is read, so add mode starts with every field
        // unset.
        addressRequest = new LifeAddAddressBean();
        // 获取从列表activity的点击item获打包对象传递过来的地址信息
        editingAddress = (LifeAddressBean) getIntent().getSerializableExtra("ACT_BEAN_EXTRAS_KEY");
        if (editingAddress != null) {
            addressRequest.setPersonName(editingAddress.getPersonName());
            addressRequest.setTel(editingAddress.getTel());
            addressRequest.setAddress(editingAddress.getAddress());
            // Only an isDefault value of exactly 1 counts as default; 0 or any other value becomes
            // false.
            addressRequest.setDefault(1 == editingAddress.getIsDefault());
            // An id of 0 becomes an empty string, otherwise the number as text, e.g. 0 -> "" and
            // 215 -> "215". For the province this matters because submitAddress rejects an empty
            // province id, so an edited address with province id 0 needs a region picked again.
            addressRequest.setCityId(editingAddress.getCityId() == 0 ? "" : editingAddress.getCityId() + "");
            addressRequest.setAreaId(editingAddress.getAreaId() == 0 ? "" : editingAddress.getAreaId() + "");
            addressRequest.setProvinceId(editingAddress.getProviceId() == 0 ? "" : editingAddress.getProviceId() + "");
        }
        // 编辑地址
        if (editingAddress != null) {
            // 用编辑信息数据初始化UI
            if (!TextUtils.isEmpty(editingAddress.getPersonName())) {
                nameEdit.setText(editingAddress.getPersonName());
            }
            if (!TextUtils.isEmpty(editingAddress.getTel())) {
                numberEdit.setText(editingAddress.getTel());
            }
            if (!TextUtils.isEmpty(editingAddress.getAddress())) {
                addressEdit.setText(editingAddress.getAddress());
            }
            // Joins the non-empty names with single spaces, e.g. province "A", city "B", empty
            // area -> "A B". An empty province with a city present yields a leading space.
            StringBuffer areaBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(editingAddress.getProviceName())) {
                areaBuffer.append(editingAddress.getProviceName());
            }
            if (!TextUtils.isEmpty(editingAddress.getCityName())) {
                areaBuffer.append(" ");
                areaBuffer.append(editingAddress.getCityName());
            }
            if (!TextUtils.isEmpty(editingAddress.getAreaName())) {
                areaBuffer.append(" ");
                areaBuffer.append(editingAddress.getAreaName());
            }
            // When all three names are empty, areaText keeps the text from the layout.
            if (!TextUtils.isEmpty(areaBuffer.toString()))
                areaText.setText(areaBuffer.toString());
            defaultSwitch.setSelected(1 == editingAddress.getIsDefault());
        }
    }

    /**
     * 如果用户没有输入,或输入错误,提交保存将予以提示;
     */
    private void submitAddress() {
        String name = nameEdit.getText().toString();
        String number = numberEdit.getText().toString();
        String address = addressEdit.getText().toString();

        // Only the first failing check shows a toast: name at least 2 characters, phone at least
        // 7, street at least 6, then a province id. E.g. name "Li" with phone "123456" stops at
        // the phone check. Lengths are untrimmed, so spaces count.
        if (name == null || name.length() < 2) {
            ToastUtils.show(context, getString(R.string.life_address_name_err));
        } else if (number == null || number.length() < 7) {
            ToastUtils.show(context, getString(R.string.life_address_tel_err));
        } else if (address == null || address.length() < 6) {
            ToastUtils.show(context, getString(R.string.life_address_address_err));
        } else if (TextUtils.isEmpty(addressRequest.getProvinceId())) {
            ToastUtils.show(context, getString(R.string.life_address_city_err));
        } else {
            if (editingAddress == null) {
            		// 若初始化编辑信息数据为空，则执行添加地址操作,给对象赋值
                addressRequest.setPersonName(name);
                addressRequest.setTel(number);
                addressRequest.setAddress(address);
                addressRequest.setDefault(defaultSwitch.isSelected());
                requestAddAddress();
            } else {
                addressRequest.setPersonName(name);
                addressRequest.setTel(number);
                addressRequest.setAddress(address);
                // The modify request also needs the id of the record being edited; the add path
                // leaves it unset.
                addressRequest.setAddressId(editingAddress.getAddressId());
                addressRequest.setDefault(defaultSwitch.isSelected());
                requestModifyAddress();
            }
        }
    }

    /**
     * 添加收货地址
     */
    private void requestAddAddress() {
        // The dialog is closed in onFinishOff, which does not check active.
        LoadingDialog.show(context, getString(R.string.life_address_adding));
        LifeApi.getInstance().addAddress(LifeAddressAddActivity.this, addressRequest, new JsonCallback<RspAddressAddBean>() {
            @Override
            public void onSuccess(int statusCode, RspAddressAddBean bean) {
                if (active) {
                    // A success without a body is reported as an error, using SUCCESS_CODE
                    // together with the HTTP status code.
                    if (bean == null) {
                        NetworkErrorHelper.showErrorToast(context, NetworkErrorHelper.SUCCESS_CODE, statusCode,
                                null);
                    } else {
                        ToastUtils.show(context,
                                context.getString(R.string.life_address_add_sus));
                        // 通知adressListActivity刷新地址列表数据
                        EventBus.getInstance().post(new LifeEbAddressBean(1));
                        // Finishing only after success keeps the form filled, so the user can
                        // retry after a failed request.
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, int code, RspAddressAddBean bean, String error) {
                if (active) {
                    NetworkErrorHelper.showErrorToast(context, statusCode, code, error);
                }
            }

            @Override
            public void onFinishOff() {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * 提交修改地址
     */
    private void requestModifyAddress() {
        LoadingDialog.show(context, getString(R.string.life_address_mdy_submiting));
        // The body is typed as Object and never read, so any success callback counts as a
        // completed modify.
        LifeApi.getInstance().modifyAddress(LifeAddressAddActivity.this, addressRequest, new JsonCallback<Object>() {
            @Override
            public void onSuccess(int statusCode, Object bean) {
                if (active) {
                    ToastUtils.show(context,
                            context.getString(R.string.life_address_mdy_sus));
                    // 2 tags a modify, where the add path posts 1; the list screen's handler
                    // reloads for either value.
                    EventBus.getInstance().post(new LifeEbAddressBean(2));
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, int code, Object bean, String error) {
                if (active) {
                    NetworkErrorHelper.showErrorToast(context, statusCode, code, error);
                }
            }

            @Override
            public void onFinishOff() {
                LoadingDialog.dismiss();
            }
        });
    }


    /**
     * 更新收货地址
     *
     * @param bean
     */
    public void onEventMainThread(LifeEbPEAPickerBean bean) {
        // Picker events of other types are ignored, so only selections made for this form change
        // it.
        if (LifeEbPEAPickerBean.EVENT_TYPE_ADD_ADDRESS == bean.getEventType()) {
        		
            addressRequest.setProvinceId(bean.getProvinceId());
            addressRequest.setCityId(bean.getCityId());
            addressRequest.setAreaId(bean.getAreaId());
            // Storing idCode lets the next picker launch from the area row pass it back to the
            // picker.
            addressRequest.setIdCode(bean.getIdCode());
            AppLogger.log("address_life" , "ProvinceId="+bean.getProvinceId()+" CityId="+bean.getCityId()+" AreaId="+bean.getAreaId() + " IdCode" +bean.getIdCode());
            showArea(bean);
        }
    }

    /**
     * Builds the text the same way initData does but always sets it, so empty names clear
     * areaText.
     */
    private void showArea(LifeEbPEAPickerBean bean) {
        StringBuffer areaBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(bean.getProvince())) {
            areaBuffer.append(bean.getProvince());
        }
        if (!TextUtils.isEmpty(bean.getCity())) {
            areaBuffer.append(" ");
            areaBuffer.append(bean.getCity());
        }
        if (!TextUtils.isEmpty(bean.getArea())) {
            areaBuffer.append(" ");
            areaBuffer.append(bean.getArea());
        }
        areaText.setText(areaBuffer.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy, so a network reply that arrives later only dismisses the
        // dialog.
        active = false;
        EventBus.getInstance().unregister(this);
    }

    @Override
    public boolean hasToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        // Returns the add title when no address was passed in and the edit title otherwise.
        String result = null;
        if (editingAddress == null) {
            result = getString(R.string.life_adress_add_title);
        } else {
            result = getString(R.string.life_adresse_edit_title);
        }
        return result;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean isStatusBarTintEnabled() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_theme_color);
    }
}

/*
 * Collects a shop application: contact name, shop name, mobile number with an SMS code, area,
 * business district, cooperation type and street address. It sends them through
 * MineApi.submitSetupShop. Text fields re-run updateSubmitBtnState through watchers. Area,
 * district and cooperation type are chosen in other screens, and their results come back as
 * EventBus events handled by the onEventMainThread methods. The activity registers on the bus in
 * initViews and unregisters in onDestroy. The isActive flag stops late network and bus callbacks
 * from changing the screen after it is destroyed. Requesting a code starts a 60-second countdown
 * on the code button and an SmsCodeReader on the code field, and stopCountdown releases both.
 */
package com.dk.life.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.communal.utils.ImageHelper;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.utils.VoidCallback;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.LifeCommonUtils;
import com.dk.life.module.common.appevenbus.bean.LifeEbBussinceBean;
import com.dk.life.module.common.appevenbus.bean.LifeEbCooreteTypeBean;
import com.dk.life.module.common.appevenbus.bean.LifeEbPEAPickerBean;
import com.dk.life.module.common.bean.LifeBannerBean;
import com.dk.life.module.common.bean.RspBannerBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.login.sms.CountdownButton;
import com.dk.life.module.login.sms.SmsCodeReader;
import com.dk.life.module.mine.R;
import com.dk.life.module.mine.bean.LifeSetupShopBean;
import com.dk.life.module.mine.network.MineApi;

public class LifeSetupShopActivity extends BaseActivity {
    private ImageView             bannerImg;
    /**
     * Displays the chosen area as "Province City Area". The submit handler reads its text, while
     * validation uses the areaText string.
     */
    private TextView              areaText2;
    private TextView              townText;
    private TextView              cooperateText;
    private EditText              addressEdit;
    private GeneralToolBar        toolbar;
    /**
     * First banner from loadBanner. The banner image's click handler reads it to decide what
     * action to dispatch.
     */
    LifeBannerBean        banner  = null;
    private EditText              nameEdit;
    private EditText              shopNameEdit;
    private EditText              mobileEdit;
    private EditText              authCodeEdit;
    private Button                authCodeBtn;
    private Button                submitBtn;
    private Context       context;
    /**
     * Created by startCountdown and needed by showCountdown. It is null whenever no code request
     * has succeeded or stopCountdown has run.
     */
    private CountdownButton countdownTimer;
    private SmsCodeReader authCodeWatcher;
    /**
     * Set only by updateArea. Validation needs it non-empty before the submit button can be
     * enabled.
     */
    private String        areaText;
    private String        businessName;
    private String        cooperateContent;
    /**
     * True from initViews until onDestroy. Async callbacks check it so they only touch the views
     * while the screen is alive.
     */
    private boolean       isActive;
    /**
     * Cooperation sub-type id. It stays 0 until a LifeEbCooreteTypeBean event arrives.
     */
    private int           category    = 0;
    /**
     * -1 means no area has been chosen yet. The district row refuses to open while it holds this
     * value.
     */
    private int           countyId    = -1;
    /**
     * -1 until a district event arrives, and set back to -1 by resetBusiness when the area
     * changes.
     */
    private int           businessId  = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setupshop_ly;
    }

    @Override
    public void initViews(View view) {
        this.isActive = true;
        this.context = this;
        // Registration is needed for the onEventMainThread handlers to receive picker results.
        // onDestroy undoes it.
        EventBus.getInstance().register(this);
        this.toolbar = this.getToolBar();
        this.toolbar.setTitleTextColor(this.getResources().getColor(R.color.life_title_txt_color));
        this.toolbar.getTooBar().setBackgroundColor(this.getResources().getColor(R.color.life_theme_color));
        this.toolbar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LifeSetupShopActivity.this.finish();
            }
        });

        // Order matters here. The watchers added in bindViews call updateSubmitBtnState and
        // updateAuthCodeBtnState, which read submitBtn, authCodeBtn and authCodeEdit. Those views
        // are assigned by the two calls before bindViews.
        initSubmitButton(view);
        initAuthCodeViews(view);
        bindViews(view);
        this.loadBanner();

    }

    private void loadBanner() {
        // Asks for the banners in group 1002 and uses only the first entry of the list. The image
        // stays hidden unless that entry has a non-empty icon URL.
        LifeApi.getInstance().getBanners(this.context, 1002, new JsonCallback<RspBannerBean>() {
            @Override
            public void onSuccess(int i, RspBannerBean bean) {
                if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                    banner = bean.getList().get(0);
                    if (!TextUtils.isEmpty(banner.getIconUrl(context))) {
                        ImageHelper.getInstance().display(banner.getIconUrl(context), bannerImg);
                        bannerImg.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int i, int i2, RspBannerBean bean, String s) {
                // On failure the image is hidden again. It was already hidden in bindViews, so a
                // failed load leaves no empty space.
                bannerImg.setVisibility(View.GONE);
            }

            @Override
            public void onFinishOff() {

            }
        });
    }

    private void bindViews(View view) {
        bannerImg = (ImageView) view.findViewById(R.id.setup_shop_banner_img);
        // Hidden until loadBanner finds a banner with an icon, so the view is not shown empty.
        bannerImg.setVisibility(View.GONE);
        bannerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LifeCommonUtils.dispatchAction(context, banner.getActionType(), banner.getAction(), banner.getTitle());
            }
        });

        View areaLy = view.findViewById(R.id.setupshop_area_ly);
        areaLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = LifeIntentFactory.createPcaPickerIntent();
                    // The event type set here is the one onEventMainThread(LifeEbPEAPickerBean)
                    // checks. Only picker results with this type change this screen's area.
                    LifeEbPEAPickerBean btb = new LifeEbPEAPickerBean(LifeEbPEAPickerBean.EVENT_TYPE_SETUPSHOP, null, null, null, null, null, null, null);
                    intent.putExtra("ACT_BEAN_EXTRAS_KEY", btb);
                context.startActivity(intent);
            }
        });

        View townLy = view.findViewById(R.id.setupshop_sotntown_ly);
        townLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The district list depends on the county, so an area must be chosen first. Until
                // then a toast asks for a city.
                if (-1 == countyId) {
                    ToastUtils.showToast(context, getString(R.string.life_setupshop_sel_city_tip));
                } else {
                    Intent intent = new Intent(context, LifeBusinessAreaActivity.class);
                    // Sends the chosen county id. The selected district comes back as a
                    // LifeEbBussinceBean event.
                    intent.putExtra("ACT_INT_EXTRAS_KEY", countyId);
                    context.startActivity(intent);
                }
            }
        });

        View cooperteLy = view.findViewById(R.id.setupshop_cooperte_ly);
        cooperteLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LifeCooperateTypeSelActivity.class);
                context.startActivity(intent);
            }
        });

        this.nameEdit = (EditText) view.findViewById(R.id.setupshop_name_edit);
        this.nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitBtnState();
            }
        });

        this.shopNameEdit = (EditText) view.findViewById(R.id.setupshop_shopname_edit);
        this.shopNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitBtnState();
            }
        });


        this.mobileEdit = (EditText) view.findViewById(R.id.setupshop_mobtel_edit);
        this.mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The mobile number controls both the code button and the submit button, so both
                // are re-checked.
                updateAuthCodeBtnState();
                updateSubmitBtnState();
            }
        });

        this.areaText2 = (TextView) view.findViewById(R.id.setupshop_area);
        this.townText = (TextView) view.findViewById(R.id.setupshop_sotntown);
        this.addressEdit = (EditText) view.findViewById(R.id.setupshop_address_edit);
        this.addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitBtnState();
            }
        });

        this.cooperateText = (TextView) view.findViewById(R.id.setupshop_cooperte);
    }

    private void initSubmitButton(View view) {
        this.submitBtn = (Button) view.findViewById(R.id.setup_shop_submit_btn);
        this.submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog stays up until onFinishOff hides it after the request ends in
                // success or failure.
                LoadingDialog.showLoading(context, getString(R.string.life_setupshop_btn_submit_ing));

                String name = nameEdit.getText().toString();
                String nameShop = shopNameEdit.getText().toString();
                String mobTel = mobileEdit.getText().toString();
                // The area comes from the displayed text. replace then removes every space, so "A
                // B C" plus address "12 Road" becomes "ABC12 Road".
                String area = areaText2.getText().toString();
                String sotnTown = townText.getText().toString();
                String cooperate = cooperateText.getText().toString();
                String address = addressEdit.getText().toString();
                String authCode = authCodeEdit.getText().toString();

                LifeSetupShopBean bean = new LifeSetupShopBean();
                bean.setPerson(name);
                bean.setName(nameShop);
                bean.setCountyId(countyId);
                bean.setBusinessId(businessId);
                bean.setAddress(area.replace(" ", "") + address);
                bean.setCategory(category);
                bean.setTelephone(mobTel);
                bean.setAuthCode(authCode);

                MineApi.submitSetupShop(context, bean, new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(int i, Object o) {
                        ToastUtils.showToast(LifeSetupShopActivity.this.context, LifeSetupShopActivity.this.context.getString(R.string.life_setupshop_btn_submit_sec_tip));
                        // The screen closes only on success. On failure the entered data stays so
                        // the user can retry.
                        finish();
                    }

                    @Override
                    public void onFailure(int i, int i2, Object o, String s) {
                        NetworkErrorHelper.showErrorToast(LifeSetupShopActivity.this.context, i, i2, s);
                    }

                    @Override
                    public void onFinishOff() {
                        LoadingDialog.hideLoading();
                    }
                });
            }
        });
    }

    private void initAuthCodeViews(View view) {
        this.authCodeBtn = (Button) view.findViewById(R.id.setupshop_auth_code_btn);
        // Disabled at start because the mobile field is empty. updateAuthCodeBtnState enables it
        // once the number is long enough.
        this.authCodeBtn.setEnabled(false);
        this.authCodeBtn.setText(this.context.getString(R.string.get_auth_code_btn_str));
        this.authCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAuthCode();
            }
        });

        authCodeEdit = (EditText) view.findViewById(R.id.setupshop_auth_code_edit);
        authCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitBtnState();
                updateSubmitBtnState();
            }
        });
    }

    private void updateAuthCodeBtnState() {
        String moTel = mobileEdit.getText().toString();
        // Only the length is checked. For example, 11 or more characters enable the button and 10
        // leave it disabled.
        if (!TextUtils.isEmpty(moTel) && moTel.length() >= 11) {
            authCodeBtn.setEnabled(true);
        } else {
            authCodeBtn.setEnabled(false);
        }
    }

    // The submit button is enabled only when every field and selection is filled in
    private void updateSubmitBtnState() {
        // Minimum lengths: name 2, shop name 2, mobile 11, code 4. Area, district, cooperation
        // type and address only need to be non-empty. The first failing check disables the button
        // and returns, so a one-letter name such as "L" disables it whatever the other fields
        // hold.
        String name = nameEdit.getText().toString();
        if(!TextUtils.isEmpty(name) && name.length() >= 2) {

        } else {
            submitBtn.setEnabled(false);
            return;
        }

        String nameShop = shopNameEdit.getText().toString();
        if(!TextUtils.isEmpty(nameShop) && nameShop.length() >= 2) {

        } else{
            submitBtn.setEnabled(false);
            return;
        }

        String moTel = mobileEdit.getText().toString();
        if (!TextUtils.isEmpty(moTel) && moTel.length() >= 11) {

        } else {
            submitBtn.setEnabled(false);
            return;
        }

        String authCode = authCodeEdit.getText().toString();
        if(!TextUtils.isEmpty(authCode) && authCode.length() >= 4){

        }else{
            submitBtn.setEnabled(false);
            return;
        }

        if (!TextUtils.isEmpty(this.areaText)) {

        } else {
            submitBtn.setEnabled(false);
            return;
        }

        if (!TextUtils.isEmpty(this.businessName)) {

        } else {
            submitBtn.setEnabled(false);
            return;
        }

        if (!TextUtils.isEmpty(this.cooperateContent)) {

        } else {
            submitBtn.setEnabled(false);
            return;
        }

        String address = addressEdit.getText().toString();
        if (!TextUtils.isEmpty(address)) {

        } else {
            submitBtn.setEnabled(false);
            return;
        }

        submitBtn.setEnabled(true);
    }

    private void startCountdown(EditText edt, final Button btn){
        // Any earlier timer and SMS reader are released first, so only one reader listens at a
        // time.
        stopCountdown();
        this.countdownTimer = new CountdownButton();
        // The reader is bound to the code field. Its callback disables the button passed in.
        this.authCodeWatcher = new SmsCodeReader(this, edt, new VoidCallback(){
            @Override
            public void call() {
                btn.setEnabled(false);
            }
        });
        this.authCodeWatcher.startListening();
    }

    private void stopCountdown(){
        // Both halves are null-checked, so this can run before any request or twice in a row.
        // onDestroy and a failed request both rely on that.
        if(this.countdownTimer != null){
            this.countdownTimer.reset();
            this.countdownTimer = null;
        }

        if(this.authCodeWatcher != null){
            this.authCodeWatcher.stopListening();
            this.authCodeWatcher = null;
        }
    }

    private void showCountdown(Button btn){
        // Counts down 60000 ms (60 seconds) on the button with the unit "s", then shows the
        // get-code text again. This needs startCountdown to have created countdownTimer first.
        this.countdownTimer.startCountdown(btn, 60000L, "s", this.getString(R.string.get_auth_code_btn_str),
                "#f29c11", "#f29c11");
    }

    public void requestAuthCode(){
        String moTel = mobileEdit.getText().toString();

        LoadingDialog.showLoading(this, getString(R.string.geting_auth_code_tip));

        LifeApi.getInstance().sendAuthCode(this, moTel, new JsonCallback<Object>() {
            @Override
            public void onSuccess(int i, Object o) {
                // startCountdown must run before showCountdown, because showCountdown uses the
                // timer that startCountdown creates.
                if(isActive) {
                    startCountdown(authCodeEdit, authCodeBtn);
                    showCountdown(authCodeBtn);
                    ToastUtils.showToast(context, context.getString(R.string.get_auth_code_suc));
                }
            }

            @Override
            public void onFailure(int i, int i2, Object o, String s) {
                if(isActive) {
                    // A failed request clears any countdown and reader left from an earlier
                    // request before the error toast is shown.
                    stopCountdown();
                    NetworkErrorHelper.showErrorToast(context, i, i2, s);
                }
            }

            @Override
            public void onFinishOff() {
                LoadingDialog.hideLoading();
            }
        });
    }

    public void onEventMainThread(LifeEbCooreteTypeBean e){
        if(this.isActive){
            updateCooperate(e);
        }
    }

    public void onEventMainThread(LifeEbBussinceBean e){
        if(this.isActive){
            // The id is kept for submission and the name for validation. updateBusiness then shows
            // the name and re-checks the submit button.
            businessId = e.getBean().getBusinessId();
            businessName = e.getBean().getBusinessName();
            updateBusiness(e);
        }
    }

    private void updateBusiness(LifeEbBussinceBean e){
        this.townText.setText(e.getBean().getBusinessName());
        this.townText.setTextColor(context.getResources().getColor(R.color.life_them_t1_col));
        updateSubmitBtnState();
    }

    private void resetBusiness(){
        // Clears the displayed district and sets the same sentinels the fields start with.
        // Validation then fails until a district is picked again for the new area.
        this.townText.setText("");
        businessId = -1;
        businessName = "";
    }

    private void updateCooperate(LifeEbCooreteTypeBean e){
        // The sub-id becomes the submitted category, and the content string is both shown and used
        // for validation.
        category = e.getSubId();
        cooperateContent = e.getContent();
        this.cooperateText.setText(cooperateContent);
        this.cooperateText.setTextColor(context.getResources().getColor(R.color.life_them_t1_col));
        updateSubmitBtnState();
    }

    public void onEventMainThread(LifeEbPEAPickerBean e) {
        if(LifeEbPEAPickerBean.EVENT_TYPE_SETUPSHOP == e.getEventType()){
            // A new area invalidates the chosen business district, so it is cleared and must be
            // chosen again, before updateArea updates the submit state.
            resetBusiness();
            updateArea(e);
        }
    }

    private void updateArea(LifeEbPEAPickerBean e){
        // Throws NumberFormatException if the picker's id code is not a plain integer, before any
        // text changes.
        this.countyId = Integer.parseInt(e.getIdCode());
        StringBuffer buf = new StringBuffer();
        // Parts are joined with single spaces and empty parts are skipped. For example, "P", "C"
        // and an empty area give "P C".
        if(!TextUtils.isEmpty(e.getProvince())) {
            buf.append(e.getProvince());
        }
        if(!TextUtils.isEmpty(e.getCity())) {
            buf.append(" ");
            buf.append(e.getCity());
        }
        if(!TextUtils.isEmpty(e.getArea())) {
            buf.append(" ");
            buf.append(e.getArea());
        }

        this.areaText = buf.toString();
        this.areaText2.setText(buf.toString());
        this.areaText2.setTextColor(context.getResources().getColor(R.color.life_them_t1_col));
        updateSubmitBtnState();
    }

    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return this.getString(R.string.life_setupshop_activity_title);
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
        return this.getResources().getColor(R.color.life_theme_color);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops bus events from reaching the destroyed screen, and the cleared
        // flag blocks network callbacks still in flight.
        EventBus.getInstance().unregister(this);
        this.isActive = false;
        // Stops any running countdown and the SMS reader so they do not outlive the activity.
        this.stopCountdown();
    }
}

/*
 * Shows and edits the account's security settings: the bound phone, the wx, QQ and sina account
 * bindings, the login password and the trade password. initViews registers with the EventBus and
 * looks up every row, then initBindState fills each row from the locally stored UserInfo. Binding
 * an account runs in two stages. A ThirdAuthLoginManager authorization callback passes the
 * returned profile to a bind method, which posts it to LifeApi and, on success, marks the row
 * bound and refetches the user info. Phone and trade-password changes made on other screens come
 * back as bus events.
 */
package com.dk.life.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dk.communal.ContextHolder;
import com.dk.communal.activity.BaseActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.CardNumberUtils;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.appevenbus.bean.LifeEbChangeBindTelBean;
import com.dk.life.module.common.appevenbus.bean.LifeEbTradePwSetSucBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.common.user.bean.RspUserInfo;
import com.dk.life.module.common.user.bean.UserInfo;
import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.mine.R;
import com.zenrorel.module.thirauth.login.ThirdAuthLoginManager;
import com.zenrorel.module.thirauth.login.bean.RspQQUserInfo;
import com.zenrorel.module.thirauth.login.bean.RspWeiboUserInfo;
import com.zenrorel.module.thirauth.login.bean.RspWxUserinfo;
import com.zenrorel.module.thirauth.login.callback.Callback;

/**
 * 类描述：安全设置
 *
 */
public class LifeSecuritySettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Lets the anonymous callbacks show toasts and read strings. It is assigned this activity in
     * initViews, so it is null until that runs.
     */
    private Context context;
    private TextView telBindView;
    private TextView tradePwView;
    private TextView telBindText,wxStatusText,qqStatusText,sinaStatusText,tradePwStatusText,loginPwStatusText;
    private TextView wxIcon,qqIcon,sinaIcon,loginPwView;
    private RelativeLayout wxLayout,qqLayout,sinaLayout; //绑定微信
    @Override
    public int getLayoutId() {
        return R.layout.mine_security_setting_ly;
    }

    @Override
    public void initViews(View containerView) {

        // Paired with unregister in onDestroy. While registered, the onEventMainThread methods
        // receive phone-change and trade-password events posted from other screens.
        EventBus.getDefault().register(this);
        context=this;
        GeneralToolBar generalToolBar = getToolBar();
        generalToolBar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        // The toolbar background and getStatusBarColor both use life_theme_color, so the bar and
        // the status bar match.
        generalToolBar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        generalToolBar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The phone row keeps this listener for good. The three account rows also get it here, but
        // initBindState, called at the end, removes it again for any account already bound.
        containerView.findViewById(R.id.mine_security_tel_bind_ly).setOnClickListener(this);
        telBindView = (TextView) containerView.findViewById(R.id.mine_security_tel_bind);
        telBindText = (TextView) containerView.findViewById(R.id.mine_security_tel_bind_txt);

        wxLayout=(RelativeLayout) containerView.findViewById(R.id.mine_bind_third_wx_ly);

        wxLayout.setOnClickListener(this);
        wxIcon = (TextView) containerView.findViewById(R.id.mine_bind_third_wx);
        wxStatusText=(TextView) containerView.findViewById(R.id.mine_bind_third_wx_txt);

        qqLayout=(RelativeLayout) containerView.findViewById(R.id.mine_bind_third_qq_ly);
        qqLayout.setOnClickListener(this);
        qqIcon = (TextView) containerView.findViewById(R.id.mine_bind_third_qq);
        qqStatusText=(TextView) containerView.findViewById(R.id.mine_bind_third_qq_txt);

        sinaLayout=(RelativeLayout) containerView.findViewById(R.id.mine_bind_third_sina_ly);
        sinaLayout.setOnClickListener(this);
        sinaIcon = (TextView) containerView.findViewById(R.id.mine_bind_third_sina);
        sinaStatusText=(TextView) containerView.findViewById(R.id.mine_bind_third_sina_txt);

        containerView.findViewById(R.id.mine_pw_manager_login_ly).setOnClickListener(this);
        loginPwView = (TextView) containerView.findViewById(R.id.mine_pw_manager_login);
        loginPwStatusText=(TextView) containerView.findViewById(R.id.mine_pw_manager_login_txt);

        containerView.findViewById(R.id.mine_pw_manager_trade_ly).setOnClickListener(this);
        tradePwView = (TextView) containerView.findViewById(R.id.mine_pw_manager_trade);
        tradePwStatusText=(TextView) containerView.findViewById(R.id.mine_pw_manager_trade_txt);

        // Must run after every lookup above, because it writes the status texts and resets the
        // account rows' listeners.
        initBindState();
    }
    /**
     * Fills each row from the cached UserInfo only, with no network call. A flag counts as set
     * only when it equals 1, and any other value shows the unbound or not-set state. For example,
     * getIsBindQq() == 1 calls setQqBindState(true, false), which shows the bound icon and text
     * and leaves the QQ row unclickable.
     */
    private void initBindState(){
        UserInfo userInfo = LifeUserManager.getInstance().getUserInfo(this);
        if (!TextUtils.isEmpty(userInfo.getTelephone())){
            // The number is shown through CardNumberUtils.format. A null or empty number shows the
            // not-bound text instead.
            telBindText.setText(CardNumberUtils.format(userInfo.getTelephone()));
        } else {
            telBindText.setText(getString(R.string.mine_not_bind));
        }
        if(1==userInfo.getHasTransPwd()){
            tradePwStatusText.setText(getString(R.string.mine_manager));
        }else {

            tradePwStatusText.setText(getString(R.string.mine_pw_setting));
        }

        if (1==userInfo.getIsBindQq()){
            setQqBindState(true,false);
        } else {
            setQqBindState(false,true);
        }
        if (1==userInfo.getIsBindSina()){
            setSinaBindState(true,false);
        } else {
            setSinaBindState(false,true);
        }
        if (1==userInfo.getIsBindWx()){
            setWxBindState(true,false);
        } else {
            setWxBindState(false,true);
        }
    }

    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.mine_security_setting);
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
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Each branch reads UserInfo again from
        // LifeUserManager rather than keeping a copy in the activity.
        int i = v.getId();
        if (R.id.mine_security_tel_bind_ly == i) {
            UserInfo userInfo = LifeUserManager.getInstance().getUserInfo(this);
            Intent intent = new Intent(this, LifeChangeBindTelActivity.class);
            if (!TextUtils.isEmpty(userInfo.getTelephone())) {
                // The extra tells LifeChangeBindTelActivity which case applies: 1 when a phone is
                // already bound, 2 when none is.
                intent.putExtra("ACT_INT_EXTRAS_KEY", 1);
            } else {
                intent.putExtra("ACT_INT_EXTRAS_KEY", 2);
            }
            startActivity(intent);
        } else if (R.id.mine_bind_third_wx_ly == i) {//绑定微信
            UserInfo userInfo = LifeUserManager.getInstance().getUserInfo(this);
            // Authorization starts only when wx is unbound and getLoginFrom() equals 1; otherwise
            // the click does nothing. A bound phone is also required, so an empty telephone shows
            // a toast instead.
            if (!(1 == userInfo.getIsBindWx())&& 1 == userInfo.getLoginFrom()) {//未绑定微信
                if (TextUtils.isEmpty(userInfo.getTelephone())) {
                    ToastUtils.showToast(this, getString(R.string.mine_nobind_tel_tip));
                } else {
                    startWxAuth();
                }

            }

        } else if (R.id.mine_bind_third_qq_ly == i) {//绑定QQ
            UserInfo userInfo = LifeUserManager.getInstance().getUserInfo(this);
            // Uses the same gate as the wx branch: QQ unbound, getLoginFrom() equal to 1, and a
            // non-empty phone.
            if (!(1 == userInfo.getIsBindQq())&& 1 == userInfo.getLoginFrom()) {
                if (TextUtils.isEmpty(userInfo.getTelephone())) {
                    ToastUtils.showToast(this, getString(R.string.mine_nobind_tel_tip));
                } else {
                    startQqAuth();
                }

            }
        } else if (R.id.mine_bind_third_sina_ly== i) {//绑定sina
            UserInfo userInfo = LifeUserManager.getInstance().getUserInfo(this);
            // Uses the same gate again for sina: unbound, getLoginFrom() equal to 1, and a
            // non-empty phone.
            if (!(1 == userInfo.getIsBindSina())&& 1 == userInfo.getLoginFrom()) {
                if (TextUtils.isEmpty(userInfo.getTelephone())) {
                    ToastUtils.showToast(this, getString(R.string.mine_nobind_tel_tip));
                } else {
                    startSinaAuth();
                }

            }
        } else if (R.id.mine_pw_manager_login_ly== i) {//修改登陆密码
            UserInfo userInfo = LifeUserManager.getInstance().getUserInfo(this);
            // Both password rows require a bound phone. Without one, only the toast appears.
            if (TextUtils.isEmpty(userInfo.getTelephone())) {
                ToastUtils.showToast(this, getString(R.string.mine_nobind_tel_tip));
            } else {
                Intent intent = new Intent(this, LifeMdyLoginPwActivity.class);
                startActivity(intent);
            }
        } else if (R.id.mine_pw_manager_trade_ly == i) {//修改 重置支付密码
            UserInfo userInfo = LifeUserManager.getInstance().getUserInfo(this);
            if (TextUtils.isEmpty(userInfo.getTelephone())) {
                ToastUtils.showToast(this, getString(R.string.mine_nobind_tel_tip));
            } else {
                // With a trade password (flag 1), the manage screen opens. Otherwise
                // LifeTradeSettingActivity opens with extra value 1.
                if(1==userInfo.getHasTransPwd()){
                    Intent intent = new Intent(this, LifeTradeManageActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(this, LifeTradeSettingActivity.class);
                    intent.putExtra("ACT_INT_EXTRAS_KEY", 1);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * wx授权
     **/
    private void startWxAuth() {
        // A null profile in onSuccess is handled like an error. A non-null profile goes on to
        // bindWx, which leaves the loading dialog up until its own network callback dismisses it.
        // onStatus does nothing, so the dialog stays up through status updates.
        Callback<RspWxUserinfo> wxAuthCb = new Callback<RspWxUserinfo>() {
            @Override
            public void onSuccess(RspWxUserinfo reqBean) {
                if (reqBean == null) {
                    LoadingDialog.dismiss();
                    ToastUtils.showToast(context, context.getString(R.string.mine_auth_err_tip));
                } else {
                    bindWx(reqBean);
                }
            }

            @Override
            public void onStatus(int statusCode) {
            }
            @Override
            public void onError(int errCode, String msg) {
                LoadingDialog.dismiss();
                ToastUtils.showToast(context, context.getString(R.string.mine_auth_err_tip));
            }

            @Override
            public void onCancel() {
                LoadingDialog.dismiss();
                ToastUtils.showToast(context, context.getString(R.string.mine_auth_cancel_tip));
            }
        };
        // Shown before login starts, so one dialog covers the whole authorize-then-bind sequence.
        // Each error, cancel, null-profile and bind result callback dismisses it.
        LoadingDialog.show(this, getString(R.string.mine_wx_authing_tip));
        ThirdAuthLoginManager.getInstance().loginWithWx(this, wxAuthCb);
    }

    /**
     * 绑定微信
     */
    private void bindWx(RspWxUserinfo rspBean) {
        String nickName = rspBean.getNickname();
        String headImgUrl = rspBean.getHeadimgurl();
        // The openid becomes the platform uid sent to the server, along with the nickname and
        // avatar URL.
        String platformUid = rspBean.getOpenid();

        // On success the row switches to bound at once, and refreshUserInfo then refetches so the
        // cached flags can catch up. On failure, NetworkErrorHelper picks the toast from the
        // result code, error code and message.
        LifeApi.getInstance().bindWechat(this, platformUid, nickName, headImgUrl, new JsonCallback<Object>() {
            @Override
            public void onSuccess(int resultCode, Object result) {
                LoadingDialog.dismiss();
                ToastUtils.showToast(context, context.getString(R.string.mine_bind_suc_tip));
                // enable=false removes the row's click listener, so the account cannot be bound
                // again from this screen.
                setWxBindState(true,false);
                refreshUserInfo();
            }

            @Override
            public void onFailure(int resultCode, int errorCode, Object result, String msg) {
                LoadingDialog.dismiss();
                NetworkErrorHelper.showErrorToast(context, resultCode, errorCode, msg);
            }

            @Override
            public void onFinishOff() {
            }

        });
    }

    /**
     * QQ授权
     **/
    private void startQqAuth() {
        // Follows the same callback pattern as startWxAuth: null or error gives the error toast,
        // cancel gives the cancel toast, and a profile goes on to bindQq.
        Callback<RspQQUserInfo> qqAuthCb = new Callback<RspQQUserInfo>() {
            @Override
            public void onSuccess(RspQQUserInfo reqQQUserInfo) {
                if (reqQQUserInfo == null) {
                    LoadingDialog.dismiss();
                    ToastUtils.showToast(context, context.getString(R.string.mine_auth_err_tip));
                } else {
                    bindQq(reqQQUserInfo);
                }
            }

            @Override
            public void onStatus(int statusCode) {
            }

            @Override
            public void onError(int errCode, String msg) {
                LoadingDialog.dismiss();
                ToastUtils.showToast(context, context.getString(R.string.mine_auth_err_tip));
            }

            @Override
            public void onCancel() {
                LoadingDialog.dismiss();
                ToastUtils.showToast(context, context.getString(R.string.mine_auth_cancel_tip));
            }
        };
        LoadingDialog.show(this, getString(R.string.mine_qq_authing_tip));
        ThirdAuthLoginManager.getInstance().loginWithQq(this, qqAuthCb);
    }

    /**
     * QQ绑定
     */
    private void bindQq(RspQQUserInfo qqUserInfo) {
        String nickName = qqUserInfo.getNickname();
        String headImgUrl = qqUserInfo.getFigureurl_1();
        // The QQ uid is read from the nested getRspQQOpenid() object, unlike wx and sina, where it
        // is a direct field of the profile.
        String platformUid = qqUserInfo.getRspQQOpenid().getOpenid();

        LifeApi.getInstance().bindQq(this, platformUid, nickName, headImgUrl, new JsonCallback<Object>() {
            @Override
            public void onSuccess(int resultCode, Object result) {
                LoadingDialog.dismiss();
                ToastUtils.showToast(context, context.getString(R.string.mine_bind_suc_tip));
                // Marks the QQ row bound and unclickable before the refetch below completes.
                setQqBindState(true,false);

                refreshUserInfo();
            }

            @Override
            public void onFailure(int resultCode, int errorCode, Object result, String msg) {
                LoadingDialog.dismiss();
                NetworkErrorHelper.showErrorToast(context, resultCode, errorCode, msg);
            }

            @Override
            public void onFinishOff() {
            }

        });
    }

    /**
     * sina授权
     **/
    private void startSinaAuth() {
        // Mirrors the wx and QQ flows. Only a non-null profile reaches bindSina, and every other
        // outcome dismisses the dialog and shows a toast.
        Callback<RspWeiboUserInfo> sinaAuthCb = new Callback<RspWeiboUserInfo>() {
            @Override
            public void onSuccess(RspWeiboUserInfo rspBean) {
                if (rspBean == null) {
                    LoadingDialog.dismiss();
                    ToastUtils.showToast(context, context.getString(R.string.mine_auth_err_tip));
                } else {
                    bindSina(rspBean);
                }
            }

            @Override
            public void onStatus(int statusCode) {
            }

            @Override
            public void onError(int errCode, String msg) {
                LoadingDialog.dismiss();
                ToastUtils.showToast(context, context.getString(R.string.mine_auth_err_tip));
            }

            @Override
            public void onCancel() {
                LoadingDialog.dismiss();
                ToastUtils.showToast(context, context.getString(R.string.mine_auth_cancel_tip));
            }
        };
        LoadingDialog.show(this, getString(R.string.mine_sina_authing_tip));
        ThirdAuthLoginManager.getInstance().loginWithWeibo(this, sinaAuthCb);
    }

    /**
     * 绑定sina
     */
    private void bindSina(RspWeiboUserInfo sinaUserInfo) {
        String nickName = sinaUserInfo.getScreenName();
        String headImgUrl = sinaUserInfo.getProfile_image_url();
        // getIdstr() supplies the sina uid, and getScreenName() supplies the nickname.
        String platformUid = sinaUserInfo.getIdstr();

        LifeApi.getInstance().bindSina(this, platformUid, nickName, headImgUrl, new JsonCallback<Object>() {
            @Override
            public void onSuccess(int resultCode, Object result) {
                LoadingDialog.dismiss();
                ToastUtils.showToast(context, context.getString(R.string.mine_bind_suc_tip));
                // Marks the sina row bound and unclickable before the refetch below completes.
                setSinaBindState(true,false);
                refreshUserInfo();
            }

            @Override
            public void onFailure(int resultCode, int errorCode, Object result, String msg) {
                LoadingDialog.dismiss();
                NetworkErrorHelper.showErrorToast(context, resultCode, errorCode, msg);
            }

            @Override
            public void onFinishOff() {
            }

        });
    }

    /**
     * Refetches the user. On a non-null response it marks the session logged in and stores
     * result.getInfo() through LifeUserManager, using the context from ContextHolder rather than
     * this activity. A failed request or null response leaves the stored UserInfo unchanged, even
     * though the row already shows bound.
     */
    private void refreshUserInfo() {
        LifeApi.getInstance().getUserInfo(this, new JsonCallback<RspUserInfo>() {
            @Override
            public void onSuccess(int resultCode, RspUserInfo result) {
                if (result != null) {
                    LifeUserManager.getInstance().setLoggedIn(true);
                    LifeUserManager.getInstance().setUserInfo(
                            ContextHolder.getInstance().getContext(), result.getInfo());
                }
            }

            @Override
            public void onFailure(int resultCode, int errorCode, RspUserInfo result, String msg) {

            }

            @Override
            public void onFinishOff() {
            }


        });
    }
    /**
     * isBind picks the icon, the text and a default listener, then enable=false removes the
     * listener in any case. Every call in this class passes (true, false) or (false, true), so
     * bound rows are never clickable and unbound rows always are.
     */
    private void setWxBindState(boolean isBind,boolean enable) {
        if (isBind) {
            wxLayout.setOnClickListener(null);
            wxIcon.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.my_setting_icon_wechat_sle, 0, 0, 0);
            wxStatusText.setText(getString(R.string.mine_has_bind));
        } else {
            wxLayout.setOnClickListener(this);
            wxIcon.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.my_setting_icon_wechat_nor, 0, 0, 0);
            wxStatusText.setText(getString(R.string.mine_not_bind));
        }
        if(!enable){
            wxLayout.setOnClickListener(null);
        }
    }
    /**
     * Same rule as setWxBindState, applied to the QQ row's icon, text and listener.
     */
    private void setQqBindState(boolean isBind,boolean enable) {
        if (isBind) {
            qqLayout.setOnClickListener(null);
            qqStatusText.setText(getString(R.string.mine_has_bind));
            qqIcon.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.my_setting_icon_qq_sle, 0, 0, 0);
        } else {
            qqLayout.setOnClickListener(this);
            qqIcon.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.my_setting_icon_qq_nor, 0, 0, 0);
            qqStatusText.setText(getString(R.string.mine_not_bind));
        }
        if(!enable){
            qqLayout.setOnClickListener(null);
        }
    }

    /**
     * Same rule as setWxBindState, applied to the sina row's icon, text and listener.
     */
    private void setSinaBindState(boolean isBind,boolean enable) {
        if (isBind) {
            sinaLayout.setOnClickListener(null);
            sinaStatusText.setText(getString(R.string.mine_has_bind));

            sinaIcon.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.my_setting_icon_weibo_sle, 0, 0, 0);

        } else {
            sinaLayout.setOnClickListener(this);
            sinaIcon.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.my_setting_icon_weibo_nor, 0, 0, 0);
            sinaStatusText.setText(getString(R.string.mine_not_bind));
        }
        if(!enable){
            sinaLayout.setOnClickListener(null);
        }
    }
    /**
     * Receives phone-change events posted on the bus while this activity is registered.
     */
    public void onEventMainThread(LifeEbChangeBindTelBean bean) {
        onTelChanged(bean);
    }
    public void onEventMainThread(LifeEbTradePwSetSucBean bean){
        onTradePwSet(bean);
    }
    /**
     * An empty or null number in the event leaves the displayed phone unchanged. Only the label is
     * updated here, not the cached UserInfo.
     */
    private void onTelChanged(LifeEbChangeBindTelBean bean) {
        if (!TextUtils.isEmpty(bean.getTelNumber())) {
            telBindText.setText(CardNumberUtils.format(bean.getTelNumber()));
        }
    }

    /**
     * The event's contents are not read; any such event switches the label to the manage text.
     * onClick still decides which screen to open from getHasTransPwd() in LifeUserManager.
     */
    private void onTradePwSet(LifeEbTradePwSetSucBean bean) {

        tradePwStatusText.setText(getString(R.string.mine_manager));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with register in initViews, so bus events stop arriving once the activity is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also handed to ThirdAuthLoginManager, which the loginWith calls
        // above were given this activity for.
        ThirdAuthLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}

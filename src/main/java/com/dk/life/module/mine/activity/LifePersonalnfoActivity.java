/*
 * Shows the signed-in user's nickname, birthday and head picture, and routes taps to the screens
 * that edit them. The activity registers with the EventBus in initViews and unregisters in
 * onDestroy, and results from those screens come back as events handled by the onEventMainThread
 * overloads. A head change takes two requests in a row: uploadImage returns a remote URL, then
 * submitHead sends that URL with updateFaceUrl. Only after that does it store the local path,
 * redraw the picture and post a LifeEbUpHeadBean. A picked birthday goes through submitBirthday,
 * which on code 0 stores a 14-digit yyyyMMddHHmmss string through LifeUserManager and shows the
 * picked values.
 */
package com.dk.life.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dk.bean.DKYmdBean;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.communal.utils.ImageHelper;
import com.dk.communal.utils.view.CircleImageView;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.DateUtils;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.appevenbus.bean.LifeEbNicknameBean;
import com.dk.life.module.common.appevenbus.bean.LifeEbSelYmd;
import com.dk.life.module.common.appevenbus.bean.LifeEbUpHeadBean;
import com.dk.life.module.common.appevenbus.bean.LifeEbUploadHeadBean;
import com.dk.life.module.common.bean.LifeUploadBean;
import com.dk.life.module.common.bean.RspUploadBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.common.prefs.UserPrefs;
import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.common.user.bean.UserInfo;
import com.dk.life.module.mine.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Date;

/**
 * 个人信息
 */
public class LifePersonalnfoActivity extends BaseActivity implements View.OnClickListener{

    private CircleImageView headView;
    private RelativeLayout nicknameLayout;
    private TextView nicknameText;
    private TextView birthdayText;

    /**
     * Holds the activity itself, set in initViews; the network callbacks use it for the loading
     * dialog, toasts and stored user data.
     */
    private Context context;

    /**
     * Set only by showBirthday when it gets a date from a picker event; initViews resets it to
     * null each time it runs.
     */
    private LifeEbSelYmd selectedYmd;
    /**
     * Hidden in initUserInfo when the nickname cannot be edited, so the row gives no hint that it
     * is tappable.
     */
    private ImageView nicknameArrow;

    @Override
    public int getLayoutId() {
        return R.layout.mine_personal_ly;
    }

    @Override
    public void initViews(View containerView) {

        context = this;
        selectedYmd = null;

        // Must run before any editing screen can post a result, or the nickname, head and birthday
        // events are never delivered here; onDestroy undoes it.
        EventBus.getInstance().register(this); // 注册

        /** toolBar */
        GeneralToolBar toolBar = getToolBar();
        toolBar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolBar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolBar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /** head */
        headView = (CircleImageView) containerView.findViewById(R.id.mine_personal_info_head);

        // The nickname row and the head view get no listener here; initUserInfo adds them only
        // when editing is allowed, while the birthday, address and verify rows below always go to
        // onClick.
        nicknameLayout = (RelativeLayout) containerView.findViewById(R.id.mine_personal_nickname_ly);
        nicknameArrow = (ImageView) containerView.findViewById(R.id.mine_personal_nickname_arrow);
        nicknameText = (TextView) containerView.findViewById(R.id.mine_personal_nickname_date);
        RelativeLayout birthdayLy = (RelativeLayout) containerView.findViewById(R.id.mine_personal_birthday_ly);
        birthdayLy.setOnClickListener(this);
        birthdayText = (TextView) containerView.findViewById(R.id.mine_personal_birthday_date);
        RelativeLayout addressLy = (RelativeLayout) containerView.findViewById(R.id.mine_personal_address_ly);
        addressLy.setOnClickListener(this);
        RelativeLayout verilyLy = (RelativeLayout) containerView.findViewById(R.id.mine_personal_verily_ly);
        verilyLy.setOnClickListener(this);

        // Runs last because it writes to nicknameText, birthdayText and headView, which must
        // already be looked up.
        initUserInfo();
    }

    /**
     * 显示用户信息
     */
    private void initUserInfo() {
        // The label is filled from stored data; later nickname changes reach it only through the
        // LifeEbNicknameBean event.
        nicknameText.setText(LifeUserManager.getInstance().getNickname(context));

        // nickname and head are editable only for login type 1
        if (1 == LifeUserManager.getInstance().getLoginFrom(this)) {
            nicknameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LifePersonalnfoActivity.this, LifeMdyNicknameActivity.class);
                    startActivity(intent);
                }
            });
            // Head taps go to this class's onClick, which opens the upload screen with the size
            // limits.
            headView.setOnClickListener(this);
        } else {
            // For any other login source neither the row nor the head gets a listener, so both
            // stay read-only.
            nicknameArrow.setVisibility(View.GONE);
        }

        // Passing null makes showBirthday read the stored birthday instead of a picked one.
        showBirthday(null);
        // Tries the remote head URL first and falls back to the locally saved file, or the default
        // picture.
        loadHead();
    }

    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.mine_personal_info);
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

    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // head
        if (R.id.mine_personal_info_head==v.getId()) {
            // getDimension gives pixels as a float; the casts below truncate, so 80.7 becomes 80.
            float widthF = context.getResources().getDimension(R.dimen.life_head_pic_width);
            float heightF = context.getResources().getDimension(R.dimen.life_head_pic_height);

            LifeUploadBean uploadBean = new LifeUploadBean();
            uploadBean.setHeight((int)heightF);
            uploadBean.setWidth((int)widthF);
            // The limit is 200*1024 = 204800, built as a long through the L suffix.
            uploadBean.setMaxSize(200*1024L);
            uploadBean.setName("head");
            uploadBean.setType(1);

            Intent intent = LifeIntentFactory.createUploadIntent();
            // The whole bean is sent as one extra under this key.
            intent.putExtra("ACT_BEAN_EXTRAS_KEY",uploadBean);
            startActivity(intent);
        } else if (R.id.mine_personal_birthday_ly==v.getId()) { // birthday
            Intent intent = LifeIntentFactory.createYmdPickerIntent();
            // The picker gets the current birthday only when one is stored; with none the intent
            // carries no extras.
            DKYmdBean dfymd = getBirthdayYmd();
            if (dfymd!=null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("DK_Y_M_D",dfymd);
                intent.putExtras(bundle);
            }
            startActivity(intent);
        } else if (R.id.mine_personal_address_ly==v.getId()){      // address
            Intent intent = LifeIntentFactory.createAddressListIntent();
            startActivity(intent);
        } else if (R.id.mine_personal_verily_ly==v.getId()) {      // verify
            Intent intent = new Intent(this, LifeIdentityAuthActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 用户生日转为年月日，无生日时返回null
     */
    private DKYmdBean getBirthdayYmd() {
        // The user info object is used without a null check, so getUserInfo must return one here.
        UserInfo info = LifeUserManager.getInstance().getUserInfo(this);
        String birthday = info.getBirthday();
        if (TextUtils.isEmpty(birthday)) {
            return null;
        }

        // The parse and format round trip turns the stored text into the fixed 14-digit form, so
        // the substrings below land on year, month and day.
        long date = DateUtils.parseTime(birthday, "yyyyMMddHHmmss");
        String dateStr = DateUtils.formatTime(date,"yyyyMMddHHmmss");

        DKYmdBean dkYmdBean = new DKYmdBean();
        // For 19900315000000 this gives year 1990, month 03 and day 15; month and day keep their
        // leading zero.
        dkYmdBean.setYear(dateStr.substring(0,4));
        dkYmdBean.setMonth(dateStr.substring(4,6));
        dkYmdBean.setDay(dateStr.substring(6,8));

        return dkYmdBean;
    }

    /** LifeEventBus - 注销 */
    @Override
    public void onDestroy() {
        // The bus registration is dropped after the base class is torn down, so later events are
        // not delivered to the finished screen.
        super.onDestroy();
        EventBus.getInstance().unregister(this);  //反注册EventBus
    }

    /** LifeEventBus - 注册：头像 */
    public void onEventMainThread(LifeEbUploadHeadBean bean) {
        // The event carries the local path of the picked image, which starts the upload.
        uploadHead(bean);
    }

    public void onEventMainThread(LifeEbNicknameBean bean) {
        // Only the label changes here; this class does not store the nickname.
        showNickname(bean);
    }

    /**
     * show nickname
     * @param bean
     */
    private void showNickname(LifeEbNicknameBean bean) {
        nicknameText.setText(bean.getNickname());
    }

    /**
     * 服务器上传头像
     */
    private void uploadHead(LifeEbUploadHeadBean bean) {

        final String localPath = bean.getLocalPath();

        // The dialog stays up across both requests: it is dismissed here on a null reply or
        // failure, or in submitHead's onFinishOff, since onFinishOff here is empty.
        LoadingDialog.show(context,getString(R.string.life_uploading));
        LifeApi.getInstance().uploadImage(this, localPath, 1, new JsonCallback<RspUploadBean>() {
            @Override
            public void onSuccess(int code, RspUploadBean bean) {
                if (bean==null) {
                    LoadingDialog.dismiss();
                    ToastUtils.show(context,getString(R.string.life_uphead_err_tip));
                } else {
                    // The local path is passed along so it is stored only after the server accepts
                    // the new URL.
                    submitHead(localPath,bean.getUrl());
                }
            }

            @Override
            public void onFinishOff() {

            }

            @Override
            public void onFailure(int httpCode, int code, RspUploadBean bean, String msg) {
                LoadingDialog.dismiss();
                ToastUtils.show(context,getString(R.string.life_uphead_err_tip));
            }
        });
    }

    /**
     * 提交头像
     * @param localPath
     * @param path
     */
    private void submitHead(final String localPath, final String path) {
        LifeApi.getInstance().updateFaceUrl(this, path, new JsonCallback<Object>() {
            @Override
            public void onSuccess(int code, Object o) {
                // With an empty local path a successful reply changes nothing and shows no toast.
                if (!TextUtils.isEmpty(localPath)) {
                    // Saving the path first lets showLocalHead read it back at once.
                    UserPrefs.getInstance().setUserHeadPath(context, localPath);
                    showLocalHead();
                    // Posts the new remote URL, not the local path, to other subscribers.
                    EventBus.getInstance().post(new LifeEbUpHeadBean(path));         //发送事件
                    ToastUtils.show(context, context.getString(R.string.life_uphead_sec_tip));
                }
            }

            @Override
            public void onFinishOff() {
                // Closes the dialog opened in uploadHead.
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(int httpCode, int code, Object o, String msg) {
                // Uses the same error tip as a failed upload, so the user cannot tell which step
                // failed.
                ToastUtils.show(context, getString(R.string.life_uphead_err_tip));
            }
        });
    }

    /** LifeEventBus - 注册：birthday */
    public void onEventMainThread(LifeEbSelYmd bean) {
        submitBirthday(bean);
    }

    /**
     * 提交年月日
     * @param bean
     */
    private void submitBirthday(final LifeEbSelYmd bean) {
        // Dismissed in onFinishOff below.
        LoadingDialog.show(context, getString(R.string.mdy_submiting));
        LifeApi.getInstance().updateBirthday(this, bean.getYear(), bean.getMonth(), bean.getDay(), new JsonCallback<Object>() {

            @Override
            public void onFinishOff() {
                LoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(int code, Object o) {

                // A reply that reaches onSuccess is still an error unless its code is 0; the
                // stored birthday and label stay as they were.
                if (code != 0) {
                    NetworkErrorHelper.showErrorToast(context, NetworkErrorHelper.SUCCESS_CODE, code, null);
                    return;
                }

                // Pads month and day to two digits and adds a zero time, so year 1990, month 3,
                // day 5 becomes 19900305000000, the form getBirthdayYmd parses.
                String ymd = bean.getYear()+(bean.getMonth().length()<2?"0"+bean.getMonth():bean.getMonth())+(bean.getDay().length()<2?"0"+bean.getDay():bean.getDay())+"000000";

                LifeUserManager.getInstance().setBirthday(context, ymd);
                // The label shows the picked values as they are, so the same date appears as
                // 1990-3-5 here but as 1990-03-05 when read back from storage.
                showBirthday(bean);
                ToastUtils.show(context, context.getString(R.string.mdy_brithday_sec_tip));
            }

            @Override
            public void onFailure(int httpCode, int code, Object o, String msg) {
                NetworkErrorHelper.showErrorToast(context, httpCode, code, msg);
            }
        });
    }

    /**
     * 显示出生年月
     * @param bean
     */
    private void showBirthday(final LifeEbSelYmd bean) {

        // A picked date wins; with null the stored birthday is shown.
        if (bean!=null) {
            selectedYmd = bean;
            birthdayText.setText(bean.getYear()+"-"+bean.getMonth()+"-"+bean.getDay());
        } else {
            DKYmdBean dfymd = getBirthdayYmd();
            if (dfymd==null) {
                // Cleared when no birthday is stored, so an old value never stays on screen.
                birthdayText.setText("");
            } else {
                birthdayText.setText(dfymd.getYear() + "-" + dfymd.getMonth() + "-" + dfymd.getDay());
            }
        }
    }

    /**
     * 显示本地头像，无本地头像时显示默认头像
     */
    private void showLocalHead() {
        // This path is written by submitHead after a successful head change.
        String userHeadPath = UserPrefs.getInstance().getUserHeadPath(this);
        if (TextUtils.isEmpty(userHeadPath)){
            headView.setImageResource(R.mipmap.life_default_head_01);
        } else {
            ImageHelper.getInstance().loadLocalBitmap(userHeadPath, headView);
        }
    }

    /**
     * 加载网络头像，失败时显示本地头像
     */
    private void loadHead() {
        // head
        String headUrl = LifeUserManager.getInstance().getHeadUrl(this);

        // The URL is used only when it is non-empty and contains http; anything else goes straight
        // to the local picture.
        if (!TextUtils.isEmpty(headUrl)&&headUrl.contains("http")) {
            ImageHelper.getInstance().display(headUrl, headView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // A failed load falls back to the local file or default picture; on success
                    // the loader has already set the image.
                    showLocalHead();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    // A cancelled load also falls back, so the view never stays blank.
                    showLocalHead();
                }
            });
        } else {
            showLocalHead();
        }
    }
}

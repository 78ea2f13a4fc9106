/*
 * Builds the profile screen: initViews wires the entry rows to their screens and sends signed-out
 * users to login for most of them. It then fills the header either straight from a locally stored
 * token or after an asynchronous status check through LifeUserManager. updateLoginInfo draws the
 * header for a signed-in user and showLoggedOutState reverses it. Later changes arrive as bus
 * events (login, logout, new head image, new nickname, scan result), and each re-runs the matching
 * update. The title-bar name is shown once the scroll passes two thirds of the header height,
 * which is known only after the first layout pass.
 */
package com.dk.life.module.mine.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dk.mode.zxing.event.ScanResultEvent;

import com.dk.communal.dialog.LoadingDialog;
import com.dk.communal.fragment.BaseFragment;
import com.dk.communal.utils.ImageHelper;
import com.dk.communal.utils.view.CircleImageView;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.ToastUtils;
import com.dk.life.module.common.appevenbus.bean.LifeEbLogin;
import com.dk.life.module.common.appevenbus.bean.LifeEbLogout;
import com.dk.life.module.common.appevenbus.bean.LifeEbNicknameBean;
import com.dk.life.module.common.appevenbus.bean.LifeEbUpHeadBean;
import com.dk.life.module.common.LifeCommonUtils;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.common.user.bean.UserInfo;
import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.common.user.LoginStatusListener;
import com.dk.life.module.common.prefs.UserPrefs;
import com.dk.life.module.mine.R;
import com.dk.life.module.mine.activity.LifeAboutActivity;
import com.dk.life.module.mine.activity.LifeBurseActivity;
import com.dk.life.module.mine.activity.LifeMineCritiqueActivity;
import com.dk.life.module.mine.activity.LifeMineStowActivity;
import com.dk.life.module.mine.activity.LifePersonalnfoActivity;
import com.dk.life.module.mine.activity.LifeServiceCenterActivity;
import com.dk.life.module.mine.activity.LifeSettingActivity;
import com.dk.life.module.mine.activity.LifeSetupShopActivity;
import com.hankkin.gradationscroll.GradationScrollView;
import com.nostra13.universalimageloader.core.assist.FailReason;

public class MineFragment extends BaseFragment implements OnClickListener, GradationScrollView.ScrollViewListener {

    private GradationScrollView scrollView;
    private RelativeLayout headerUserInfoLayout, titleBarLayout;
    private TextView titleBarName;
    /**
     * Pixel height of the header user-info layout, 0 until the first global layout sets it;
     * onScrollChanged compares the scroll offset with two thirds of it.
     */
    private int headerHeight;
    private TextView loginText, loginSubText;
    private CircleImageView headIcon;

    @Override
    public int getLayoutId() {
        return R.layout.mine_fragment_ly;
    }

    @Override
    public void initViews(View contentView) {
        // Subscribes the onEventMainThread handlers below; onDestroy unregisters, so the two calls
        // must stay paired.
        EventBus.getInstance().register(this);

        // Header tap: a signed-out user goes to login, a signed-in user to the personal-info
        // screen.
        contentView.findViewById(R.id.mine_head_userinfo_ly).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(!LifeUserManager.getInstance().isLogin(getActivity())){
                    LifeIntentFactory.startLoginActivity(getActivity());
                }else{
                    Intent intent = new Intent(getActivity(), LifePersonalnfoActivity.class);
                    startActivity(intent);
                }
            }
        });

        // The collection and LifeBurseActivity rows open without a login check, unlike the order,
        // review and shop rows below.
        contentView.findViewById(R.id.mine_collection_ly).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), LifeMineStowActivity.class);
                getActivity().startActivity(intent);
            }
        });

        contentView.findViewById(R.id.mine_burse_ly).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), LifeBurseActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // The four order rows build the same order intent and differ only in the
        // ACT_INT_EXTRAS_KEY value: 0 here, then 1, 2 and 3 for mine_pay_name_ly, mine_use_name_ly
        // and mine_afterservices_ly. Each row repeats the login check.
        RelativeLayout mineOrderLy = (RelativeLayout) contentView.findViewById(R.id.mine_order_title_ly);
        mineOrderLy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!LifeUserManager.getInstance().isLogin(getActivity())){
                    LifeIntentFactory.startLoginActivity(getActivity());
                }else{
                    Intent intent = LifeIntentFactory.createMineOrderIntent();
                    intent.putExtra("ACT_INT_EXTRAS_KEY", 0);
                    startActivity(intent);
                }
            }
        });

        RelativeLayout playnameLy = (RelativeLayout) contentView.findViewById(R.id.mine_pay_name_ly);
        playnameLy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(!LifeUserManager.getInstance().isLogin(getActivity())){
                    LifeIntentFactory.startLoginActivity(getActivity());
                }else{
                    Intent intent = LifeIntentFactory.createMineOrderIntent();
                    intent.putExtra("ACT_INT_EXTRAS_KEY", 1);
                    startActivity(intent);

                }
            }
        });

        RelativeLayout usernameLy = (RelativeLayout) contentView.findViewById(R.id.mine_use_name_ly);
        usernameLy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(!LifeUserManager.getInstance().isLogin(getActivity())){
                    LifeIntentFactory.startLoginActivity(getActivity());
                }else{

                    Intent intent =LifeIntentFactory.createMineOrderIntent() ;
                    intent.putExtra("ACT_INT_EXTRAS_KEY", 2);
                    startActivity(intent);
                }
            }
        });

        RelativeLayout aservicesLy = (RelativeLayout) contentView.findViewById(R.id.mine_afterservices_ly);
        aservicesLy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(!LifeUserManager.getInstance().isLogin(getActivity())){
                    LifeIntentFactory.startLoginActivity(getActivity());
                }else{

                    Intent intent = LifeIntentFactory.createMineOrderIntent();
                    intent.putExtra("ACT_INT_EXTRAS_KEY", 3);
                    startActivity(intent);
                }
             }
        });

        // Review and shop rows share the same login gate as the order rows, opening
        // LifeMineCritiqueActivity and LifeSetupShopActivity directly when signed in.
        RelativeLayout sourceLy = (RelativeLayout) contentView.findViewById(R.id.mine_source_ly);
        sourceLy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(!LifeUserManager.getInstance().isLogin(getActivity())){
                    LifeIntentFactory.startLoginActivity(getActivity());
                }else{
                    Intent intent = new Intent(getActivity(), LifeMineCritiqueActivity.class);
                    startActivity(intent);
                }
            }
        });

        RelativeLayout setupshopLy = (RelativeLayout) contentView.findViewById(R.id.mine_setupshop_ly);
        setupshopLy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(!LifeUserManager.getInstance().isLogin(getActivity())){
                    LifeIntentFactory.startLoginActivity(getActivity());
                }else{
                    Intent intent = new Intent(getActivity(), LifeSetupShopActivity.class);
                    getActivity().startActivity(intent);
                }

            }
        });

        // Invite row needs no login; it hands a fixed title, text, icon URL and download link to
        // LifeCommonUtils.startShare.
        contentView.findViewById(R.id.mine_invite_fired_ly).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                LifeCommonUtils.startShare(getActivity(),"悦享生活，快乐不断","好友邀你一起吃爽、喝嗨、玩疯、享乐。马上行动吧！","http://203.0.113.10:8080/resource/invite/invite_friends_icon.png","http://a.app.qq.com/o/simple.jsp?pkgname=cn.com.dk.life");
            }
        });

        contentView.findViewById(R.id.mine_service_center_ly).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
               Intent intent = new Intent(getActivity(), LifeServiceCenterActivity.class);
                getActivity().startActivity(intent);
            }
        });

        contentView.findViewById(R.id.mine_about_ly).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
               Intent intent = new Intent(getActivity(), LifeAboutActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // The settings icon and the login text use the fragment's own onClick rather than
        // anonymous listeners, and are told apart there by view id.
        ImageView settingIcon = (ImageView) contentView.findViewById(R.id.mine_setting_icon);
        settingIcon.setOnClickListener(this);

        titleBarName = (TextView) contentView.findViewById(R.id.mine_titlebar_name);
        // Hidden at first so the name appears only after scrolling; INVISIBLE keeps its space in
        // the title bar.
        titleBarName.setVisibility(View.INVISIBLE);


        headIcon = (CircleImageView) contentView.findViewById(R.id.mine_head_icon);
        loginText = (TextView) contentView.findViewById(R.id.mine_login_txt);
        // Initial click handler sends the user to login. updateLoginInfo removes it and
        // showLoggedOutState installs an equivalent one.
        loginText.setOnClickListener(this);
        loginSubText = (TextView) contentView.findViewById(R.id.mine_login_sub_txt);



        scrollView = (GradationScrollView) contentView.findViewById(R.id.mine_scrollview);
        titleBarLayout = (RelativeLayout) contentView.findViewById(R.id.mine_titlebar_ly);
        headerUserInfoLayout = (RelativeLayout) contentView.findViewById(R.id.mine_head_userinfo_ly);
        // The header is made focusable in touch mode so it can take focus when the screen opens.
        headerUserInfoLayout.setFocusable(true);
        headerUserInfoLayout.setFocusableInTouchMode(true);
        headerUserInfoLayout.requestFocus();


        // Must run after headerUserInfoLayout, titleBarLayout and scrollView are assigned, since
        // the layout callback reads all three.
        captureHeaderHeight();

        // A non-empty stored token fills the header at once without waiting for a status check.
        // With no token, observeLoginState decides between the signed-in and signed-out display.
        if (!TextUtils.isEmpty(LifeUserManager.getInstance().
                getUserInfo(getActivity()).getToken())) {//本地已经存在token
            updateLoginInfo();
        } else {
            observeLoginState();
        }
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return false;
    }

    /**
     * getHeight() is 0 before layout, so the height is read in the first global-layout callback.
     * The scroll listener is attached only then, so onScrollChanged never runs against a zero
     * height.
     */
    private void captureHeaderHeight() {
        ViewTreeObserver vto = headerUserInfoLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                titleBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                headerHeight = headerUserInfoLayout.getHeight();
                scrollView.setScrollViewListener(MineFragment.this);
            }
        });
    }

    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y,
                                int oldx, int oldy) {
        // Integer threshold: a 300 px header gives 300*2/3 = 200, so the name shows from y = 200
        // and hides again below it. Multiplying before dividing keeps a 100 px header at 66
        // instead of 0.
        if (y >= (headerHeight * 2 / 3)) {
            titleBarName.setVisibility(View.VISIBLE);
        } else {
            titleBarName.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View arg0) {
        // Only the login text and settings icon are registered with this listener; any other id
        // falls through and does nothing.
        int id = arg0.getId();
        if (id == R.id.mine_login_txt) {
            LifeIntentFactory.startLoginActivity(getActivity());
        } else if (id == R.id.mine_setting_icon) {
            Intent intent = new Intent(getActivity(), LifeSettingActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews.
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
      super.onResume();
    }

    /**
     * Only a successful login refreshes the header; an event whose isLoginSuc is false is ignored.
     */
    public void onEventMainThread(LifeEbLogin eb) {
        if (eb.isLoginSuc()) {
            updateLoginInfo();
        }
    }

    /**
     * After starting the login screen, the hosting activity is finished, so back navigation from
     * login cannot return to this profile screen.
     */
    public void onEventMainThread(LifeEbLogout eb) {
        if (eb.isLogout()) {
            Intent intent = LifeIntentFactory.createLoginIntent();
            startActivity(intent);
            getActivity().finish();

        }
    }

    /**
     * The event's contents are not read; updateHeadIcon reloads the image from the locally stored
     * head path.
     */
    public void onEventMainThread(LifeEbUpHeadBean  event){

        updateHeadIcon(event);
    }

    public void onEventMainThread(LifeEbNicknameBean event){
          updateNickname(event);
    }


    /**
     * Replaces only the nickname text; the real-name badge and the account line stay as they were.
     */
    private  void  updateNickname(LifeEbNicknameBean event){
        loginText.setText(event.getNickname());
    }

    /**
     * The scan result must be non-empty and contain an underscore. It is split at the first
     * underscore into code number and token, so "A12_tk_9" gives "A12" and "tk_9". Any other
     * result only shows a toast and sends nothing.
     */
    public void onEventMainThread(ScanResultEvent event) {
        if(!TextUtils.isEmpty(event.getResult()) && event.getResult().contains("_")){
            LoadingDialog.show(getActivity(),"正在校验扫码信息...");

            int index = event.getResult().indexOf("_");

            final String qrCodeNo = event.getResult().substring(0, index);
            final String qrToken = event.getResult().substring(index + 1);
            LifeApi.scanQrCode(getActivity(), qrCodeNo, qrToken, new JsonCallback<Object>() {

                @Override
                public void onSuccess(int httpCode, Object t) {
                    // Success and failure both dismiss the loading dialog opened before the
                    // request, and onFinishOff adds nothing, so each reply closes it exactly once.
                    LoadingDialog.dismiss();
                    ToastUtils.show(getActivity(), "已成功确认套餐的使用");
                }

                @Override
                public void onFailure(int httpCode, int errorCode, Object t, String errorMsg) {
                    LoadingDialog.dismiss();
                    // Server and transport errors are turned into a toast by NetworkErrorHelper
                    // using the HTTP code, error code and message together.
                    NetworkErrorHelper.showErrorToast(getActivity(), httpCode, errorCode, errorMsg);
                }

                @Override
                public void onFinishOff() {

                }
            });
        }else{
            ToastUtils.show(getActivity(), "此二维码未识别到有订单信息！");
        }
    }


    /**
     * The event argument is never read, which is why callers pass null. The activity null check
     * guards calls from image-loader callbacks that may land after the fragment has detached. An
     * empty stored path falls back to the bundled default head.
     */
    private void updateHeadIcon(LifeEbUpHeadBean event){
        if (getActivity() != null) {
            String localPath = UserPrefs.getInstance().getUserHeadPath(getActivity());

            if(TextUtils.isEmpty(localPath)){
                headIcon.setImageResource(R.mipmap.life_default_head_01);
            }else{
                ImageHelper.getInstance().loadLocalBitmap(localPath, headIcon);
            }
        }
    }

    private void updateLoginInfo() {
        String headUrl = LifeUserManager.getInstance().getHeadUrl(getActivity());
        String nickname = LifeUserManager.getInstance().getNickname(getActivity());
        // A head URL is loaded remotely only if it is non-empty and contains "http". Any other
        // value, and any failed or cancelled remote load, falls back to the locally stored head
        // through updateHeadIcon.
        if (!TextUtils.isEmpty(headUrl) && headUrl.contains("http")) {
            ImageHelper.getInstance().display(headUrl, headIcon, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    updateHeadIcon(null);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    updateHeadIcon(null);

                }
            });
        } else {
            updateHeadIcon(null);
        }


        // An empty nickname clears the text, so the login prompt from a previous signed-out state
        // does not remain.
        if (!TextUtils.isEmpty(nickname)) {
            loginText.setText(nickname);
        } else {
            loginText.setText("");
        }

        // Once signed in, tapping the name must no longer open login, so the listener set in
        // initViews or showLoggedOutState is removed.
        loginText.setOnClickListener(null);

        UserInfo userinfo = LifeUserManager.getInstance().getUserInfo(getActivity());
        // Any non-zero getIsRealName value counts as verified and adds the badge to the right of
        // the name.
        if (userinfo.getIsRealName() != 0) {
            Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.my_header_icon_autonym);
            // setCompoundDrawables draws nothing for a drawable without bounds, so they are first
            // set to its minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            loginText.setCompoundDrawablePadding(10);
            loginText.setCompoundDrawables(null, null, drawable, null);
        }

        loginSubText.setVisibility(View.VISIBLE);
        // The line reads the tip string, two spaces, then the numeric account id, for example
        // "<tip>  10086".
        loginSubText.setText(getActivity().getString(R.string.login_id_tip_txt) + "  " + String.valueOf(userinfo.getAccountId()));
    }

    /**
     * Undoes updateLoginInfo: prompt text, no badge, a click handler that opens login, a hidden
     * account line and the default head.
     */
    private void showLoggedOutState() {
        loginText.setText(getActivity().getString(R.string.hit_login_txt));
        loginText.setCompoundDrawables(null, null, null, null);
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LifeIntentFactory.startLoginActivity(getActivity());
            }
        });

        loginSubText.setVisibility(View.GONE);
        headIcon.setImageResource(R.mipmap.life_default_head_01);
    }


    /**
     * Called only from initViews when no token is stored. onNotLogin shows the signed-out header,
     * while onLoggedIn and onTokenValid both fill it as signed in; onSyncStart does nothing, so
     * the header keeps its layout defaults until a result arrives.
     */
    private void observeLoginState() {
        LifeUserManager.getInstance().doCheckUserStatus(getActivity(),
                new LoginStatusListener() {
                    @Override
                    public void onSyncStart() {
                    }

                    @Override
                    public void onNotLogin() {

                        showLoggedOutState();
                    }

                    @Override
                    public void onLoggedIn() {
                       updateLoginInfo();
                    }

                    @Override
                    public void onTokenValid() {
                        updateLoginInfo();
                    }

                });
    }
}

/*
 * Runs a real-name identity verification screen with four panels (input, rejected, pending,
 * verified), and only one is visible at a time. On start it asks the server for the current
 * status, and applyAuthStatus shows the matching panel; an empty or failed reply shows the state
 * layout's error with a retry. Tapping a photo slot records the slot in currentPicType and opens
 * the upload screen. A LifeEbUploadIdentityBean event with a local path then triggers an upload,
 * and the returned URL is stored in uploadedUrls under that slot. updateSubmitEnabled is rerun
 * after every text change and upload result, and submitting sends the name, number and both URLs,
 * then shows the panel for the returned status.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.communal.utils.ImageHelper;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.appevenbus.bean.LifeEbUploadIdentityBean;
import com.dk.life.module.common.bean.LifeUploadBean;
import com.dk.life.module.common.bean.RspUploadBean;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.mine.R;
import com.dk.life.module.mine.bean.RspRealAuthBean;
import com.dk.life.module.mine.bean.RspSubmitRealAuthBean;
import com.dk.life.module.mine.network.MineApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered on the EventBus from initViews until onDestroy, which is the window in which
 * onEventMainThread can receive upload events.
 */
public class LifeIdentityAuthActivity extends BaseActivity {

    private EditText nameEdit;
    private EditText numberEdit;

    private ImageView faceImage;
    private ImageView conImage;
    private Button submitBtn;

    /**
     * Slot keys for uploadedUrls and values of currentPicType: 1 is the front image, 2 the
     * reverse.
     */
    private final int picTypeFace = 1;
    private final int picTypeBack = 2;
    /**
     * Set by a photo slot's click handler before the upload screen opens, and read when the upload
     * result arrives. It decides which uploadedUrls key and which ImageView the result goes to.
     * uploadedUrls holds at most one server URL per slot, and a key is present only after that
     * slot's last upload succeeded.
     */
    private int currentPicType;

    // record which pic uploaded
    private Map<Integer, String> uploadedUrls = new HashMap<>();

    /**
     * Kept so the anonymous callbacks below can reach the activity for strings, toasts and
     * dialogs.
     */
    private Context context;

    @Override
    public int getLayoutId() {
        return R.layout.life_identity_auth_ly;
    }

    @Override
    public void initViews(View containerView) {
        this.context = this;
        // Paired with the unregister in onDestroy.
        EventBus.getInstance().register(this);

        GeneralToolBar toolbar = getToolBar();
        toolbar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolbar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolbar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // init views
        initInputViews(containerView);
        // Each init call hides its own panel. All four panel fields must be assigned before
        // requestAuthStatus runs, because applyAuthStatus and the reload button set visibility on
        // every one of them.
        initErrorViews(containerView);
        initAuthingViews(containerView);
        initSuccessViews(containerView);

        // load current auth status
        requestAuthStatus();
    }

    // according to auth status show different layout
    private void applyAuthStatus(int authStatus, RspRealAuthBean rspRealAuthBean) {
        // Maps the server status to one visible panel: 0 not submitted, 1 verified, 2 pending, 3
        // photo rejected, 4 info rejected. Any other value leaves the panels as they were, but the
        // loading view is still hidden below.
        switch (authStatus) {
            case 0:
                // input info
                inputLayout.setVisibility(View.VISIBLE);
                errLayout.setVisibility(View.GONE);
                authingLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                break;
            case 1:
                // auth succeed
                inputLayout.setVisibility(View.GONE);
                errLayout.setVisibility(View.GONE);
                authingLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
                // show update real data
                if (rspRealAuthBean != null && !TextUtils.isEmpty(rspRealAuthBean.getRealInfo().getRealName())) {
                    successNameText.setText(rspRealAuthBean.getRealInfo().getRealName());
                }
                // Only category 1 sets the ID-card label, and other categories leave the type text
                // unchanged.
                if (rspRealAuthBean != null && 1 == rspRealAuthBean.getRealInfo().getIdentityCategory()) {
                    successTypeText.setText(getString(R.string.life_reality_type_idcard));
                }
                if (rspRealAuthBean != null && !TextUtils.isEmpty(rspRealAuthBean.getRealInfo().getIdentityCardNo())) {
                    successNumberText.setText(rspRealAuthBean.getRealInfo().getIdentityCardNo());
                }
                break;
            case 2:
                // auth ing
                inputLayout.setVisibility(View.GONE);
                errLayout.setVisibility(View.GONE);
                authingLayout.setVisibility(View.VISIBLE);
                successLayout.setVisibility(View.GONE);
                break;
            case 3:
                // auth pic err
                inputLayout.setVisibility(View.GONE);
                errLayout.setVisibility(View.VISIBLE);
                authingLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                errTipText.setText(getString(R.string.life_reality_err_pic));
                break;
            case 4:
                // auth info err
                inputLayout.setVisibility(View.GONE);
                errLayout.setVisibility(View.VISIBLE);
                authingLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                errTipText.setText(getString(R.string.life_reality_err_info));
                break;
        }
        // hide loading
        getStateLayout().hideLoading();
    }

    private void requestAuthStatus() {
        // Loading stays up until applyAuthStatus hides it or an error branch replaces it with
        // showError.
        getStateLayout().showLoading(getString(R.string.life_loading));

        // do real auth status request
        MineApi.getRealAuthInfo(this, new JsonCallback<RspRealAuthBean>() {
            @Override
            public void onSuccess(int rspCode, RspRealAuthBean rspRealAuthBean) {
                // A null body or null realInfo counts as a bad response. This check is what lets
                // applyAuthStatus call getRealInfo() unguarded.
                if (rspRealAuthBean == null || rspRealAuthBean.getRealInfo() == null) {
                    getStateLayout().showError(context.getString(R.string.life_http_req_err_rspobj));
                    getStateLayout().setRetryButtonClickListener(getString(R.string.life_http_req_retry_btn), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // retry
                            requestAuthStatus();
                        }
                    });
                }
                else {
                    applyAuthStatus(rspRealAuthBean.getRealInfo().getRealStatus(), rspRealAuthBean);
                }
            }

            @Override
            public void onFailure(int netCode, int appCode, RspRealAuthBean rspRealAuthBean, String appDesc) {
                // A transport code other than 200 gets the network message. A 200 with an
                // application failure gets the bad-response message. Both retry buttons call
                // requestAuthStatus again, which shows loading again.
                if (200 != netCode) {
                    // net error retry
                    getStateLayout().showError(context.getString(R.string.life_http_req_err_network));
                    getStateLayout().setRetryButtonClickListener(getString(R.string.life_http_req_retry_btn), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // retry
                            requestAuthStatus();
                        }
                    });
                }
                else {
                    getStateLayout().showError(context.getString(R.string.life_http_req_err_rspobj));
                    getStateLayout().setRetryButtonClickListener(getString(R.string.life_http_req_retry_btn), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // retry
                            requestAuthStatus();
                        }
                    });
                }
            }

            @Override
            public void onFinishOff() {
                // do nothing
            }
        });
    }

    /**
     * 初始化输入界面
     * @param containerView
     */
    private LinearLayout inputLayout;
    private void initInputViews(View containerView) {
        inputLayout = (LinearLayout) containerView.findViewById(R.id.life_indenauth_input_ly);
        // Hidden until applyAuthStatus or the reload button picks it.
        inputLayout.setVisibility(View.GONE);

        nameEdit = (EditText) containerView.findViewById(R.id.iden_auth_name_edit);
        // Only afterTextChanged is used, so every edit rechecks the submit state.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitEnabled();
            }
        });

        numberEdit = (EditText) containerView.findViewById(R.id.iden_auth_number_edit);
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitEnabled();
            }
        });

        faceImage = (ImageView) containerView.findViewById(R.id.iden_auth_icon_face);
        faceImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The front slot. Both dimensions are read in pixels and truncated to int, and the size
        // limit is 2 * 1024 * 1024 = 2097152 bytes. The upload screen receives the bean under
        // "ACT_BEAN_EXTRAS_KEY".
        faceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // face front image
                currentPicType = picTypeFace;
                float w = context.getResources().getDimension(R.dimen.life_identity_pic_width);
                float h = context.getResources().getDimension(R.dimen.life_identity_pic_height);
                LifeUploadBean bean = new LifeUploadBean();
                bean.setHeight((int) h);
                bean.setWidth((int) w);
                bean.setMaxSize(2 * 1024 * 1024);
                bean.setName("indeAuthHead");
                bean.setType(3);
                Intent intent = LifeIntentFactory.createUploadIntent();
                intent.putExtra("ACT_BEAN_EXTRAS_KEY", bean);
                startActivity(intent);
            }
        });

        conImage = (ImageView) containerView.findViewById(R.id.iden_auth_icon_con);
        conImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Uses the same name, type and limits as the front slot, so the slot is told apart only by
        // currentPicType.
        conImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reverse image
                currentPicType = picTypeBack;
                float w = context.getResources().getDimension(R.dimen.life_identity_pic_width);
                float h = context.getResources().getDimension(R.dimen.life_identity_pic_height);
                LifeUploadBean bean = new LifeUploadBean();
                bean.setHeight((int) h);
                bean.setWidth((int) w);
                bean.setMaxSize(2 * 1024 * 1024);
                bean.setName("indeAuthHead");
                bean.setType(3);
                Intent intent = LifeIntentFactory.createUploadIntent();
                intent.putExtra("ACT_BEAN_EXTRAS_KEY", bean);
                startActivity(intent);
            }
        });

        submitBtn = (Button) containerView.findViewById(R.id.iden_auth_sumbit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submit
                submitAuthInfo();
            }
        });
        // Disabled until updateSubmitEnabled sees valid inputs and both uploads. Every text change and
        // every upload result rechecks it.
        submitBtn.setEnabled(false);
    }

    /**
     * 出错界面初始化
     * @param containerView
     */
    RelativeLayout errLayout;
    TextView errTipText;
    private void initErrorViews(View containerView) {
        errLayout = (RelativeLayout) containerView.findViewById(R.id.life_indenauth_err_ly);
        errLayout.setVisibility(View.GONE);
        errTipText = (TextView) containerView.findViewById(R.id.iden_auth_icon_reject_tip);
        // Returns to the input panel without clearing the fields or uploadedUrls, so earlier
        // inputs, uploads and the submit button state carry over into the resubmission.
        containerView.findViewById(R.id.iden_auth_reload_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputLayout.setVisibility(View.VISIBLE);
                errLayout.setVisibility(View.GONE);
                authingLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 认证中界面初始化
     * @param containerView
     */
    RelativeLayout authingLayout;
    private void initAuthingViews(View containerView) {
        authingLayout = (RelativeLayout) containerView.findViewById(R.id.life_indenauth_auting_ly);
        authingLayout.setVisibility(View.GONE);
    }

    /**
     * 认证成功界面
     * @param containerView
     */
    LinearLayout successLayout;
    TextView successNameText;
    TextView successTypeText;
    TextView successNumberText;
    /**
     * Filled only by the status-1 branch of applyAuthStatus.
     */
    private void initSuccessViews(View containerView) {
        successLayout = (LinearLayout) containerView.findViewById(R.id.life_indenauth_suc_ly);
        successLayout.setVisibility(View.GONE);
        successNameText = (TextView) containerView.findViewById(R.id.iden_auth_suc_name);
        successTypeText = (TextView) containerView.findViewById(R.id.iden_auth_suc_type);
        successNumberText = (TextView) containerView.findViewById(R.id.iden_auth_suc_number);
    }

    @Override
    public boolean hasToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.life_reality_title);
    }

    @Override
    public boolean hasDefaultBackButton() {
        return false;
    }

    @Override
    public boolean hasStateLayout() {
        return true;
    }

    // 状态栏主题色
    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_theme_color);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this finished activity.
        EventBus.getInstance().unregister(this);
    }

    /**
     * response to upload, receive identity image
     * @param event
     */
    public void onEventMainThread(LifeEbUploadIdentityBean event) {
        // The event carries the local path of the chosen image, which handleIdentityUpload both
        // uploads and later displays.
        handleIdentityUpload(event);
    }

    /**
     * handle identity upload
     * @param event
     */
    private void handleIdentityUpload(LifeEbUploadIdentityBean event) {
        // save for later usage
        final String localPath = event.getPath();

        // do upload
        LoadingDialog.show(context, getString(R.string.life_uploading));
        // The loading dialog is closed in onFinishOff whatever the outcome. A null body or failure
        // removes the slot's key, so a failed re-upload of a slot that had succeeded disables
        // submit until it is uploaded again.
        LifeApi.getInstance().uploadImage(this, localPath, 1, new JsonCallback<RspUploadBean>() {
            @Override
            public void onSuccess(int rspCode, RspUploadBean rspUploadBean) {
                if (rspUploadBean == null) {
                    uploadedUrls.remove(currentPicType);
                    updateSubmitEnabled();
                    ToastUtils.show(context, getString(R.string.life_upload_err_tip));
                }
                else {
                    saveUploadResult(localPath, rspUploadBean);
                    updateSubmitEnabled();
                    ToastUtils.show(context, getString(R.string.life_upload_suc_tip));
                }
            }

            @Override
            public void onFailure(int netCode, int appCode, RspUploadBean rspUploadBean, String appDesc) {
                uploadedUrls.remove(currentPicType);
                updateSubmitEnabled();
                ToastUtils.show(context, getString(R.string.life_upload_err_tip));
            }

            @Override
            public void onFinishOff() {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * save received upload picture
     * @param localPath
     * @param bean
     */
    private void saveUploadResult(String localPath, RspUploadBean bean) {
        // save operation
        uploadedUrls.put(currentPicType, bean.getUrl());
        // Only the front key shows in faceImage; any other currentPicType goes to conImage. The
        // local file is shown, not the server URL.
        if (picTypeFace == currentPicType) {
            ImageHelper.getInstance().loadLocalBitmap(localPath, faceImage);
        }
        else {
            ImageHelper.getInstance().loadLocalBitmap(localPath, conImage);
        }
    }

    // if could submit
    private void updateSubmitEnabled() {
        // Counts characters only, with no format check. For example, a 2-character name and an
        // 18-character number with both keys present enables the button, while a 14-character
        // number disables it.
        int nameLen = nameEdit.getText().length();
        int numLen = numberEdit.getText().length();
        boolean faceUploaded = uploadedUrls.containsKey(picTypeFace);
        boolean conUploaded = uploadedUrls.containsKey(picTypeBack);
        if (nameLen >= 2 && numLen >= 15 && faceUploaded && conUploaded) {
            submitBtn.setEnabled(true);
        }
        else {
            submitBtn.setEnabled(false);
        }
    }

    // do submit info
    private void submitAuthInfo() {
        String name = nameEdit.getText().toString();
        String number = numberEdit.getText().toString();
        // Both URLs are present here, because every change to uploadedUrls is followed by
        // updateSubmitEnabled, which enables the button only when both keys exist.
        String faceUrl = uploadedUrls.get(picTypeFace);
        String conUrl = uploadedUrls.get(picTypeBack);

        LoadingDialog.show(context, getString(R.string.life_http_req_submit));
        // A non-null body switches the panel using the returned status and passes null, so the
        // verified panel text is not refreshed. A null body or failure only shows a toast and
        // stays on the input panel. The dialog is closed in onFinishOff either way.
        MineApi.submitRealAuth(this, name, number, faceUrl, conUrl, new JsonCallback<RspSubmitRealAuthBean>() {
            @Override
            public void onSuccess(int rspCode, RspSubmitRealAuthBean rspSubmitRealAuthBean) {
                if (rspSubmitRealAuthBean == null) {
                    ToastUtils.show(context, context.getString(R.string.life_http_req_submit_err));
                }
                else {
                    applyAuthStatus(rspSubmitRealAuthBean.getRealStatus(), null);
                    ToastUtils.show(context, context.getString(R.string.life_http_req_submit_suc));
                }
            }

            @Override
            public void onFailure(int netCode, int appCode, RspSubmitRealAuthBean rspSubmitRealAuthBean, String appDesc) {
                ToastUtils.show(context, context.getString(R.string.life_http_req_submit_err));
            }

            @Override
            public void onFinishOff() {
                LoadingDialog.dismiss();
            }
        });
    }
}

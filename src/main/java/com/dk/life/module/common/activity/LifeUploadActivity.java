/*
 * Lets the user pick a picture from the gallery or take one with the camera, crops it through
 * PhotoPicker, and posts the resulting file path on the EventBus. The event class depends on
 * LifeUploadBean.getType(). The bean from the intent also supplies the width, height, max size and
 * name that configure the picker. Control runs from a click to pickImage or takePhoto, then
 * through onActivityResult to cropPhoto, and finally to processCapturedImage on the crop result.
 * The three request codes keep these stages apart. The screen finishes once a non-empty path has
 * been handled.
 */
package com.dk.life.module.common.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.PhotoPicker;
import com.dk.frame.utils.ToastUtils;
import com.dk.life.module.common.R;
import com.dk.life.module.common.appevenbus.bean.LifeEbUploadHeadBean;
import com.dk.life.module.common.appevenbus.bean.LifeEbUploadIdentityBean;
import com.dk.life.module.common.appevenbus.bean.LifeEbUploadSendCritiqueAddBean;
import com.dk.life.module.common.bean.LifeUploadBean;

/**
 * Describe:上传文件
 */

public class LifeUploadActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private LifeUploadBean uploadBean;
    /**
     * Created once in initViews and reused through the camera, pick and crop stages, which share
     * its state such as imageUri.
     */
    private PhotoPicker imagePicker;

    /**
     * Kept as a field so the processing callbacks can queue UI work through this view.
     */
    private RelativeLayout picLayout;

    /**
     * Distinct compile-time constants; because these are final ints with constant initializers,
     * they can serve as case labels in onActivityResult.
     */
    private final int cameraRequestCode = 1;
    private final int picRequestCode = 2;
    private final int cropRequestCode = 3;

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
        return R.layout.life_activity_upload_ly;
    }

    @Override
    public void initViews(View containerView) {
        context = this;
        uploadBean = (LifeUploadBean) getIntent().getSerializableExtra("ACT_BEAN_EXTRAS_KEY");
        // The bean has to be present here, since its width, height, max size and name configure
        // the picker for every later step.
        imagePicker = new PhotoPicker(context, uploadBean.getWidth(), uploadBean.getHeight(), uploadBean.getMaxSize(), uploadBean.getName());

        picLayout = (RelativeLayout) containerView.findViewById(R.id.mine_uphead_to_pic_ly);
        picLayout.setOnClickListener(this);
        containerView.findViewById(R.id.mine_uphead_to_camera_ly).setOnClickListener(this);
        containerView.findViewById(R.id.mine_uphead_to_cancel_ly).setOnClickListener(this);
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
        return getResources().getColor(R.color.life_transparence_act_bg_col);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each row maps to one action by view id; any other id is ignored.
        if (id == R.id.mine_uphead_to_cancel_ly) {
            finish();
        } else if (id == R.id.mine_uphead_to_pic_ly) {
            imagePicker.pickImage(LifeUploadActivity.this, picRequestCode);
        } else if (id == R.id.mine_uphead_to_camera_ly) {
            imagePicker.takePhoto(LifeUploadActivity.this, cameraRequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A successful camera result goes straight to crop; a cancelled capture stays on
            // this screen.
            case cameraRequestCode: {
                if (resultCode == RESULT_OK) {
                    imagePicker.cropPhoto(this, cropRequestCode);
                }
                break;
            }
            case picRequestCode: {
                // Unlike the camera case, resultCode is not checked here; the data intent, even
                // when null, and the crop request code go straight to the picker.
                imagePicker.onPickResult(this, data, cropRequestCode);
                break;
            }
            case cropRequestCode: {
                // With no data intent, nothing is processed and the screen stays open.
                if (data != null) {
                    imagePicker.processCapturedImage(new PhotoPicker.ImageProcessListener() {
                        @Override
                        public void onProcessStart() {

                        }

                        @Override
                        public void onProcessSucceeded(final Object presult) {
                            // The path comes from the picker's stored imageUri, not from presult,
                            // so presult is unused and the picker's URI decides the file.
                            final String path = imagePicker.imageUri.getPath();
                            if (TextUtils.isEmpty(path)) {
                                if (!LifeUploadActivity.this.isFinishing()) {
                                    // Posting through the view queues the toast on the UI thread
                                    // whichever thread calls back; the isFinishing check skips it
                                    // once the screen is closing.
                                    picLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.show(context, context.getString(R.string.life_uphead_sel_pic_err));
                                        }
                                    });
                                }
                            } else {
                                // Types 1, 2 and 3 choose the event class, and only type 2 carries
                                // the bean's extra param. Any other type posts nothing, but the
                                // screen still finishes below.
                                switch (uploadBean.getType()) {
                                    case 1:
                                        EventBus.getInstance().post(new LifeEbUploadHeadBean(path));
                                        break;
                                    case 2:
                                        EventBus.getInstance().post(new LifeEbUploadSendCritiqueAddBean(path, uploadBean.getParam()));
                                        break;
                                    case 3:
                                        EventBus.getInstance().post(new LifeEbUploadIdentityBean(path));
                                        break;
                                }
                                finish();
                            }
                        }

                        @Override
                        public void onProcessFailed(final Object errorMessage) {
                            // Shows the same error toast as the empty-path branch but without the
                            // isFinishing check; the screen stays open for another attempt.
                            picLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(context, context.getString(R.string.life_uphead_sel_pic_err));
                                }
                            });

                        }
                    });
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}

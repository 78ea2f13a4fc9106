/*
 * Lets the user rate and review an order item, with a star rating, text, an anonymous flag and up
 * to nine images chosen in a grid. The grid starts with one empty slot. EventBus add and delete
 * events fill and clear slots and insert or remove the trailing empty slot. On submit, any slots
 * with a local path are uploaded one at a time: uploadNextImage calls itself, advancing
 * uploadIndex, and collects the returned URLs in uploadedUrls. After the last slot, submitCritique
 * sends everything with the comma-joined URLs. The activity registers with EventBus in initViews
 * and unregisters in onDestroy, where local image files are also deleted.
 */
package com.dk.life.module.common.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.FileUtils;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.R;
import com.dk.life.module.common.adapter.SendCritiqueAdapter;
import com.dk.life.module.common.appevenbus.bean.LifeEbSendCritiqueBean;
import com.dk.life.module.common.appevenbus.bean.LifeEbUploadSendCritiqueAddBean;
import com.dk.life.module.common.appevenbus.bean.LifeEbUploadSendCritiqueDelBean;
import com.dk.life.module.common.bean.LifeSendCritiqueBean;
import com.dk.life.module.common.bean.LifeSendCritiqueGvItemBean;
import com.dk.life.module.common.bean.RspUploadBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:本平台用户发表点评业务 <p/>
 *
 * <p/> 点评界面; 点评业务:
 * <p/> (1)填写点评基本信息, 包括星级
 * <p/> (2)填写点评详细信息, 点评"15-120"字
 * <p/> (3)选择点评图片信息, 缩略图
 * <p/>  <p/>
 *
 */

public class LifeSendCritiqueActivity extends BaseActivity {

    private Context context;

    private Button submitButton;
    private RatingBar starBar;
    private EditText contentInput;
    private TextView countText;
    private TextView limitText;
    private GridView gridView;
    private CheckBox anonymousBox;

    private List<LifeSendCritiqueGvItemBean> items;
    private SendCritiqueAdapter gridAdapter;

    /**
     * Read from the intent; it is given to every grid slot and sent with the critique.
     */
    private String orderItemId;
    /**
     * Position of the slot being uploaded, reset to 0 for each submit.
     */
    private int uploadIndex;
    private final int maxImages = 9;
    private final int minTextLength = 15;
    private final int maxTextLength = 120;

    /**
     * Holds only the URLs of successful uploads, in slot order. It is emptied at the start of each
     * submit and when the submit request finishes.
     */
    private List<String> uploadedUrls = new ArrayList<String>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_send_critique_ly;
    }


    @Override
    public void initViews(View view) {

        context = this;
        // Paired with the unregister in onDestroy; the add and delete events arrive through the
        // onEventMainThread methods.
        EventBus.getInstance().register(this);

        orderItemId = getIntent().getStringExtra("ACT_BEAN_EXTRAS_KEY");

        GeneralToolBar toolBar = getToolBar();

        toolBar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolBar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolBar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initWidgets finds gridView and initData builds items, and setupGrid needs both, so this
        // order is required.
        initWidgets();

        initData();

        setupGrid();
    }

    /**
     * 初始化页面显示数据
     */
    private void initData() {
        items = new ArrayList<LifeSendCritiqueGvItemBean>();
        // One empty slot to start, which the user taps to add the first image.
        LifeSendCritiqueGvItemBean item = new LifeSendCritiqueGvItemBean(orderItemId);
        items.add(item);

    }


    /**
     * 释放数据, 同时删除本地图片文件
     */
    private void releaseData() {
        if (items != null) {
            for (LifeSendCritiqueGvItemBean item : items) {

                // Picked image files are deleted from disk as the screen goes away.
                if (!TextUtils.isEmpty(item.getLocalPath())) {
                    FileUtils.deleteFile(item.getLocalPath());
                }

                item.deinit();
            }

            items.clear();
            // Once items is null, upload callbacks still in flight return early instead of
            // continuing the chain.
            items = null;
        }
    }


    /**
     * 初始化控件
     */
    private void initWidgets() {

        submitButton = (Button) findViewById(R.id.life_send_critique_submit_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasLocalImage()) {
                    // The dialog is shown only on the upload path; the submit request's
                    // onFinishOff dismisses it.
                    LoadingDialog.show(context, getString(R.string.life_send_critique_subimting));
                    uploadIndex = 0;
                    uploadedUrls.clear();
                    uploadNextImage();
                } else {
                    submitCritique();
                }
            }
        });
        starBar = (RatingBar) findViewById(R.id.life_send_critique_submit_star);

        contentInput = (EditText) findViewById(R.id.life_send_critique_edit);
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCounter();
                updateSubmitState();
            }
        });
        countText = (TextView) findViewById(R.id.life_send_critique_cnt_txt);
        // Shows the typed length against the minimum, for example "0/15".
        countText.setText("0/" + String.valueOf(minTextLength));

        limitText = (TextView) findViewById(R.id.life_send_critique_inputmax);
        limitText.setText(getString(R.string.life_send_critique_inputmax, maxTextLength));


        gridView = (GridView) findViewById(R.id.life_send_critique_gridview);
        anonymousBox = (CheckBox) findViewById(R.id.life_send_critique_cb);

    }

    /**
     * 依次上传本地图片, 全部处理完后提交点评
     */
    private void uploadNextImage() {
        // Requires uploadIndex < items.size(); hasLocalImage has already found at least one slot
        // with a local path.
        LifeSendCritiqueGvItemBean item = items.get(uploadIndex);
        // Empty slots are skipped synchronously. With [image, image, empty], indexes 0 and 1
        // upload, index 2 is skipped, and index 3 >= 3 triggers the submit.
        if (TextUtils.isEmpty(item.getLocalPath())) {
            uploadIndex++;
            if (uploadIndex >= items.size()) {
                submitCritique();
            } else {
                uploadNextImage();
            }
        } else {
            LifeApi.getInstance().uploadImage(context, item.getLocalPath(), 2, new JsonCallback<RspUploadBean>() {
                @Override
                public void onSuccess(int code, RspUploadBean rspBean) {
                    // The activity was destroyed, so the chain stops here.
                    if (items == null) {
                        return;
                    }
                    // An upload that returns no URL is skipped without adding anything, so that
                    // image is left out of the critique.
                    if (rspBean == null || TextUtils.isEmpty(rspBean.getUrl())) {
                        uploadIndex++;
                        if (uploadIndex >= items.size()) {
                            submitCritique();
                        } else {
                            uploadNextImage();
                        }
                    } else {
                        uploadedUrls.add(rspBean.getUrl());

                        uploadIndex++;
                        if (uploadIndex >= items.size()) {
                            submitCritique();
                        } else {
                            uploadNextImage();
                        }
                    }
                }

                @Override
                public void onFailure(int httpCode, int code, RspUploadBean rspBean, String msg) {
                    if (items == null) {
                        return;
                    }
                    // A failed upload also advances, so the critique is still submitted, with the
                    // remaining URLs.
                    uploadIndex++;
                    if (uploadIndex >= items.size()) {
                        submitCritique();
                    } else {
                        uploadNextImage();
                    }
                }

                @Override
                public void onFinishOff() {

                }
            });
        }
    }

    /**
     * 提交点评信息
     */

    private void submitCritique() {
        LifeSendCritiqueBean bean = new LifeSendCritiqueBean();
        bean.setStar(starBar.getRating());
        bean.setContent(contentInput.getText().toString());
        // The anonymous flag is sent as 1 or 0.
        bean.setAnonymous(anonymousBox.isChecked() ? 1 : 0);
        // The URLs from the uploads of this submit.
        bean.setImgs(joinImageUrls());
        bean.setOrderItemId(orderItemId);

        LifeApi.getInstance().submitCritique(context, bean, new JsonCallback<Object>() {
            @Override
            public void onSuccess(int code, Object o) {
                ToastUtils.show(context, context.getString(R.string.life_send_critique_subimt_suc));
                // Tells subscribers that a critique was sent before the screen closes.
                EventBus.getInstance().post(new LifeEbSendCritiqueBean(true));
                finish();
            }

            @Override
            public void onFailure(int httpCode, int code, Object o, String msg) {
                NetworkErrorHelper.showErrorToast(context, httpCode, code, msg);
            }

            @Override
            public void onFinishOff() {
                // After a failure the screen stays open. Pressing submit again resets uploadIndex
                // and uploads every image again.
                LoadingDialog.dismiss();
                uploadedUrls.clear();
            }
        });
    }


    /**
     * 是否有待上传的本地图片
     */
    private boolean hasLocalImage() {
        for (LifeSendCritiqueGvItemBean item : items) {
            if (!TextUtils.isEmpty(item.getLocalPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将上传图片的Url连接起来
     */
    private String joinImageUrls() {
        StringBuffer sb = new StringBuffer();
        // For example, URLs a, b and c become "a,b,c"; no URLs gives an empty string.
        for (int i = 0; i < uploadedUrls.size(); i++) {
            sb.append(uploadedUrls.get(i));
            if (i < uploadedUrls.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * 更新输入字数提示
     */
    private void updateCounter() {
        String content = contentInput.getText().toString();

        if (TextUtils.isEmpty(content)) {
            countText.setText("0/" + String.valueOf(minTextLength));
            limitText.setText(getString(R.string.life_send_critique_inputmax, maxTextLength));
        } else {
            // With 20 characters typed, this shows "20/15" and a remaining count of 120 - 20 =
            // 100.
            countText.setText(String.valueOf(content.length()) + "/" + String.valueOf(minTextLength));
            limitText.setText(getString(R.string.life_send_critique_inputmax, maxTextLength - content.length()));
        }
    }

    /**
     * 点评内容至少15字时才允许提交
     */
    private void updateSubmitState() {
        String content = contentInput.getText().toString();
        // The button is enabled from 15 characters; no upper limit is checked here.
        if (TextUtils.isEmpty(content) || content.length() < minTextLength) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * 初始化 Gridview Adapter 设置
     */
    private void setupGrid() {
        if (gridAdapter != null) {
            gridAdapter = null;
        }

        // The adapter is built on the same items list, so changing items and calling
        // notifyDataSetChanged is enough to refresh the grid.
        gridAdapter = new SendCritiqueAdapter(context, items);
        gridView.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * 添加图片后更新列表, 未满时追加一个空位
     */
    private void onImageAdded(LifeEbUploadSendCritiqueAddBean event) {
        // An event whose index is outside the list is ignored.
        if (event.getIndex() <= items.size() - 1) {
            int index = event.getIndex();
            LifeSendCritiqueGvItemBean item = items.get(index);
            item.setSel(true);
            item.setLocalPath(event.getLocalPath());

            // No new empty slot is added once the grid holds maxImages slots. Filling slot 7 of 8
            // adds a ninth slot; filling slot 8 of 9 adds none, so at most nine images are
            // attached.
            if (items.size() >= maxImages) {
                gridAdapter.notifyDataSetChanged();
            } else {
                // The new empty slot goes right after the filled one, so it stays at the end.
                items.add(index + 1, new LifeSendCritiqueGvItemBean(orderItemId));
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 当从本地移除图片
     */
    private void onImageRemoved(LifeEbUploadSendCritiqueDelBean event) {
        if (items.size() >= 1) {

            if (!TextUtils.isEmpty(event.getLocalPath())) {
                // The file is deleted before the list changes.
                FileUtils.deleteFile(event.getLocalPath());
            }

            // The last slot, or the only slot, is cleared in place rather than removed, so the
            // grid never loses its final slot. For example, with nine filled slots, removing index
            // 8 leaves an empty ninth slot.
            if (event.getIndex() == items.size() - 1 || items.size() <= 1) {
                LifeSendCritiqueGvItemBean item = items.get(event.getIndex());
                item.setSel(false);
                item.setLocalPath(null);
            } else {
                items.remove(event.getIndex());
            }

            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Delivered through EventBus on the main thread, so the grid can be changed directly.
     */
    public void onEventMainThread(LifeEbUploadSendCritiqueAddBean event) {
        onImageAdded(event);
    }

    /**
     * Delete events are handled by onImageRemoved in the same way.
     */
    public void onEventMainThread(LifeEbUploadSendCritiqueDelBean event) {
        onImageRemoved(event);
    }

    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.life_send_critique_title);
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
        //设置状态栏颜色
        return getResources().getColor(R.color.life_theme_color);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops any further grid events before releaseData clears and nulls
        // items.
        EventBus.getInstance().unregister(this);
        releaseData();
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

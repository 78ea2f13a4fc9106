/*
 * Collects a complaint or suggestion as text plus up to three images, and submits them.
 * critiqueItems backs the image grid: each entry is either a filled slot holding a local image
 * path or an empty slot the user taps to add one. Add and delete events arrive through the
 * EventBus and edit that list in place. On submit, filled slots are uploaded one at a time in list
 * order, and the returned URLs are collected. submitCritique then sends the text with those URLs
 * joined by commas. initViews registers for events and builds the list before the adapter is
 * attached; onDestroy unregisters and deletes the selected image files.
 */
package com.dk.life.module.mine.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dk.communal.dialog.LoadingDialog;
import com.dk.communal.activity.BaseActivity;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.FileUtils;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.adapter.SendCritiqueAdapter;
import com.dk.life.module.common.appevenbus.bean.LifeEbUploadSendCritiqueAddBean;
import com.dk.life.module.common.appevenbus.bean.LifeEbUploadSendCritiqueDelBean;
import com.dk.life.module.common.bean.LifeSendCritiqueBean;
import com.dk.life.module.common.bean.LifeSendCritiqueGvItemBean;
import com.dk.life.module.common.bean.RspUploadBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.mine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 投诉与建议.
 */

public class LifeSuggestActivity extends BaseActivity {
    //contentEdit: 输入框. inputCountText: 投诉字数.
    //submitButton: 提交按钮. imageGridView: 图片网格.
    private EditText contentEdit;
    /**
     * Shows how many characters remain, starting from maxContentLength.
     */
    private TextView inputCountText;
    private Button submitButton;
    private GridView imageGridView;
    private SendCritiqueAdapter imageAdapter;

    /**
     * Caps the grid list size: once the list holds three entries no empty add slot is appended, so
     * at most three images can be chosen.
     */
    private final int maxImageCount = 3;        //maxImageCount: 最多图片个数
    /**
     * Text of at least two characters enables the submit button even when no image is chosen.
     */
    private final int minContentLength = 2;     //minContentLength: 最少内容的长度
    /**
     * Used only by the counter here, which shows 240 minus the current text length.
     */
    private final int maxContentLength = 240;   //maxContentLength: 内容最大长度

    private Context context;                                        //context: 上下文.
    /**
     * Position in critiqueItems of the slot being processed by uploadNextImage. It is reset to 0
     * on each submit and advances after every slot, whether that slot was skipped, uploaded or
     * failed.
     */
    private int uploadIndex;                                        //uploadIndex: 上传角标.
    /**
     * Server URLs in upload order. Cleared before each upload run and again when the submit
     * request finishes.
     */
    private List<String> uploadedImageUrls = new ArrayList<>();     //uploadedImageUrls: 已经上传的图片集合.
    /**
     * Set to null by releaseData; the upload callbacks test for null so responses arriving after
     * destroy stop the chain.
     */
    private List<LifeSendCritiqueGvItemBean> critiqueItems;         //critiqueItems: 待上传的图片集合

    @Override
    public int getLayoutId() {
        return R.layout.activity_suggest_ly;
    }

    @Override
    public void initViews(View containerView) {
        context = this;
        // Registration lets the onEventMainThread methods receive add and delete events; it is
        // undone in onDestroy.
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
        bindViews();
        initData();
        // Runs last because the adapter needs both critiqueItems from initData and imageGridView
        // from bindViews.
        setupImageAdapter();
    }

    /**
     * @描述: 初始化图片集合, 放入一个空的添加项.
     */
    private void initData() {
        critiqueItems = new ArrayList<>();
        // An empty path marks a slot with no image: hasLocalImage, uploadNextImage and releaseData
        // all skip such slots.
        LifeSendCritiqueGvItemBean item = new LifeSendCritiqueGvItemBean("");
        critiqueItems.add(item);
    }

    /**
     * @描述: 清理操作, 删除本地图片文件并释放集合.
     */
    private void releaseData() {
        if (critiqueItems != null) {
            for (LifeSendCritiqueGvItemBean item : critiqueItems) {
                if (!TextUtils.isEmpty(item.getLocalPath())) {
                    // Removes the selected image file from disk for every filled slot before the
                    // list is dropped.
                    FileUtils.deleteFile(item.getLocalPath());
                }
                item.deinit();
            }
            critiqueItems.clear();
            // Nulling the list is what the pending upload callbacks check to ignore late
            // responses.
            critiqueItems = null;
        }
    }

    /**
     * @描述: 初始化控件.
     */
    private void bindViews() {
        //获取控件
        submitButton = (Button) findViewById(R.id.life_suggest_submit_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog and upload chain start only when at least one slot holds an
                // image; text-only input goes straight to submitCritique.
                if (hasLocalImage()) {
                    LoadingDialog.show(context, getString(R.string.life_suggest_subimting));
                    // Resetting both index and URL list lets a resubmit after a failed send re-run
                    // the uploads from slot 0 without stale URLs.
                    uploadIndex = 0;
                    uploadedImageUrls.clear();
                    uploadNextImage();
                } else {
                    submitCritique();
                }
            }
        });
        contentEdit = (EditText) findViewById(R.id.life_suggest_edit);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refreshes the remaining-character counter and re-checks whether
                // submit is allowed.
                updateInputCount();
                updateSubmitEnabled();
            }
        });
        inputCountText = (TextView) findViewById(R.id.life_suggest_inputmax);
        inputCountText.setText(getString(R.string.life_suggest_inputmax, maxContentLength));
        imageGridView = (GridView) findViewById(R.id.life_suggest_gridview);
    }

    /**
     * @描述: 依次上传已选择的图片, 全部处理完后提交投诉建议.
     */
    private void uploadNextImage() {
        // Handles the slot at uploadIndex and continues until the index passes the end. Example
        // with [A, B, empty]: A uploads (index 0 to 1), B uploads (1 to 2), the empty slot is
        // skipped (2 to 3), and 3 >= size 3 calls submitCritique with "urlA,urlB".
        LifeSendCritiqueGvItemBean item = critiqueItems.get(uploadIndex);
        // Empty slots are skipped synchronously by recursing straight into the next index.
        if (TextUtils.isEmpty(item.getLocalPath())) {
            uploadIndex++;
            if (uploadIndex >= critiqueItems.size()) {
                submitCritique();
            } else {
                uploadNextImage();
            }
        } else {
            String url = item.getLocalPath();
            // The upload is asynchronous and the chain continues only inside its callback, so only
            // one image is in flight at a time.
            LifeApi.getInstance().uploadImage(context, url, 1, new JsonCallback<RspUploadBean>() {

                @Override
                public void onSuccess(int code, RspUploadBean info) {
                    if (critiqueItems == null) {
                        return;
                    }
                    // A response without a URL is treated as a skipped image: the index still
                    // advances and the text is sent with fewer URLs.
                    if (info != null && !TextUtils.isEmpty(info.getUrl())) {
                        uploadedImageUrls.add(info.getUrl());
                        uploadIndex++;
                        if (uploadIndex >= critiqueItems.size()) {
                            submitCritique();
                        } else {
                            uploadNextImage();
                        }
                    } else {
                        uploadIndex++;
                        if (uploadIndex >= critiqueItems.size()) {
                            submitCritique();
                        } else {
                            uploadNextImage();
                        }
                    }
                }

                @Override
                public void onFailure(int code, int error, RspUploadBean info, String msg) {
                    if (critiqueItems == null) {
                        return;
                    }
                    // A failed upload does not stop the chain; submission goes ahead with whatever
                    // URLs were collected so far.
                    uploadIndex++;
                    if (uploadIndex >= critiqueItems.size()) {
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
     * @描述: 提交投诉建议.
     */
    private void submitCritique() {
        // Shown again here because this path can be reached without going through the upload
        // branch; the upload branch's dialog is dismissed first, since LoadingDialog tracks one.
        LoadingDialog.dismiss();
        LoadingDialog.show(context, getString(R.string.life_suggest_subimting));
        LifeSendCritiqueBean sendCritiqueBean = new LifeSendCritiqueBean();
        sendCritiqueBean.setContent(contentEdit.getText().toString());
        // Example: uploaded URLs ["u1", "u2"] become "u1,u2"; with none uploaded this is an empty
        // string.
        sendCritiqueBean.setImgs(joinImageUrls());
        // The order item id is left empty; only content and imgs are passed to sendSuggest below.
        sendCritiqueBean.setOrderItemId("");
        LifeApi.getInstance().sendSuggest(context, sendCritiqueBean.getContent(), sendCritiqueBean.getImgs(), new JsonCallback<Object>() {

            @Override
            public void onSuccess(int code, Object info) {
                ToastUtils.show(context, context.getString(R.string.life_suggest_subimt_suc));
                // Success closes the screen; onDestroy then deletes the chosen local files.
                finish();
            }

            @Override
            public void onFailure(int code, int error, Object info, String msg) {
                // On failure the screen stays open with its text and images, so the user can
                // submit again.
                NetworkErrorHelper.showErrorToast(context, code, error, msg);
            }

            @Override
            public void onFinishOff() {
                LoadingDialog.dismiss();
                // URLs are cleared whatever the outcome, so a retry uploads every image again.
                uploadedImageUrls.clear();
            }
        });
    }

    /**
     * Returns true at the first slot with a non-empty local path; a list holding only the empty
     * add slot gives false.
     */
    private boolean hasLocalImage() {
        boolean hasLocalImage = false;

        for (LifeSendCritiqueGvItemBean item : critiqueItems) {
            if (!TextUtils.isEmpty(item.getLocalPath())) {
                hasLocalImage = true;
                break;
            }
        }
        return hasLocalImage;
    }

    /**
     * Joins with commas and no trailing separator by appending "," only before a following
     * element.
     */
    private String joinImageUrls() {
        StringBuffer buffer = new StringBuffer();
        for (int index = 0; index < uploadedImageUrls.size(); index++) {
            buffer.append(uploadedImageUrls.get(index));
            if (index < uploadedImageUrls.size() - 1) {
                buffer.append(",");
            }
        }
        return buffer.toString();
    }

    /**
     * Empty text shows the bare number 240; otherwise the formatted string shows 240 minus the
     * length, e.g. 10 characters show 230.
     */
    private void updateInputCount() {
        String s = contentEdit.getText().toString();
        if (TextUtils.isEmpty(s)) {
            inputCountText.setText(String.valueOf(maxContentLength));
        } else {
            inputCountText.setText(getString(R.string.life_suggest_inputmax, (maxContentLength - s.length())));
        }

    }

    /**
     * Called after every text change and every image add or delete. Example: "a" alone keeps the
     * button disabled, but "a" plus one chosen image enables it.
     */
    private void updateSubmitEnabled() {
        String s = contentEdit.getText().toString();
        //内容足够长或已选择图片时可以提交
        if ((!TextUtils.isEmpty(s) && s.length() >= minContentLength) || hasLocalImage()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * 安装适配器
     */
    private void setupImageAdapter() {
        if (imageAdapter != null) {
            imageAdapter = null;
        }
        // The adapter receives the critiqueItems list itself, so later in-place edits appear after
        // notifyDataSetChanged.
        imageAdapter = new SendCritiqueAdapter(context, critiqueItems);
        imageGridView.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * 更新:添加的图片
     *
     * @param event
     */

    private void handleAddImageEvent(LifeEbUploadSendCritiqueAddBean event) {
        // Events whose index lies outside the list are ignored.
        if (event.getIndex() <= critiqueItems.size() - 1) {
            int index = event.getIndex();
            LifeSendCritiqueGvItemBean legacy = critiqueItems.get(index);
            legacy.setSel(true);
            legacy.setLocalPath(event.getLocalPath());
            updateSubmitEnabled();
            // Fills the tapped slot, then appends a new empty slot after it while there is room.
            // Example: [empty] add at 0 gives [A, empty]; add at 1 gives [A, B, empty]; add at 2
            // leaves [A, B, C] because the size has reached 3.
            if (critiqueItems.size() >= maxImageCount) {
                imageAdapter.notifyDataSetChanged();
            } else {
                critiqueItems.add(index + 1, new LifeSendCritiqueGvItemBean(""));
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    private void handleDelImageEvent(LifeEbUploadSendCritiqueDelBean event) {
        if (critiqueItems.size() >= 1) {
            if (!TextUtils.isEmpty(event.getLocalPath())) {
                // The file is removed from disk before the list is changed.
                FileUtils.deleteFile(event.getLocalPath());
            }
            // A slot that is neither last nor the only one is removed. If the new last entry is
            // filled, an empty slot is appended: [A, B, C] minus A becomes [B, C, empty].
            if (event.getIndex() != critiqueItems.size() - 1 && critiqueItems.size() > 1) {
                critiqueItems.remove(event.getIndex());
                if (!TextUtils.isEmpty(critiqueItems.get(critiqueItems.size() - 1).getLocalPath())) {
                    critiqueItems.add(new LifeSendCritiqueGvItemBean(""));
                }
            } else {
                // The last or only slot is cleared in place instead of removed, so the list keeps
                // at least one entry. Example: [A, B, C] delete at 2 gives [A, B, empty].
                LifeSendCritiqueGvItemBean legacy = critiqueItems.get(event.getIndex());
                legacy.setSel(false);
                legacy.setLocalPath(null);
            }
            updateSubmitEnabled();
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Event entry points for the registration in initViews; they only forward to the add and
     * delete handlers.
     */
    public void onEventMainThread(LifeEbUploadSendCritiqueAddBean event) {
        handleAddImageEvent(event);
    }

    public void onEventMainThread(LifeEbUploadSendCritiqueDelBean event) {
        handleDelImageEvent(event);
    }

    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.life_suggest_activity_title);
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
    public void onDestroy() {
        super.onDestroy();
        // Unregistering comes before releaseData nulls critiqueItems, which both event handlers
        // read.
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

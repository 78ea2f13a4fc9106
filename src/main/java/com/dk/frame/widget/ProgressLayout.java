/*
 * Overlays caller content with an inflated panel that shows a loading animation or an error or
 * message text with a retry button. The panel is tagged before it is added, so the overridden
 * addView records every other child, including those inflated from XML, as content. All show
 * methods route through setState. setState sets the visibility of the panel's parts and of the
 * recorded content, skipping listed ids, and starts or stops the animation. The retry button
 * appears on ERROR only once a listener is set.
 */
package com.dk.frame.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dk.frame.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProgressLayout extends RelativeLayout {
    public enum State {
        CONTENT, PROGRESS, ERROR,EMPTY
    }

    /**
     * Filled only by addView and never pruned, so views later removed from this layout stay in the
     * list.
     */
    private List<View> contentViews = new ArrayList<>();
    private State state = State.CONTENT;

    private LinearLayout progressContainer;
    private TextView errorText;
    private Button retryButton;

    private ImageView loadingAnim;
    private TextView loadingText;

    /**
     * Kept so ERROR can re-apply it after EMPTY clears the text's drawables.
     */
    private int errorIcon = R.mipmap.global_icon_service_error;

    public AlertDialog dialog;

    // 自定义按钮响应事件
    public View.OnClickListener retryListener;

    public ProgressLayout(Context context) {
        super(context);
        initView(null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }
    private void initView(AttributeSet attrs) {
        View progressLayout = LayoutInflater.from(getContext()).inflate(R.layout.mw_frame_progress_layout, null);
        progressContainer = (LinearLayout) progressLayout.findViewById(R.id.flProgress);
        errorText = (TextView) progressLayout.findViewById(R.id.tvError);
        retryButton = (Button) progressLayout.findViewById(R.id.btnError);
        loadingText = (TextView) progressLayout.findViewById(R.id.tvLoading);
        loadingAnim = (ImageView) progressLayout.findViewById(R.id.tvLoadingAnim);
        // The tag must be set before addView, or the override would record the panel as content
        // and hide it along with the content.
        progressLayout.setTag(TAG_PROGRESS);
        addView(progressLayout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    private static final String TAG_PROGRESS = "ProgressLayout.TAG_PROGRESS";

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child.getTag() == null || !child.getTag().equals(TAG_PROGRESS)) {
            contentViews.add(child);
        }
    }

    /**
     * Replaces whatever the progress container held.
     */
    public void setDefaultProgressView(View progressView) {
        progressContainer.removeAllViews();
        progressContainer.addView(progressView);
    }

    public void setDefaultProgressView(int layout) {
        setDefaultProgressView(LayoutInflater.from(getContext()).inflate(layout, null));
    }

    // 展示等待框
    public void showLoading(String loading) {
        // The text is set before the switch so it is already in place when the panel becomes
        // visible.
        loadingText.setText(loading);
        setState(State.PROGRESS, null, Collections.<Integer>emptyList());
    }

    // 展示容错页面
    public void showError(String msg) {
        setState(State.ERROR, msg, Collections.<Integer>emptyList());
    }

    // 展示正常内容页
    public void showContent() {
        setState(State.CONTENT, null, Collections.<Integer>emptyList());
    }

    // Same as showContent.
    public void hideLoading() {
        showContent();
    }

    // Hides the content and shows the message, without icon.
    public void setMessage(String msg) {
        setState(State.EMPTY, msg, Collections.<Integer>emptyList());
    }

    /**
     * The errorText parameter shadows the field, hence the explicit this. skipViewIds must not be
     * null, because setContentVisible calls contains on it.
     */
    public void setState(State state, String errorText, List<Integer> skipViewIds) {
        this.state = state;
        switch (state) {
            case EMPTY:
                // Null or empty text falls back to a fixed message.
                if (TextUtils.isEmpty(errorText)) {
                    this.errorText.setText("未知错误");
                } else {
                    this.errorText.setText(errorText);
                }
                this.errorText.setVisibility(VISIBLE);
                progressContainer.setVisibility(GONE);
                // EMPTY hides the button only when a listener exists; otherwise its visibility is
                // left as it was.
                if (retryListener != null) {
                    retryButton.setVisibility(GONE);
                }
                // Removes the error icon so the message shows without it; ERROR puts it back.
                this.errorText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                setContentVisible(false,skipViewIds);
                stopLoadingAnim();
                break;
            case CONTENT:
                this.errorText.setVisibility(GONE);
                progressContainer.setVisibility(GONE);
                retryButton.setVisibility(GONE);
                setContentVisible(true,skipViewIds);
                stopLoadingAnim();
                break;
            case PROGRESS:
                this.errorText.setVisibility(GONE);
                retryButton.setVisibility(GONE);
                progressContainer.setVisibility(VISIBLE);
                setContentVisible(false,skipViewIds);
                startLoadingAnim();
                break;
            case ERROR:
                if (TextUtils.isEmpty(errorText)) {
                    this.errorText.setText("未知错误");
                } else {
                    this.errorText.setText(errorText);
                }
                this.errorText.setVisibility(VISIBLE);
                progressContainer.setVisibility(GONE);
                if (retryListener != null) {
                    retryButton.setVisibility(VISIBLE);
                } else {
                    retryButton.setVisibility(GONE);
                }
                // Re-applies the stored icon because EMPTY may have cleared it.
                setErrorIcon(errorIcon);
                setContentVisible(false,skipViewIds);
                stopLoadingAnim();
                break;
        }
    }

    public
    State getState() {
        return state;
    }

    /**
     * Views whose id is in skipViewIds keep their visibility. A view with no id has View.NO_ID
     * (-1), so listing -1 skips every such view.
     */
    private void setContentVisible(boolean visible, List<Integer> skipViewIds) {
        for (View v : contentViews) {
            if (!skipViewIds.contains(v.getId())) {
                v.setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }

    // 开启loading进度动画
    private void startLoadingAnim() {
        // The cast requires the resource to be an AnimationDrawable; any other drawable type
        // throws ClassCastException.
        loadingAnim.setBackgroundResource(R.drawable.mw_frame_loading_anim);
        AnimationDrawable animation = (AnimationDrawable) loadingAnim.getBackground();
        animation.start();
    }

    // 停止loading进度动画
    private void stopLoadingAnim(){
        loadingAnim.setBackgroundResource(R.drawable.mw_frame_loading_anim);
        AnimationDrawable animation = (AnimationDrawable) loadingAnim.getBackground();
        animation.stop();
    }

    // 设置按钮响应
    public void setRetryButtonClickListener(String text,View.OnClickListener listener) {
        // The button is made visible at once, whatever the current state; a later CONTENT or
        // PROGRESS state hides it again. A null listener leaves the previous click listener on the
        // button.
        retryListener = listener;
        retryButton.setVisibility(VISIBLE);
        if (retryButton != null && retryListener != null) {
            retryButton.setOnClickListener(retryListener);
        }
        if (text != null && !text.equals("")) {
            retryButton.setText(text);
        }
    }

    // 设置按钮名称
    public void setRetryButtonText(String text) {
        if (text != null && !text.equals("")) {
            retryButton.setText(text);
        }
    }

    // 设置ICON
    public ProgressLayout setErrorIcon(int drawable) {
        // The stored icon is used by every later ERROR state. Returning this allows chained calls.
        if (errorText != null) {
            errorIcon = drawable;
            errorText.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
        }
        return this;
    }

    // 关闭dialog
    public void dismissDialog() {
        // The reference is cleared after dismissal, so a second call does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

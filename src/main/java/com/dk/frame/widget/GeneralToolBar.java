/*
 * Builds a toolbar by inflating a layout in every constructor and attaching it as a full-width
 * child of this frame. Each of the left, middle and right slots pairs a clickable container with a
 * text view. The setter overloads either show the text view with an optional compound drawable, or
 * hide it and add a caller's view to the container. Either way they then attach the listener to
 * the container and enable it. applyTheme reads colours and sizes from ThemeConfig, so it must run
 * after construction, when the inflated bar exists.
 */
package com.dk.frame.widget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dk.frame.R;

import com.dk.frame.theme.ThemeConfig;

public class GeneralToolBar extends FrameLayout {
    /**
     * Set in initView from whichever constructor ran.
     */
    public Context context;
    private RelativeLayout toolBar;
    private ImageView toolBarLine;
    private TextView titleText, leftText, middleText, rightText;
    private RelativeLayout leftContainer, middleContainer, rightContainer;

    public GeneralToolBar(Context context) {
        super(context);
        initView(context);
    }

    public GeneralToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GeneralToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflation goes through the application context rather than the passed one, so the inflated
     * views take their styling from that context.
     */
    private void initView(Context context) {
        this.context = context;
        toolBar = (RelativeLayout) LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.mw_frame_toolbar, null);
        toolBarLine = (ImageView) toolBar.findViewById(R.id.rlToolBarLine);

        titleText = (TextView) toolBar.findViewById(R.id.tvToolBarTitle);
        leftText = (TextView) toolBar.findViewById(R.id.tvToolBarLeft);
        middleText = (TextView) toolBar.findViewById(R.id.tvToolBarMiddle);
        rightText = (TextView) toolBar.findViewById(R.id.tvToolBarRight);

        leftContainer = (RelativeLayout) toolBar.findViewById(R.id.rlToolBarLeft);
        middleContainer = (RelativeLayout) toolBar.findViewById(R.id.rlToolBarMiddle);
        rightContainer = (RelativeLayout) toolBar.findViewById(R.id.rlToolBarRight);

        // inflate was given a null root, so the XML root's layout params are dropped; these supply
        // full width and content height instead.
        LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(toolBar, layoutParams);
    }

    public void applyTheme(FragmentActivity appCompatActivity) {
        toolBar.setBackgroundColor(ThemeConfig.getInstance().getApplicationColorPrimary());
        // Replaces the wrap-content height from initView with the theme's toolbar size.
        toolBar.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ThemeConfig.getInstance().getToolBarSize()));
        titleText.setTextColor(ThemeConfig.getInstance().getToolBarTextColorPrimary());
        int toolBarTitleTextSize = ThemeConfig.getInstance().getToolBarTitleTextSize();
        // -1 from the theme means no size is configured, so the layout's title size is kept.
        if (toolBarTitleTextSize != -1) {
            titleText.setTextSize(toolBarTitleTextSize);
        }
    }

    /**
     * Returns the inflated bar, not this frame; changing its visibility leaves the frame's own
     * space in place, unlike setToolBarVisibility.
     */
    public RelativeLayout getTooBar() {
        return this.toolBar;
    }

    public void hideLine() {
        toolBarLine.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    // 标题字号
    public void setTitleTextSize(int size) {
        if (titleText != null) {
            titleText.setTextSize(size);
            titleText.invalidate();
        }
    }

    // 标题字色
    public void setTitleTextColor(int color) {
        if (titleText != null) {
            titleText.setTextColor(color);
        }
    }

    /**
     * The text is cleared here because the overload below skips setText for empty text, so an
     * earlier label would otherwise stay beside the icon.
     */
    public void setLeftBtn(int res, View.OnClickListener listener)
    {
        leftText.setText("");
        setLeftBtn(res,"", listener);
    }

    public void setLeftBtn(int res, String text, View.OnClickListener listener) {
        leftText.setVisibility(View.VISIBLE);
        // -1 means no icon and removes any drawable left by an earlier call. The left slot draws
        // its icon at the left of the text, while right and middle draw it at the right.
        if (res == -1) {
            leftText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            leftText.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
        }
        // Null or empty text leaves the current label untouched, unlike the right and middle
        // setters, which always apply the text.
        if (text != null && !text.equals("")) {
            leftText.setText(text);
        }
        // The listener goes on the container, so the whole slot is the tap target, not only the
        // text.
        leftContainer.setOnClickListener(listener);
        setLeftEnable(true);
    }

    /**
     * The text view is hidden and the given view is added next to any children already in the
     * container; nothing is removed first.
     */
    public void setLeftBtn(View view, View.OnClickListener listener) {
        leftText.setVisibility(View.GONE);
        leftContainer.addView(view, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        leftContainer.setOnClickListener(listener);
        setLeftEnable(true);
    }

    public void setLeftEnable(boolean enabled) {
        leftContainer.setEnabled(enabled);
    }


    public TextView getLeftBtn() {
        return leftText;
    }

    public int getLeftBtnResId() {
        // -1 is returned only when the text view was not found during inflation.
        return (leftText == null) ? -1 : leftText.getId();
    }

    public TextView getRightBtn() {
        return rightText;
    }

    public TextView getMiddleBtn() {
        return middleText;
    }

    public int getRightBtnResId() {
        return (rightText == null) ? -1 : rightText.getId();
    }

    public int getMiddleBtnResId() {
        return (middleText == null) ? -1 : middleText.getId();
    }

    public void setRightBtn(int res, View.OnClickListener listener)
    {
        rightText.setText("");
        setRightBtn(res,"", listener);
    }

    public void setMiddleBtn(int res, View.OnClickListener listener)
    {
        middleText.setText("");
        setMiddleBtn(res,"",listener);
    }

    public void setRightEnable(boolean enabled) {
        rightContainer.setEnabled(enabled);
    }

    public void setMiddleEnable(boolean enabled) {
        middleContainer.setEnabled(enabled);
    }

    /**
     * Text is always applied here, so null or "" clears the label. The icon sits to the right of
     * the text.
     */
    public void setRightBtn(int res, String text, View.OnClickListener listener) {
        rightText.setVisibility(View.VISIBLE);
        if (res == -1) {
            rightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            rightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
        }
        rightText.setText(text);
        rightContainer.setOnClickListener(listener);
        setRightEnable(true);
    }

    /**
     * Same steps as setRightBtn, applied to the middle slot.
     */
    public void setMiddleBtn(int res, String text, View.OnClickListener listener) {
        middleText.setVisibility(View.VISIBLE);
        if (res == -1) {
            middleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            middleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
        }
        middleText.setText(text);
        middleContainer.setOnClickListener(listener);
        setMiddleEnable(true);
    }

    /**
     * Adds the view next to any earlier children of the container and hides the slot's text view.
     */
    public void setRightBtn(View view, View.OnClickListener listener) {
        rightText.setVisibility(View.GONE);
        rightContainer.addView(view, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        rightContainer.setOnClickListener(listener);
        setRightEnable(true);
    }

    public void setMiddleBtn(View view, View.OnClickListener listener) {
        middleText.setVisibility(View.GONE);
        middleContainer.addView(view, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        middleContainer.setOnClickListener(listener);
        setMiddleEnable(true);
    }

    public void setLeftBtnTextSize(float size) {
        leftText.setTextSize(size);
    }

    public void setRightBtnTextSize(float size) {
        rightText.setTextSize(size);
    }

    public void setMiddleBtnTextSize(float size) {
        middleText.setTextSize(size);
    }

    // 回退按钮隐藏
    public void hideLeftBtn() {
        // INVISIBLE keeps the slot's space in the layout. Disabling the container stops taps,
        // while the listener stays attached. A custom view added with setLeftBtn(View, ...) is not
        // hidden.
        leftText.setVisibility(View.INVISIBLE);
        setLeftEnable(false);
    }

    // toolbar显示/隐藏
    public void setToolBarVisibility(int visibility) {
        // Acts on this whole frame, so the bar and its line are hidden together.
        this.setVisibility(visibility);
    }
}

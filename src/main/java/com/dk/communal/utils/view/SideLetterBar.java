/*
 * Vertical index bar of 28 labels, two Chinese entries followed by A to Z, each drawn centred in
 * an equal-height slot. Touches are mapped from y to a slot. When the slot changes, the listener
 * gets its label, the slot is highlighted and the overlay shows it. Lifting the finger clears the
 * highlight and hides the overlay.
 */
package com.dk.communal.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.dk.module.common.R;

public class SideLetterBar extends View {
	private static final String LETTERS[] = { "定位", "热门", "A", "B", "C", "D", "E",
		"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
		"T", "U", "V", "W", "X", "Y", "Z" };
	private OnLetterChangedListener listener;
	// 触摸选中的位置
	private int selectedIndex = -1;
	private Paint paint = new Paint();
	private boolean pressed = false;
	private TextView overlay;

	public SideLetterBar(Context context) {
		super(context);
	}

	public SideLetterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideLetterBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOverlay(TextView textView) {
		overlay = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (pressed) {
			canvas.drawColor(0x00000000);
		}

		int height = getHeight();
		int width = getWidth();
		// Integer division: a 560 px bar gives 20 px slots, and any remainder is left empty at the
		// bottom.
		int singleHeight = height / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setTextSize(getResources().getDimension(R.dimen.side_letter_bar_letter_size));
			paint.setColor(getResources().getColor(R.color.gray));
			paint.setAntiAlias(true);
			if (i == selectedIndex) {
				//选中时变为深灰色
				paint.setColor(getResources().getColor(R.color.gray_deep));
			}
			float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
			// The baseline sits at the bottom of slot i, so slot 0 draws at y = 20 for 20 px
			// slots.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
			// Resetting clears the highlight colour so it doesn't carry over to the next label;
			// size and colour are set again on each pass.
			paint.reset();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = selectedIndex;
		final OnLetterChangedListener listener = this.listener;
		// With height 560, y = 95 gives 95 / 560 * 28 = 4.75, truncated to 4, the label C.
		// Truncation also maps a y slightly above the top to 0.
		final int c = (int) (y / getHeight() * LETTERS.length);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			// The selection and overlay change only when a listener is set.
			if (oldChoose != c && listener != null) {
				if (c >= 0 && c < LETTERS.length) {
					listener.onLetterChanged(LETTERS[c]);
					selectedIndex = c;
					invalidate();
					if (overlay != null) {
						overlay.setVisibility(View.VISIBLE);
						overlay.setText(LETTERS[c]);
					}
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (oldChoose != c && listener != null) {
				if (c >= 0 && c < LETTERS.length) {
					listener.onLetterChanged(LETTERS[c]);
					selectedIndex = c;
					invalidate();
					if (overlay != null) {
						overlay.setVisibility(View.VISIBLE);
						overlay.setText(LETTERS[c]);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			pressed = false;
			selectedIndex = -1;
			invalidate();
			if (overlay != null) {
				overlay.setVisibility(View.GONE);
			}
			break;
		}
		// Returning true claims the whole gesture, so later MOVE and UP events reach this view.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
		this.listener = onLetterChangedListener;
	}

	public static interface OnLetterChangedListener {
		void onLetterChanged(String letter);
	}
}

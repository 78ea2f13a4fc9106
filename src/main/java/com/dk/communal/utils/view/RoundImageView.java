/*
 * Draws the image clipped to a rounded rectangle. draw fills a rounded rect into one layer, then
 * draws the image into a second layer whose paint uses SRC_IN, so only image pixels over the
 * rounded shape survive when that layer is restored. onLayout keeps the rect at the view's size,
 * and the radius is in pixels.
 */
package com.dk.communal.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.dk.module.common.R;

public class RoundImageView extends ImageView {

	int defaultBorderColor = Color.WHITE;
	private final RectF rect = new RectF();

	private float cornerRadius = 6;

	int borderColor;

	private final Paint imagePaint = new Paint();
	private final Paint borderPaint = new Paint();

	public RoundImageView(Context context) {
		super(context);
		borderColor = defaultBorderColor;
		// The default radius is in dp; a radius from XML already comes in pixels.
		cornerRadius *= getResources().getDisplayMetrics().density;
		initPaints();
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
		initPaints();
	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.roundedImageView);

		// Without the attribute the radius is 0, which gives square corners.
		cornerRadius = typedArray.getDimensionPixelSize(R.styleable.roundedImageView_riv_corner_radius, 0);

		borderColor = typedArray.getColor(R.styleable.roundedImageView_riv_border_color, defaultBorderColor);

	}

	private void initPaints() {
		imagePaint.setAntiAlias(true);
		imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
	}

	/**
	 * The value is used as pixels, with no density scaling.
	 */
	public void setRectAdius(float adius) {
		cornerRadius = adius;
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int w = getWidth();
		int h = getHeight();
		rect.set(0, 0, w, h);
	}

	@Override
	public void draw(Canvas canvas) {
		// The shape layer must exist before the image layer, since SRC_IN keeps source pixels only
		// where the layer below already has coverage.
		canvas.saveLayer(rect, borderPaint, Canvas.ALL_SAVE_FLAG);
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
		canvas.saveLayer(rect, imagePaint, Canvas.ALL_SAVE_FLAG);
		super.draw(canvas);
		canvas.restore();
	}

}

/*
 * Draws a light grey ring and, over it, an orange arc whose sweep shows progress, both sized from
 * the shorter side of the view.
 */
package com.dalrivik.tygerjoyspell.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc shows progress from 0 to 100.
 */
public class RoundProgressBar extends View {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();
	private int mProgress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * The value is stored as given and invalidate schedules a redraw with the new sweep.
	 */
	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a tenth of the shorter side and the radius is pulled in by half a stroke
		// so the ring's outer edge meets the view's edge: for 200 px, stroke 20 and radius 90.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke / 2;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, radius, mPaint);
		mPaint.setColor(Color.rgb(0xff, 0x99, 0x00));
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Starting at -90 puts the arc's start at the top; the sweep is clockwise, so progress 25
		// gives 90 degrees and 100 a full ring.
		canvas.drawArc(mOval, -90, 360 * mProgress / 100f, false, mPaint);
	}

}

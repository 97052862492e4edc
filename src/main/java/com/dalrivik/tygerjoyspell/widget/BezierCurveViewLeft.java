/*
 * Draws one white, 5-pixel, anti-aliased stroke: a cubic curve from the top centre to the bottom
 * centre that bows toward the left edge. The path is rebuilt from the measured size on every draw,
 * so it follows any resize.
 */
package com.dalrivik.tygerjoyspell.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class BezierCurveViewLeft extends View {

    private static final String TAG = "com.example.propertyanimsecdemo.BezierCurveView";

    private Paint paint;

    private Path path;

    public BezierCurveViewLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BezierCurveViewLeft(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5.0f);
        path = new Path();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Logs the sizes offered by the parent, not the final measured size.
        Log.v(TAG, "width = " + MeasureSpec.getSize(widthMeasureSpec) + "| height = " + MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        path.reset();
        path.moveTo(getMeasuredWidth()/2, 0f);
        // The first control point equals the start, and the second sits on the left edge at half
        // height. Example: 200×400 gives start (100,0), controls (100,0) and (0,200), end
        // (100,400).
        path.cubicTo( getMeasuredWidth()/2,0f,(0f), getMeasuredHeight()/2,getMeasuredWidth()/2, getMeasuredHeight());
        canvas.drawPath(path, paint);
    }
}

/*
 * A LinearLayout forced to vertical orientation that, after drawing its children, draws a light
 * grey line across the padded width at the bottom of each visible child. The line is one density
 * pixel thick, never thinner than 1 px.
 */
package com.obvotra.glib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout that draws a thin line under each of its visible children, so rows
 * added one after another read as a list.
 */
public class UnderLineLinearLayout extends LinearLayout {

    private Paint mLinePaint;

    public UnderLineLinearLayout(Context context) {
        super(context);
        init();
    }

    public UnderLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.parseColor("#EBEBEB"));
        mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Lines are drawn after the children so they sit on top of them.
        super.dispatchDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // INVISIBLE and GONE children get no line, so hidden rows leave no stray separator.
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            // Centres the stroke half its width above the child's bottom so it stays inside the
            // child: a 3 px stroke under a child ending at 120 is centred at 118.5, covering 117
            // to 120.
            float y = child.getBottom() - mLinePaint.getStrokeWidth() / 2;
            canvas.drawLine(left, y, right, y, mLinePaint);
        }
    }
}

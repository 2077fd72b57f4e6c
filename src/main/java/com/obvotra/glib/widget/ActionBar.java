package com.obvotra.glib.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The title bar of a screen: an icon on the left, a title in the centre and an optional text
 * action on the right. Its child views are built in code and carry no ids, so a screen's own
 * findViewById calls never hit them.
 */
public class ActionBar extends RelativeLayout {

    private ImageView mLeftIcon;
    private TextView mCenterText;
    private TextView mRightText;

    public ActionBar(Context context) {
        super(context);
        init(context);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // A background from the layout wins; otherwise the bar takes the app's main red.
        if (getBackground() == null) {
            setBackgroundColor(Color.parseColor("#E8443A"));
        }
        setMinimumHeight(dp(48));

        mLeftIcon = new ImageView(context);
        mLeftIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mLeftIcon.setPadding(dp(12), dp(12), dp(12), dp(12));
        mLeftIcon.setVisibility(GONE);
        LayoutParams leftParams = new LayoutParams(dp(48), LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mLeftIcon, leftParams);

        mCenterText = new TextView(context);
        mCenterText.setTextColor(Color.WHITE);
        mCenterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mCenterText.setGravity(Gravity.CENTER);
        mCenterText.setSingleLine(true);
        mCenterText.setEllipsize(TextUtils.TruncateAt.END);
        mCenterText.setMaxWidth(getResources().getDisplayMetrics().widthPixels - dp(160));
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(mCenterText, centerParams);

        mRightText = new TextView(context);
        mRightText.setTextColor(Color.WHITE);
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightText.setGravity(Gravity.CENTER);
        mRightText.setSingleLine(true);
        mRightText.setPadding(dp(12), 0, dp(12), 0);
        mRightText.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(mRightText, rightParams);
    }

    /**
     * Shows the left icon from a drawable resource; a tap on it runs the listener.
     */
    public void setLeftIcon(int resId, OnClickListener listener) {
        mLeftIcon.setImageResource(resId);
        mLeftIcon.setOnClickListener(listener);
        mLeftIcon.setVisibility(VISIBLE);
    }

    public void setCenterText(String text) {
        mCenterText.setText(text);
    }

    /**
     * Shows a text action on the right; a tap on it runs the listener.
     */
    public void setRightText(String text, OnClickListener listener) {
        mRightText.setText(text);
        mRightText.setOnClickListener(listener);
        mRightText.setVisibility(VISIBLE);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}

package com.obvotra.glib.widget.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds one content view (a RecyclerView, GridView, WebView, ScrollView...) and lets the user
 * pull it down when it is scrolled to its top, to refresh, or pull it up when it is scrolled to
 * its end, to load more. A pull far enough and let go tells the listener; the header or footer
 * then stays shown until finishRefresh / finishLoadMore.
 */
public class PullToRefreshLayout extends FrameLayout {

    /** The content moves half as far as the finger. */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 200;

    private TextView mHeaderView;
    private TextView mFooterView;
    private int mHeaderHeight;
    private int mFooterHeight;
    private int mTouchSlop;

    private OnPullRefreshListener mListener;
    private boolean mCanRefresh = true;
    private boolean mCanLoadMore = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    private float mDownY;
    private float mDragStartY;
    private boolean mDragging;
    /** 1 while pulling down (refresh), -1 while pulling up (load more). */
    private int mDragDirection;
    /** Current offset of the content: positive shows the header, negative the footer. */
    private float mOffset;
    private ValueAnimator mAnimator;

    public PullToRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = dp(60);
        mFooterHeight = dp(50);

        mHeaderView = createTipView(context);
        addView(mHeaderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.TOP));
        mFooterView = createTipView(context);
        addView(mFooterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFooterHeight, Gravity.BOTTOM));
        applyOffset(0);
    }

    private TextView createTipView(Context context) {
        TextView tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(Color.parseColor("#999999"));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return tipView;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.mListener = listener;
    }

    /** Whether pulling down at the top starts a refresh. */
    public void setCanRefresh(boolean canRefresh) {
        this.mCanRefresh = canRefresh;
    }

    /** Whether pulling up at the end loads more; callers turn it off on the last page. */
    public void setCanLoadMore(boolean canLoadMore) {
        this.mCanLoadMore = canLoadMore;
    }

    /** Ends a refresh: the header slides away. */
    public void finishRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            animateTo(0);
        }
    }

    /** Ends a load: the footer slides away. */
    public void finishLoadMore() {
        if (mLoadingMore) {
            mLoadingMore = false;
            animateTo(0);
        }
    }

    /** Shows the refreshing header and asks the listener to refresh, as a pull would. */
    public void autoRefresh() {
        mDragging = false;
        mLoadingMore = false;
        mRefreshing = true;
        animateTo(mHeaderHeight);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || mLoadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfNeeded(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || mLoadingMore) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch (for example an empty list): follow it here.
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfNeeded(ev.getY());
                    if (!mDragging) {
                        return true;
                    }
                }
                float distance = (ev.getY() - mDragStartY) * DRAG_RATE;
                if (mDragDirection > 0) {
                    applyOffset(Math.max(0, distance));
                } else {
                    applyOffset(Math.min(0, distance));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    onRelease();
                }
                return true;
        }
        return true;
    }

    /**
     * Starts a pull once the finger has moved past the touch slop towards a side that the content
     * cannot scroll any further, and only if that kind of pull is allowed.
     */
    private void startDragIfNeeded(float y) {
        float dy = y - mDownY;
        if (dy > mTouchSlop && mCanRefresh && !canContentScroll(-1)) {
            mDragDirection = 1;
        } else if (dy < -mTouchSlop && mCanLoadMore && !canContentScroll(1)) {
            mDragDirection = -1;
        } else {
            return;
        }
        mDragging = true;
        mDragStartY = y;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    private void onRelease() {
        if (mDragDirection > 0 && mOffset >= mHeaderHeight) {
            mRefreshing = true;
            animateTo(mHeaderHeight);
            if (mListener != null) {
                mListener.onRefresh();
            }
        } else if (mDragDirection < 0 && -mOffset >= mFooterHeight) {
            mLoadingMore = true;
            animateTo(-mFooterHeight);
            if (mListener != null) {
                mListener.onLoadMore();
            }
        } else {
            animateTo(0);
        }
    }

    /**
     * Whether the content can still scroll up (-1) or down (1). Only the content view itself is
     * asked: a view inside it (a list row's clipped text) would otherwise block the pull.
     */
    private boolean canContentScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isContent(child) && child.getVisibility() == VISIBLE && child.canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }

    private boolean isContent(View child) {
        return child != mHeaderView && child != mFooterView;
    }

    private void animateTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mOffset == target) {
            applyOffset(target);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    /** Moves the content by the offset, with the header just above it and the footer just below. */
    private void applyOffset(float offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isContent(child)) {
                child.setTranslationY(offset);
            }
        }
        mHeaderView.setTranslationY(offset - mHeaderHeight);
        mFooterView.setTranslationY(offset + mFooterHeight);
        if (mRefreshing) {
            setTip(mHeaderView, "正在刷新...");
        } else {
            setTip(mHeaderView, offset >= mHeaderHeight ? "释放立即刷新" : "下拉刷新");
        }
        if (mLoadingMore) {
            setTip(mFooterView, "正在加载...");
        } else {
            setTip(mFooterView, -offset >= mFooterHeight ? "释放立即加载" : "上拉加载更多");
        }
    }

    private void setTip(TextView tipView, String tip) {
        if (!tip.contentEquals(tipView.getText())) {
            tipView.setText(tip);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}

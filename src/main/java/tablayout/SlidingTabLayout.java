package tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A horizontal strip of tabs bound to a ViewPager. Tab titles come from the pager adapter's
 * getPageTitle. The selected tab follows the pager, a tap on a tab shows its page, and the
 * selected tab is drawn in red with a red line under it. Tabs share the width when they fit and
 * scroll sideways when they do not.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int SELECTED_COLOR = Color.parseColor("#E8443A");
    private static final int UNSELECTED_COLOR = Color.parseColor("#666666");

    private LinearLayout mTabsContainer;
    private ViewPager mViewPager;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mIndicatorHeight;
    private int mTabPadding;

    private int mCurrentTab;
    /** Page currently shown at the left during a swipe, and how far the swipe has gone. */
    private int mScrollPosition;
    private float mScrollOffset;

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mScrollPosition = position;
            mScrollOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
        }
    };

    public SlidingTabLayout(Context context) {
        super(context);
        init();
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        mIndicatorHeight = dp(2);
        mTabPadding = dp(15);
        mIndicatorPaint.setColor(SELECTED_COLOR);
        mTabsContainer = new LinearLayout(getContext());
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Without a height from the layout the strip is 40dp high; the tabs fill that height.
        mTabsContainer.setMinimumHeight(dp(40));
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Binds the strip to the pager: one tab per page, titled from the pager's adapter, and the
     * pager's current page selected.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        buildTabs();
    }

    /** Selects a tab, showing its page in the pager. */
    public void setCurrentTab(int currentTab) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(currentTab);
        }
        updateSelection(currentTab);
    }

    private void buildTabs() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                }
            });
            // Weight shares out the spare width when the tabs are narrower than the strip.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        mScrollPosition = mViewPager.getCurrentItem();
        mScrollOffset = 0;
        updateSelection(mViewPager.getCurrentItem());
    }

    private void updateSelection(int position) {
        if (position < 0 || position >= mTabsContainer.getChildCount()) {
            return;
        }
        mCurrentTab = position;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextColor(i == position ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
        if (mViewPager == null || mViewPager.getCurrentItem() == position) {
            mScrollPosition = position;
            mScrollOffset = 0;
        }
        invalidate();
        post(new Runnable() {
            @Override
            public void run() {
                scrollToTab(mCurrentTab);
            }
        });
    }

    /** Scrolls the strip so that the tab sits in the middle where possible. */
    private void scrollToTab(int position) {
        if (position < 0 || position >= mTabsContainer.getChildCount()) {
            return;
        }
        View tab = mTabsContainer.getChildAt(position);
        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTabsContainer.getChildCount();
        if (count == 0 || mScrollPosition < 0 || mScrollPosition >= count) {
            return;
        }
        // The line runs under the tab's text, sliding towards the next tab during a swipe.
        View tab = mTabsContainer.getChildAt(mScrollPosition);
        float left = tab.getLeft() + tab.getPaddingLeft();
        float right = tab.getRight() - tab.getPaddingRight();
        if (mScrollOffset > 0 && mScrollPosition + 1 < count) {
            View next = mTabsContainer.getChildAt(mScrollPosition + 1);
            float nextLeft = next.getLeft() + next.getPaddingLeft();
            float nextRight = next.getRight() - next.getPaddingRight();
            left += (nextLeft - left) * mScrollOffset;
            right += (nextRight - right) * mScrollOffset;
        }
        int bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(left, bottom - mIndicatorHeight, right, bottom, mIndicatorPaint);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}

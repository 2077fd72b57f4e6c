/*
 * Behaves as a plain GridView. The three constructors only forward to the matching super
 * constructors, so the view can be built in code or inflated from XML with or without a default
 * style attribute.
 */
package com.jalvotec.groupshoppingmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 网格列表（布局 pull_grid_layout 中的 grid_recycle_view），由 BasePullGridActivity 设置 ListAdapter
 */
public class GridViewWithHeaderAndFooter extends GridView {

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Extends BaseQuickAdapter with an optional cap on how many items the list reports. When the cap
 * is on, getItemCount returns the smaller of the data size and the limit, so rows beyond it are
 * not shown while the data list is left unchanged.
 */
package com.jalvotec.groupshoppingmall.base;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class RBaseAdapter<T> extends BaseQuickAdapter<T, com.chad.library.adapter.base.viewholder.BaseViewHolder> {
    private List<T> list;
    private boolean mIsShowOnlyCount;
    private int mCount = 1;

    public RBaseAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(com.chad.library.adapter.base.viewholder.BaseViewHolder helper, T item) {

    }

    /**
     * 只显示一条
     *
     * @param isShowOnlyCount
     */
    public void setShowOnlyThree(boolean isShowOnlyCount) {
        // Turns the cap on or off with a limit of one item.
        setShowOnlyCount(isShowOnlyCount, 1);
    }

    /**
     * count 显示的条数
     *
     * @param isShowOnlyCount
     * @param count
     */
    public void setShowOnlyCount(boolean isShowOnlyCount, int count) {
        mIsShowOnlyCount = isShowOnlyCount;
        mCount = count;
        // Refreshes the list so that the new count takes effect immediately.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (mIsShowOnlyCount) {
            // With a limit of 3, five items report 3, while two items still report 2.
            if (super.getItemCount() > mCount) {
                return mCount;
            }

        }
        return super.getItemCount();
    }
}

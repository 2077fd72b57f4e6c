/*
 * Implements the view-holder pattern for adapters that recycle a convertView: the first call
 * inflates the row and stores the holder in its tag, and later calls for that row reuse the same
 * holder with an updated position. View lookups by id are cached in a SparseArray, so findViewById
 * runs once per id per row. The setters return the holder so that calls can be chained.
 */
package com.jalvotec.groupshoppingmall.base;

import android.content.Context;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder {
    private SparseArray<View> mViews;
    private View mConvertView;
    private int mPosition;

    private BaseViewHolder(Context context, ViewGroup parent, int position, int layoutId) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static BaseViewHolder getInstance(Context context, ViewGroup parent, int position, int layoutId, View convertView) {
        if (convertView == null) {
            return new BaseViewHolder(context, parent, position, layoutId);
        } else {
            // Any non-null convertView must come from this class, because the holder is read back
            // from its tag.
            BaseViewHolder holder = (BaseViewHolder) convertView.getTag();
            holder.mPosition = position;
            return holder;
        }
    }

    /**
     * 获取条目
     *
     * @return
     */
    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 条目位置
     *
     * @return
     */
    public int getPosition() {
        return mPosition;
    }

    /**
     * 根据id获取View
     *
     * @param viewId
     * @param <T>
     * @return
     */
    public <T extends View> T getView(int viewId) {
        // A null result from findViewById is also cached as null, so the lookup is simply repeated
        // on the next call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 设置文间本框的内容
     *
     * @param viewId
     * @param text
     * @return
     */
    public BaseViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        // A null text clears the view instead of keeping the recycled row's old content.
        if (text != null) {
            tv.setText(text);
        } else {
            tv.setText("");
        }
        return this;
    }
    /**
     * 设置是否显示
     *
     * @param viewId
     * @param isVisible
     * @return
     */
    public BaseViewHolder isVisible(int viewId, boolean isVisible) {
        View view = getView(viewId);
        if (isVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the view from layout entirely rather than leaving blank space.
            view.setVisibility(View.GONE);
        }
        return this;
    }
    /**
     * 设置文间本框的内容
     *
     * @param viewId
     * @param ss
     * @return
     */
    public BaseViewHolder setText(int viewId, SpannableString ss) {
        TextView tv = getView(viewId);
        if (ss != null) {
            tv.setText(ss);
        } else {
            tv.setText("");
        }
        return this;
    }

    /**
     * 设置图片
     *
     * @param viewId
     * @param imageid
     * @return
     */
    public BaseViewHolder setImageView(int viewId, int imageid) {
        ImageView imageView = getView(viewId);
        // A missing view id is ignored here, unlike the setText methods, which assume the view
        // exists.
        if (imageView != null) {
            imageView.setImageResource(imageid);
        }
        return this;
    }

    public BaseViewHolder setChecked(int viewId, boolean isChecked) {
        CheckBox checkBox = getView(viewId);
        if(checkBox != null){
            checkBox.setChecked(isChecked);
        }
        return this;
    }

}

/*
 * Generic ListView adapter over a List<T> that leaves row binding to subclasses. getView gets a
 * recycled or new BaseViewHolder for mLayoutId, then calls the abstract getView overload with the
 * holder, the position, the whole list and the item. The list is held by reference, so
 * notityAdapter and removeItem replace or change it and then refresh.
 */
package com.jalvotec.groupshoppingmall.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mDatas = new ArrayList<T>();
    protected int mLayoutId;

    public BaseListAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mLayoutId = layoutId;              //适配器的布局ID
        // A null list keeps the empty ArrayList, so getCount returns 0.
        if (null != datas) {
            this.mDatas = datas;
        }
    }

    public void notityAdapter(List<T> data) {
        // Stores the given list reference as is, then redraws.
        mDatas = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder viewHolder = BaseViewHolder.getInstance(mContext, parent, position, mLayoutId, convertView);
        getView(viewHolder, position, mDatas, mDatas.get(position));
        return viewHolder.getConvertView();
    }

    public abstract void getView(BaseViewHolder holder, int position, List<T> data, T t);

    public List<T> getDatas() {
        return mDatas;
    }

    public void removeItem(T t) {
        // Removes the first element equal to t; if t is absent, nothing changes, but the list
        // still refreshes.
        mDatas.remove(t);
        notifyDataSetChanged();
    }
}

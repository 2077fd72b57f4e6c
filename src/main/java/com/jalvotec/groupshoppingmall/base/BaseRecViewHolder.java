/*
 * Plain RecyclerView holder that only wraps the given item view.
 */
package com.jalvotec.groupshoppingmall.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecViewHolder extends RecyclerView.ViewHolder {

    public BaseRecViewHolder(View v) {
        super(v);
    }
}

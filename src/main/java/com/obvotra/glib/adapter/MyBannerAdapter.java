/*
 * A banner adapter that binds each list item to a page's ImageView, loading it with Glide using
 * center-crop scaling.
 */
package com.obvotra.glib.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * Banner pages showing one image each, loaded with Glide from the list's items (image URLs).
 */
public class MyBannerAdapter extends BannerImageAdapter<Object> {

    private final Context context;

    @SuppressWarnings("unchecked")
    public MyBannerAdapter(List<?> images, Context context) {
        // The cast only changes the static type; whatever the items are is handed to Glide.load
        // as-is.
        super((List<Object>) images);
        this.context = context;
    }

    @Override
    public void onBindView(BannerImageHolder holder, Object data, int position, int size) {
        // Set on every bind, since holders are reused across pages.
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(data).into(holder.imageView);
    }
}

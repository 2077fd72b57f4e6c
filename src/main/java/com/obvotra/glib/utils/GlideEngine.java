/*
 * Gives the picture selector's ImageEngine Glide-backed loads: createGlideEngine hands out one
 * shared instance, previews load at full size, animated images decode as GIFs, and folder covers
 * and grid thumbnails load centre-cropped at fixed pixel sizes.
 */
package com.obvotra.glib.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * 图片选择器的图片加载：通过 Glide 加载
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * Lazily creates the shared instance; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    /**
     * 预览大图
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 相册目录封面
     */
    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // asBitmap decodes a still image even for animated sources, cropped to 180x180 px so every
        // folder cover has the same size.
        Glide.with(context).asBitmap().load(url)
                .apply(new RequestOptions().override(180, 180).centerCrop())
                .into(imageView);
    }

    /**
     * 动图
     */
    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        Glide.with(context).asGif().load(url).into(imageView);
    }

    /**
     * 列表缩略图
     */
    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Without asBitmap an animated source can play in the thumbnail; the result is cropped to
        // 200x200 px.
        Glide.with(context).load(url)
                .apply(new RequestOptions().override(200, 200).centerCrop())
                .into(imageView);
    }
}

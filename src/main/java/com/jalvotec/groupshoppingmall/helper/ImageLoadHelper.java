/*
 * Loads images into an ImageView with Glide through one lazily created shared instance. It offers
 * a circular crop with placeholder and error image, a plain load with a placeholder, and a
 * rounded-corner load that caches both source and transformed images on disk.
 */
package com.jalvotec.groupshoppingmall.helper;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoadHelper {
    private static ImageLoadHelper mImageLoadHelper;
    /**
     * Not synchronized, but the class holds no instance state, so a second instance created by a
     * race behaves the same.
     */
    public static ImageLoadHelper getInstance() {
        if (mImageLoadHelper == null) {
            mImageLoadHelper = new ImageLoadHelper();
        }
        return mImageLoadHelper;
    }

    public void loadWihtRound(ImageView view, Object strUrl, Integer placeHolderId) {
        Glide.with(view.getContext())
                .load(strUrl)
                .error(placeHolderId.intValue())
                .placeholder(placeHolderId.intValue())
                .apply(RequestOptions.bitmapTransform(new CropCircleTransformation()))
                .into(view);
    }

    public void load(ImageView view, Object strUrl, Integer placeHolderId) {
        Glide.with(view.getContext())
                .load(strUrl)
                .placeholder(placeHolderId.intValue())
                .into(view);
    }

    public void loadImageWithCreateShow(String path, ImageView mImgCreateShowPoster) {

        Glide.with(mImgCreateShowPoster.getContext())
                .load(path)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(30, 0)))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mImgCreateShowPoster);
    }
}

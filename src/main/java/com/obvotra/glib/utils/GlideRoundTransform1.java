/*
 * A Glide BitmapTransformation that centre-crops to the requested size, then rounds corners by the
 * pixel radius given at construction, except corners marked in setExceptCorner, which get radius 0
 * and stay square. The radius and the packed corner flags drive equals, hashCode and
 * updateDiskCacheKey, so cache entries are shared only between instances with the same radius and
 * the same square corners. Since the flags are mutable and feed those keys, setExceptCorner should
 * be called before the instance goes to Glide.
 */
package com.obvotra.glib.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆角变换：先居中裁剪，再按给定半径（px）裁圆角；setExceptCorner 指定的角保持直角
 */
public class GlideRoundTransform1 extends BitmapTransformation {
    private static final String ID = "com.obvotra.glib.utils.GlideRoundTransform1";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final float radius;
    private boolean exceptLeftTop;
    private boolean exceptRightTop;
    private boolean exceptLeftBottom;
    private boolean exceptRightBottom;

    /**
     * @param context 上下文
     * @param radius  圆角半径（px）
     */
    public GlideRoundTransform1(Context context, int radius) {
        this.radius = radius;
    }

    /**
     * 设置不裁圆角的角，true 表示该角保持直角
     */
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.exceptLeftTop = leftTop;
        this.exceptRightTop = rightTop;
        this.exceptLeftBottom = leftBottom;
        this.exceptRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // roundedCorners takes radii as top-left, top-right, bottom-right, bottom-left, so the
        // last two arguments are swapped relative to setExceptCorner's parameter order.
        return TransformationUtils.roundedCorners(pool, cropped,
                exceptLeftTop ? 0 : radius,
                exceptRightTop ? 0 : radius,
                exceptRightBottom ? 0 : radius,
                exceptLeftBottom ? 0 : radius);
    }

    /**
     * Packs the four choices into bits 1, 2, 4 and 8; square top-left and bottom-right corners
     * give 1 | 8 = 9.
     */
    private int cornerFlags() {
        return (exceptLeftTop ? 1 : 0) | (exceptRightTop ? 2 : 0) | (exceptLeftBottom ? 4 : 0) | (exceptRightBottom ? 8 : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideRoundTransform1)) {
            return false;
        }
        GlideRoundTransform1 other = (GlideRoundTransform1) o;
        return other.radius == radius && other.cornerFlags() == cornerFlags();
    }

    @Override
    public int hashCode() {
        return (ID.hashCode() * 31 + Float.floatToIntBits(radius)) * 31 + cornerFlags();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes: the float radius in the first four and the corner flags in the last four,
        // both big-endian.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(radius).putInt(cornerFlags()).array());
    }
}

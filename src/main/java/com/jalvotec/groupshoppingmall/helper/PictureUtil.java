/*
 * Decodes an image file at a reduced size in two passes. The first reads only the dimensions, then
 * a sample size is chosen against a 480x800 target, and the second decodes the pixels at that
 * size.
 */
package com.jalvotec.groupshoppingmall.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片压缩
 */
public class PictureUtil {
    private static final int REQ_WIDTH = 480;
    private static final int REQ_HEIGHT = 800;

    /**
     * 按约 480x800 的采样率解码图片，解码失败返回 null
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels. If the file
        // cannot be decoded, those stay negative, the sample size stays 1, and the second decode
        // returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // The decoder may round this value down to a power of two, so the result can be larger
        // than the target.
        options.inSampleSize = calculateInSampleSize(options, REQ_WIDTH, REQ_HEIGHT);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            // Taking the smaller ratio keeps both sides at or above the target. For example,
            // 3000x4000 gives width ratio round(6.25)=6 and height ratio 5, so 5 is used. max(1,
            // …) covers cases like width 200 and height 900, where the width ratio rounds to 0.
            inSampleSize = Math.max(1, Math.min(heightRatio, widthRatio));
        }
        return inSampleSize;
    }
}

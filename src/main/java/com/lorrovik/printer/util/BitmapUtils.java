/*
 * Turns a Bitmap into ESC/POS raster commands for a 384-dot line. It scales the image to that
 * width, thresholds each pixel by luminance, packs eight dots per byte, and writes one command
 * header per band of up to 255 rows. The caller's bitmap is left as it was; only a scaled copy
 * made here is recycled.
 */
package com.lorrovik.printer.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * 图片转 ESC/POS 光栅位图指令
 */
public class BitmapUtils {
    /**
     * 58mm 打印纸的可打印宽度（像素）
     */
    private static final int WIDTH_PIXEL = 384;
    /**
     * 每条 GS v 0 指令最多打印的行数
     */
    private static final int MAX_BAND_ROWS = 255;

    /**
     * 把图片等比缩放到 384 像素宽，按亮度二值化（透明按白色），
     * 生成 GS v 0 光栅位图指令（1D 76 30 00 xL xH yL yH + 数据，每字节 8 个点，高位在左，1 为黑点），
     * 图片较高时按每段最多 255 行分成多条指令
     */
    public static byte[] draw2PxPoint(Bitmap bitmap) {
        // A null or zero-sized bitmap yields an empty array, so nothing is printed and the
        // division below is never by zero.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return new byte[0];
        }
        // Height keeps the aspect ratio. For example, 800x600 becomes round(600*384/800)=288 rows,
        // and max(1, …) stops a very wide image from reaching 0.
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) WIDTH_PIXEL / bitmap.getWidth()));
        // When the width is already 384 the original is used as-is, and the line after takes its
        // real height.
        Bitmap scaled = bitmap.getWidth() == WIDTH_PIXEL ? bitmap
                : Bitmap.createScaledBitmap(bitmap, WIDTH_PIXEL, height, true);
        height = scaled.getHeight();
        // 384 / 8 = 48 bytes per row, since each byte holds eight dots.
        int bytesPerRow = WIDTH_PIXEL / 8;
        int[] pixels = new int[WIDTH_PIXEL];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int top = 0; top < height; top += MAX_BAND_ROWS) {
            // For 600 rows this gives bands of 255, 255 and 90, each with its own header.
            int rows = Math.min(MAX_BAND_ROWS, height - top);
            out.write(0x1D);
            out.write(0x76);
            out.write(0x30);
            out.write(0x00);
            // Width and height are written low byte first. For example, 48 gives 48 then 0, and
            // 255 rows gives 255 then 0.
            out.write(bytesPerRow % 256);
            out.write(bytesPerRow / 256);
            out.write(rows % 256);
            out.write(rows / 256);
            for (int y = top; y < top + rows; y++) {
                scaled.getPixels(pixels, 0, WIDTH_PIXEL, 0, y, WIDTH_PIXEL, 1);
                for (int b = 0; b < bytesPerRow; b++) {
                    int value = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        if (isBlack(pixels[b * 8 + bit])) {
                            // The leftmost of each eight pixels sets the highest bit: bit 0 gives
                            // 0x80 and bit 7 gives 0x01.
                            value |= 0x80 >> bit;
                        }
                    }
                    out.write(value);
                }
            }
        }
        // Only the copy made here is recycled; recycling the caller's bitmap would break later use
        // of it.
        if (scaled != bitmap) {
            scaled.recycle();
        }
        return out.toByteArray();
    }

    private static boolean isBlack(int color) {
        // Pixels under half opacity count as white, so transparent backgrounds print blank.
        if (Color.alpha(color) < 128) {
            return false;
        }
        // Luminance uses weights of 0.299, 0.587 and 0.114 in integer form. Pure red gives
        // 255*299/1000=76, which is below 128, so it prints black.
        int gray = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return gray < 128;
    }
}

/*
 * Draws the drawable as a circle instead of ImageView's usual rendering. onDraw takes the area
 * inside the padding, gets a bitmap through getBitmap, and paints a filled circle whose
 * BitmapShader is scaled and moved so the bitmap covers the circle's bounding square.
 * BitmapDrawables supply their bitmap directly; other drawables are drawn into a freshly allocated
 * bitmap on every draw.
 */
package com.obvotra.glib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image cropped to a circle: the image is scaled to cover the
 * largest circle that fits inside the padding, and centred on it.
 */
public class CircleImageView extends ImageView {

    /**
     * Anti-aliasing smooths the circle's edge; bitmap filtering smooths the scaled image.
     */
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Reused across draws and reset each time, so no earlier scale or translation carries over.
     */
    private final Matrix mShaderMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so scaleType and the image matrix have no effect on what is
        // drawn.
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (availableWidth <= 0 || availableHeight <= 0) {
            return;
        }
        Bitmap bitmap = getBitmap(drawable, availableWidth, availableHeight);
        if (bitmap == null) {
            return;
        }
        // The circle fits the shorter side: a 100x80 px area gives radius 40, centred in that
        // area.
        float radius = Math.min(availableWidth, availableHeight) / 2f;
        float centerX = getPaddingLeft() + availableWidth / 2f;
        float centerY = getPaddingTop() + availableHeight / 2f;

        // Centre-crop the bitmap onto the circle's bounding square.
        float diameter = radius * 2;
        // The larger ratio makes the bitmap cover the square: a 200x100 bitmap on an 80 px
        // diameter gives max(0.4, 0.8) = 0.8, so it becomes 160x80 and is shifted to put its
        // middle on the circle's centre.
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        mShaderMatrix.reset();
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f,
                centerY - bitmap.getHeight() * scale / 2f);
        // CLAMP repeats edge pixels wherever the scaled bitmap falls short of the circle's bounds.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);
        canvas.drawCircle(centerX, centerY, radius, mBitmapPaint);
    }

    private Bitmap getBitmap(Drawable drawable, int fallbackWidth, int fallbackHeight) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                return bitmap;
            }
        }
        // Other drawables (colours, transitions, vectors) are rendered into a bitmap first.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : fallbackWidth;
        // A drawable with no intrinsic size, such as a colour, is rendered at the view's available
        // size.
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : fallbackHeight;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        // Bounds are saved and restored so rendering here does not move where the drawable draws
        // elsewhere.
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(bitmapCanvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }
}

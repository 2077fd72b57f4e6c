package com.obvotra.glib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress bar view of the library. The app only uses its dp to px conversion.
 */
public class NumberProgressBar extends View {

    public NumberProgressBar(Context context) {
        super(context);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Converts a length in dp to pixels for the screen density of the context, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

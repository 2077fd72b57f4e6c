/*
 * A ScrollView that, after its own handling, forwards each onScrollChanged call to one optional
 * Callbacks listener with the new and previous horizontal and vertical offsets unchanged.
 */
package com.obvotra.glib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll position change to its callbacks.
 */
public class CustomScrollView extends ScrollView {

    private Callbacks mCallbacks;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setCallbacks(Callbacks callbacks) {
        this.mCallbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface Callbacks {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }
}

// Stand-in for bigkoo Android-PickerView (not served by any registry): shows a picker at the bottom of the screen.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * The picker sits at the bottom of a dimmed overlay added to the decor view (the one given to the builder, else the
 * activity's content view), or in a bottom Dialog when the builder asks for a dialog or the context is no activity.
 */
public class BasePickerView {
    protected final PickerOptions options;
    protected final Context context;
    private final boolean dialogMode;
    private FrameLayout overlay;
    private Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        this.context = options.context;
        dialogMode = options.isDialog || (options.decorView == null && !(context instanceof Activity));
        if (!dialogMode) {
            overlay = new FrameLayout(context);
            overlay.setBackgroundColor(0x60000000);
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BasePickerView.this.options.outSideCancelable) {
                        dismiss();
                    }
                }
            });
        }
    }

    /** The parent to inflate a picker layout against (null in dialog mode). */
    protected ViewGroup inflateParent() {
        return overlay;
    }

    protected void setContentView(View view) {
        view.setClickable(true);
        if (dialogMode) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(options.outSideCancelable);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            FrameLayout.LayoutParams params = view.getLayoutParams() instanceof FrameLayout.LayoutParams
                    ? (FrameLayout.LayoutParams) view.getLayoutParams()
                    : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            overlay.addView(view, params);
        }
    }

    public void show() {
        if (dialogMode) {
            dialog.show();
        } else if (overlay.getParent() == null) {
            ViewGroup decorView = options.decorView != null ? options.decorView
                    : (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
            decorView.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (dialogMode) {
            dialog.dismiss();
        } else if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    public boolean isShowing() {
        return dialogMode ? dialog.isShowing() : overlay.getParent() != null;
    }
}

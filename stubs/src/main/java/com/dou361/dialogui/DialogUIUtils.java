// Stand-in for dou361 DialogUI (not served by any registry): loading, custom-view and sheet dialogs as android Dialogs.
package com.dou361.dialogui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;

import java.util.List;

/**
 * Each show method builds its views in code and passes them to buildDialog, which makes a plain
 * Dialog with no title and a transparent window. The dialog is wrapped in a BuildBean and nothing
 * appears until the caller calls show on it. A bottom gravity also stretches the window to full
 * width. Sizes go through dp, which rounds value times density: 16 at density 2.75 gives 44
 * pixels.
 */
public class DialogUIUtils {

    /** A loading dialog: a spinner beside (horizontal) or above the message, on a white or dark panel. */
    public static BuildBean showLoading(Context context, CharSequence msg, boolean isHorizontal, boolean cancelable,
                                        boolean outsideTouchable, boolean isWhiteBg) {
        int pad = dp(context, 16);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(isHorizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(pad, pad, pad, pad);
        panel.setBackground(rounded(isWhiteBg ? Color.WHITE : 0xCC000000, dp(context, 8)));
        ProgressBar progressBar = new ProgressBar(context);
        panel.addView(progressBar, new LinearLayout.LayoutParams(dp(context, 36), dp(context, 36)));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(isWhiteBg ? 0xFF333333 : Color.WHITE);
        text.setTextSize(14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isHorizontal) {
            textParams.leftMargin = dp(context, 12);
        } else {
            textParams.topMargin = dp(context, 12);
        }
        panel.addView(text, textParams);
        return new BuildBean(buildDialog(context, panel, Gravity.CENTER, cancelable, outsideTouchable));
    }

    /** A dialog showing the caller's view at the given gravity; back and outside touches close it. */
    public static BuildBean showCustomAlert(Context context, View contentView, int gravity) {
        return new BuildBean(buildDialog(context, contentView, gravity, true, true));
    }

    /** A list of entries with a bottom button; tapping an entry closes the dialog and reports it. */
    public static BuildBean showSheet(Context context, List<TieBean> datas, CharSequence bottomTxt, int gravity,
                                      boolean cancelable, boolean outsideTouchable, final DialogUIItemListener listener) {
        int margin = dp(context, 10);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, margin, margin, margin);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackground(rounded(Color.WHITE, dp(context, 8)));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        final Dialog dialog = buildDialog(context, root, gravity, cancelable, outsideTouchable);
        for (int i = 0; i < datas.size(); i++) {
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(0xFFE5E5E5);
                list.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            final String title = datas.get(i).getTitle();
            final int position = i;
            TextView item = sheetText(context, title);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onItemClick(title, position);
                    }
                }
            });
            list.addView(item);
        }
        TextView bottom = sheetText(context, bottomTxt);
        bottom.setBackground(rounded(Color.WHITE, dp(context, 8)));
        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomParams.topMargin = margin;
        root.addView(bottom, bottomParams);
        return new BuildBean(dialog);
    }

    public static void dismiss(DialogInterface... dialogs) {
        for (DialogInterface dialog : dialogs) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    private static Dialog buildDialog(Context context, View contentView, int gravity, boolean cancelable,
                                      boolean outsideTouchable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        dialog.setCancelable(cancelable);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(gravity);
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private static TextView sheetText(Context context, CharSequence text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        view.setTextColor(0xFF333333);
        int pad = dp(context, 14);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private static GradientDrawable rounded(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}

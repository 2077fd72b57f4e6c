/*
 * Hides the soft keyboard for the window holding the given view; a null view or a missing input
 * method service makes the call do nothing.
 */
package com.obvotra.glib.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class KeyboardUtils {

    /**
     * 收起 view 所在窗口的软键盘
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

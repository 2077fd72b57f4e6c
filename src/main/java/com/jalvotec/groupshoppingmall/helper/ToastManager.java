/*
 * Shows toasts through one lazily created shared instance, always with the application context
 * from MyApp, so a toast can be shown without a live page.
 */
package com.jalvotec.groupshoppingmall.helper;

import com.jalvotec.groupshoppingmall.constant.MyApp;
import com.obvotra.glib.utils.ToastUtils;

/**
 * 不依赖页面的提示：用应用的 Context 显示 Toast，无需初始化
 */
public class ToastManager {
    private static ToastManager instance;

    private ToastManager() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    public void show(String text) {
        // Null and empty text are dropped silently, but whitespace-only text is still shown.
        if (text == null || text.length() == 0) {
            return;
        }
        ToastUtils.showToast(MyApp.getApplication(), text);
    }
}

package com.jalvotec.groupshoppingmall;

import androidx.core.content.FileProvider;

import com.jalvotec.groupshoppingmall.constant.MyApp;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * MyApp as the manifest names it. Robolectric calls onTerminate after each test, which no device does;
 * MyApp's ends the process there, so the tests keep the JVM alive by skipping it.
 */
public class TestApp extends MyApp {
    @Override
    public void onCreate() {
        super.onCreate();
        clearFileProviderRoots();
    }

    /** Each test is a new process on a device, but FileProvider caches its roots statically: drop the last test's folders. */
    private static void clearFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onTerminate() {
    }

    /** Set when the app exits (MainActivity's second back press): the activities end, the JVM, unlike the process, stays. */
    public boolean exited;

    @Override
    public void exitApp() {
        getActivityManage().finishAll();
        exited = true;
    }
}

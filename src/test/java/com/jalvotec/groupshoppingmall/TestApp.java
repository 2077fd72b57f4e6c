package com.jalvotec.groupshoppingmall;

import com.blankj.utilcode.util.Utils;
import com.jalvotec.groupshoppingmall.constant.MyApp;

/**
 * MyApp as the manifest names it. Robolectric calls onTerminate after each test, which no device does;
 * MyApp's ends the process there, so the tests keep the JVM alive by skipping it.
 */
public class TestApp extends MyApp {
    /** On a device utilcodex's merged manifest provider starts Utils (ActivityUtils lists the open screens) at launch. */
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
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

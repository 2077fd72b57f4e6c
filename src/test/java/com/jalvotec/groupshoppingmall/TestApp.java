package com.jalvotec.groupshoppingmall;

import com.jalvotec.groupshoppingmall.constant.MyApp;

/**
 * MyApp as the manifest names it. Robolectric calls onTerminate after each test, which no device does;
 * MyApp's ends the process there, so the tests keep the JVM alive by skipping it.
 */
public class TestApp extends MyApp {
    @Override
    public void onTerminate() {
    }
}

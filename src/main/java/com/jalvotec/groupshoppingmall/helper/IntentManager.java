package com.jalvotec.groupshoppingmall.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

public class IntentManager {

    private static int ACTIVITY_CODE;
    private static IntentManager instance;

    public static IntentManager init() {
        if (instance == null) {
            instance = new IntentManager();
        }
        return instance;
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static synchronized IntentManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(ToastManager.class.getSimpleName() +
                    " is not initialized, call getInstance(..) method first.");
        }
        return instance;
    }

    /**
     * 跳转到指定页面.
     *
     * @param con   the con
     * @param clazz the clazz
     */
    public void setIntentTo(Context con, Class<?> clazz) {
        setIntentTo(con, clazz, null, ACTIVITY_CODE);
    }

    /**
     * 携带 Bundle 跳转到指定页面.
     *
     * @param con    the con
     * @param clazz  the clazz
     * @param bundle the bundle
     */
    public void setIntentTo(Context con, Class<?> clazz, Bundle bundle) {
        setIntentTo(con, clazz, bundle, ACTIVITY_CODE);
    }

    /**
     * 按参数类型放入 Bundle（"string"、"int" 或 "info"）后跳转到指定页面.
     *
     * @param con   the con
     * @param clazz the clazz
     * @param info  the info
     */
    public void setIntentTo(Context con, Class<?> clazz, Object info) {

        Bundle b = new Bundle();
        if (info instanceof String) {
            b.putString("string", (String) info);
        } else if (info instanceof Integer) {
            b.putInt("int", (Integer) info);
        } else {
            b.putSerializable("info", (Serializable) info);
        }
        setIntentTo(con, clazz, b, ACTIVITY_CODE);
    }

    /**
     * 按参数类型放入 Bundle 后跳转到指定页面；requestCode 不等于 ACTIVITY_CODE 时 con 须为 Activity.
     *
     * @param con         the con
     * @param clazz       the clazz
     * @param info        the info
     * @param requestCode the request code
     */
    public void setIntentTo(Context con, Class<?> clazz, Object info, int
            requestCode) {

        Bundle b = new Bundle();
        if (info instanceof String) {
            b.putString("string", (String) info);
        } else if (info instanceof Integer) {
            b.putInt("int", (Integer) info);
        } else {
            b.putSerializable("info", (Serializable) info);
        }
        setIntentTo(con, clazz, b, requestCode);
    }

    /**
     * 跳转到指定页面；requestCode 不等于 ACTIVITY_CODE 时以 startActivityForResult 启动，con 须为 Activity.
     *
     * @param con         the con
     * @param clazz       the clazz
     * @param bundle      the bundle
     * @param requestCode the request code
     */
    public void setIntentTo(Context con, Class<?> clazz, Bundle bundle, int
            requestCode) {
        Intent intent = new Intent(con, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (requestCode == ACTIVITY_CODE) {
            con.startActivity(intent);
        } else {
            ((Activity) con).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 通过 action 跳转页面.
     *
     * @param con    the con
     * @param action the action
     */
    public void setIntentTo(Context con, String action) {
        setIntentTo(con, action, null, ACTIVITY_CODE);
    }

    /**
     * 通过 action 携带 Bundle 跳转页面.
     *
     * @param con    the con
     * @param action the action
     * @param bundle the bundle
     */
    public void setIntentTo(Context con, String action, Bundle bundle) {
        setIntentTo(con, action, bundle, ACTIVITY_CODE);
    }

    /**
     * 通过 action 跳转页面；找不到对应页面时给出提示，requestCode 不等于 ACTIVITY_CODE 时 con 须为 Activity.
     *
     * @param con         the con
     * @param action      the action
     * @param bundle      the bundle
     * @param requestCode the request code
     */
    public void setIntentTo(Context con, String action, Bundle bundle, int
            requestCode) {
        if ("com.no.data.fragment".equals(action)) {
            ToastManager.getInstance().show("暂未开放");
        } else {
            Intent intent = new Intent();
            intent.setAction(action);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            try {
                if (requestCode == ACTIVITY_CODE) {
                    con.startActivity(intent);
                } else {
                    ((Activity) con).startActivityForResult(intent, requestCode);
                }
            } catch (ActivityNotFoundException e) {
                ToastManager.getInstance().show("暂无下级页面");
            }
        }

    }

    public <T> T getIntentFrom(Activity con, String action) {
        Bundle bundle = con.getIntent().getExtras();
        if (bundle != null) {
            return (T) bundle.get(action);
        } else {
            return null;
        }
    }

}

/*
 * Reads and writes string values in one private SharedPreferences file, "shared_pref". Writes and
 * removals use an editor and apply(), which updates memory at once and saves to disk in the
 * background. removeAllData lists the stored keys, keeps a few named ones and removes the rest one
 * by one through removeSharePreferences.
 */
package com.obvotra.glib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：数据本地存储
 */
public class SharedUtils {

    public static void saveData(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("shared_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The literal text "null" is stored as an empty string.
        if (value.equals("null")) {
            value = "";
        }
        editor.putString(key, value);
        editor.apply();
    }


    public static void removeAllData(Context context) {
        List<String> key = new ArrayList<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences("shared_pref",
                Context.MODE_PRIVATE);
        Map<String, ?> map = sharedPreferences.getAll();
        for (String keyStr : map.keySet()) {
            // Keys matching these names survive a full clear.
            if (!keyStr.equals("xxxxxx")
                    && !keyStr.equals("launcherImg")
                    && !keyStr.equals("launcherTime")
                    && !keyStr.equals("history")
                    && !keyStr.equals("launcherTime")) {
                key.add(keyStr);
            }
        }
        // Keys are collected first and removed afterwards, one apply() per key.
        for (int i = 0; i < key.size(); i++) {
            removeSharePreferences(context, key.get(i));
        }


    }


    public static String getData(Context context, String key) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("shared_pref",
                    Context.MODE_PRIVATE);
            // A missing key reads as "". Any failure also gives "", such as a non-string value
            // under the key, which throws ClassCastException and is logged.
            return sharedPreferences.getString(key, "");
        } catch (Exception e) {
            Logger.e("= " + e.getMessage());
            return "";
        }
    }

    public static void removeSharePreferences(Context context, String key) {
        // This key is never removed here, which matches its exclusion in removeAllData.
        if (key.equals("xxxxxx")) return;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("shared_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.apply();
        } catch (Exception e) {
        }
    }

    public static void removeShareAll(Context context, List<String> key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("shared_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Unlike removeSharePreferences, this method excludes no key.
        for (int i = 0; i < key.size(); i++) {
            editor.remove(key.get(i));
            editor.apply();
        }
    }
}

/*
 * Keeps a list of open activities so they can be finished together: addActivity records each
 * non-null activity once, removeActivity drops one, and finishAll empties the list and finishes
 * every recorded activity not already finishing.
 */
package com.obvotra.glib.manage;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的 Activity，便于一次全部关闭
 */
public class ActivityManage {
    private final List<Activity> activities = new ArrayList<>();

    public void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        // The loop runs over a copy taken before the list is cleared, so removeActivity calls made
        // while activities finish cannot change the list being iterated.
        List<Activity> copy = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : copy) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}

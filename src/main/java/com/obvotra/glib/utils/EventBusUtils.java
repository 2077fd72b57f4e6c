/*
 * Registers and unregisters subscribers on the default EventBus, checking isRegistered first so a
 * repeated register or unregister call is skipped instead of reaching the bus twice.
 */
package com.obvotra.glib.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 注册工具
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }
}

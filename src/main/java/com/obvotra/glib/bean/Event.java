/*
 * Pairs an int code with data of any type. There are no setters, so both are fixed at
 * construction, and data may be null.
 */
package com.obvotra.glib.bean;

/**
 * EventBus 事件：事件码 + 数据
 */
public class Event<T> {
    private int code;
    private T data;

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}

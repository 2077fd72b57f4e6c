/*
 * Callback for the end of a task, reporting success or failure.
 */
package com.lorrovik.printer.callback;

public interface TaskCallback {
    /**
     * 成功
     */
    void onSucceed();

    /**
     * 失败
     */
    void onFailed();
}

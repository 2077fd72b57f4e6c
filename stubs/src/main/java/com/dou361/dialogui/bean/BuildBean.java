// Stand-in for dou361 DialogUI (not served by any registry): what each DialogUIUtils.show... returns; show() shows the dialog.
package com.dou361.dialogui.bean;

import android.app.Dialog;

public class BuildBean {
    private final Dialog dialog;

    public BuildBean(Dialog dialog) {
        this.dialog = dialog;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }
}

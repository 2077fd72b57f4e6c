// Stand-in for dou361 DialogUI (not served by any registry): one entry of a sheet dialog.
package com.dou361.dialogui.bean;

public class TieBean {
    private final String title;

    public TieBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}

// Stand-in for dou361 DialogUI (not served by any registry): receives the entry tapped in a sheet dialog.
package com.dou361.dialogui.listener;

public abstract class DialogUIItemListener {
    public abstract void onItemClick(CharSequence text, int position);
}

/*
 * Shows a short toast centred on screen, and does nothing when the context is null.
 */
package com.obvotra.glib.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

	private static Toast toast = null;
	private static String oldMsg;

	public static void showToast(Context context, String msg) {


        if(context==null){return;}

        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }


}

// Stand-in for zhy AutoLayout (not served by any registry): the screens' base activity, over androidx AppCompatActivity.
package com.zhy.autolayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The project's layouts are sized in dp, so no px rescaling against the design size is done here; the design size
 * itself is read and checked by {@link com.zhy.autolayout.config.AutoLayoutConifg}.
 */
public class AutoLayoutActivity extends AppCompatActivity {
}

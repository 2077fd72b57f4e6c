// Stand-in for bigkoo Android-PickerView (not served by any registry): gets the view inflated from setLayoutRes.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}

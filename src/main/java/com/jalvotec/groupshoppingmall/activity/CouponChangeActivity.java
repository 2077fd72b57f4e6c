/*
 * Shows the coupon-exchange layout as a full-screen page. After setting the content view, it makes
 * the status area transparent, hides the inherited state view and title bar, and wires the back
 * button to finish the activity.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;

import tablayout.SlidingTabLayout;

public class CouponChangeActivity extends BaseActivity implements View.OnClickListener {


    protected SlidingTabLayout tab;
    protected ViewPager vp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_change);
        setImgTransparent(this);
        state.setVisibility(View.GONE);
        setNoTitle();
        initView();
    }

    private void initView() {
        aq.id(R.id.btn_back).clicked(this, "finish");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}

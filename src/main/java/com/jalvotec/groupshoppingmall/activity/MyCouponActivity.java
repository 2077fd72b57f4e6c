/*
 * Hosts three FragmentCoupon pages under a sliding tab bar: all, unused and used. getData builds
 * the tab titles and fragments locally, with no network call. It gives each fragment a type code
 * and binds the fragments to the ViewPager, which the tab layout then follows.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.fragment.FragmentCoupon;

import java.util.ArrayList;
import java.util.List;

import tablayout.SlidingTabLayout;

public class MyCouponActivity extends BaseActivity {

    protected ViewPager vp;
    protected SlidingTabLayout tab;
    List<String> mTab;

    ArrayList<Fragment> fragments;

    MyPageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_order);
        actionbar.setCenterText("美豆");
        initView();
        getData();
    }

    private void initView() {
        tab = findViewById(R.id.tab);
        vp = findViewById(R.id.vp);
    }

    private void getData() {
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();
        mTab.add("全部");
        mTab.add("未使用");
        mTab.add("已使用");
        FragmentCoupon fragmentCoupon = new FragmentCoupon();
        // Type codes "0", "1" and "2" follow the tab order, so title i and fragment i must stay at
        // the same index in both lists.
        fragmentCoupon.setType("0");

        FragmentCoupon fragmentCoupon1 = new FragmentCoupon();
        fragmentCoupon1.setType("1");
        FragmentCoupon fragmentCoupon2 = new FragmentCoupon();
        fragmentCoupon2.setType("2");
        fragments.add(fragmentCoupon);
        fragments.add(fragmentCoupon1);
        fragments.add(fragmentCoupon2);
        mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        // The tab layout is attached only after the pager has its adapter, since it takes its
        // pages from that adapter.
        tab.setViewPager(vp);
    }
}

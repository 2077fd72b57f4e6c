/*
 * Shows the user's orders in five swipeable tabs. Each tab is a FragmentOrder given type "0" to
 * "4", in the same order as the tab titles. onCreate binds the views before getData builds the
 * adapter, because getData uses vp and tab. The first tab shown comes from the "pos" intent extra.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.fragment.FragmentOrder;

import java.util.ArrayList;
import java.util.List;

import tablayout.SlidingTabLayout;

public class MyOrderActivity extends BaseActivity {

    List<String> mTab;
    ArrayList<Fragment> fragments;
    MyPageAdapter mAdapter;
    protected SlidingTabLayout tab;
    protected ViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_order);
        actionbar.setCenterText("全部订单");
        initView();
        getData();
    }


    private void initView() {
        tab = findViewById(R.id.tab);
        vp = findViewById(R.id.vp);
    }

    private void getData() {
        // Titles and fragments are paired by index, so adding or reordering a tab means changing
        // both lists together.
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();
        mTab.add("全部");
        mTab.add("待付款");
        mTab.add("待发货");
        mTab.add("待收货");
        mTab.add("已完成");
        FragmentOrder f0 = new FragmentOrder();
        f0.setType("0");
        FragmentOrder f1 = new FragmentOrder();
        f1.setType("1");
        FragmentOrder f2 = new FragmentOrder();
        f2.setType("2");
        FragmentOrder f3 = new FragmentOrder();
        f3.setType("3");
        FragmentOrder f4 = new FragmentOrder();
        f4.setType("4");
        fragments.add(f0);
        fragments.add(f1);
        fragments.add(f2);
        fragments.add(f3);
        fragments.add(f4);
        mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        // The adapter is set first, so the tab strip is bound to a pager that already has its
        // pages.
        tab.setViewPager(vp);
        // A missing extra opens index 0. For example, pos 2 opens the third tab, whose fragment
        // has type "2".
        vp.setCurrentItem(getIntent().getIntExtra("pos", 0));
    }
}

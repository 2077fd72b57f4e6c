/*
 * Hosts three FragmentMyGroup pages under a sliding tab bar: all, group succeeded and group
 * failed. getData builds the titles and fragments locally, with no request. It gives each fragment
 * a type code and binds them to the ViewPager, which the tab layout then mirrors. It reuses the
 * activity_order layout for its tab and pager views.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.fragment.FragmentMyGroup;

import java.util.ArrayList;
import java.util.List;

import tablayout.SlidingTabLayout;

public class MyGroupActivity extends BaseActivity {
    protected ViewPager vp;
    protected SlidingTabLayout tab;
    List<String> mTab;

    ArrayList<Fragment> fragments;

    MyPageAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_order);
        actionbar.setCenterText("团购专区");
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
        mTab.add("拼团成功");
        mTab.add("拼团失败");
        FragmentMyGroup fragmentGroup = new FragmentMyGroup();
        // Type codes "0", "1" and "2" follow the tab order, so a title and its fragment must keep
        // the same index in their lists.
        fragmentGroup.setType("0");

        FragmentMyGroup fragmentGroup1 = new FragmentMyGroup();
        fragmentGroup1.setType("1");
        FragmentMyGroup fragmentGroup2 = new FragmentMyGroup();
        fragmentGroup2.setType("2");
        fragments.add(fragmentGroup);
        fragments.add(fragmentGroup1);
        fragments.add(fragmentGroup2);
        mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        // The tab layout is bound after the pager's adapter is set, because it reads the page list
        // and titles from that adapter.
        tab.setViewPager(vp);
    }
}

/*
 * Lists the group-buy categories as swipeable tabs. getData posts type "1" to the category
 * endpoint. For each returned category, in order, it adds a tab title and a FragmentGroup keyed by
 * that category's id. It then binds the pager and tab strip and jumps to the optional "index"
 * intent extra.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.bean.GroupCateBean;
import com.jalvotec.groupshoppingmall.fragment.FragmentGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tablayout.SlidingTabLayout;

public class GroupActivity extends BaseActivity {

    protected SlidingTabLayout tab;
    protected ViewPager vp;
    List<String> mTab;
    ArrayList<Fragment> fragments;
    MyPageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_group);
        actionbar.setCenterText("团购专区");
        initView();
        getData();
    }

    private void initView() {
        tab = findViewById(R.id.tab);
        vp = findViewById(R.id.vp);
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        // Fixed category type for this screen; GroupOtherActivity sends the same value plus a
        // supplier_id.
        params.put("type", "1");
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(params, "https://shop.example/api/group/cate", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errors) {
                showToast(errors);
            }

            @Override
            public void onSuccess(String data) {
                GroupCateBean bean = new Gson().fromJson(data, GroupCateBean.class);
                GroupCateBean.DataBean dataBean = bean.getData();
                mTab = new ArrayList<>();
                fragments = new ArrayList<>();
                // Titles and fragments are added at the same position, so tab i always shows
                // category i; an empty category list leaves both lists and the pager empty.
                for (int i = 0; i < dataBean.getCate().size(); i++) {
                    mTab.add(dataBean.getCate().get(i).getName());
                    FragmentGroup fragment = new FragmentGroup();
                    fragment.setType(dataBean.getCate().get(i).getId());
                    fragments.add(fragment);
                }
                mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
                vp.setAdapter(mAdapter);
                // The tab strip is bound only after the pager has its adapter, so it has the
                // category tabs to show.
                tab.setViewPager(vp);
                int index = getIntent().getIntExtra("index", 0);
                // Index 0 is the tab already shown after binding, so only a later tab needs
                // selecting.
                if (index > 0) {
                    tab.setCurrentTab(index);
                }
            }
        });
    }
}

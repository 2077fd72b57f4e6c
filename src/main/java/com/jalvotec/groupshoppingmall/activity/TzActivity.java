/*
 * Shows a tabbed pager of categories fetched from the server. onCreate inflates the layout and
 * binds the tab strip and pager, then posts a request with type "1" to the category endpoint. On
 * success the response is parsed with Gson, and each returned category yields one tab title and
 * one FragmentTz that carries the category id. Titles and pages are added in the same order, so
 * they line up by index. Until that response arrives the pager stays empty, and on error only a
 * toast is shown.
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
import com.jalvotec.groupshoppingmall.fragment.FragmentTz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tablayout.SlidingTabLayout;

public class TzActivity extends BaseActivity {
    protected SlidingTabLayout tab;
    protected ViewPager vp;
    /**
     * Rebuilt from scratch on every successful response, parallel to fragments: index i holds the
     * title of page i.
     */
    List<String> mTab;
    ArrayList<Fragment> fragments;
    MyPageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_group);
        actionbar.setCenterText("通证专区");
        // initView must run first, because the response callback writes into tab and vp.
        initView();

        getData();

    }

    private void initView() {

        tab = findViewById(R.id.tab);
        vp = findViewById(R.id.vp);
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        new InternetRequestUtils(TzActivity.this).post(params, "https://pin.mall.example/api/integral/cate", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {

                GroupCateBean model = new Gson().fromJson(response, GroupCateBean.class);
                GroupCateBean.DataBean data = model.getData();
                mTab = new ArrayList<>();
                fragments = new ArrayList<>();
                // One pass per category keeps mTab and fragments the same length. An empty
                // category list leaves both empty, and the pager gets no pages.
                for (int i = 0; i < data.getCate().size(); i++) {
                    mTab.add(data.getCate().get(i).getName());
                    FragmentTz fg = new FragmentTz();
                    // Each page is told its category id before it is added, so the pager shows one
                    // category per page.
                    fg.setType(data.getCate().get(i).getId());
                    fragments.add(fg);
                }
                mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
                vp.setAdapter(mAdapter);
                // The strip is linked only after the adapter is set, so it attaches to a pager
                // that already holds every category page.
                tab.setViewPager(vp);

            }
        });
    }
}

/*
 * Shows consumption categories as swipeable tabs. onCreate binds the tab strip and pager, then
 * getData fetches the category list. Pages are created only when that list arrives, so the pager
 * stays empty until then or if the request fails.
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
import com.jalvotec.groupshoppingmall.fragment.FragmentXFConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tablayout.SlidingTabLayout;

public class ConsumerActivity extends BaseActivity {


    protected SlidingTabLayout tab;
    protected ViewPager vp;
    List<String> mTab;
    ArrayList<Fragment> fragments;
    MyPageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        actionbar.setCenterText("消费专区");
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
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(params, "https://mall.example/api/consume/cate", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                GroupCateBean bean = new Gson().fromJson(data, GroupCateBean.class);
                GroupCateBean.DataBean dataBean = bean.getData();
                mTab = new ArrayList<>();
                fragments = new ArrayList<>();
                // Titles and fragments are built in one pass, so index i of mTab always names page
                // i of fragments. Each FragmentXFConsumer receives its category id through setType
                // before it is handed to the adapter. An empty category list yields an adapter
                // with no pages.
                for (int i = 0; i < dataBean.getCate().size(); i++) {
                    mTab.add(dataBean.getCate().get(i).getName());
                    FragmentXFConsumer consumer = new FragmentXFConsumer();
                    consumer.setType(dataBean.getCate().get(i).getId());
                    fragments.add(consumer);
                }
                mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
                // tab is bound only after vp has its adapter, which carries both the fragments and
                // their titles.
                vp.setAdapter(mAdapter);
                tab.setViewPager(vp);
            }
        });
    }

}

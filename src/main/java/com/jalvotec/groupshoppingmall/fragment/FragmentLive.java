/*
 * Builds a tab bar and pager of goods categories. onCreateView inflates the layout, shows one
 * marked view and starts a category request with type 4. On success each category adds a tab title
 * and a FragmentFPConsumer set to that category's id, and the pager and tab strip are bound to
 * them. A failed request only shows a toast, so the pager stays empty.
 */
package com.jalvotec.groupshoppingmall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.AQuery;
import com.obvotra.glib.adapter.MyPageAdapter;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseFragment;
import com.jalvotec.groupshoppingmall.bean.GroupCateBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tablayout.SlidingTabLayout;

public class FragmentLive extends BaseFragment {

    protected SlidingTabLayout tab;
    protected ViewPager vp;
    MyPageAdapter mAdapter;
    private AQuery aq;
    List<String> mTab;
    ArrayList<Fragment> fragments;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group, container, false);

        aq = new AQuery(view);
        // Forces the view with this id to VISIBLE, whatever the layout sets.
        aq.id(R.id.id_item_new_fpzq).visibility(View.VISIBLE);
        tab = view.findViewById(R.id.tab);
        vp = view.findViewById(R.id.vp);
        // Starts the request only after tab and vp are found, since onSuccess uses both.
        getData();
        return view;
    }


    private void getData() {

        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("type", "4");

        new InternetRequestUtils(getActivity()).post(mapParams, "https://mall.example//api/relay/cate", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorType, String errorStr) {
                showToast(errorStr);
            }

            @Override
            public void onSuccess(String result) {

                // Skips a reply that arrives after the fragment has lost its host, because
                // getChildFragmentManager below throws when it is not attached.
                if (getActivity() == null) {
                    return;
                }
                GroupCateBean cateBean = new Gson().fromJson(result, GroupCateBean.class);
                GroupCateBean.DataBean data = cateBean.getData();
                mTab = new ArrayList<>();
                fragments = new ArrayList<>();

                // mTab and fragments grow together, so index i is the title and page of the same
                // category, e.g. 3 categories give 3 tabs.
                for (int i = 0; i < data.getCate().size(); i++) {
                    mTab.add(data.getCate().get(i).getName());
                    FragmentFPConsumer fragmentGroup = new FragmentFPConsumer();
                    // The child reads this id from its arguments when its view is created, so each
                    // tab requests its own category.
                    fragmentGroup.setType(data.getCate().get(i).getId());
                    fragments.add(fragmentGroup);
                }

                // Uses the child fragment manager so the category pages belong to this fragment.
                mAdapter = new MyPageAdapter(getChildFragmentManager(), fragments, mTab);
                vp.setAdapter(mAdapter);
                // Runs after vp has its adapter, since the tab strip builds its tabs from the
                // pager's pages.
                tab.setViewPager(vp);

            }
        });

    }


}

/*
 * Shows the user's voucher balance above a two-page tab pager and opens CouponChangeActivity from
 * tv_pmq_change. onCreate first finds the views, then builds the pager, then requests user info;
 * the success handler writes data.user.voucher into tv_coupon_num. A flag set in onPause makes
 * each later onResume fetch the balance again, so returning from CouponChangeActivity shows the
 * current value.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.AQuery;
import com.obvotra.glib.adapter.MyPageAdapter;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.bean.UserInfoBean;
import com.jalvotec.groupshoppingmall.fragment.FragmentCouponDetail;
import com.jalvotec.groupshoppingmall.fragment.FragmentCouponChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tablayout.SlidingTabLayout;

public class CouponNewActivity extends BaseActivity implements View.OnClickListener {
    protected SlidingTabLayout tab;
    protected ViewPager vp;
    List<String> mTab;
    ArrayList<Fragment> fragments;
    MyPageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_coupon_new);
        setImgTransparent(this);
        state.setVisibility(View.GONE);
        setNoTitle();
        // initView must come first, because buildData calls vp.setAdapter and tab.setViewPager on
        // the views found there.
        initView();
        buildData();
        getData();
    }


    private void initView() {
        // AQuery calls the method named "finish" on this activity when btn_back is clicked.
        aq.id(R.id.btn_back).clicked(this, "finish");
        aq.id(R.id.tv_pmq_change).clicked(this);
        tab = findViewById(R.id.tab);
        vp = findViewById(R.id.vp);
    }

    private void buildData() {
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();
        // Titles and fragments are appended in the same order, so each list holds one entry per
        // page.
        Fragment fragment_xfmx = new FragmentCouponDetail(), fragment_dhmx = new FragmentCouponChange();

        mTab.add("消费明细");
        mTab.add("兑换明细");
        fragments.add(fragment_xfmx);
        fragments.add(fragment_dhmx);
        mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        tab.setViewPager(vp);
    }


    /**
     * Posts an empty parameter map. On error the server message is shown as a toast; on success
     * the body is parsed with Gson and the voucher value is shown.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        new InternetRequestUtils(this).post(params, "https://shop.example/api/user/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                UserInfoBean bean = new Gson().fromJson(result, UserInfoBean.class);
                UserInfoBean.DataBean.UserBean userBean = bean.getData().getUser();
                aq.id(R.id.tv_coupon_num).text(userBean.getVoucher());

            }
        });
    }


    /**
     * Starts false so the first onResume, which runs right after onCreate has already called
     * getData, does not fetch a second time.
     */
    boolean isPlayResume=false;

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before fetching, so one pause gives exactly one reload.
        if(isPlayResume){
            isPlayResume=false;
            getData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume=true;
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_pmq_change) {
            startActivity(CouponChangeActivity.class);
        }
    }
}

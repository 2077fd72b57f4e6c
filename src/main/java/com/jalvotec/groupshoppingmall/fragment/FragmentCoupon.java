/*
 * Shows a paged, pull-to-refresh list of the user's vouchers, filtered by the status kept in type.
 * setType stores the status in the fragment arguments, and onCreateView reads it back before the
 * first request, so the filter survives when the fragment is recreated. getData builds a new
 * adapter for page 1 and appends later pages. A page with fewer than 10 vouchers ends loading
 * more, and a failed load-more steps page back. The list reloads when the fragment resumes after a
 * pause.
 */
package com.jalvotec.groupshoppingmall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BasePullFragment;
import com.jalvotec.groupshoppingmall.base.RBaseAdapter;
import com.jalvotec.groupshoppingmall.bean.CouponBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentCoupon extends BasePullFragment {
    /**
     * The 1-based page sent with each request; the listeners change it and onErrors rolls it back.
     */
    int page = 1;
    RBaseAdapter<CouponBean.DataBean.VoucherBean> adapter;
    List<CouponBean.DataBean.VoucherBean> dataList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Restores the status from the arguments that setType saved, so a recreated fragment keeps
        // its filter.
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        getData();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                ptrlList.setCanLoadMore(true);
                page = 1;
                // Restarts from page 1 after re-enabling load-more, which a short page may have
                // turned off.
                getData();
            }

            @Override
            public void onLoadMore() {
                page++;
                getData();
            }
        });
        return view;
    }

    private String type;

    public String getType() {
        return type;
    }

    /**
     * Also saves the value in the arguments. setArguments throws if the fragment is already added
     * and its state is saved, so this must be called before the fragment is shown.
     */
    public void setType(String type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putString("type", type);
        setArguments(args);
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + page);
        map.put("status", type);//1未使用
        InternetRequestUtils request = new InternetRequestUtils(getActivity());
        request.post(map, "https://pin.shop.example/api/user/voucherList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String err) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // Steps a failed load-more back. For example, if page 2 fails, page returns to 1,
                // so the next pull retries page 2.
                if (page > 1) {
                    page--;
                }
                showToast(err);
            }

            @Override
            public void onSuccess(String responseBody) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                CouponBean bean = new Gson().fromJson(responseBody, CouponBean.class);
                CouponBean.DataBean data = bean.getData();
                // Page 1 replaces the list and the adapter; later pages are appended to the
                // current adapter.
                if (page == 1) {
                    dataList = data.getVoucher();
                    adapter = new RBaseAdapter<CouponBean.DataBean.VoucherBean>(R.layout.item_coupon, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, CouponBean.DataBean.VoucherBean item) {
                            helper.setText(R.id.tv_title, "消费专区代金券");
                            helper.setText(R.id.tv_time, item.getStart_time() + "至" + item.getEnd_time());
                            // Removes ".00" from the amount, e.g. "50.00" shows as "50" while
                            // "50.50" is unchanged.
                            helper.setText(R.id.tv_money, item.getMoney().replaceAll("\\.00",""));
                            // Status "1" shows as unused; any other value shows as used.
                            helper.setText(R.id.tv_use_state,item.getStatus().equals("1")?"未使用":"已使用");
                            // Hides v_top for unused vouchers (status "1"), so it shows only on
                            // used ones.
                            helper.setGone(R.id.v_top, item.getStatus().equals("1"));
                        }
                    };
                    setAdapter(adapter, 1);
                } else {
                    adapter.addData(data.getVoucher());
                }
                // Fewer than 10 vouchers marks the last page; for example, 4 items turns off
                // load-more and the footer.
                if (data.getVoucher().size() < 10) {
                    ptrlList.setCanLoadMore(false);
                    getFoot(false);
                } else {
                    ptrlList.setCanLoadMore(true);
                    getFoot(true);
                }

            }
        });
    }

    /**
     * Skips the first resume, because onCreateView has already loaded; after any pause, resuming
     * reloads the list.
     */
    boolean isPlayResume = false;
    @Override
    public void onResume() {
        super.onResume();
        if (isPlayResume) {
            isPlayResume = false;
            ptrlList.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }
}

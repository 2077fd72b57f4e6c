/*
 * Shows a paged, pull-to-refresh history of exchange records, each drawn as an amount added or
 * subtracted. getData posts only the page number. On success it builds the adapter for page 1 or
 * appends later pages, and turns load-more off when a page has fewer than 10 records. A failed
 * load-more steps the page back, refresh restarts from page 1, and resuming after a pause reloads
 * the list.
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
import com.jalvotec.groupshoppingmall.bean.WallDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentCouponChange extends BasePullFragment {
    /**
     * The 1-based page sent with each request; the listeners change it and onErrors rolls it back.
     */
    int page = 1;
    RBaseAdapter<WallDetailBean.DataBean.ListBean> adapter;
    /**
     * Starts empty and is replaced by the first page's list when page 1 loads.
     */
    List<WallDetailBean.DataBean.ListBean> dataList = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getData();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                ptrlList.setCanLoadMore(true);
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Advances before requesting; onErrors lowers it again if the request fails.
                page++;
                getData();
            }
        });
        return view;
    }


    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", page + "");
        InternetRequestUtils request = new InternetRequestUtils(getActivity());
        request.post(map, "https://pin.shop.example//api/coupon_user/midouExchangeList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String err) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // Rolls back a failed load-more, e.g. from 4 to 3, so the next pull asks for page
                // 4 again; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                showToast(err);
            }

            @Override
            public void onSuccess(String responseBody) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                WallDetailBean bean = new Gson().fromJson(responseBody, WallDetailBean.class);
                WallDetailBean.DataBean data = bean.getData();
                // Page 1 swaps in a new list and adapter; later pages are appended to the existing
                // adapter.
                if (page == 1) {
                    dataList = data.getList();
                    adapter = new RBaseAdapter<WallDetailBean.DataBean.ListBean>(R.layout.item_coupon_change, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, WallDetailBean.DataBean.ListBean item) {
                            helper.setText(R.id.tv_title, item.getRemark());
                            helper.setText(R.id.tv_time, item.getCreate_at());
                            // A do value of "1" adds; anything else subtracts. For example, num
                            // "5" shows as "+5" for "1" and as "-5" for "2".
                            helper.setText(R.id.tv_money, item.getDoX().equals("1") ? "+" + item.getNum() : "-" + item.getNum());
                            // Colours the amount to match its sign, using the same "1" test.
                            helper.setTextColorRes(R.id.tv_money, item.getDoX().equals("1") ? R.color.text_add : R.color.text_subtract);
                        }
                    };
                    setAdapter(adapter, 1);
                } else {
                    adapter.addData(data.getList());
                }
                // A page with fewer than 10 records ends paging; a full page of 10 keeps load-more
                // on.
                if (data.getList().size() < 10) {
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
     * False on the first resume, so the request from onCreateView is not repeated; onPause sets
     * it, so each later return reloads the list.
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

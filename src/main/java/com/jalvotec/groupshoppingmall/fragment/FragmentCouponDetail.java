/*
 * Shows a paged, pull-to-refresh list of account flow records of category 6. Each row shows a
 * remark, a time, an optional order number and a signed, coloured amount. getData posts the
 * current page and lets the response callback choose between building a new adapter and appending.
 * The pull listener and the pause/resume pair only change page and call getData again, so page is
 * the state that requests and callbacks share.
 */
package com.jalvotec.groupshoppingmall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import java.util.Map;

public class FragmentCouponDetail extends BasePullFragment {

    /**
     * Built again on every page-1 response and appended to on later pages, so a load-more result
     * needs an earlier page-1 success.
     */
    RBaseAdapter<WallDetailBean.DataBean.ListBean> adapter;
    /**
     * 1-based page sent with each request; load-more raises it before the call and a failed
     * request lowers it again.
     */
    int page = 1;
    List<WallDetailBean.DataBean.ListBean> dataList = new ArrayList<>();
    // onPause 时置为 true，回到前台时据此自动刷新一次
    boolean isPlayResume = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Loads page 1 at once, before any pull gesture is possible.
        getData();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh turns load-more back on, since an earlier short page may have switched
                // it off.
                ptrlList.setCanLoadMore(true);
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Raised before the request so getData sends the next page number.
                page++;
                getData();
            }
        });
        return view;
    }

    private void getData() {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("page", page + "");
        mapParams.put("cate", "6");
        new InternetRequestUtils(getActivity()).post(mapParams, "https://mall.example/api/user/flow", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorType, String errorStr) {
                // Both finish calls run whichever gesture started the request, so the spinner
                // stops in either case.
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // Undoes the load-more increment so the next attempt asks for the same page, e.g.
                // a failed page 3 leaves page at 2; page 1 is never lowered to 0.
                if (page > 1) {
                    page--;
                }
                showToast(errorStr);
            }

            @Override
            public void onSuccess(String result) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                WallDetailBean wallDetailBean = new Gson().fromJson(result, WallDetailBean.class);
                WallDetailBean.DataBean data = wallDetailBean.getData();

                // Page 1 (first load or refresh) replaces the whole list and adapter instead of
                // appending.
                if (page == 1) {
                    dataList = data.getList();
                    adapter = new RBaseAdapter<WallDetailBean.DataBean.ListBean>(R.layout.item_new_wall, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, WallDetailBean.DataBean.ListBean item) {
                            helper.setText(R.id.tv_title, item.getRemark());
                            helper.setText(R.id.tv_time, item.getCreate_at());
                            // Rows without an order number hide that line, and rows with one show
                            // it again, since recycled rows keep the last state set.
                            if (item.getOrder_no() == null) {
                                helper.setGone(R.id.tv_order_no, true);
                            } else {
                                helper.setGone(R.id.tv_order_no, false);
                                helper.setText(R.id.tv_order_no, "订单号：" + item.getOrder_no());
                            }
                            // A "1" in getDoX marks income, shown as "+" in the add colour; any
                            // other value gets "-" and the subtract colour, e.g. "1" with num 5
                            // shows "+5".
                            helper.setText(R.id.tv_money, (item.getDoX().equals("1") ? "+" : "-") + item.getNum());
                            helper.setTextColorRes(R.id.tv_money, item.getDoX().equals("1") ? R.color.text_add : R.color.text_subtract);
                        }
                    };
                    setAdapter(adapter, 1);
                } else {
                    adapter.addData(data.getList());
                }

                // A page shorter than 10 rows is taken as the last one: 7 rows stops load-more,
                // while exactly 10 keeps it on even if the next page comes back empty.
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


    @Override
    public void onResume() {
        super.onResume();
        // Set only by onPause, so the first resume after onCreateView does not reload what getData
        // just requested. It is cleared before refreshing, so there is one refresh per return.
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

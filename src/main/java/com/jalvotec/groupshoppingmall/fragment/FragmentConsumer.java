/*
 * Shows a paged, pull-to-refresh list of goods for the category stored in type. getData posts the
 * current page and category. Its callback either builds a new adapter for page 1 or appends to the
 * existing one, then turns load-more off once a page returns fewer than 10 items. Refresh resets
 * page to 1, load-more advances it, and a failed load-more steps it back so the same page is asked
 * for again. Tapping a row opens the goods detail screen, and returning after a pause refreshes
 * the list.
 */
package com.jalvotec.groupshoppingmall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.activity.GoodsDetailActivity;
import com.jalvotec.groupshoppingmall.base.BasePullFragment;
import com.jalvotec.groupshoppingmall.base.RBaseAdapter;
import com.jalvotec.groupshoppingmall.bean.SearchResultBean;
import com.jalvotec.groupshoppingmall.constant.MyApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentConsumer extends BasePullFragment {
    /**
     * The 1-based page sent with each request. Only the refresh and load-more listeners change it,
     * and onErrors rolls it back.
     */
    int page = 1;
    RBaseAdapter<SearchResultBean.DataBean.GoodsBean> adapter;
    List<SearchResultBean.DataBean.GoodsBean> dataList;
    /**
     * Sent as cate_id. It must be set through setType before onCreateView fires the first request,
     * and it is kept only in this field, not in the fragment arguments.
     */
    private String type;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Loads page 1 at once, without waiting for a pull gesture.
        getData();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Turns load-more back on, since a short last page may have switched it off,
                // before restarting from page 1.
                ptrlList.setCanLoadMore(true);
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Advances first so that getData asks for the next page; onErrors undoes this if
                // the request fails.
                page++;
                getData();
            }
        });
        return view;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + page);
        map.put("cate_id", type);
        InternetRequestUtils request = new InternetRequestUtils(getActivity());
        request.post(map, "https://pin.shop.example/api/goods/consumeGoodsList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String err) {
                // Stops both spinners because this one callback serves refresh and load-more
                // alike.
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // Rolls back a failed load-more. For example, if page 3 fails, page returns to 2,
                // so the next pull asks for 3 again. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                showToast(err);
            }

            @Override
            public void onSuccess(String responseBody) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                SearchResultBean bean = new Gson().fromJson(responseBody, SearchResultBean.class);
                SearchResultBean.DataBean data = bean.getData();
                // Page 1, from the first load or a refresh, replaces both the list and the
                // adapter; later pages append to the existing adapter.
                if (page == 1) {
                    dataList = data.getGoods();
                    adapter = new RBaseAdapter<SearchResultBean.DataBean.GoodsBean>(R.layout.item_group_goods, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, SearchResultBean.DataBean.GoodsBean item) {
                            // Uses the application context, so the image request is not tied to
                            // this fragment's lifecycle.
                            Glide.with(MyApp.getApplication()).load(item.getLogo()).apply(options).into((ImageView) helper.getView(R.id.iv_goods));
                            helper.setText(R.id.tv_name, item.getTitle());
                            helper.setText(R.id.tv_price, "¥ " + item.getPrice());
                            helper.setText(R.id.tv_sell_num, "已售 " + item.getSales() + " 件");
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent it = new Intent(getActivity(), GoodsDetailActivity.class);
                            // Looks up rows in dataList by position. This matches rows added by
                            // later pages only because the adapter was given this same list and
                            // addData appends to it.
                            it.putExtra("id", dataList.get(position).getId());
                            it.putExtra("goodsType", dataList.get(position).getType());
                            startActivity(it);
                        }
                    });
                    setAdapter(adapter, 1);
                } else {
                    adapter.addData(data.getGoods());
                }
                // A short page marks the end. For example, 10 items keeps load-more and the footer
                // on, while 7 items turns both off.
                if (data.getGoods().size() < 10) {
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

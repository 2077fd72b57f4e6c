/*
 * Shows a pull-to-refresh, paged list of goods for the category in `type`; a tapped row opens the
 * goods detail screen. It works like the other paged goods fragments but posts to its own
 * endpoint. Each row shows the price, a voucher amount and a struck-through original price. The
 * first load and each refresh rebuild the adapter from page 1; load-more appends the next page. A
 * reply with fewer than 10 goods turns load-more off. A resume after a pause refreshes the list
 * automatically.
 */
package com.jalvotec.groupshoppingmall.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

public class FragmentXFConsumer extends BasePullFragment {
    int page = 1;
    RBaseAdapter<SearchResultBean.DataBean.GoodsBean> adapter;
    List<SearchResultBean.DataBean.GoodsBean> dataList;
    /**
     * Set in onPause, so only a resume after a pause triggers autoRefresh, not the first one.
     */
    boolean isPlayResume = false;
    private String type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Without arguments, `type` stays null and is sent as the `cate_id` value.
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        getData();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is re-enabled because an earlier short page may have turned it off.
                ptrlList.setCanLoadMore(true);
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // `page` is raised before the request; onErrors lowers it again if the request
                // fails.
                page++;
                getData();
            }
        });
        return view;
    }

    public String getType() {
        return type;
    }

    /**
     * The category is saved into the arguments so it survives recreation and is read back in
     * onCreateView. This must be called before the fragment's state is saved.
     */
    public void setType(String type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putString("type", type);
        setArguments(args);
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("cate_id", type);
        new InternetRequestUtils(getActivity()).post(map, "https://pin.mall.example/api/goods/consumeGoodsList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // Undoes the load-more increment. For example, a failed page 4 sets `page` back to
                // 3, so the next load-more asks for 4 again.
                if (page > 1) {
                    page--;
                }
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                SearchResultBean.DataBean data = new Gson().fromJson(result, SearchResultBean.class).getData();
                // A page-1 reply replaces both `dataList` and the adapter, dropping any rows from
                // earlier pages.
                if (page == 1) {
                    dataList = data.getGoods();
                    adapter = new RBaseAdapter<SearchResultBean.DataBean.GoodsBean>(R.layout.item_group_goods_xf, dataList) {
                        @Override
                        protected void convert(BaseViewHolder baseViewHolder, SearchResultBean.DataBean.GoodsBean bean) {
                            Glide.with(MyApp.getApplication()).load(bean.getLogo()).apply(options).into((ImageView) baseViewHolder.getView(R.id.iv_goods));
                            // The original-price view is read directly so its paint can be changed
                            // below.
                            TextView tv = baseViewHolder.getView(R.id.tv_old_price);
                            baseViewHolder.setText(R.id.tv_name, bean.getTitle());
                            baseViewHolder.setText(R.id.tv_price, "¥ " + bean.getPrice());
                            // The price, voucher amount and original price are filled on every
                            // bind because row views are recycled.
                            baseViewHolder.setText(R.id.tv_md_num, " + " + bean.getVoucher() + " 美豆");
                            tv.setText("¥ " + bean.getOriginal_price());
                            // setFlags replaces the paint's whole flag set with only the
                            // strike-through flag, and does so again on each bind.
                            tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                            // The id and goods type of the tapped row are read from `dataList` by
                            // adapter position.
                            intent.putExtra("id", dataList.get(position).getId());
                            intent.putExtra("goodsType", dataList.get(position).getType());
                            startActivity(intent);
                        }
                    });
                    setAdapter(adapter, 1);
                } else {
                    // Later pages are added to the adapter created by the page-1 reply.
                    adapter.addData(data.getGoods());
                }
                // Ten goods counts as a full page. For example, 12 results keep load-more on,
                // while 3 turn it off and pass false to getFoot.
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

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so one pause leads to at most one automatic
        // refresh.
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

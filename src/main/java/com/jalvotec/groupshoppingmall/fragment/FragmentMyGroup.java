/*
 * Lists the user's group-buy goods for one status in a pull-to-refresh list, paging through the
 * group endpoint. The status arrives as the "type" argument and is read when the view is created.
 * getData sends it with the page number, builds the adapter on page 1 and appends later pages.
 * Pull-to-refresh resets to page 1, load-more advances the page, and a failed request steps it
 * back. After a pause, the next onResume refreshes the list automatically.
 */
package com.jalvotec.groupshoppingmall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.jalvotec.groupshoppingmall.bean.MyGroupBean;
import com.jalvotec.groupshoppingmall.constant.MyApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMyGroup extends BasePullFragment {


    /**
     * One-based page number shared by the refresh and load-more callbacks and by getData; it is
     * advanced before the request and rolled back on failure.
     */
    int page=1;


    RBaseAdapter<MyGroupBean.DataBean.GoodsBean> adapter;

    List<MyGroupBean.DataBean.GoodsBean> dataList;

    /**
     * Set in onPause and consumed in onResume, so the list reloads once each time the fragment
     * returns after a pause, but not on the first resume.
     */
    boolean isPlayResume = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Arguments win over the field, so a value set through setType survives fragment
        // recreation; with no arguments the field keeps whatever was assigned.
        if(getArguments()!=null){
            type = getArguments().getString("type");
        }
        getData();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-enabled here because an earlier short page may have switched load-more off.
                ptrlList.setCanLoadMore(true);
                page=1;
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
     * Puts the status into the arguments as well as the field so onCreateView can restore it; this
     * replaces any previous arguments Bundle.
     */
    public void setType(String type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putString("type", type);
        setArguments(args);
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("page",page+"");
        params.put("status",type);
        new InternetRequestUtils(getActivity()).post(params, "https://shop.example/api/user/myGroup", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String e) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // Undoes the increment from onLoadMore so a retry asks for the same page; a
                // failure while loading page 3 leaves page at 2, and the next load-more requests 3
                // again. Page 1 is never decremented.
                if(page>1){
                    page--;
                }
                showToast(e);
            }

            @Override
            public void onSuccess(String datas) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                MyGroupBean data = new Gson().fromJson(datas, MyGroupBean.class);
                MyGroupBean.DataBean data1 = data.getData();
                // Page 1 replaces the whole list and adapter; later pages append to the existing
                // adapter, which an earlier page-1 success must have created.
                if(page==1){
                    dataList = data1.getGoods();
                    adapter = new RBaseAdapter<MyGroupBean.DataBean.GoodsBean>(R.layout.item_my_group,dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, MyGroupBean.DataBean.GoodsBean item) {
                            Glide.with(MyApp.getApplication()).load(item.getLogo()).apply(options).into((ImageView) helper.getView(R.id.iv_goods));
                            helper.setText(R.id.tv_name,item.getTitle());
                            helper.setText(R.id.tv_price,"¥ "+item.getPrice());
                            helper.setText(R.id.tv_sell_num,"x1");
                            // Status "1" shows the group-succeeded label, "0" the in-progress
                            // label, and any other value the failed label.
                            helper.setText(R.id.tv_state,item.getStatus().equals("1")?"拼团成功":item.getStatus().equals("0")?"拼团中":"拼团失败");
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                            intent.putExtra("id",dataList.get(position).getId());
                            intent.putExtra("goodsType",dataList.get(position).getType());
                            startActivity(intent);
                        }
                    });
                    setAdapter(adapter,1);
                }else{
                    adapter.addData(data1.getGoods());
                }
                // Fewer than 10 goods is taken as the last page: 7 items turn load-more off, 10
                // leave it on. The same flag is passed to getFoot.
                if(data1.getGoods().size()<10){
                    ptrlList.setCanLoadMore(false);
                    getFoot(false);
                }else{
                    ptrlList.setCanLoadMore(true);
                    getFoot(true);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isPlayResume) {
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

/*
 * Shows the open group-buys of one goods item and lets the user join one. The goods id and
 * goodsType from the launching intent drive the goodsDetail request that fills the list. They also
 * drive the ConfirmOrderActivity launch after a join is approved. The list is loaded once with
 * pull refresh and load-more off. A one-second timer redraws it so each row's remaining time
 * counts down, and the timer is cancelled in onDestroy.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BasePullActivity;
import com.jalvotec.groupshoppingmall.base.RBaseAdapter;
import com.jalvotec.groupshoppingmall.bean.GoodsDetailBean;
import com.jalvotec.groupshoppingmall.constant.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllGroupActivity extends BasePullActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recycleView.setBackgroundResource(R.color.white);
        actionbar.setCenterText("全部拼团");
        getData();
        // The list is loaded only once here, so both pull gestures are disabled.
        ptrlList.setCanLoadMore(false);
        ptrlList.setCanRefresh(false);

        // 每秒刷新一次列表，更新剩余时间
        timer = new CountDownTimer(Long.MAX_VALUE,1000){
            @Override
            public void onTick(long millisUntilFinished) {
                // adapter is null until the first response arrives, so early ticks do nothing.
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    CountDownTimer timer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without cancelling, the timer keeps ticking after the screen closes and keeps calling
        // into its adapter.
        timer.cancel();
    }

    GoodsDetailBean.DataBean data;
    int page = 1;
    List<GoodsDetailBean.DataBean.GroupBean> dataList = new ArrayList<>();
    RBaseAdapter<GoodsDetailBean.DataBean.GroupBean> adapter;
    private void getData() {
        Map<String,String> params = new HashMap<>();
        params.put("id",getIntent().getStringExtra("id"));
        params.put("type",getIntent().getStringExtra("goodsType"));
        new InternetRequestUtils(this).post(params, "https://api.mall.example/api/goods/goodsDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // Both loading indicators are stopped on either outcome, so the list never stays
                // in a loading state.
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                data = new Gson().fromJson(result,GoodsDetailBean.class).getData();
                // Each response replaces the list and builds a fresh adapter rather than
                // appending.
                dataList = data.getGroup();
                adapter = new RBaseAdapter<GoodsDetailBean.DataBean.GroupBean>(R.layout.item_group,dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, final GoodsDetailBean.DataBean.GroupBean item) {
                        Glide.with(MyApp.getApplication()).load(item.getHeadimg()).apply(options).into((CircleImageView) helper.getView(R.id.iv_head));
                        helper.setText(R.id.tv_nickname,item.getNickname());
                        helper.setText(R.id.tv_num,"还差  "+item.getResidue()+" 人成团");
                        // Rebound on every timer tick, so the remaining time is recomputed from
                        // end_time each second.
                        helper.setText(R.id.tv_time,"还剩："+ TimeUtil.formate(item.getEnd_time()));
                        helper.getView(R.id.btn_group).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showTip(item);
                            }
                        });
                    }
                };
                setAdapter(adapter,1);
            }
        });
    }

    Dialog dialog;
    /**
     * Asks for confirmation before joining; a dialog that is already open is dismissed first.
     */
    private void showTip(final GoodsDetailBean.DataBean.GroupBean item) {
        if(dialog!=null){
            dialog.dismiss();
        }
        View layout = LayoutInflater.from(this).inflate(R.layout.notitle_tip_layout,null);
        TextView tvTitle = layout.findViewById(R.id.tv_title);
        tvTitle.setText("确定参与"+item.getNickname()+"的团购吗？");
        layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Join check: the group's id is sent as main_id, and only a successful reply opens
                // the order screen. An error just shows the server's message and leaves the user
                // here.
                dialog.dismiss();
                Map<String, String> params = new HashMap<>();
                params.put("main_id", item.getId());
                new InternetRequestUtils(AllGroupActivity.this).post(params, "https://shop.example/api/group/is_join", new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String errors) {
                        showToast(errors);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Intent intent = new Intent(AllGroupActivity.this, ConfirmOrderActivity.class);
                        // The goods id and goodsType are passed on from this screen's own intent,
                        // with the chosen group's id added as group_id.
                        intent.putExtra("id", getIntent().getStringExtra("id"));
                        intent.putExtra("group_id", item.getId());
                        intent.putExtra("goodsType", getIntent().getStringExtra("goodsType"));
                        startActivity(intent);
                    }
                });
            }
        });
        // Centered with a transparent window background, so only the tip layout itself is drawn.
        dialog = DialogUIUtils.showCustomAlert(this,layout, Gravity.CENTER).show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}

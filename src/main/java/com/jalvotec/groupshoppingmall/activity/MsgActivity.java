/*
 * Lists system notifications in pages of ten, with pull-to-refresh and load-more. The page field
 * drives getData: refresh resets it to 1 and load-more increments it, and the response handler
 * uses page to choose between building a fresh adapter and appending to the current one. The
 * header shows the server's total count. Tapping a message marks it read locally before opening
 * MsgDetailActivity with its id.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.base.RBaseAdapter;
import com.jalvotec.groupshoppingmall.bean.MsgListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgActivity extends BaseActivity {
    protected TextView tvMsgNum;
    protected RecyclerView msgList;
    protected PullToRefreshLayout ptrlList;
    /**
     * 1-based page number sent with each request; shared by the refresh listener and the response
     * handler.
     */
    int page = 1;
    RBaseAdapter<MsgListBean.DataBean.MessageBean> adapter;
    /**
     * Backing list for the adapter; replaced by each first-page response and read by position in
     * the item click handler.
     */
    List<MsgListBean.DataBean.MessageBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_msg);
        actionbar.setCenterText("系统通知");
        initView();
        getData();
    }

    private void initView() {
        tvMsgNum = findViewById(R.id.tv_msg_num);
        msgList = findViewById(R.id.msg_list);
        msgList.setLayoutManager(new GridLayoutManager(this, 1));
        ptrlList = findViewById(R.id.ptrlList);
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                page++;
                getData();
            }
        });
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        // The limit of 10 must match the size check in onSuccess; if the two differ, load-more
        // would stop early or never stop.
        map.put("limit", 10 + "");
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(map, "https://mall.example/api/user/messageList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String result) {
                // Both finish calls run whichever gesture started the request, so the refresh or
                // load-more indicator always stops once a response arrives.
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                Gson gson = new Gson();
                MsgListBean msgListBean = gson.fromJson(result, MsgListBean.class);
                MsgListBean.DataBean data = msgListBean.getData();
                tvMsgNum.setText("消息通知（" + data.getTotal() + "）");
                // A first page replaces the whole list and the adapter, so a refresh drops rows
                // from earlier pages; later pages are appended to the current adapter.
                if (page == 1) {
                    dataList = data.getMessage();
                    adapter = new RBaseAdapter<MsgListBean.DataBean.MessageBean>(R.layout.item_msg, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, MsgListBean.DataBean.MessageBean item) {
                            helper.setText(R.id.tv_title, item.getTitle());
                            helper.setText(R.id.tv_content, item.getContent());
                            helper.setText(R.id.tv_time, item.getCreate_at());
                            // The "new" badge is hidden when is_read equals "1" and shown for any
                            // other value.
                            helper.setGone(R.id.tv_new, item.getIs_read().equals("1"));
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

                            Intent intent = new Intent(MsgActivity.this, MsgDetailActivity.class);
                            intent.putExtra("id", dataList.get(position).getId());
                            // Setting is_read to "1" and refreshing that row hides the badge at
                            // once, without waiting for a reload.
                            dataList.get(position).setIs_read("1");
                            adapter.notifyItemChanged(position);
                            startActivity(intent);
                        }
                    });
                    adapter.setEmptyView(getEmpeyViews("暂无消息"));
                    adapter.setFooterView(getFoot());
                    msgList.setAdapter(adapter);
                } else {
                    adapter.addData(data.getMessage());
                }

                // A page shorter than the limit is taken as the last one. With 23 messages, page 3
                // returns 3 items, so load-more is turned off and the footer switched; a full page
                // of 10 keeps load-more on.
                if (data.getMessage().size() < 10) {
                    ptrlList.setCanLoadMore(false);
                    getFoot(false);
                } else {
                    ptrlList.setCanLoadMore(true);
                    getFoot(true);
                }
            }

            @Override
            public void onErrors(int code, String msg) {
                // On failure the indicators are still stopped and the server's message is shown;
                // the list is left as it was and a failed later page is asked for again next time.
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                if (page > 1) {
                    page--;
                }
                showToast(msg);
            }
        });
    }
}

/*
 * Shows the same team list as MyTeamActivity, but inside BasePullActivity's own pull-to-refresh
 * list, with paging. It makes the team section visible through aq and loads page 1. It then sets
 * refresh to reset page to 1 and load-more to advance it. The page counter is shared with the
 * network callbacks. These roll it back on failure, rebuild or append the list, and turn load-more
 * on only when a page returns ten or more members.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BasePullActivity;
import com.jalvotec.groupshoppingmall.base.RBaseAdapter;
import com.jalvotec.groupshoppingmall.bean.MyTeamBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTeamNewActivity extends BasePullActivity {

    int page = 1;
    List<MyTeamBean.DataBean.TeamBean> dataList = new ArrayList<>();
    RBaseAdapter<MyTeamBean.DataBean.TeamBean> adapter;
    protected TextView tvNum;
    protected RecyclerView tvUserList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("我的团队");
        // Makes the team block visible before the first load. The count is later written through
        // aq by the id tv_num.
        aq.id(R.id.id_activity_my_team).visibility(View.VISIBLE);
        getData();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 so that onSuccess replaces the list instead of
                // appending to it.
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Raised before the request, and onErrors undoes it if the request fails.
                page = page + 1;
                getData();
            }
        });
    }

    private void getData() {
        Map<String, String> input = new HashMap<>();
        input.put("page", page + "");
        InternetRequestUtils util = new InternetRequestUtils(this);
        util.post(input, "https://mall.example/api/user/myTeam", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int statusCode, String msg) {
                // For example, a failed load of page 2 sets page back to 1, so the next load-more
                // asks for page 2 again.
                if (page > 1) {
                    page = page - 1;
                }
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                showToast(msg);
            }

            @Override
            public void onSuccess(String content) {
                // Both indicators are stopped because either gesture may have started this
                // request.
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                Gson gson = new Gson();
                MyTeamBean bean = gson.fromJson(content, MyTeamBean.class);
                MyTeamBean.DataBean dataBean = bean.getData();
                aq.id(R.id.tv_num).text(dataBean.getNum());
                // Page 1 builds a new adapter and hands it to the base class. Later pages append
                // their members to the existing adapter.
                if (page == 1) {
                    dataList = dataBean.getTeam();
                    adapter = new RBaseAdapter<MyTeamBean.DataBean.TeamBean>(R.layout.item_user, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, MyTeamBean.DataBean.TeamBean item) {
                            helper.setText(R.id.tv_name, "姓名：" + item.getNickname());
                            helper.setText(R.id.tv_phone, item.getPhone());
                            helper.setText(R.id.tv_money, item.getConsume());
                        }
                    };
                    setAdapter(adapter, 1);
                } else {
                    adapter.addData(dataBean.getTeam());
                }
                // Fewer than ten members marks the last page. For example, 10 members keeps
                // load-more on, while 4 turns it off and passes false to getFoot.
                if (dataBean.getTeam().size() < 10) {
                    ptrlList.setCanLoadMore(false);
                    getFoot(false);
                } else {
                    ptrlList.setCanLoadMore(true);
                    getFoot(true);
                }
            }
        });
    }
}

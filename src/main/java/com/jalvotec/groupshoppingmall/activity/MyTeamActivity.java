/*
 * Shows the user's team as a one-column list of members, each with name, phone and consumption,
 * plus a count shown with the list. initView must run before getData, because the success callback
 * writes to tvNum and tvUserList. The response is parsed with Gson into MyTeamBean. On page 1 a
 * new adapter is built; on any other page the rows are appended to the existing adapter. Errors
 * only show a toast.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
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

public class MyTeamActivity extends BasePullActivity {

    int page = 1;
    List<MyTeamBean.DataBean.TeamBean> dataList = new ArrayList<>();
    RBaseAdapter<MyTeamBean.DataBean.TeamBean> adapter;
    protected TextView tvNum;
    protected RecyclerView tvUserList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_my_team);
        actionbar.setCenterText("我的团队");
        initView();
        getData();
    }

    private void initView() {
        tvUserList = findViewById(R.id.tv_user_list);
        // tvNum is looked up inside the list's parent view, so it must sit in the same container
        // as tv_user_list in activity_my_team.
        tvNum = (TextView) ((View) tvUserList.getParent()).findViewById(R.id.tv_num);
        // A GridLayoutManager with a span count of 1 lays the items out in a single column.
        tvUserList.setLayoutManager(new GridLayoutManager(this, 1));
    }

    private void getData() {
        Map<String, String> input = new HashMap<>();
        // The page is sent as a decimal string, for example "1".
        input.put("page", page + "");
        InternetRequestUtils util = new InternetRequestUtils(this);
        util.post(input, "https://mall.example/api/user/myTeam", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int statusCode, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                MyTeamBean bean = gson.fromJson(content, MyTeamBean.class);
                MyTeamBean.DataBean dataBean=bean.getData();
                // The count is written on every successful response, before the list is built or
                // extended.
                tvNum.setText(dataBean.getNum());
                if (page == 1) {
                    // Page 1 builds a fresh adapter over the returned team list and sets it on the
                    // RecyclerView, which replaces any earlier rows.
                    dataList = dataBean.getTeam();
                    adapter = new RBaseAdapter<MyTeamBean.DataBean.TeamBean>(R.layout.item_user, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, MyTeamBean.DataBean.TeamBean item) {
                            helper.setText(R.id.tv_name, "姓名：" + item.getNickname());
                            helper.setText(R.id.tv_phone, item.getPhone());
                            helper.setText(R.id.tv_money, item.getConsume());
                        }
                    };
                    tvUserList.setAdapter(adapter);
                } else {
                    // Later pages need the adapter from an earlier page-1 response, so rows are
                    // added to the existing list.
                    adapter.addData(dataBean.getTeam());
                }
            }
        });
    }
}

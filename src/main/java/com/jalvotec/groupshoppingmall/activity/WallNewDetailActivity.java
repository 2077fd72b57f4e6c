/*
 * Shows the balance history as a paged list from the same flow endpoint the points screen uses,
 * with cate "1". getData loads page `page`; refresh resets that cursor to 1 and load-more advances
 * it. The callback rebuilds the adapter on page 1 and appends on other pages, and enables more
 * loading only after a full page of 10. Returning after a pause reloads the list. The class also
 * holds a confirmation dialog that posts an id to a remove request, and a request that posts an id
 * to a default request, each reloading the list on success.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BasePullActivity;
import com.jalvotec.groupshoppingmall.base.RBaseAdapter;
import com.jalvotec.groupshoppingmall.bean.WallDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallNewDetailActivity extends BasePullActivity {
    /**
     * Created on each page-1 response; appending a later page depends on it already existing.
     */
    RBaseAdapter<WallDetailBean.DataBean.ListBean> adapter;
    Dialog dialog;
    /**
     * 1-based page cursor, sent as "page" with every request.
     */
    int page = 1;
    List<WallDetailBean.DataBean.ListBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("余额明细");
        initView();
        getData();
        // Registered after initView's listener. This one moves the page cursor before fetching, so
        // the callback knows whether to rebuild or append.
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

    private void initView() {
        // Load-more starts disabled and is turned on only once a full page arrives.
        ptrlList.setCanLoadMore(false);
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    private void getData() {
        InternetRequestUtils http = new InternetRequestUtils(this);
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        // cate "1" selects balance entries; the points screen sends "2" to the same endpoint.
        params.put("cate", "1");
        http.post(params, "https://pin.mall.example/api/user/flow", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String msg) {
                // Stops both indicators, because either refresh or load-more may have started this
                // request; a failed later page is asked for again by the next load-more.
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                if (page > 1) {
                    page--;
                }
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                WallDetailBean bean = new Gson().fromJson(result, WallDetailBean.class);
                WallDetailBean.DataBean data = bean.getData();
                // Page 1 binds a new adapter to the returned list; any other page appends to the
                // existing one.
                if (page == 1) {
                    dataList = data.getList();
                    adapter = new RBaseAdapter<WallDetailBean.DataBean.ListBean>(R.layout.item_wall, dataList) {

                        @Override
                        protected void convert(BaseViewHolder helper, WallDetailBean.DataBean.ListBean item) {
                            helper.setText(R.id.tv_title, item.getRemark());
                            helper.setText(R.id.tv_time, item.getCreate_at());
                            // doX "1" gives "+" and the add colour, and any other value gives "-"
                            // and the subtract colour, so num "5" shows as "+5" or "-5".
                            helper.setText(R.id.tv_money, (item.getDoX().equals("1") ? "+" : "-") + item.getNum());
                            helper.setTextColorRes(R.id.tv_money, item.getDoX().equals("1") ? R.color.text_add : R.color.text_subtract);
                        }
                    };
                    setAdapter(adapter, 1);
                } else {
                    adapter.addData(data.getList());
                }
                // Fewer than 10 entries means there are no more pages: page 2 with 7 entries turns
                // load-more off, while exactly 10 keeps it on.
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

    private void showTip(String id) {
        // Dismisses any earlier dialog before a new one replaces the dialog reference.
        if (dialog != null)
            dialog.dismiss();
        View view = LayoutInflater.from(this).inflate(R.layout.notitle_tip_layout, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("确定要删除该地址吗？");
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
           public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Commit does not close the dialog itself; delAddress closes it when its request
               // finishes, on error or on success.
               delAddress(id);
          }
        });
        dialog = DialogUIUtils.showCustomAlert(this, view, Gravity.CENTER).show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void delAddress(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        InternetRequestUtils http = new InternetRequestUtils(this);
        http.post(params, "https://pin.mall.example/api/user/removeAddress", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String msg) {
                // Checks for null because dialog is only assigned once showTip has run.
                if (dialog != null)
                   dialog.dismiss();
                showToast(msg);
            }

            @Override
           public void onSuccess(String result) {
                if (dialog != null)
                    dialog.dismiss();
                // Reloads the list with the current page value.
                getData();
            }
       });
    }

    /**
     * Posts the id and reloads through getData on success; a failure only shows a toast.
     */
    private void setDefault(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        InternetRequestUtils http = new InternetRequestUtils(this);
        http.post(params, "https://pin.mall.example/api/user/defaultAddress", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                getData();
            }
        });
    }

    /**
     * False until the first pause, so the initial onResume does not repeat the load already done
     * in onCreate.
     */
    boolean isPlayResume = false;

    @Override
    public void onResume() {
        super.onResume();
        if (isPlayResume) {
            isPlayResume = false;
            page = 1;
            getData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }
}

/*
 * Paged list of wallet records for the cate passed in the intent. onCreate loads page 1, and the
 * pull-to-refresh listener either resets page to 1 or advances it before calling getData again. A
 * response for page 1 builds a fresh adapter over the returned list. Later pages are appended to
 * that adapter, and a page with fewer than 10 items turns further loading off. The page field is
 * shared by the listener, the callbacks and onResume, which reloads from page 1 after a pause. The
 * address dialog and its two requests reload the list through the same getData.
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

public class WallDetailActivity extends BasePullActivity {
    RBaseAdapter<WallDetailBean.DataBean.ListBean> adapter;
    /**
     * The page currently requested, starting at 1. onLoadMore raises it before the request, and
     * onErrors lowers it if that request fails.
     */
    int page = 1;
    /**
     * Replaced by the returned list on each page-1 response. That list is the one the new adapter
     * is built over.
     */
    List<WallDetailBean.DataBean.ListBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("明细");
        getData();

        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // The increment happens before the request, which is why onErrors has to undo it.
                page++;
                getData();
            }
        });
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        // The cate extra comes from WallActivity, with values "" or "1" to "6".
        params.put("cate", getIntent().getStringExtra("cate"));
        new InternetRequestUtils(WallDetailActivity.this).post(params, "https://pin.mall.example/api/user/flow", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // Undoes the load-more increment so the next pull asks for the same page again.
                // For example, if page 3 fails, page goes back to 2 and the next load-more
                // requests 3. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                // Both indicators are stopped, because either a refresh or a load-more may have
                // started this request.
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                WallDetailBean model = new Gson().fromJson(response, WallDetailBean.class);
                WallDetailBean.DataBean data = model.getData();
                // A page-1 response replaces the adapter through setAdapter, so a refresh drops
                // every row appended by earlier load-more calls.
                if (page == 1) {
                    dataList = data.getList();
                    adapter = new RBaseAdapter<WallDetailBean.DataBean.ListBean>(R.layout.item_wall, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, WallDetailBean.DataBean.ListBean item) {
                            String cate = "";
                            // Only cate values "1" to "5" add a suffix to the title. A row with
                            // "6" or any other value shows just its remark.
                            if (item.getCate().equals("1")) {
                                cate = "（余额）";
                            } else if (item.getCate().equals("2")) {
                                cate = "（通证）";
                            } else if (item.getCate().equals("3")) {
                                cate = "（福利红包）";
                            } else if (item.getCate().equals("4")) {
                                cate = "（贡献值红包）";
                            } else if (item.getCate().equals("5")) {
                                cate = "（团购红包）";
                            } else {
                                cate = "";
                            }
                            helper.setText(R.id.tv_title, item.getRemark() + cate);
                            helper.setText(R.id.tv_time, item.getCreate_at());
                            // A doX of "1" shows the amount with "+" in the add color, and any
                            // other value shows "-" in the subtract color. For example, num 5 with
                            // doX "0" shows "-5".
                            helper.setText(R.id.tv_money, item.getDoX().equals("1") ? ("+" + item.getNum()) : ("-" + item.getNum()));
                            helper.setTextColorRes(R.id.tv_money, item.getDoX().equals("1") ? R.color.text_add : R.color.text_subtract);
                        }
                    };
                    setAdapter(adapter, 1);
                } else {
                    adapter.addData(data.getList());
                }

                // A page with fewer than 10 items is treated as the last one: loading more is
                // turned off and getFoot receives false. A page of 10 or more keeps loading on.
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

    Dialog dialog;

    /**
     * Asks for confirmation before delAddress runs with the given id. It shares the dialog field
     * with delAddress, which closes it.
     */
    private void showTip(final String addressId) {

        if (dialog != null) {
            dialog.dismiss();
        }

        View layout = LayoutInflater.from(this).inflate(R.layout.notitle_tip_layout, null);
        TextView tvTitle = layout.findViewById(R.id.tv_title);
        String title = "确定要删除该地址吗？";
        tvTitle.setText(title);

        layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                dialog.dismiss();

            }

        });

        layout.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {
                // The dialog is not closed here. delAddress closes it in both of its callbacks,
                // once the server answers.
                delAddress(addressId);
            }

        });

        dialog = DialogUIUtils.showCustomAlert(this, layout, Gravity.CENTER).show();

        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

    }


    /**
     * Posts the id to the remove endpoint. The dialog closes on success or on error, and the list
     * reloads only on success.
     */
    private void delAddress(String addressId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", addressId);
        new InternetRequestUtils(WallDetailActivity.this).post(params, "https://pin.mall.example/api/user/removeAddress", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                if (dialog != null) {

                    dialog.dismiss();
                }
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                if (dialog != null) {

                    dialog.dismiss();
                }
                getData();
            }
        });
    }

    /**
     * Posts the id to the default endpoint and reloads the list on success. On failure it only
     * shows a toast.
     */
    private void setDefault(String addressId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", addressId);
        new InternetRequestUtils(WallDetailActivity.this).post(params, "https://pin.mall.example/api/user/defaultAddress", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                getData();
            }
        });
    }

    /**
     * Set in onPause and cleared in onResume. It skips the first onResume after onCreate, because
     * onCreate has already started the first load.
     */
    boolean isPlayResume = false;

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads from page 1 only when the screen comes back after a pause, for example
        // after another screen covered it.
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

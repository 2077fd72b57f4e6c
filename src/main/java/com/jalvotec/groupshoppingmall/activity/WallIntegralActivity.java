/*
 * Shows the wallet's points screen: the user's points, the conversion rate and the converted
 * value, above a paged list of points history entries. getData sends two independent requests, one
 * for the user summary and one for page `page` of the history with cate "2". Every reload path
 * goes back through getData: pull-to-refresh, load-more, returning after a pause, and a finished
 * withdrawal or donation. The page field is the shared cursor: refresh resets it to 1, load-more
 * increments it, and the history callback rebuilds the adapter on page 1 and appends on any other
 * page. The convert button opens an input dialog whose commit posts a withdrawal.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BasePullActivity;
import com.jalvotec.groupshoppingmall.base.RBaseAdapter;
import com.jalvotec.groupshoppingmall.bean.UserInfoBean;
import com.jalvotec.groupshoppingmall.bean.WallDetailBean;
import com.jalvotec.groupshoppingmall.helper.IntentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

//钱包-->积分
public class WallIntegralActivity extends BasePullActivity implements View.OnClickListener {
    /**
     * Built anew on every page-1 response and appended to on later pages, so a load-more only
     * works once a page-1 response has set it.
     */
    RBaseAdapter<WallDetailBean.DataBean.ListBean> adapter;
    /**
     * The one input dialog currently shown; each dialog method dismisses the previous one before
     * replacing this reference.
     */
    Dialog dialog;
    /**
     * 1-based page cursor, sent as "page" with the history request.
     */
    int page = 1;
    List<WallDetailBean.DataBean.ListBean> dataList = new ArrayList<>();
    /**
     * Latest user data from the summary response, replaced on each successful getData.
     */
    private UserInfoBean.DataBean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        /**
         * 设置状态栏透明
         */
        setImgTransparent(this);
        //隐藏状态栏
        state.setVisibility(View.GONE);

        setNoTitle();
        aq.id(R.id.id_item_new_integral).visibility(View.VISIBLE);

        aq.id(R.id.la_back).clicked(v -> {
            finish();
        });
        initView();
        getData();
        // Registered after initView's listener. Refresh resets the cursor to 1 and load-more
        // advances it before fetching, so the history callback can tell a rebuild from an append.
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
        aq.id(R.id.tv_integral_give).clicked(this);
        aq.id(R.id.tv_integral_convert).clicked(this);
        // Load-more stays off until a history page comes back with at least 10 entries.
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
        // Sent with no parameters and not tied to page, so every getData call, including a
        // load-more, fetches the summary again.
        http.post(params, "https://pin.mall.example/api/user/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                UserInfoBean userInfoBean = new Gson().fromJson(result, UserInfoBean.class);
                data = userInfoBean.getData();

                // Both values arrive as strings and are shown as-is before being parsed;
                // parseDouble throws if either is not numeric, and btn_see then keeps its old
                // text.
                String integral = data.getUser().getIntegral();
                String integral_rate = data.getIntegral_rate();
                aq.id(R.id.tv_yue).text(integral);
                aq.id(R.id.btn_jrdhl).text(integral_rate);
                double integralNum = Double.parseDouble(integral);
                double rate = Double.parseDouble(integral_rate);
                // 保留四位小数
                double money = Math.round(integralNum * rate * 10000) / 10000.0;
                aq.id(R.id.btn_see).text(String.valueOf(money));

            }
        });

        Map<String, String> params1 = new HashMap<>();
        params1.put("page", page + "");
        // cate "2" selects the points history; the balance detail screen sends "1" to the same
        // endpoint.
        params1.put("cate", "2");
        InternetRequestUtils http1 = new InternetRequestUtils(this);
        http1.post(params1, "https://pin.mall.example/api/user/flow", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String msg) {
                // Both finish calls run because either gesture may have started the load, so its
                // indicator stops on error as well as on success; a failed later page is asked
                // for again by the next load-more.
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

                // On page 1 the list is replaced by a new adapter bound to the response's list;
                // any other page appends to the existing adapter.
                if (page == 1) {
                    dataList = data.getList();
                    adapter = new RBaseAdapter<WallDetailBean.DataBean.ListBean>(R.layout.item_wall, dataList) {

                        @Override
                        protected void convert(BaseViewHolder helper, WallDetailBean.DataBean.ListBean item) {
                            helper.setText(R.id.tv_title, item.getRemark());
                            helper.setText(R.id.tv_time, item.getCreate_at());
                            // doX "1" marks an incoming entry: num "20" shows as "+20" in the add
                            // colour, while any other doX value shows "-20" in the subtract
                            // colour.
                            helper.setText(R.id.tv_money, (item.getDoX().equals("1") ? "+" : "-") + item.getNum());
                            helper.setTextColorRes(R.id.tv_money, item.getDoX().equals("1") ? R.color.text_add : R.color.text_subtract);
                        }
                    };
                    setAdapter(adapter, 1);
                } else {
                    adapter.addData(data.getList());
                }
                // A page shorter than 10 entries is taken as the last one. For example, page 3
                // returning 4 entries turns load-more off and passes false to getFoot, while a
                // full page of 10 turns it back on.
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

    /**
     * Set only by onPause, so the first onResume after onCreate, which has already loaded, does
     * not load a second time.
     */
    boolean isPlayResume = false;



    @Override
    public void onResume() {
        super.onResume();
        // Reloads after coming back to this screen, for example from IntegralActivity, from page 1.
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

    @Override
    public void onClick(View v) {
        // The give button opens IntegralActivity; the convert button opens the withdrawal dialog.
        if (v.getId() == R.id.tv_integral_give) {
            IntentManager.getInstance().setIntentTo(mContext, IntegralActivity.class);
        } else if (v.getId() == R.id.tv_integral_convert) {
            showTip();
        }
    }

    private void showTip() {
        // Closes any dialog still open, so that dialog always refers to the one on screen.
        if (dialog != null)
            dialog.dismiss();
        View view = LayoutInflater.from(this).inflate(R.layout.edit_tip_layout1, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        EditText tip_money = view.findViewById(R.id.tip_money);
        view.findViewById(R.id.btn_commit).setOnClickListener(v -> {
            String money = tip_money.getText().toString();
            // Blank input keeps the dialog open and shows a toast. Otherwise the request is sent
            // and the dialog closes without waiting for the response.
            if (StringUtils.isBlank(money)) {
                showToast("请输入手机号和数量");
            } else {
                withdrawIntegral(money);
                dialog.dismiss();
            }
        });
        dialog = DialogUIUtils.showCustomAlert(this, view, Gravity.CENTER).show();
        // Clears the window background so only the inflated layout's own background shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 转赠积分
     */
    private void showEditTip() {
        // Works like showTip but with a second field: phone and amount must both be non-blank
        // before donateIntegral is called.
        if (dialog != null)
            dialog.dismiss();
        View view = LayoutInflater.from(this).inflate(R.layout.edit_tip_layout, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        EditText phone = view.findViewById(R.id.tip_phone);
        EditText tip_money = view.findViewById(R.id.tip_money);
        view.findViewById(R.id.btn_commit).setOnClickListener(v -> {
            String ph = phone.getText().toString();
            String money = tip_money.getText().toString();
            if (StringUtils.isBlank(ph) || StringUtils.isBlank(money)) {
                showToast("请输入手机号和数量");
            } else {
                donateIntegral(ph, money);
                dialog.dismiss();
            }
        });
        dialog = DialogUIUtils.showCustomAlert(this, view, Gravity.CENTER).show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Posts the entered amount as "num"; on success getData reloads both the summary and the
     * history from page 1 so the new points total appears.
     */
    private void withdrawIntegral(String money) {
        Map<String, String> params = new HashMap<>();
        params.put("num", money);
        InternetRequestUtils http = new InternetRequestUtils(this);
        http.post(params, "https://pin.mall.example/api/user/withdrawIntrgral", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                page = 1;
                getData();
            }
        });
    }

    /**
     * Posts the recipient phone and the amount. On success it shows a toast and reloads through
     * getData; on failure it only shows the server message.
     */
    private void donateIntegral(String phone, String money) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("num", money);
        InternetRequestUtils http = new InternetRequestUtils(this);
        http.post(params, "https://pin.mall.example//api/user/IntegralDonate", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                showToast("成功");
                getData();
            }
        });
    }

}

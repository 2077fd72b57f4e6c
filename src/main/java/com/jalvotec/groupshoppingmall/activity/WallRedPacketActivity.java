/*
 * Shows three wallet balances fetched from the user index endpoint and lets the user convert them
 * through a confirmation dialog. onCreate builds the views, then getData posts an empty form. It
 * writes the two user red-packet amounts and the group total into tvMoney1..3, and the frozen
 * total into tvDj. Each convert button calls showTip with a wallet code from "1" to "3" and a
 * target code. Confirming calls dh, which posts the wallet code and, on success, calls getData
 * again so the amounts refresh. The three rows open a detail screen whose cate extra depends on
 * the row.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.bean.UserInfoBean;

import java.util.HashMap;
import java.util.Map;

public class WallRedPacketActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvMoney1;
    private RoundTextView btnPostal1;
    private RoundTextView  btnDh1;
    private TextView tvMoney2;
    private RoundTextView btnPostal2;
    private RoundTextView   btnDh2;
    private TextView tvMoney3;
    private RoundTextView btnPostal3;
    /**
     * Only one confirmation dialog is tracked. The button listeners read this field when clicked,
     * so they close whichever dialog showTip opened last.
     */
    Dialog dialog;
    protected LinearLayout ll1;
    protected LinearLayout ll2;
    protected LinearLayout ll3;
    protected TextView tvDj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through BaseActivity's override, which places this layout inside the base frame
        // built by super.onCreate, so it must follow that call.
        super.setContentView(R.layout.activity_red_packet);
        actionbar.setCenterText("红包");

        // initView must run before getData, because the request callback writes into the text
        // views that initView looks up.
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        // The first argument to showTip is the wallet (1, 2 or 3, matching tvMoney1..3) and the
        // second is the target: "1" converts to balance and "2" to the other target. The third
        // wallet has only the balance conversion; its second button opens RedListActivity instead.
        if (v.getId() == R.id.btn_postal1) {
            showTip("1", "1");
        } else if (v.getId() == R.id.btn_dh1) {
            showTip("1", "2");
        } else if (v.getId() == R.id.btn_postal2) {
            showTip("2", "1");
        } else if (v.getId() == R.id.btn_dh2) {
            showTip("2", "2");
        } else if (v.getId() == R.id.btn_postal3) {
            showTip("3", "1");
        } else if (v.getId() == R.id.btn_dh3) {
            startActivity(RedListActivity.class);
        }else if (v.getId() == R.id.ll_1) {
            Intent intent = new Intent(this, WallDetailActivity.class);
            intent.putExtra("cate", "3");
            startActivity(intent);
        } else if (v.getId() == R.id.ll_2) {
            Intent intent = new Intent(this, WallDetailActivity.class);
            intent.putExtra("cate", "4");
            startActivity(intent);
        } else if (v.getId() == R.id.ll_3) {
            Intent intent = new Intent(this, WallDetailActivity.class);
            intent.putExtra("cate", "5");
            startActivity(intent);
        }
    }

    private void initView() {

         tvMoney1 = findViewById(R.id.tv_money1);

                 btnPostal1 = findViewById(R.id.btn_postal1);
        btnPostal1.setOnClickListener(this);
                 btnDh1 = findViewById(R.id.btn_dh1);
        btnDh1.setOnClickListener(this);
         tvMoney2 = findViewById(R.id.tv_money2);

                 btnPostal2 = findViewById(R.id.btn_postal2);
        btnPostal2.setOnClickListener(this);
                 btnDh2 = findViewById(R.id.btn_dh2);
        btnDh2.setOnClickListener(this);
         tvMoney3 = findViewById(R.id.tv_money3);

                 btnPostal3 = findViewById(R.id.btn_postal3);
        btnPostal3.setOnClickListener(this);
                 ll1 = findViewById(R.id.ll_1);
        ll1.setOnClickListener(this);
                 ll2 = findViewById(R.id.ll_2);
        ll2.setOnClickListener(this);
                 ll3 = findViewById(R.id.ll_3);
        ll3.setOnClickListener(this);
                 tvDj = findViewById(R.id.tv_dj);
        // The third wallet's second button is not kept in a field; it is wired through the AQuery
        // instance created by BaseActivity.
        aq.id(R.id.btn_dh3).clicked(this);
    }

    /**
     * Dismissing any earlier dialog first keeps quick repeated taps from stacking dialogs. The
     * title switches on dhType: "2" asks about converting to tokens, and anything else asks about
     * converting to balance.
     */
    private void showTip(String type, String dhType) {
        if (dialog != null) dialog.dismiss();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.notitle_tip_layout, null);
        TextView tv = dialogView.findViewById(R.id.tv_title);
        tv.setText(dhType.equals("2") ? "确定要兑换到通证吗？" : "确定要兑换到余额吗？");
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dh only starts the request, so the dialog closes at once instead of waiting for
                // the reply.
                dh(type, dhType);
                dialog.dismiss();
            }
        });
        dialog = DialogUIUtils.showCustomAlert(this, dialogView, Gravity.CENTER).show();
        // Clears the window background so only the inflated layout's own shape is visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        new InternetRequestUtils(this).post(map, "https://api.mall.example/api/user/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errorInfo) {
                showToast(errorInfo);
            }

            @Override
            public void onSuccess(String result) {
                // Expects data.user and data.tuan in the reply: fuli_red goes to wallet 1,
                // gong_red to wallet 2 and the tuan total to wallet 3.
                UserInfoBean userInfoBean = new Gson().fromJson(result, UserInfoBean.class);
                UserInfoBean.DataBean dataBean = userInfoBean.getData();
                tvMoney1.setText(dataBean.getUser().getFuli_red());
                tvMoney2.setText(dataBean.getUser().getGong_red());
                tvMoney3.setText(dataBean.getTuan().getTotal());
                tvDj.setText("冻结总额：" + dataBean.getTuan().getFreeze());
            }
        });
    }

    private void dh(String type, String dhType) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        // dhType "1" posts to the exchange-balance endpoint and "2" to the exchange-integral
        // endpoint. Any other code selects a third endpoint. The form carries only the wallet
        // code.
        new InternetRequestUtils(this).post(map, dhType.equals("1") ? "https://api.mall.example/api/user/exchangeBalance" : (dhType.equals("2") ? "https://api.mall.example/api/user/exchangeIntegral" : "https://api.mall.example/api/user/withdrawIntrgral"), new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errorInfo) {
                showToast(errorInfo);
            }

            @Override
            public void onSuccess(String result) {
                // Reloads the balances so the screen shows the amounts after the conversion.
                getData();
            }
        });
    }
}

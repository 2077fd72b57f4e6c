/*
 * Wallet screen. onCreate binds each figure view and registers every button and row with this
 * activity as its click listener, then loads the user's figures from the user index endpoint into
 * the text views. onClick routes clicks by view id. Some ids open PostalActivity or
 * WallDetailActivity with a cate extra. Others open either a confirm dialog (showTip) or a
 * phone-and-amount dialog (showEditTip). Confirming calls dh or zz, which post to the server and
 * call getData again on success so the shown figures refresh. Both dialogs share the one dialog
 * field, and each dismisses whatever dialog it holds before showing a new one.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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

import org.apache.commons.lang3.StringUtils;

public class WallActivity extends BaseActivity implements View.OnClickListener {

    protected LinearLayout btn1;
    protected LinearLayout btn2;
    protected LinearLayout ll1;
    protected LinearLayout ll2;
    protected LinearLayout ll3;
    protected LinearLayout ll4;
    private TextView tvMoney;
    private RoundTextView btnPostal;
    private TextView tvTz;
    private RoundTextView btnDh;
    private RoundTextView btnZz;
    private TextView tvMoney1;
    private RoundTextView btnPostal1;
    private RoundTextView btnDh1;
    private TextView tvMoney2;
    private RoundTextView btnPostal2;
    private RoundTextView btnDh2;
    private TextView tvMoney3;
    private RoundTextView btnPostal3;
    protected TextView tvMoney4;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_wall);
        actionbar.setCenterText("我的钱包");
        // The right action opens the detail list with an empty cate extra. WallDetailActivity
        // sends that cate unchanged as its request parameter.
        actionbar.setRightText("明细", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WallActivity.this, WallDetailActivity.class);
                intent.putExtra("cate", "");
                startActivity(intent);
            }
        });
        // Views are bound before getData, because its callback writes straight into them.
        initView();

        getData();

    }

    @Override
    public void onClick(View view) {
        // Each branch matches an id registered in initView. In showTip the first argument is later
        // posted as type and the second chooses the endpoint in dh. For example, btn_dh1 gives
        // ("1", "2"), which posts type=1 to the exchangeIntegral endpoint.
        if (view.getId() == R.id.btn_postal) {
            startActivity(PostalActivity.class);
        } else if (view.getId() == R.id.btn_dh) {
            // An empty type with "3" sends dh to its last branch, so the withdraw endpoint
            // receives type "".
            showTip("", "3");
        } else if (view.getId() == R.id.btn_zz) {//转账
            showEditTip();
        } else if (view.getId() == R.id.btn_postal1) {
            showTip("1", "1");

        } else if (view.getId() == R.id.btn_dh1) {
            showTip("1", "2");

        } else if (view.getId() == R.id.btn_postal2) {
            showTip("2", "1");

        } else if (view.getId() == R.id.btn_dh2) {
            showTip("2", "2");

        } else if (view.getId() == R.id.btn_postal3) {
            showTip("3", "1");
        } else if (view.getId() == R.id.btn_1) {
            Intent intent = new Intent(this, WallDetailActivity.class);
            intent.putExtra("cate", "1");
            startActivity(intent);
        } else if (view.getId() == R.id.btn_2) {
            Intent intent = new Intent(this, WallDetailActivity.class);
            intent.putExtra("cate", "2");
            startActivity(intent);

        } else if (view.getId() == R.id.ll_1) {
            Intent intent = new Intent(this, WallDetailActivity.class);
            intent.putExtra("cate", "3");
            startActivity(intent);

        } else if (view.getId() == R.id.ll_2) {
            Intent intent = new Intent(this, WallDetailActivity.class);
            intent.putExtra("cate", "4");
            startActivity(intent);

        } else if (view.getId() == R.id.ll_3) {
            Intent intent = new Intent(this, WallDetailActivity.class);
            intent.putExtra("cate", "5");
            startActivity(intent);

        } else if (view.getId() == R.id.ll_4) {
            Intent intent = new Intent(this, WallDetailActivity.class);
            intent.putExtra("cate", "6");
            startActivity(intent);
        }

    }

    /**
     * Every lookup assumes that activity_wall has already been set as the content view. A missing
     * id would make the following setOnClickListener throw.
     */
    private void initView() {

        tvMoney = findViewById(R.id.tv_money);
        btnPostal = findViewById(R.id.btn_postal);
        btnPostal.setOnClickListener(this);
        tvTz = findViewById(R.id.tv_tz);
        btnDh = findViewById(R.id.btn_dh);
        btnDh.setOnClickListener(this);
        btnZz = findViewById(R.id.btn_zz);
        btnZz.setOnClickListener(this);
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
        btn1 = findViewById(R.id.btn_1);
        btn1.setOnClickListener(this);
        btn2 = findViewById(R.id.btn_2);
        btn2.setOnClickListener(this);
        tvMoney4 = findViewById(R.id.tv_money4);
        ll4 = findViewById(R.id.ll_4);
        ll4.setOnClickListener(this);
        tvDj = findViewById(R.id.tv_dj);
    }

    /**
     * Holds the most recently shown dialog from either showTip or showEditTip. The button
     * listeners close whichever dialog it refers to when they run.
     */
    Dialog dialog;

    private void showTip(final String type, final String dhType) {

        // Closing the earlier dialog keeps at most one dialog open at a time.
        if (dialog != null) {
            dialog.dismiss();
        }

        View layout = LayoutInflater.from(this).inflate(R.layout.notitle_tip_layout, null);
        TextView tvTitle = layout.findViewById(R.id.tv_title);
        String title = "确定要兑换到余额吗？";
        // Only "2" selects the second title. "1", "3" and any other value keep the first title.
        if (dhType.equals("2")) {
            title = "确定要兑换到通证吗？";
        }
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
                // The request is asynchronous, so the dialog closes at once and the result arrives
                // later through dh's callbacks.
                dh(type, dhType);
                dialog.dismiss();

            }

        });

        // show() returns the Dialog itself. Its window background is then made transparent so that
        // the inflated layout supplies the visible frame.
        dialog = DialogUIUtils.showCustomAlert(this, layout, Gravity.CENTER).show();

        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

    }

    private void showEditTip() {

        if (dialog != null) {
            dialog.dismiss();
        }

        View layout = LayoutInflater.from(this).inflate(R.layout.edit_tip_layout, null);

        layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                dialog.dismiss();

            }

        });
        // Both fields are final so the commit listener below can read them when it is clicked.
        final EditText etPhone = layout.findViewById(R.id.tip_phone);
        final EditText etNum = layout.findViewById(R.id.tip_money);
        layout.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                String phone = etPhone.getText().toString();
                String num = etNum.getText().toString();
                // StringUtils.isBlank treats null, empty and whitespace-only text as blank. On
                // blank input the method returns before dismissing, so the dialog stays open for
                // correction.
                if (StringUtils.isBlank(phone) || StringUtils.isBlank(num)) {
                    showToast("请输入手机号和数量");
                    return;
                }
                // The amount goes to zz as the typed text, and it is sent to the server without
                // being parsed.
                zz(phone, num);
                dialog.dismiss();

            }

        });
        dialog = DialogUIUtils.showCustomAlert(this, layout, Gravity.CENTER).show();

        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

    }

    /**
     * Bound in initView and filled in getData with the frozen amount.
     */
    protected TextView tvDj;

    /**
     * Sends no parameters. Every successful dh and zz calls this method again, so the views are
     * rewritten from the latest response.
     */
    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        new InternetRequestUtils(WallActivity.this).post(params, "https://pin.mall.example/api/user/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                UserInfoBean model = new Gson().fromJson(response, UserInfoBean.class);
                UserInfoBean.DataBean data = model.getData();
                tvMoney.setText(data.getUser().getBalance());
                tvTz.setText(data.getUser().getIntegral());
                tvMoney1.setText(data.getUser().getFuli_red());
                tvMoney2.setText(data.getUser().getGong_red());
                // The group-buying total and the frozen amount come from the tuan part of the
                // response, not from the user part.
                tvMoney3.setText(data.getTuan().getTotal());
                tvMoney4.setText(data.getUser().getVoucher());
                // The integral rate is shown after a yuan sign. For example, a rate of 1.5
                // displays as 今日价格：¥1.5.
                aq.id(R.id.tv_today_price).text("今日价格：¥" + data.getIntegral_rate());
                tvDj.setText("冻结中：" + data.getTuan().getFreeze());

            }
        });
    }


    private void dh(String type, String cate) {
        // cate "1" exchanges to balance, "2" to integral, anything else withdraws integral
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        String url = "";
        if (cate.equals("1")) {
            url = "https://pin.mall.example/api/user/exchangeBalance";
        } else if (cate.equals("2")) {
            url = "https://pin.mall.example/api/user/exchangeIntegral";
        } else {
            url = "https://pin.mall.example/api/user/withdrawIntrgral";
        }
        // On success no message is shown, only a reload of the figures. On error the server's
        // message is toasted.
        new InternetRequestUtils(WallActivity.this).post(params, url, new InternetRequestUtils.ApiResule() {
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
     * Posts the phone and amount taken from showEditTip. On success it shows a toast and then
     * reloads the figures.
     */
    private void zz(String phone, String num) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("num", num);
        new InternetRequestUtils(WallActivity.this).post(params, "https://pin.mall.example//api/user/IntegralDonate", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                showToast("成功");
                getData();
            }
        });
    }
}

/*
 * Withdraws balance to an Alipay account. On open it loads the balance, the minimum withdrawal and
 * the fee rate into labels. On submit it checks the amount, account and real name, posts them, and
 * closes the screen once the server accepts.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostalActivity extends BaseActivity implements View.OnClickListener {

    protected EditText etMoney;
    protected TextView tvYue;
    protected TextView tvStart;
    protected RoundTextView btnOk;
    protected TextView tvSyf;
    protected EditText etAccount;
    protected EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before initView so findViewById can find the inputs and labels.
        super.setContentView(R.layout.activity_postal);
        actionbar.setCenterText("提现");
        initView();
        getData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_ok) {
            postal();
        }
    }

    private void initView() {
        etMoney = findViewById(R.id.et_money);
        tvYue = findViewById(R.id.tv_yue);
        tvStart = findViewById(R.id.tv_start);
        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        tvSyf = findViewById(R.id.tv_syf);
        etAccount = findViewById(R.id.et_account);
        etName = findViewById(R.id.et_name);
    }

    /**
     * Sends an empty parameter map. The "balance", "low" and "rate" fields fill the labels; for
     * example, low "10" and rate "5" read as 10元起可提现 and a 5% fee. Bad JSON only prints a stack
     * trace and leaves the labels unchanged.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(PostalActivity.this);
        internetRequestUtils.post(params, "https://mall.example/api/user/withdrawPage", new InternetRequestUtils.ApiResule() {

            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String str) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    JSONObject data = jsonObject.getJSONObject("data");
                    tvYue.setText(data.getString("balance"));
                    tvStart.setText(data.getString("low") + "元起可提现");
                    tvSyf.setText("提现平台扣除" + data.getString("rate") + "%的手续费");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    private void postal() {

        // Rejects an empty amount, "0", "0.0" and anything starting with "0.00", such as "0.005".
        // "0.05" or "00" passes this check and is left for the server to judge.
        if (etMoney.getText().toString().trim().equals("") || etMoney.getText().toString().trim().equals("0") || etMoney.getText().toString().trim().equals("0.0") || etMoney.getText().toString().trim().startsWith("0.00")) {
            showToast("请输入金额");
            return;
        }
        // An account shorter than 6 characters after trimming is treated as missing.
        if (etAccount.getText().toString().trim().equals("") || etAccount.getText().toString().trim().length() < 6) {
            showToast("请输入支付宝账号");
            return;
        }
        if (etName.getText().toString().trim().equals("")) {
            showToast("请输入支付宝账号真实姓名");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The trimmed texts are sent exactly as typed; no number conversion is done on the client.
        params.put("money", etMoney.getText().toString().trim());
        params.put("ali_username", etAccount.getText().toString().trim());
        params.put("ali_realname", etName.getText().toString().trim());
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(PostalActivity.this);
        internetRequestUtils.post(params, "https://mall.example/api/user/withdrawBalnce", new InternetRequestUtils.ApiResule() {

            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String str) {
                showToast("提交成功");
                // The screen closes only after the server accepts the request. Errors show the
                // server's message and keep the form filled.
                finish();
            }
        });
    }
}

/*
 * Resets the account password with an SMS code. The "phone" extra controls the phone input: when
 * it carries a number, that number is prefilled and the input row is hidden; when it is empty, the
 * user types the number and its length is checked. Requesting a code disables the button and, on
 * success, starts a 60-second countdown held in a field that onDestroy cancels. A successful reset
 * clears stored preferences, opens the login screen and finishes the app's activities.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SharedUtils;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.constant.MyApp;

import java.util.HashMap;
import java.util.Map;

public class SetPsdActivity extends BaseActivity implements View.OnClickListener {

    protected EditText etPhone;
    protected EditText etCode;
    protected RoundTextView btnGetCode;
    protected RoundTextView btnLogin;
    protected TextView btnXy;
    protected EditText etPsd;
    protected EditText etPsdAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitle();
        super.setContentView(R.layout.activity_set_psd);
        initView();
    }
    protected LinearLayout llPhone;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_get_code) {
            getCode();
        } else if (v.getId() == R.id.btn_login) {
            login();
        } else if (v.getId() == R.id.btn_xy) {
            Intent intentDetails = new Intent(this, FWBDetailActivity.class);
            intentDetails.putExtra("id", "2");
            startActivity(intentDetails);
        }
    }

    private void initView() {
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        btnGetCode = findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        btnXy = findViewById(R.id.btn_xy);
        btnXy.setOnClickListener(this);
        etPsd = findViewById(R.id.et_psd);
        etPsdAgain = findViewById(R.id.et_psd_again);
        llPhone = findViewById(R.id.ll_phone);
        // SettingActivity passes the user's phone here; an empty extra means the user must type
        // one in.
        etPhone.setText(getIntent().getStringExtra("phone"));
        llPhone.setVisibility(getIntent().getStringExtra("phone").equals("") ? View.VISIBLE : View.GONE);
    }

    private void getCode() {
        // The 11-character minimum is checked only when the user typed the number; a passed-in
        // number is sent unchecked.
        if (getIntent().getStringExtra("phone").equals("")) {
            if (etPhone.getText().toString().length() < 11) {
                showToast("请输入正确的手机号码");
                return;
            }
        }
        // Disabled before the request so a pending send cannot be repeated; the error callback
        // turns it back on.
        btnGetCode.setClickable(false);
        Map<String, String> map = new HashMap<>();
        map.put("phone", etPhone.getText().toString().trim());
        map.put("type", "3");
        new InternetRequestUtils(this).post(map, "https://api.mall.example/api/tool/sendCode", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorNo, String strMsg) {
                btnGetCode.setClickable(true);
                showToast(strMsg);
            }

            @Override
            public void onSuccess(String result) {
                showToast("获取验证码成功");
                // Sixty thousand ms with 1,000 ms ticks; integer division shows whole seconds
                // left, e.g. 42,300 ms shows 42.
                timer = new CountDownTimer(1000 * 60, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Re-asserts the disabled state on every tick until onFinish re-enables
                        // the button.
                        btnGetCode.setClickable(false);
                        btnGetCode.setText("已发送(" + millisUntilFinished / 1000 + ")");
                    }

                    @Override
                    public void onFinish() {
                        btnGetCode.setClickable(true);
                        btnGetCode.setText("重新获取");
                    }
                };
                timer.start();
            }
        });
    }

    /**
     * Held so onDestroy can stop a running countdown.
     */
    CountDownTimer timer;

    private void login() {
        // Checks stop at the first failure with a toast, in order: typed phone at least 11
        // characters, code at least 4, each password at least 6, then both passwords equal.
        if (getIntent().getStringExtra("phone").equals("")) {
            if (etPhone.getText().toString().length() < 11) {
                showToast("请输入正确的手机号码");
                return;
            }
        }
        if (etCode.getText().toString().length() < 4) {
            showToast("请输入验证码");
            return;
        }
        if (etPsd.getText().toString().length() < 6) {
            showToast("请输入密码");
            return;
        }
        if (etPsdAgain.getText().toString().length() < 6) {
            showToast("请再次输入密码");
            return;
        }
        if (!etPsdAgain.getText().toString().equals(etPsd.getText().toString())) {
            showToast("两次密码不一致");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The phone comes from the field whether it was prefilled or typed, untrimmed here unlike
        // in getCode.
        map.put("phone", etPhone.getText().toString());
        map.put("code", etCode.getText().toString());
        map.put("pwd", etPsd.getText().toString());
        map.put("re_pwd", etPsdAgain.getText().toString());
        new InternetRequestUtils(this).post(map, "https://api.mall.example/api/login/resetpwd", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorNo, String strMsg) {
                showToast(strMsg);
            }

            @Override
            public void onSuccess(String result) {
                // After a successful reset, all stored preference data is wiped, the login screen
                // is started and finishAll is called on the app's activity manager.
                SharedUtils.removeAllData(SetPsdActivity.this);
                Intent intent = new Intent(SetPsdActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                MyApp.getActivityManage().finishAll();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep updating the button after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }
}

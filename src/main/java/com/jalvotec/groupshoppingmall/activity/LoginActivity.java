/*
 * Login screen with two modes, password and SMS code, switched by btn_login_type. loginType holds
 * "psd" or "code" and decides which field is checked, which parameter is sent and which endpoint
 * is called. The code button posts a send-code request and, on success, runs a 60-second countdown
 * that keeps the button disabled. A successful login stores the returned token under "token" and
 * finishes. It opens MainActivity first only when this is the last activity in the list. Other
 * buttons open the register, set-password and agreement/privacy pages.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SharedUtils;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    protected EditText etPhone;
    protected EditText etCode;
    protected RoundTextView btnGetCode;
    protected RoundTextView btnLogin;
    protected TextView btnXy;
    CountDownTimer timer;
    protected LinearLayout llCode;
    protected EditText etPsd;
    protected LinearLayout llPsd;
    protected TextView btnLoginType;
    protected TextView btnRegister;
    protected TextView btnSetPsd;
    /**
     * Starts in password mode; only "psd" and "code" are ever assigned.
     */
    String loginType = "psd";
    protected TextView btnYs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNoTitle();
        super.setContentView(R.layout.activity_login);
        initView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_get_code) {
            getCode();

        } else if (view.getId() == R.id.btn_login) {
            login();

        }else if (view.getId() == R.id.btn_xy) {
            Intent intent = new Intent(LoginActivity.this, FWBDetailActivity.class);
            intent.putExtra("id", "2");
            startActivity(intent);
        }else if (view.getId()==R.id.btn_login_type){
            // Flips the mode, labels the toggle with the other mode, and shows only the matching
            // input row.
            loginType = loginType.equals("psd")?"code":"psd";
            btnLoginType.setText(loginType.equals("psd")?"验证码登录":"密码登录");
            llCode.setVisibility(loginType.equals("code")?View.VISIBLE:View.GONE);
            llPsd.setVisibility(loginType.equals("psd")?View.VISIBLE:View.GONE);
        }else if (view.getId() == R.id.btn_register) {
            startActivity(RegisterActivity.class);
        }else if (view.getId() == R.id.btn_set_psd) {

            Intent intent = new Intent(LoginActivity.this, SetPsdActivity.class);
            // An empty phone extra is passed; no number is taken from etPhone here.
            intent.putExtra("phone", "");

            startActivity(intent);
        }else if (view.getId() == R.id.btn_ys) {
            Intent intent = new Intent(this, FWBDetailActivity.class);
            intent.putExtra("id","1");
            startActivity(intent);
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
        llCode = findViewById(R.id.ll_code);
        etPsd = findViewById(R.id.et_psd);
        llPsd = findViewById(R.id.ll_psd);
        btnLoginType = findViewById(R.id.btn_login_type);
        btnLoginType.setOnClickListener(this);
        btnRegister = findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
        btnSetPsd = findViewById(R.id.btn_set_psd);
        btnSetPsd.setOnClickListener(this);
        btnYs = findViewById(R.id.btn_ys);
        btnYs.setOnClickListener(this);
    }

    private void getCode() {
        // Only a minimum length of 11 is checked, so longer input also passes.
        if (etPhone.getText().toString().length() < 11) {
            showToast("请输入11位手机号");
            return;
        }
        // Disabled before the request so repeated taps send one request. onErrors re-enables it;
        // on success the countdown keeps it disabled until onFinish.
        btnGetCode.setClickable(false);
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", etPhone.getText().toString());
        map.put("type", "1");
        new InternetRequestUtils(this).post(map, "https://mall.example/api/tool/sendCode", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msgRet) {
                btnGetCode.setClickable(true);
                showToast(msgRet);
            }

            @Override
            public void onSuccess(String data) {
                showToast("获取验证码成功");
                timer = new CountDownTimer(60000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        btnGetCode.setClickable(false);
                        // Shows whole seconds left by integer division; for example, 59999 ms
                        // displays 已发送(59).
                        btnGetCode.setText("已发送(" + millisUntilFinished / 1000 + ")");
                    }

                    @Override
                    public void onFinish() {

                        btnGetCode.setClickable(true);
                        btnGetCode.setText("重新获取");
                    }
                }.start();
            }
        });

    }

    private void login() {
        if (etPhone.getText().toString().length() < 11) {
            showToast("请输入11位手机号");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", etPhone.getText().toString());
        // Each mode requires at least 4 characters in its own field and adds only its own key,
        // code or pwd. The request therefore carries one credential.
        if (loginType.equals("code")) {
            if (etCode.getText().toString().length() < 4) {
                showToast("请输入验证码");
                return;
            }
            map.put("code", etCode.getText().toString());
        }
        if (loginType.equals("psd")) {
            if (etPsd.getText().toString().length() < 4) {
                showToast("请输入验证码");
                return;
            }
            map.put("pwd", etPsd.getText().toString());
        }
        // The endpoint follows loginType: code mode posts to login/index, and password mode posts
        // to login/login_pwd.
        new InternetRequestUtils(this).post(map, loginType.equals("code") ? "https://mall.example/api/login/index" : "https://mall.example/api/login/login_pwd", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msgRet) {
                showToast(msgRet);
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Reads data.token. A missing field throws JSONException, which is only
                    // printed, so nothing is saved and the screen stays open.
                    String tok = jsonObject.getJSONObject("data").getString("token");
                    // 登录
                    SharedUtils.saveData(LoginActivity.this, "token", tok);
                    Logger.e("counts = " + ActivityUtils.getActivityList().toString());
                    // If this is the only activity in the list, MainActivity is started before
                    // finishing. Otherwise finishing returns to the activity below.
                    if (ActivityUtils.getActivityList().size()<=1) {
                        startActivity(MainActivity.class);
                    }
                    finish();
                    Logger.e("isHave = "+ActivityUtils.getActivityList().contains(MainActivity.class));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick does not keep updating the button after destroy.
        if (timer != null) {
            timer.cancel();
        }
    }
}

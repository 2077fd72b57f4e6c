/*
 * Registers an account with a phone number, an SMS code and a password entered twice, and stores
 * the returned token. initView binds the fields and routes four buttons to onClick. onClick either
 * requests a code, submits registration, or opens FWBDetailActivity with id 2 or 1. getCode locks
 * its button and starts a 60-second countdown once the code request succeeds; onDestroy cancels
 * that timer. login checks field lengths and password equality locally, posts, saves the token and
 * finishes, first launching MainActivity when this is the only activity left.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SharedUtils;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    protected EditText etPhone;
    protected EditText etCode;
    protected EditText etPsd;
    protected EditText etPsdAgain;
    protected RoundTextView btnGetCode;
    protected RoundTextView btnLogin;
    protected TextView btnXy;
    protected TextView btnYs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitle();
        super.setContentView(R.layout.activity_register);

        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_get_code) {
            getCode();
        } else if (v.getId() == R.id.btn_login) {
            login();
        } else if (v.getId() == R.id.btn_xy) {
            // The two text links open the same detail screen and differ only in the id extra:
            // btn_xy sends "2", btn_ys sends "1".
            Intent intentDetails = new Intent(this, FWBDetailActivity.class);
            intentDetails.putExtra("id", "2");
            startActivity(intentDetails);
        } else if (v.getId() == R.id.btn_ys) {
            Intent intentDetails = new Intent(this, FWBDetailActivity.class);
            intentDetails.putExtra("id", "1");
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
        btnYs = findViewById(R.id.btn_ys);
        btnYs.setOnClickListener(this);
    }

    /**
     * Holds the running countdown so onDestroy can cancel it; it stays null until a code request
     * succeeds.
     */
    CountDownTimer timer;

    private void getCode() {
        // Only the length is checked: fewer than 11 characters is rejected, while 11 or more,
        // including non-digits, goes to the server.
        if (etPhone.getText().toString().length() < 11) {
            showToast("请输入11位手机号");
            return;
        }
        // Disabled before the request so repeated taps cannot send a second code; onErrors
        // re-enables it, and onSuccess keeps it off through the countdown.
        btnGetCode.setClickable(false);

        Map<String, String> map = new HashMap<>();
        map.put("phone", etPhone.getText().toString());
        map.put("type", "2");
        new InternetRequestUtils(RegisterActivity.this).post(map, "https://shop.example/api/tool/sendCode",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        btnGetCode.setClickable(true);
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String json) {
                        showToast("获取验证码成功");
                        // 60000 ms in 1000 ms ticks; each tick shows the remaining whole seconds,
                        // for example 45 when 45 500 ms remain. onFinish restores the button for a
                        // new request.
                        timer = new CountDownTimer(60000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                btnGetCode.setClickable(false);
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
        // The code must be at least 4 characters and each password at least 6. The match check
        // comes last, so a mismatch is only reported once both passwords meet the length rule.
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
        map.put("phone", etPhone.getText().toString());
        map.put("code", etCode.getText().toString());
        map.put("pwd", etPsd.getText().toString());
        map.put("re_pwd", etPsdAgain.getText().toString());
        new InternetRequestUtils(RegisterActivity.this).post(map, "https://shop.example/api/login/register", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The token is read from data.token. A missing key or non-object data throws
                    // JSONException, which is caught and printed, leaving the screen open and
                    // nothing saved.
                    JSONObject data = jsonObject.getJSONObject("data");
                    String token = data.getString("token");

                    SharedUtils.saveData(RegisterActivity.this, "token", token);
                    Logger.e("counts = " + ActivityUtils.getActivityList().toString());
                    // If this is the only activity, MainActivity is started before finishing so
                    // the app keeps a screen. Otherwise finishing returns to whichever screen
                    // opened registration.
                    if (ActivityUtils.getActivityList().size() <= 1) {
                        startActivity(MainActivity.class);
                    }
                    finish();
                    Logger.e("isHave = " + ActivityUtils.getActivityList().contains(MainActivity.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where no code request ever succeeded.
        if (timer != null) {
            timer.cancel();
        }
    }
}

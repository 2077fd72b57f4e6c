/*
 * Splash screen that shows a cached launch image and requests runtime permissions. After a
 * three-second timer it either shows a one-time agreement and privacy consent dialog or opens
 * MainActivity. The launch image URL is read from SharedUtils first, then refreshed in the
 * background from the screen endpoint, which stores the new URL and reloads the image. The timer
 * starts only once permissions are resolved, or at once below API 23; a permission denial finishes
 * the activity instead. Accepting the dialog saves "1" under "xxxxxx", so later launches go
 * straight to MainActivity.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.widget.NumberProgressBar;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.constant.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends Activity{

    protected ImageView ivBacImg;
    String launcherImg;
    /**
     * Grey drawable that Glide shows when the launch image cannot load.
     */
    public RequestOptions options = new RequestOptions().error(new ColorDrawable(Color.GRAY));
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launcher);

        ivBacImg = findViewById(R.id.iv_bac_img);
        launcherImg = SharedUtils.getData(this, "launcherImg");
        // getData runs asynchronously, so the cached URL loaded on the next line is what appears
        // first. The fresh image replaces it once the request returns.
        getData();
        Glide.with(MyApp.getApplication()).load(launcherImg).apply(options).into(ivBacImg);

        ImmersionBar.with(this)
                .navigationBarColor(R.color.black_eb)
                .statusBarDarkFont(true)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //如果 SDK 版本在 23 ( 6.0) 以上才需要动态申请权限
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            // The timer is started from onRequestPermissionsResult rather than here. That callback
            // does not check request code 123 and treats any result as this request.
            ActivityCompat.requestPermissions(this, mPermissionList, 123);
        } else {
            initView();
        }
    }

    CountDownTimer timer;

    private void initView() {
        // Counts down 3000 ms with 1000 ms ticks. Nothing happens per tick; only onFinish decides
        // where to go.
        timer = new CountDownTimer(3000, 1000) {//3秒钟

            @Override
            public void onTick(long millisUntilFinished) {


            }

            @Override
            public void onFinish() {
                // tvOk stores "1" under "xxxxxx". While the stored value is still empty, the
                // consent dialog is shown and the splash stays open; otherwise MainActivity opens
                // and the splash finishes.
                if (SharedUtils.getData(LaunchActivity.this, "xxxxxx").equals("")) {
                    showTip();
                }else{
                    // Both branches open MainActivity, so login state does not change the
                    // destination here.
                    if (MyApp.isLogin(LaunchActivity.this)) {
                        startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                    }else{
                        startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                    }
                    finish();
                }

            }
        }.start();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Counts grants in order and finishes on the first denial. The break leaves sum below the
        // array length, so initView does not run. An empty grantResults array gives 0 == 0 and
        // starts the timer.
        int sum = 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                sum++;
            } else {
                finish();
                break;
            }
        }
        if (sum == grantResults.length) {
            initView();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from showing the dialog or starting MainActivity after the
        // splash is destroyed, for example when the user backs out during the three seconds.
        if (timer != null) {
            timer.cancel();
        }
    }
    private void showTip() {
        View tip = LayoutInflater.from(this).inflate(R.layout.dialog_xieyi_yinsi_style, null);
        // The dialog is not cancelable, so the user must pick agree or decline. Declining finishes
        // the activity.
        final Dialog tipDialog = new AlertDialog.Builder(this).setCancelable(false).setView(tip).show();
        TextView tvOk = tip.findViewById(R.id.tv_ok);
        TextView tvCancel = tip.findViewById(R.id.tv_cancle);
        TextView text = tip.findViewById(R.id.tv_content);

        SpannableString styledText = new SpannableString("请您务必阅读并充分理解服务协议和隐私政策各条款，您可阅读《用户协议》和《隐私政策》了解详细信息。如您同意，请点击同意开始接受我们的服务。");
        // Span 28 to 34 (end exclusive) covers 《用户协议》 in the sentence above, counting each
        // character as one index. Tapping it opens FWBDetailActivity with id "2", the same id
        // LoginActivity's btn_xy uses.
        styledText.setSpan(new ClickableSpan(){
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(LaunchActivity.this, FWBDetailActivity.class);
                intent.putExtra("id","2");
                startActivity(intent);
            }

            // 链接显示为蓝色且无下划线
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }
        }, 28,34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Span 35 to 41 covers 《隐私政策》 and opens id "1", matching LoginActivity's btn_ys. Both
        // index pairs must be recomputed if the sentence text changes.
        styledText.setSpan(new ClickableSpan(){
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(LaunchActivity.this, FWBDetailActivity.class);
                intent.putExtra("id","1");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }
        }, 35,41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps. The transparent
        // highlight hides the tap background.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setHighlightColor(Color.TRANSPARENT);
        text.setText(styledText);
        tip.findViewById(R.id.btn_xieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tip.findViewById(R.id.btn_yinsi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving "1" here is what lets the timer's check skip this dialog on later
                // launches.
                SharedUtils.saveData(LaunchActivity.this, "xxxxxx", "1");
                tipDialog.dismiss();
                if (MyApp.isLogin(LaunchActivity.this)) {
                    startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                }else{
                    startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                }
                finish();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialog.dismiss();
                finish();
            }
        });
        //获取window窗体
        Window dialogWindow = tipDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Sets the dialog width to 275 dp converted to pixels. The attributes are read after
        // show(), so the window already exists.
        lp.width = NumberProgressBar.dip2px(this, 275);
        tipDialog.getWindow().setAttributes(lp);
        tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void getData() {
        // Posts with a null parameter map. Errors are ignored and the cached image stays. On
        // success the URL from data.screen_image is stored for the next launch and loaded now with
        // the application context.
        new InternetRequestUtils(this).post(null, "https://mall.example/api/index/screen", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msgRet) {

            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    SharedUtils.saveData(LaunchActivity.this, "launcherImg",jsonObject.getJSONObject("data").getString("screen_image"));
                    launcherImg = SharedUtils.getData(LaunchActivity.this, "launcherImg");
                    Glide.with(getApplicationContext()).load(launcherImg).apply(options).into(ivBacImg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}

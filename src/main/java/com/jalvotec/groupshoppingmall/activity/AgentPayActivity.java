/*
 * Runs the agent-application payment screen: it loads the agent package into the views, lets the
 * user pick balance or Alipay in a bottom sheet, and on commit creates an order. The chosen method
 * lives in payType, which showPay writes and getPay reads. For Alipay, the order response's data
 * string is stored in orderInfo and paid on a background thread. The SDK result then comes back
 * through payHandler to payResult on the main thread. A balance order is taken as paid as soon as
 * the server accepts it.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.bean.PayResult;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.bean.InfoBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Package data from the order-page response; null until getData succeeds.
     */
    InfoBean.DataBean data;
    /**
     * Payment method code sent as pay_type: "3" for balance (the default) and "2" for Alipay, set
     * by the two rows of the showPay sheet.
     */
    String payType = "3";

    protected RoundTextView btnP;
    protected RoundTextView btnC;
    protected RoundTextView btnA;
    protected RoundTextView btnCommit;
    protected TextView tvMoney;
    protected TextView btnPayType;
    protected TextView btnTzNum;
    protected TextView tvAllMoney;
    protected ImageView ivPayType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_apply_pay);
        actionbar.setCenterText("申请代理商");

        // Views must be bound before getData, because its success callback writes straight into
        // them.
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        // The three package buttons are only restyled. The tapped one gets the main colour as fill
        // and stroke with white text, and the other two get white fill, light-grey stroke and
        // black text. No field records the choice, and getPay sends only cate_id and pay_type.
        int mainColor = getResources().getColor(R.color.color_main);
        if(v.getId() == R.id.btn_p){
            btnP.getDelegate().setBackgroundColor(mainColor);
            btnP.getDelegate().setStrokeColor(mainColor);
            btnP.setTextColor(Color.WHITE);

            btnC.getDelegate().setBackgroundColor(Color.WHITE);
            btnC.getDelegate().setStrokeColor(0xFFDCDCDC);
            btnC.setTextColor(Color.BLACK);

            btnA.getDelegate().setBackgroundColor(Color.WHITE);
            btnA.getDelegate().setStrokeColor(0xFFDCDCDC);
            btnA.setTextColor(Color.BLACK);
        }else if(v.getId() == R.id.btn_c){
            btnP.getDelegate().setBackgroundColor(Color.WHITE);
            btnP.getDelegate().setStrokeColor(0xFFDCDCDC);
            btnP.setTextColor(Color.BLACK);

            btnC.getDelegate().setBackgroundColor(mainColor);
            btnC.getDelegate().setStrokeColor(mainColor);
            btnC.setTextColor(Color.WHITE);

            btnA.getDelegate().setBackgroundColor(Color.WHITE);
            btnA.getDelegate().setStrokeColor(0xFFDCDCDC);
            btnA.setTextColor(Color.BLACK);
        }else if(v.getId() == R.id.btn_a){
            btnP.getDelegate().setBackgroundColor(Color.WHITE);
            btnP.getDelegate().setStrokeColor(0xFFDCDCDC);
            btnP.setTextColor(Color.BLACK);

            btnC.getDelegate().setBackgroundColor(Color.WHITE);
            btnC.getDelegate().setStrokeColor(0xFFDCDCDC);
            btnC.setTextColor(Color.BLACK);

            btnA.getDelegate().setBackgroundColor(mainColor);
            btnA.getDelegate().setStrokeColor(mainColor);
            btnA.setTextColor(Color.WHITE);
        }else if(v.getId() == R.id.btn_commit){
            getPay();
        }else if(v.getId() == R.id.btn_pay_type){
            showPay();
        }else if(v.getId() == R.id.iv_pay_type){
            showPay();
        }
    }

    private void initView() {
        btnP = findViewById(R.id.btn_p);
        btnP.setOnClickListener(this);
        btnC = findViewById(R.id.btn_c);
        btnC.setOnClickListener(this);
        btnA = findViewById(R.id.btn_a);
        btnA.setOnClickListener(this);
        btnCommit = findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
        tvMoney = findViewById(R.id.tv_money);
        btnPayType = findViewById(R.id.btn_pay_type);
        btnPayType.setOnClickListener(this);
        btnTzNum = findViewById(R.id.btn_tz_num);
        tvAllMoney = findViewById(R.id.tv_all_money);
        ivPayType = findViewById(R.id.iv_pay_type);
        ivPayType.setOnClickListener(this);
    }

    Dialog tipDialog;
    private void showPay() {
        // Closes any sheet still open, so repeated taps never stack two of them.
        if(tipDialog!=null){
            tipDialog.dismiss();
        }
        View layout = LayoutInflater.from(this).inflate(R.layout.pay_layout,null);
        ImageView iv_ali = layout.findViewById(R.id.iv_ali);
        ImageView iv_yue = layout.findViewById(R.id.iv_yue);
        // The tick marks mirror the current payType, so reopening the sheet shows the last choice.
        iv_ali.setVisibility(payType.equals("2") ? View.VISIBLE : View.GONE);
        iv_yue.setVisibility(payType.equals("3") ? View.VISIBLE : View.GONE);
        // tipDialog is assigned only at the end of showPay, but a tap can arrive only once the
        // dialog is showing, so the field is set by then.
        layout.findViewById(R.id.btn_ali).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = "2";
                btnPayType.setText("支付宝");
                ivPayType.setImageResource(R.mipmap.alipay);
                tipDialog.dismiss();
            }
        });
        layout.findViewById(R.id.btn_yue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = "3";
                btnPayType.setText("余额");
                tipDialog.dismiss();
                ivPayType.setImageResource(R.mipmap.yue_pay);
            }
        });
        tipDialog = DialogUIUtils.showCustomAlert(this,layout,Gravity.BOTTOM).show();
        // Widens the dialog to full screen width and clears its background, so the sheet's own
        // layout forms the visible edge at the bottom.
        WindowManager.LayoutParams params = tipDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        tipDialog.getWindow().setAttributes(params);
        tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void getData(){
        // The request carries no parameters.
        HashMap<String,String> map = new HashMap<>();
        new InternetRequestUtils(this).post(map, "https://api.mall.example/api/agent/orderPage", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                data = new Gson().fromJson(result,InfoBean.class).getData();
                btnP.setText(data.getAgent().getTitle());
                // The same price fills both the unit and the total fields.
                tvMoney.setText("¥"+data.getAgent().getPrice());
                btnTzNum.setText(data.getAgent().getIntegral());
                tvAllMoney.setText("¥"+data.getAgent().getPrice());
            }
        });
    }

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created on the main thread while the activity is built, so it delivers the Alipay result
     * there, where toasts and finish are allowed.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    boolean success = TextUtils.equals(resultStatus, "9000");
                    payResult(success);
                    break;
                }
            }
        }
    };
    /**
     * payV2 blocks until the Alipay flow ends, so its result map travels back as an SDK_PAY_FLAG
     * message instead of touching views from the worker thread.
     */
    private void aliPay(){
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(AgentPayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Order string from the createOrder response; getPay fills it just before calling aliPay,
     * which reads it on the payment thread.
     */
    String orderInfo = "";
    private void payResult(boolean success){
        String result = success?"支付成功":"支付失败";
        showToast(result);
        // Only success closes the screen; on failure the user stays and can commit again.
        if(success){
            finish();
        }
    }

    private void getPay() {
        Map<String,String> map = new HashMap<>();
        // cate_id comes from the launching intent; if the extra is absent, the map holds null for
        // it.
        map.put("cate_id",getIntent().getStringExtra("cate_id"));
        map.put("pay_type",payType);

        new InternetRequestUtils(this).post(map, "https://api.mall.example/api/agent/createOrder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                // For Alipay, the response's data field is the order string handed to the SDK. A
                // parse failure is only logged, so the user sees no message.
                if(payType.equals("2")){
                    try {
                        orderInfo = new JSONObject(result).getString("data");
                        aliPay();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // Any other payType is settled by the server itself, so acceptance of the
                    // order is shown as success and the screen closes.
                    showToast("支付成功");
                    finish();
                }
            }
        });
    }
}

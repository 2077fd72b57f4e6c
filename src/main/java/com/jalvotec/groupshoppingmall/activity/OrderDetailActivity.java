/*
 * Shows one order's details, fetched by the "id" intent extra, and lets the user pay for it, track
 * its shipment or confirm receipt. getData posts the id, stores the parsed result in the data
 * field and fills every view from it, including a status label chosen from order type, group-buy
 * result and status codes. The shared data field is also read by a one-second CountDownTimer that
 * refreshes the remaining-time label. Paying goes through getPay: for pay type "2" the server's
 * order string is passed to the Alipay SDK on a worker thread, whose result comes back to
 * payHandler on the main thread; other pay types and confirming receipt re-run getData to refresh
 * the page.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.bean.PayResult;
import com.obvotra.glib.utils.TimeUtil;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.bean.OrderDetailBean;
import com.jalvotec.groupshoppingmall.constant.MyApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    protected TextView tvState;
    protected TextView tvPayTimes;
    protected TextView tvNamePhone;
    protected TextView tvAddress;
    protected ImageView ivGoods;
    protected TextView tvName;
    protected TextView tvPrice;
    protected TextView tvNum1;
    protected TextView tvNum;
    protected TextView tvCoupon;
    protected TextView tvOrderNo;
    protected TextView tvOrderTime;
    protected TextView tvPayType;
    protected RoundTextView btnPay;
    protected RoundTextView btnCkwl;
    protected RoundTextView btnQres;
    protected LinearLayout llBtn;
    protected RoundTextView tvNums;
    protected TextView tvCouponTitle;
    protected LinearLayout llCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initView, because findViewById can only find views
        // once the layout is inflated; getData runs last because its callback writes into those
        // views.
        super.onCreate(savedInstanceState);

        actionbar.setCenterText("订单详情");
        super.setContentView(R.layout.activity_order_detail);
        initView();
        getData();
    }

    private void initView() {
        tvState = findViewById(R.id.tv_state);
        tvPayTimes = findViewById(R.id.tv_pay_times);
        tvNamePhone = findViewById(R.id.tv_name_phone);
        tvAddress = findViewById(R.id.tv_address);
        ivGoods = findViewById(R.id.iv_goods);
        tvName = findViewById(R.id.tv_name);
        tvPrice = findViewById(R.id.tv_price);
        tvNum1 = findViewById(R.id.tv_num1);
        tvNum = findViewById(R.id.tv_num);
        tvCoupon = findViewById(R.id.tv_coupon);
        tvOrderNo = findViewById(R.id.tv_order_no);
        tvOrderTime = findViewById(R.id.tv_order_time);
        tvPayType = findViewById(R.id.tv_pay_type);
        btnPay = findViewById(R.id.btn_pay);
        // Each of the three buttons uses this activity as its listener, so onClick tells them
        // apart by view id.
        btnPay.setOnClickListener(this);
        btnCkwl = findViewById(R.id.btn_ckwl);
        btnCkwl.setOnClickListener(this);
        btnQres = findViewById(R.id.btn_qres);
        btnQres.setOnClickListener(this);
        llBtn = findViewById(R.id.ll_btn);
        tvNums = findViewById(R.id.tv_nums);
        tvCouponTitle = findViewById(R.id.tv_coupon_title);
        llCoupon = findViewById(R.id.ll_coupon);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_pay) {
            getPay();
        } else if (view.getId() == R.id.btn_ckwl) {
            Intent intent = new Intent(this, WlActivity.class);
            // The logistics screen gets the same order id extra that this screen was opened with.
            intent.putExtra("id", getIntent().getStringExtra("id"));
            startActivity(intent);
        } else if (view.getId() == R.id.btn_qres) {
            confirm();
        }
    }

    /**
     * Also called again after a confirmed receipt and after a non-Alipay payment, so the page is
     * rebuilt from fresh server data each time.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(OrderDetailActivity.this);
        internetRequestUtils.post(params, "https://mall.example/api/order/orderDetail", new InternetRequestUtils.ApiResule() {

            @Override
            public void onErrors(int code, String msg) {

                showToast(msg);

            }

            @Override
            public void onSuccess(String str) {
                // Kept in a field rather than a local so the timer's onTick can reread the order's
                // end time each second.
                data = new Gson().fromJson(str, OrderDetailBean.class).getData();
                OrderDetailBean.DataBean.OrderBean order = data.getOrder();
                // Stays empty if no branch matches, for example order type "2" with status "5",
                // which leaves the state label blank.
                String status = "";
                // For order type "1" the label depends on the group result first. Example:
                // group_result "1", group_status "1", status "3" gives 待收货 (awaiting receipt).
                if (order.getOrder_type().equals("1")) {
                    if (order.getGroup_result().equals("0")) {
                        if (order.getStatus().equals("1")) {
                            status = "待支付";
                        } else {
                            if (order.getStatus().equals("0")) {
                                status = "已取消";
                            } else {
                                // Group result "0" with any status other than "1" or "0" is shown
                                // as 拼团中 (group forming).
                                status = "拼团中";
                            }

                        }
                    } else {
                        if (order.getGroup_result().equals("1")) {
                            if (order.getGroup_status().equals("1")) {
                                if (order.getStatus().equals("1")) {
                                    status = "待支付";
                                } else {
                                    if (order.getStatus().equals("2")) {
                                        status = "待发货";
                                    } else if (order.getStatus().equals("3")) {
                                        status = "待收货";
                                    } else if (order.getStatus().equals("4")) {
                                        status = "已完成";
                                    } else if (order.getStatus().equals("0")) {
                                        status = "已取消";
                                    }
                                }
                            } else {
                                // Group result "1" with a group status other than "1" shows the
                                // red-packet consolation label whatever the order status is.
                                status = "恭喜未中奖，获得福利红包";
                            }

                        } else {
                            // Any group result other than "0" or "1" is shown as a failed group.
                            status = "拼团失败";
                        }
                    }
                } else {
                    // Orders of any other type are labelled from the status code alone, with the
                    // same mapping as a successful group order.
                    if (order.getStatus().equals("1")) {
                        status = "待支付";
                    } else {
                        if (order.getStatus().equals("2")) {
                            status = "待发货";
                        } else if (order.getStatus().equals("3")) {
                            status = "待收货";
                        } else if (order.getStatus().equals("4")) {
                            status = "已完成";
                        } else if (order.getStatus().equals("0")) {
                            status = "已取消";
                        }
                    }
                }
                tvState.setText(status);
                tvNamePhone.setText(data.getOrder().getExpress_name() + "     " + data.getOrder().getExpress_phone());
                tvAddress.setText(data.getOrder().getExpress_address());
                Glide.with(MyApp.getApplication()).load(data.getOrder().getGoods_logo())
                        .apply(options).into(ivGoods);
                tvPrice.setText("¥ " + data.getOrder().getPay_price());
                tvName.setText(data.getOrder().getGoods_title());
                tvOrderNo.setText(data.getOrder().getOrder_no());
                tvOrderTime.setText(data.getOrder().getCreate_at());
                tvPayType.setText(data.getOrder().getPay_type().equals("2") ? "支付宝支付" : "余额支付");
                // True only for a type "1" order whose group status is "0" and that is not
                // awaiting payment. Example: type "1", group_status "0", status "2" shows the
                // missing-member count and the countdown.
                boolean show = data.getOrder().getOrder_type().equals("1") && data.getOrder().getGroup_status().equals("0") && !data.getOrder().getStatus().equals("1");
                tvNums.setVisibility(show ? View.VISIBLE : View.GONE);
                if (show) {
                    tvNums.setText("还差  " + data.getOrder().getResidue() + " 人成团");
                }
                tvPayTimes.setVisibility(show ? View.VISIBLE : View.GONE);
                if (show) {
                    // The single shared timer is stopped before it is started, so a repeated
                    // getData restarts it cleanly.
                    timer.cancel();
                    tvNum.setText("x1");
                    tvPayTimes.setText("剩余时间 " + TimeUtil.formate(data.getOrder().getEnd_time()));
                    timer.start();
                }
                // The button bar shows only for status "1", with just the pay button, or status
                // "3", with the logistics and confirm-receipt buttons.
                llBtn.setVisibility(data.getOrder().getStatus().equals("1") || data.getOrder().getStatus().equals("3") ? View.VISIBLE : View.GONE);
                btnPay.setVisibility(data.getOrder().getStatus().equals("1") ? View.VISIBLE : View.GONE);
                btnCkwl.setVisibility(data.getOrder().getStatus().equals("3") ? View.VISIBLE : View.GONE);
                btnQres.setVisibility(data.getOrder().getStatus().equals("3") ? View.VISIBLE : View.GONE);
                // A voucher price of exactly "0" is shown as 无 (none). The whole coupon row is
                // hidden for type "1" orders.
                tvCouponTitle.setText(data.getOrder().getOrder_type().equals("2") ? "美豆" : "获得通证");
                tvCoupon.setText(data.getOrder().getVoucher_price().equals("0") ? "无" :data.getOrder().getVoucher_price());
                llCoupon.setVisibility(data.getOrder().getOrder_type().equals("1") ? View.GONE :View.VISIBLE);
            }

        });
    }

    /**
     * A Long.MAX_VALUE duration means the timer does not finish while the screen is open. It ticks
     * every 1000 ms until onDestroy cancels it, which stops it from touching views after the
     * activity is gone.
     */
    CountDownTimer timer = new CountDownTimer(Long.MAX_VALUE, 1000) {
        @Override
        public void onTick(long l) {
            // The timer is only started after data is set, and this check also covers ticks before
            // any response has arrived.
            if (data != null) {
                tvPayTimes.setText("剩余时间 " + TimeUtil.formate(data.getOrder().getEnd_time()));
            }
        }

        @Override
        public void onFinish() {

        }
    };
    /**
     * Null until the first successful order-detail response.
     */
    OrderDetailBean.DataBean data;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the endless timer from running on after the activity is destroyed.
        timer.cancel();
    }

    /**
     * Posts the order id to the confirm endpoint. On success it reloads the details, so the status
     * label and buttons reflect the server's new state.
     */
    private void confirm() {
        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(OrderDetailActivity.this);
        internetRequestUtils.post(params, "https://mall.example/api/order/confirm", new InternetRequestUtils.ApiResule() {

            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String str) {
                showToast("收货成功");
                getData();
            }

        });
    }


    /**
     * Sends the order id with the current payType. For "2" the response's "data" string becomes
     * orderInfo and Alipay is launched. For any other type the server call itself counts as
     * payment, and the page is refreshed.
     */
    private void getPay() {
        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        params.put("pay_type", payType);
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(OrderDetailActivity.this);
        internetRequestUtils.post(params, "https://mall.example/api/order/goPay", new InternetRequestUtils.ApiResule() {

            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);

            }

            @Override
            public void onSuccess(String str) {
                if (payType.equals("2")) {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        orderInfo = jsonObject.getString("data");
                        aliPay();

                    } catch (JSONException e) {
                        // A response without a string "data" field only prints the stack trace, so
                        // the user sees no message and no payment starts.
                        e.printStackTrace();
                    }
                } else {
                    showToast("支付成功");
                    getData();
                }

            }

        });
    }

    /**
     * Defaults to "2". The bottom-sheet buttons in showPay switch it to "2" or "3" before calling
     * getPay.
     */
    String payType = "2";


    /**
     * Tags the message the payment thread sends, so payHandler handles only SDK payment results.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Written by getPay's callback just before aliPay starts the thread that reads it.
     */
    String orderInfo = "";

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map
     * is sent to payHandler so that toasts and finish run on the main thread.
     */
    private void aliPay() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderDetailActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it handles
     * messages on the main thread's looper.
     */
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only the status code decides success here. The result info string is read
                    // but not used.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        payResult(true);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        payResult(false);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * On success the screen closes; on failure it stays open so the user can try again.
     */
    private void payResult(boolean OK) {
        showToast(OK ? "支付成功" : "支付失败");
        if (OK) {
            finish();
        }
    }

    /**
     * Holds the current payment-method sheet so a new one can dismiss the old one first.
     */
    Dialog tipDialog;

    /**
     * Builds a bottom sheet with an Alipay option ("2") and a balance option ("3"). The check mark
     * appears next to the current payType, and choosing either one sets payType, closes the sheet
     * and calls getPay.
     */
    private void showPay() {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.pay_layout, null);
        ImageView iv_ali = view.findViewById(R.id.iv_ali);
        ImageView iv_yue = view.findViewById(R.id.iv_yue);
        iv_ali.setVisibility(payType.equals("2") ? View.VISIBLE : View.GONE);
        iv_yue.setVisibility(payType.equals("3") ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btn_ali).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = "2";
                tipDialog.dismiss();
                getPay();
            }
        });
        view.findViewById(R.id.btn_yue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = "3";
                tipDialog.dismiss();
                getPay();
            }
        });
        //底部弹出框
        tipDialog = DialogUIUtils.showCustomAlert(this, view, Gravity.BOTTOM).show();
        // The width can only be changed after show(), once the dialog has a window. MATCH_PARENT
        // makes the sheet span the screen, and the transparent background lets the layout's own
        // shape show.
        WindowManager.LayoutParams layoutParams = tipDialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置dialog的宽度
        tipDialog.getWindow().setAttributes(layoutParams);
        tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

}

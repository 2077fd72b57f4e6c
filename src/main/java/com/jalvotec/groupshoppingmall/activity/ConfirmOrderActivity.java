/*
 * Confirms a single-item order and pays for it. onCreate reads the intent and binds views, then
 * fires two independent requests: the goods detail fills the product row and price, and the
 * default address fills the contact row and address_id. The user may replace the address through
 * AddressActivity and switch the payment method in a bottom dialog; both update the shared fields
 * address_id and payType. Submitting posts the order with those fields. For Alipay, the response
 * carries the order string that aliPay hands to the SDK on a worker thread, and the result comes
 * back through payHandler to payResult.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.bean.PayResult;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.bean.DefaultBean;
import com.jalvotec.groupshoppingmall.bean.GoodsDetailBean;
import com.jalvotec.groupshoppingmall.constant.MyApp;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    protected TextView tvNamePhone;//联系方式
    protected TextView tvAddress;//地址
    protected RoundLinearLayout llAddress;
    protected ImageView ivGoods;
    protected TextView tvName;
    protected TextView tvPrice;
    protected TextView tvNum;
    protected ImageView ivPayType;
    protected TextView btnPayType;//支付方式
    protected TextView tvAllPrice;
    protected RoundTextView btnCommit;
    protected LinearLayout llAdd;
    protected TextView tvAddAddress;
    protected TextView btnCoupon;//优惠券兑换按钮
    protected LinearLayout llCoupon;//优惠券兑换
    protected LinearLayout llTz;//通证
    protected TextView tvTzNum;
    Dialog tipDialog;
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Read from the "is_old" intent extra; it stays null when the extra is absent, which onCreate
     * treats like any value other than 1.
     */
    private Integer is_old = null;
    String address_id = "";
    String voucher_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("确认订单");
        setContentView(R.layout.activity_confirm_order);
        is_old = getIntentFrom("is_old");
        initView();
        // Runs after initView because it writes to btnPayType and ivPayType; when is_old is 1 the
        // order starts on the 美豆 method ("4") instead of the default Alipay ("2").
        if (is_old != null && is_old == 1) {
            payType = "4";
            btnPayType.setText("美豆");
            ivPayType.setImageResource(R.mipmap.yue_pay);
        }
        getData();
        getDefaultAddress();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_name_phone) {

        } else if (v.getId() == R.id.btn_commit) {
            takeOrder();
        } else if (v.getId() == R.id.btn_coupon || v.getId() == R.id.tv_address) {

        } else if (v.getId() == R.id.ll_address) {
            // Opens the address list in "check" mode; the chosen address comes back in
            // onActivityResult under request code 10001.
            Intent intent = new Intent(this, AddressActivity.class);
            intent.putExtra("action", "check");
            startActivityForResult(intent, 10001);
        } else if (v.getId() == R.id.btn_pay_type) {
            showPay();
        }
    }

    private void initView() {
        tvNamePhone = findViewById(R.id.tv_name_phone);
        tvNamePhone.setOnClickListener(this);
        tvAddress = findViewById(R.id.tv_address);
        tvAddress.setOnClickListener(this);
        llAddress = findViewById(R.id.ll_address);
        llAddress.setOnClickListener(this);
        ivGoods = findViewById(R.id.iv_goods);
        tvName = findViewById(R.id.tv_name);
        tvPrice = findViewById(R.id.tv_price);
        tvNum = findViewById(R.id.tv_num);
        ivPayType = findViewById(R.id.iv_pay_type);
        btnPayType = findViewById(R.id.btn_pay_type);
        btnPayType.setOnClickListener(this);
        tvAllPrice = findViewById(R.id.tv_all_price);
        btnCommit = findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
        tvAddAddress = findViewById(R.id.tv_add_address);
        btnCoupon = findViewById(R.id.btn_coupon);
        btnCoupon.setOnClickListener(this);
        llCoupon = findViewById(R.id.ll_coupon);
        // goodsType is read here once and reused by the goods-detail callback, so initView must
        // run before getData. Types "2" and "4" show the coupon row, "3" shows the 通证 row, and any
        // other value hides both.
        goodsType = getIntent().getStringExtra("goodsType");
        llCoupon.setVisibility(goodsType.equals("2") || goodsType.equals("4") ? View.VISIBLE : View.GONE);
        tvTzNum = findViewById(R.id.tv_tz_num);
        llTz = findViewById(R.id.ll_tz);
        llTz.setVisibility(goodsType.equals("3") ? View.VISIBLE : View.GONE);

        llAdd = findViewById(R.id.ll_add);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts, so a cancelled picker leaves the current address untouched.
        // The extras "name", "phone", "address" and "id" fill the contact row, and the id replaces
        // whatever address_id the default-address request set.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10001) {
                tvNamePhone.setText(data.getStringExtra("name") + "       " + data.getStringExtra("phone"));
                tvAddress.setText(data.getStringExtra("address"));
                llAdd.setVisibility(View.VISIBLE);
                tvAddAddress.setVisibility(View.GONE);
                address_id = data.getStringExtra("id");
            }
        }
    }

    /**
     * Last goods detail parsed from the server; the success callback fills the product views from
     * it.
     */
    GoodsDetailBean.DataBean data;
    String goodsType;

    private void getData() {
        Map<String, String> param = new HashMap<>();
        param.put("id", getIntent().getStringExtra("id"));
        param.put("type", getIntent().getStringExtra("goodsType"));
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(param, "https://mall.example/api/goods/goodsDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                data = new Gson().fromJson(result, GoodsDetailBean.class).getData();
                tvName.setText(data.getGoods().getTitle());
                tvPrice.setText("¥ " + data.getGoods().getPrice());
                Glide.with(MyApp.getApplication()).load(data.getGoods().getLogo()).apply(options).into(ivGoods);
                // The total shows the same amount as the unit price because takeOrder always
                // orders a quantity of "1".
                tvAllPrice.setText("¥ " + data.getGoods().getPrice());
                // This checks the type returned by the server, while the coupon branch below
                // checks the goodsType taken from the intent.
                if (data.getGoods().getType().equals("3")) {
                    tvTzNum.setText(data.getGoods().getIntegral());
                }
                if (goodsType.equals("2") || goodsType.equals("4")) {
                    btnCoupon.setText(data.getGoods().getVoucher());
                }
            }
        });
    }

    /**
     * Guards against double submission: it is set before the create-order request and cleared in
     * both callbacks, so a second tap while the request is in flight only shows a toast.
     */
    boolean isUp = false;

    private void takeOrder() {
        if (isUp) {
            showToast("请不要重复提交");
            return;
        }
        isUp = true;
        Map<String, String> param = new HashMap<>();
        param.put("goods_id", getIntent().getStringExtra("id"));
        param.put("type", getIntent().getStringExtra("goodsType"));
        // Quantity is fixed at one. payType and address_id are whatever the dialog and the address
        // steps last set; address_id is still empty if neither the default address nor the picker
        // supplied one.
        param.put("num", "1");
        param.put("pay_type", payType);
        param.put("main_id", getIntent().getStringExtra("group_id"));
        param.put("address_id", address_id);
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(param, "https://mall.example/api/order/createOrder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                isUp = false;
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                isUp = false;
                // Only Alipay ("2") needs a client-side payment step, and the response's "data"
                // string is the order info passed to the SDK. The other methods ("3" shown as 余额,
                // "4" as 美豆) are treated as settled by the create-order call itself, so the screen
                // jumps straight to the order list. A malformed Alipay response only prints the
                // stack trace, and the user stays on this screen.
                if (payType.equals("2")) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        orderInfo = jsonObject.getString("data");
                        aliPay();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("支付成功");
                    startActivity(MyOrderActivity.class);
                    finish();
                }
            }
        });
    }

    /**
     * Order string from the create-order response; it is written before aliPay is called and read
     * by the worker thread.
     */
    String orderInfo = "";


    private void aliPay() {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread, with the second
        // argument asking the SDK to show its loading UI. The result map is then posted to
        // payHandler so that UI work happens back on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ConfirmOrderActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views and finish the activity.
     */
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the result map returned by payV2, wrapped here to read its status
                    // and result fields.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        payResult(true);
                    } else {
                        payResult(false);
                    }

                    Logger.e(payResult.toString());

                    break;
                }

                default:
                    break;
            }
        }
    };

    String payType = "2";

    /**
     * On failure the activity stays open and isUp is already false, so the user can submit again.
     * On success the screen closes and the order list opens.
     */
    private void payResult(boolean success) {
        showToast((success ? "支付成功" : "支付失败"));
        if (success) {
            finish();
            startActivity(MyOrderActivity.class);
        }
    }

    /**
     * The dialog is rebuilt on every open: any earlier dialog is dismissed first, and the three
     * check marks reflect the current payType. Each option sets payType, the label and the icon,
     * then closes the dialog. The listeners can use tipDialog because it is assigned below, before
     * any click can happen.
     */
    private void showPay() {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.pay_layout, null);
        ImageView ivAli = inflate.findViewById(R.id.iv_ali);
        ImageView ivYue = inflate.findViewById(R.id.iv_yue);
        ImageView ivMeidou = inflate.findViewById(R.id.iv_meidou);
        ivAli.setVisibility(payType.equals("2") ? View.VISIBLE : View.GONE);
        ivYue.setVisibility(payType.equals("3") ? View.VISIBLE : View.GONE);
        ivMeidou.setVisibility(payType.equals("4") ? View.VISIBLE : View.GONE);
        inflate.findViewById(R.id.btn_ali).setOnClickListener(v -> {
            payType = "2";
            btnPayType.setText("支付宝");
            ivPayType.setImageResource(R.mipmap.alipay);
            tipDialog.dismiss();
        });
        inflate.findViewById(R.id.btn_yue).setOnClickListener(v -> {
            payType = "3";
            btnPayType.setText("余额");
            tipDialog.dismiss();
            ivPayType.setImageResource(R.mipmap.yue_pay);
        });
        inflate.findViewById(R.id.btn_meidou).setOnClickListener(v -> {
            payType = "4";
            btnPayType.setText("美豆");
            tipDialog.dismiss();
            ivPayType.setImageResource(R.mipmap.yue_pay);
        });
        tipDialog = DialogUIUtils.showCustomAlert(this, inflate, Gravity.BOTTOM).show();
        // Window attributes are changed after show so the bottom sheet spans the full width, with
        // a transparent background behind the custom layout.
        WindowManager.LayoutParams layoutParams = tipDialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        tipDialog.getWindow().setAttributes(layoutParams);
        tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    /**
     * Sends no parameters; the response's address object fills the same views and field that
     * onActivityResult fills.
     */
    private void getDefaultAddress() {
        HashMap<String, String> param = new HashMap<>();
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(param, "https://mall.example/api/user/getDetaultAddress", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    DefaultBean bean = new Gson().fromJson(result, DefaultBean.class);
                    DefaultBean.DataBean.AddressBean data = bean.getData().getAddress();
                    // Whichever of this response and the picker result arrives later decides
                    // address_id. Any failure, such as a missing address object, is caught,
                    // leaving the add-address prompt visible and address_id unchanged.
                    address_id = data.getId();
                    tvNamePhone.setText(data.getName() + "       " + data.getPhone());
                    tvAddress.setText(data.getAddress());
                    llAdd.setVisibility(View.VISIBLE);
                    tvAddAddress.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}

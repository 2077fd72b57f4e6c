/*
 * Lets the user give part of their donatable integral balance to another phone number. On creation
 * it fetches the user record from the index endpoint, caches it in data, and shows the totals and
 * the fee ratio. Until that record arrives, the fill-all and submit taps are ignored. Submitting
 * checks the phone and amount, then opens a confirmation dialog that computes the fee from the
 * cached ratio. Confirming posts the donation and closes the screen on success.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dou361.dialogui.DialogUIUtils;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.bean.UserInfoBean;
import com.jalvotec.groupshoppingmall.helper.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class IntegralActivity extends BaseActivity implements View.OnClickListener {


    private String phoneStr;
    private String numStr;
    private Dialog dialog;
    /**
     * Cached user record from getData. It is null until the first successful response, which is
     * why onClick checks it before use.
     */
    private UserInfoBean.DataBean data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_integral);
        setImgTransparent(this);
        state.setVisibility(View.GONE);
        setNoTitle();

        aq.id(R.id.la_back).clicked(this);
        aq.id(R.id.btn_commit).clicked(this);
        aq.id(R.id.tv_qb).clicked(this);
        getData();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.la_back) {
            finish();
        } else if (v.getId() == R.id.tv_qb && data != null) {
            // Fills the amount field with the full donatable balance exactly as the server sent
            // it. This value is unrounded, unlike the rounded one shown in tv_yzye_ky.
            numStr = data.getUser().getIntegral_donate();
            aq.id(R.id.tip_money).text(numStr);
        } else if (v.getId() == R.id.btn_commit && data != null) {
            phoneStr = aq.id(R.id.tip_phone).getText().toString();
            numStr = aq.id(R.id.tip_money).getText().toString();
            // The empty checks run before the mobile-number check, so a blank field gets the
            // combined message.
            if (StringUtils.isEmpty(phoneStr) || StringUtils.isEmpty(numStr)) {
                showToast("请输入正确的手机号和数量");
                return;
            }
            if (!StringUtils.isMobileNO(phoneStr)) {
                showToast("请输入正确的手机号");
                return;
            }
            showEditTip(phoneStr, numStr);
        }
    }

    /**
     * Rejects amounts that are not numbers or are below 0.01, such as "abc" or "0.005". It then
     * replaces any open dialog with a confirmation showing the phone, amount, fee and total.
     */
    private void showEditTip(String phoneStr, String numStr) {
        try {
            if (Double.parseDouble(numStr) < 0.01) {
                showToast("请输入有效数量");
                return;
            }
        } catch (NumberFormatException e) {
            showToast("请输入有效数量");
            return;
        }
        // Dismisses a dialog left from an earlier submit so only one confirmation is on screen.
        // The dialog field is then reassigned and used by the cancel and success handlers.
        if (dialog != null) {
            dialog.dismiss();
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.edit_tip_layout, null);
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        TextView tv1 = inflate.findViewById(R.id.tv1);
        TextView tv2 = inflate.findViewById(R.id.tv2);
        TextView tv3 = inflate.findViewById(R.id.tv3);
        TextView tv31 = inflate.findViewById(R.id.tv3_1);
        TextView tv4 = inflate.findViewById(R.id.tv4);
        tv1.setText(phoneStr);
        tv2.setText(numStr);
        // The fee is the amount times the percentage ratio, divided by 100. For example, amount
        // "100" with ratio "5" gives 100*5/100 = 5.0, and tv4 then shows the total 105.0.
        double fee = Double.parseDouble(numStr)*Double.parseDouble(data.getUser().getIntegral_to_ratio())/100;
        tv31.setText("转赠手续费（"+data.getUser().getIntegral_to_ratio()+"%）：");
        tv3.setText(String.valueOf(fee));
        tv4.setText(String.valueOf(Double.parseDouble(numStr)+fee));

        inflate.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        inflate.findViewById(R.id.btn_commit).setOnClickListener(v -> {
            donate(phoneStr, numStr);
        });
        dialog = DialogUIUtils.showCustomAlert(IntegralActivity.this, inflate, Gravity.CENTER).show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void donate(String phoneStr, String numStr) {
        Map<String, String > map = new HashMap<>();
        map.put("phone", phoneStr);
        map.put("num", numStr);
        // On success a toast shows, the confirmation dialog closes and the activity finishes. On
        // error only the server message is shown, and the dialog stays open for another try.
        new InternetRequestUtils(this).post(map, "https://mall.example//api/user/IntegralDonate", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msgRet) {
                showToast(msgRet);
            }

            @Override
            public void onSuccess(String result) {
                showToast("成功");
                dialog.dismiss();
                finish();
            }
        });
    }

    private void getData() {
        new InternetRequestUtils(this).post(new HashMap<>(), "https://mall.example/api/user/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msgRet) {
                showToast(msgRet);
            }

            @Override
            public void onSuccess(String json) {
                UserInfoBean userInfoBean = new Gson().fromJson(json, UserInfoBean.class);
                data = userInfoBean.getData();
                aq.id(R.id.tv_yzye).text(data.getUser().getIntegral());
                // Rounds the donatable balance to four decimals. For example, 12.345678 times
                // 10000 rounds to 123457, and dividing by 10000.0 gives 12.3457.
                double balance = Math.round(Double.parseDouble(data.getUser().getIntegral_donate())*10000)/10000.0;
                aq.id(R.id.tv_yzye_ky).text(String.valueOf(balance));
                aq.id(R.id.tv_msg).text("转赠平台扣除"+data.getUser().getIntegral_to_ratio()+"%的手续费");
            }
        });
    }
}

/*
 * Screen that shows only the user's balance. onCreate sets the layout and, through IntentManager,
 * wires the right action to WallNewDetailActivity and the withdraw button to PostalActivity.
 * Loading happens in onResume rather than onCreate, so the balance is requested on first display
 * and again each time the user returns from either opened screen.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.os.Bundle;

import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.bean.UserInfoBean;
import com.jalvotec.groupshoppingmall.helper.IntentManager;

import java.util.HashMap;

public class WallBalanceActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_banlance);
        actionbar.setRightText("余额明细", view -> IntentManager.getInstance().setIntentTo(mContext, WallNewDetailActivity.class));
        initView();
    }

    private void initView() {
        aq.id(R.id.btn_postal).clicked(view -> IntentManager.getInstance().setIntentTo(mContext, PostalActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets a withdrawal made in PostalActivity show up on return,
        // without any result callback.
        getData();
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        new InternetRequestUtils(WallBalanceActivity.this).post(params, "https://pin.mall.example/api/user/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                UserInfoBean model = new Gson().fromJson(response, UserInfoBean.class);
                UserInfoBean.DataBean data = model.getData();
                // This is the same user index call that WallActivity uses for all of its figures,
                // but only the balance is read here.
                aq.id(R.id.tv_balance).text(data.getUser().getBalance());

            }
        });
    }

}

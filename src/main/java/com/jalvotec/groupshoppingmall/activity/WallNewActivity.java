/*
 * Shows the wallet hub. It fetches the user summary each time it resumes to fill in the balance and
 * points totals, and routes taps on its three entries to the balance, points and red packet
 * screens.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.bean.UserInfoBean;
import com.jalvotec.groupshoppingmall.helper.IntentManager;

import java.util.HashMap;

//钱包
public class WallNewActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_new_wall);
        actionbar.setCenterText("我的钱包");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    @Override
    public void onClick(View v) {
        // initView binds all three entries to this activity, so this single handler tells them
        // apart by view id.
        if (v.getId() == R.id.la_balance) {
            IntentManager.getInstance().setIntentTo(mContext, WallBalanceActivity.class);
        } else if (v.getId() == R.id.la_integral) {
            IntentManager.getInstance().setIntentTo(mContext, WallIntegralActivity.class);
        } else if (v.getId() == R.id.la_red) {
            IntentManager.getInstance().setIntentTo(mContext, WallRedPacketActivity.class);
        }
    }


    private void initView() {
        aq.id(R.id.la_balance).clicked(this);
        aq.id(R.id.la_integral).clicked(this);
        aq.id(R.id.la_red).clicked(this);
    }

    /**
     * Called from onResume, so the totals show what a withdrawal or an exchange on the screens
     * this one opens has left.
     */
    private void getData() {
         HashMap<String, String> params = new HashMap<>();
         InternetRequestUtils http = new InternetRequestUtils(this);

         http.post(params, "https://pin.mall.example/api/user/index", new InternetRequestUtils.ApiResule() {
             @Override
             public void onErrors(int status, String msg) {
                 showToast(msg);
             }
             @Override
             public void onSuccess(String result) {
                 // Balance and points go into the text views as the server's strings, with no
                 // parsing or formatting.
                 UserInfoBean userInfoBean = new Gson().fromJson(result, UserInfoBean.class);
                 UserInfoBean.DataBean data = userInfoBean.getData();
                 aq.id(R.id.tv_balance).text(data.getUser().getBalance());
                 aq.id(R.id.tv_integral).text(data.getUser().getIntegral());
             }
         });
    }


}

/*
 * Lists the delivery tracking steps of one order. getData posts the order id from the launching
 * intent's "id" extra to the express info endpoint and parses the reply with Gson. It inflates one
 * logicst_item row per entry into underlineLayout, with the action text and its time. When the
 * list is null or empty, a single placeholder row saying no tracking was found is added instead.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvotra.glib.widget.UnderLineLinearLayout;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.bean.LogInfoBean;

import java.util.HashMap;
import java.util.Map;

public class WlActivity extends BaseActivity {

    protected UnderLineLinearLayout underlineLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_wl);
        actionbar.setCenterText("物流详情");

        initView();
        getData();
    }

    private void initView() {
        underlineLayout = findViewById(R.id.underline_layout);
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        // getStringExtra returns null when the caller did not set "id", and that null goes into
        // the form.
        map.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://api.mall.example/api/order/expressInfo", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errorInfo) {
                showToast("请求失败" + errorInfo);
            }

            @Override
            public void onSuccess(String result) {
                LogInfoBean logInfoBean = new Gson().fromJson(result, LogInfoBean.class);
                LogInfoBean.DataBean dataBean = logInfoBean.getData();
                // Rows are only appended, never cleared, so each getData call adds a full set of
                // rows to whatever is already shown.
                if (dataBean.getExpress() == null || dataBean.getExpress().size() < 1) {
                    // 暂时没有查到物流信息
                    View view = LayoutInflater.from(WlActivity.this).inflate(R.layout.logicst_item, underlineLayout, false);
                    ((TextView) view.findViewById(R.id.tx_action)).setText("暂时没有查到物流信息");
                    ((TextView) view.findViewById(R.id.tx_time)).setText("");
                    underlineLayout.addView(view);
                    // Returning here keeps the loop below from running on a null list.
                    return;
                }
                for (int i = 0; i < dataBean.getExpress().size(); i++) {
                    // Inflating with the parent but attachToRoot false gives the row the parent's
                    // layout params before addView attaches it.
                    View view = LayoutInflater.from(WlActivity.this).inflate(R.layout.logicst_item, underlineLayout, false);
                    ((TextView) view.findViewById(R.id.tx_action)).setText(dataBean.getExpress().get(i).getContext());
                    ((TextView) view.findViewById(R.id.tx_time)).setText(dataBean.getExpress().get(i).getTime());
                    underlineLayout.addView(view);
                }
            }
        });
    }
}

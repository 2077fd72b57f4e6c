/*
 * Shows a rich-text document chosen by the "id" extra under a fixed title. getBlock posts that id,
 * reads data.single from the JSON reply and renders it into tvContent with RichText. The RichText
 * cache directory is set up before the request is made.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.zzhoujay.richtext.RichText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FWBDetailActivity extends BaseActivity {
    protected TextView tvContent;
    protected TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_fwb);
        actionbar.setCenterText("用户协议和隐私政策");
        initView();
        RichText.initCacheDir(this);
        getBlock();
    }

    private void initView() {
        tvContent = findViewById(R.id.tv_content);
        tvTitle = findViewById(R.id.tv_title);
        RichText.initCacheDir(this);
        tvTitle.setText("用户协议和隐私政策");
    }

    private void getBlock() {
        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(params, "https://shop.example/api/index/single", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getJSONObject and getString throw JSONException if data or single is
                    // missing; that is caught below.
                    String Content = jsonObject.getJSONObject("data").getString("single");
                    RichText.from(Content).into(tvContent);
                } catch (JSONException e) {
                    // A parse failure only prints the stack trace; tvContent stays empty and no
                    // toast is shown.
                    e.printStackTrace();
                }
            }
        });
    }
}

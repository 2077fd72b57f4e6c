/*
 * Shows one system message. It reads the message id from the intent extra "id" and posts it to the
 * detail endpoint. On success it puts the title in the action bar, renders the content as rich
 * text into tvContent and shows the creation time. RichText's cache directory is set up before the
 * request is made.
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

public class MsgDetailActivity extends BaseActivity {
    protected TextView tvContent;
    protected TextView tvTitle;
    protected TextView tvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_msg_detail);
        initView();
        RichText.initCacheDir(this);
        getBlock();
    }

    private void initView() {
        tvContent = findViewById(R.id.tv_content);
        tvTitle = findViewById(R.id.tv_title);
        RichText.initCacheDir(this);
        tvTime = findViewById(R.id.tv_time);
    }

    private void getBlock() {
        Map<String, String> map = new HashMap<>();
        // The id is the string extra put by MsgActivity's item click; if the extra is missing,
        // null goes into the map.
        map.put("id", getIntent().getStringExtra("id"));
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(map, "https://mall.example/api/user/messageDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String result) {
                try {
                    // All three fields come from data.message in the response. If any key is
                    // missing, the JSONException is caught before any view is updated, so the
                    // screen keeps its layout defaults.
                    String content = new JSONObject(result).getJSONObject("data").getJSONObject("message").getString("content");
                    String title = new JSONObject(result).getJSONObject("data").getJSONObject("message").getString("title");
                    String create_at = new JSONObject(result).getJSONObject("data").getJSONObject("message").getString("create_at");

                    actionbar.setCenterText(title);
                    RichText.from(content).into(tvContent);
                    tvTime.setText(create_at);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }
        });
    }
}

/*
 * Loads the user's group-buy red-packet list once and renders each entry as an inflated row
 * appended to layout_tab. getData posts an empty parameter map. On success it builds one view per
 * RedItem, showing its name and money, and picks one of two badges by is_prize.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.helper.ECJSon2BeanUtils;
import com.jalvotec.groupshoppingmall.model.RedItem;
import com.jalvotec.groupshoppingmall.model.RedListInfo;

import java.util.HashMap;

public class RedListActivity extends BaseActivity {

    private LinearLayout layoutTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_list);
        actionbar.setCenterText("团购红包列表");

        layoutTab = findViewById(R.id.layout_tab);

        // Runs only here, so the rows reflect the state when the screen opened; nothing clears
        // layoutTab, so each call appends another full set of rows.
        getData();
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<String, String>();
        new InternetRequestUtils(this).post(params, "https://shop.example//api/user/tuanList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String json) {
                RedListInfo redListInfo = (RedListInfo) ECJSon2BeanUtils.tojsonBaseJSonResult(RedListInfo.class, json).getData();
                // Rows are added in the order the server's list gives them.
                for (RedItem item : redListInfo.list) {
                    View view = LayoutInflater.from(RedListActivity.this).inflate(R.layout.item_red_list, null);
                    ((TextView) view.findViewById(R.id.tv_title)).setText(item.getName());
                    ((TextView) view.findViewById(R.id.tv_time)).setText(item.getMoney());

                    RoundTextView tv_item_price2 = view.findViewById(R.id.tv_item_price2);
                    RoundTextView tv_item_price3 = view.findViewById(R.id.tv_item_price3);

                    // Any positive is_prize shows badge 2 and hides badge 3, while zero or
                    // negative does the reverse, so exactly one badge is visible per row.
                    if (item.getIs_prize() > 0) {
                        tv_item_price2.setVisibility(View.VISIBLE);
                        tv_item_price3.setVisibility(View.GONE);
                    } else {
                        tv_item_price2.setVisibility(View.GONE);
                        tv_item_price3.setVisibility(View.VISIBLE);
                    }

                    layoutTab.addView(view);
                }
            }
        });
    }
}

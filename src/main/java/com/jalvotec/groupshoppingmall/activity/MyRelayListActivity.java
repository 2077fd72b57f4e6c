/*
 * Shows a paged, pull-to-refresh list of Relay items, each row showing a title and an address. A
 * page counter is shared by the refresh, load-more, resume and network callbacks, and it drives
 * getData. Page 1 rebuilds the list and adapter, while higher pages append to it. A page of fewer
 * than ten items turns load-more off. After a pause, coming back to the screen reloads from page
 * 1.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.os.Bundle;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BasePullActivity;
import com.jalvotec.groupshoppingmall.base.RBaseAdapter;
import com.jalvotec.groupshoppingmall.helper.ECJSon2BeanUtils;
import com.jalvotec.groupshoppingmall.model.Relay;
import com.jalvotec.groupshoppingmall.model.SearchRelayInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyRelayListActivity extends BasePullActivity {
    /**
     * One-based page number sent to the server. Load-more raises it before requesting, and a
     * failed request lowers it again.
     */
    int page = 1;
    RBaseAdapter<Relay> adapter;
    List<Relay> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("我的驿站");
        getData();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                page = page + 1;
                getData();
            }
        });
    }

    private void getData() {
        Map<String, String> input = new HashMap<>();
        input.put("page", page + "");
        InternetRequestUtils util = new InternetRequestUtils(this);
        util.post(input, "https://mall.example//api/relay/RelayList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int statusCode, String msg) {
                // Undoes the increment from onLoadMore so the next attempt asks for the same page.
                // Page 1 is never lowered. For example, a failure on page 3 leaves page at 2.
                if (page > 1) {
                    page = page - 1;
                }
                // Both indicators are stopped because this one callback serves refresh and
                // load-more alike.
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                showToast(msg);
            }

            @Override
            public void onSuccess(String content) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                SearchRelayInfo relayInfo = (SearchRelayInfo) ECJSon2BeanUtils.tojsonBaseJSonResult(SearchRelayInfo.class, content).getData();
                // Page 1 replaces the adapter with a new one over the fresh list, which drops
                // earlier rows.
                if (page == 1) {
                    dataList = relayInfo.getRelay();
                    adapter = new RBaseAdapter<Relay>(R.layout.item_one_text1, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, Relay item) {
                            helper.setText(R.id.title_tv, item.getTitle());
                            helper.setText(R.id.title_address, item.getAddress());
                        }
                    };
                    setAdapter(adapter, 1);
                } else {
                    adapter.addData(relayInfo.getRelay());
                }
                // Ten is taken as a full page. For example, 10 items keeps load-more on, while 7
                // items turns it off and passes false to getFoot.
                if (relayInfo.getRelay().size() < 10) {
                    ptrlList.setCanLoadMore(false);
                    getFoot(false);
                } else {
                    ptrlList.setCanLoadMore(true);
                    getFoot(true);
                }
            }
        });
    }

    /**
     * This flag is set on every pause. Only a return to the screen triggers the reload, not the
     * first onResume after onCreate.
     */
    boolean isPlayResume = false;

    @Override
    public void onResume() {
        super.onResume();
        if (isPlayResume) {
            isPlayResume = false;
            page = 1;
            getData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }
}

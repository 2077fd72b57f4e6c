/*
 * Lists the user's relay applications page by page with pull-to-refresh and shows one of three
 * status labels on each row. onCreate loads page 1 and wires pull-down to reset the page and
 * pull-up to increment it. getData replaces the adapter for page 1 and appends for later pages,
 * turning off load-more when a page has fewer than 10 items. onPause and onResume together reload
 * page 1 when the user returns to the screen. The class also holds a confirmation dialog wired to
 * an address-removal request, plus a default-address request; both reload the list using the
 * current page on success.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BasePullActivity;
import com.jalvotec.groupshoppingmall.base.RBaseAdapter;
import com.jalvotec.groupshoppingmall.constant.MyApp;
import com.jalvotec.groupshoppingmall.helper.ECJSon2BeanUtils;
import com.jalvotec.groupshoppingmall.model.RelayApplyList;
import com.jalvotec.groupshoppingmall.model.Relayapply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelayApplyListActivity extends BasePullActivity {

    /**
     * Replaced on each page-1 response; later pages append to it.
     */
    RBaseAdapter<Relayapply> adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("申请记录");
        // The initial load uses page 1 from the field initializer, which runs before onCreate.
        getData();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Stepped back in onErrors if the request fails, so the next pull-up asks for the
                // same page again.
                page++;
                getData();
            }
        });
    }

    // 获取申请记录列表
    private void getData() {

        Map<String, String> map = new HashMap<>();
        // Only the page number is sent; the page size is left to the server, while onSuccess
        // assumes 10 per page when deciding whether more exist.
        map.put("page", "" + page);

        new InternetRequestUtils(RelayApplyListActivity.this).post(map, "https://shop.example//api/relay/RelayApplyList",
            new InternetRequestUtils.ApiResule() {

                @Override
                public void onErrors(int code, String msg) {
                    ptrlList.finishLoadMore();
                    ptrlList.finishRefresh();
                    // Page 1 is never decremented; for example, a failed page 4 leaves page at 3.
                    if (page > 1) {
                        page--;
                    }
                    showToast(msg);
                }

                @Override
                public void onSuccess(String json) {
                    ptrlList.finishLoadMore();
                    ptrlList.finishRefresh();

                    RelayApplyList relayApplyList = (RelayApplyList) ECJSon2BeanUtils.tojsonBaseJSonResult(RelayApplyList.class, json).getData();
                    // Page 1 rebuilds the adapter around the new list; any other page appends to
                    // the existing adapter.
                    if (page == 1) {
                        dataList = relayApplyList.getRelayapply();
                        adapter = new RBaseAdapter<Relayapply>(R.layout.item_record_relay, dataList) {
                            @Override
                            protected void convert(BaseViewHolder helper, Relayapply item) {

                                helper.setText(R.id.tv_title, item.getTitle());
                                helper.setText(R.id.tv_time, item.getCreate_at());
                                helper.setText(R.id.tv_address, item.getAddress());

                                // The status picks one label: 0 shows tv_item_price2, 1 shows
                                // tv_item_price1, 2 shows tv_item_price3, and each hides the other
                                // two. Other values change nothing, so a recycled row keeps the
                                // labels of the item it showed before.
                                switch (item.getStatus()) {
                                case 0:
                                    helper.setGone(R.id.tv_item_price1, true);
                                    helper.setGone(R.id.tv_item_price2, false);
                                    helper.setGone(R.id.tv_item_price3, true);
                                    break;
                                case 1:
                                    helper.setGone(R.id.tv_item_price1, false);
                                    helper.setGone(R.id.tv_item_price2, true);
                                    helper.setGone(R.id.tv_item_price3, true);
                                    break;
                                case 2:
                                    helper.setGone(R.id.tv_item_price1, true);
                                    helper.setGone(R.id.tv_item_price2, true);
                                    helper.setGone(R.id.tv_item_price3, false);
                                    break;
                                default:
                                    break;
                                }

                                Glide.with(MyApp.getApplication()).load(item.getLogo()).apply(options).into((ImageView) helper.getView(R.id.img_apply));
                            }
                        };
                        setAdapter(adapter, 1);
                    } else {
                        adapter.addData(relayApplyList.getRelayapply());
                    }

                    // Example: a page of 10 rows keeps load-more on and calls getFoot(true); 4
                    // rows turn it off and call getFoot(false).
                    if (relayApplyList.getRelayapply().size() < 10) {
                        ptrlList.setCanLoadMore(false);
                        getFoot(false);
                    } else {
                        ptrlList.setCanLoadMore(true);
                        getFoot(true);
                    }
                }
            });
    }

    int page = 1;
    List<Relayapply> dataList = new ArrayList<>();
    /**
     * Flips to true in onPause, so the first onResume after creation does not repeat the onCreate
     * load.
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

    /**
     * The single confirmation dialog: showTip dismisses any earlier one before building a new one,
     * and delAddress dismisses it when its request answers either way.
     */
    Dialog dialog;

    private void showTip(final String id) {
        if (dialog != null) {
            dialog.dismiss();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.notitle_tip_layout, null);

        ((TextView) view.findViewById(R.id.tv_title)).setText("确定要删除该地址吗？");
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm sends the removal request; the dialog stays open until that request
                // answers.
                delAddress(id);
            }
        });
        dialog = DialogUIUtils.showCustomAlert(RelayApplyListActivity.this, view, Gravity.CENTER).show();
        // Clears the window background so only the inflated layout's own background shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void delAddress(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        new InternetRequestUtils(RelayApplyListActivity.this).post(map, "https://shop.example/api/user/removeAddress", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                showToast(msg);
            }

            @Override
            public void onSuccess(String json) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Reloads with the current page value, so after a load-more this fetches that page
                // and appends instead of rebuilding from page 1.
                getData();
            }
        });
    }

    private void setDefault(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        new InternetRequestUtils(RelayApplyListActivity.this).post(map, "https://shop.example/api/user/defaultAddress", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String json) {
                // Same reload as after removal, using the current page value as it stands.
                getData();
            }
        });
    }

}

/*
 * Lists the user's addresses page by page from the server and offers add, edit, delete and
 * mark-default actions, each followed by a reload of page 1. The page field drives getData:
 * refresh and onResume reset it to 1, load-more increments it, and a failed request steps it back.
 * A page-1 result replaces dataList and builds a new adapter whose rows wire up the default
 * checkbox and the edit and delete views; later pages are appended to that adapter. The dialog
 * field holds the current delete confirmation so that showTip and delAddress can dismiss it.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BasePullActivity;
import com.jalvotec.groupshoppingmall.base.RBaseAdapter;
import com.jalvotec.groupshoppingmall.bean.AddressListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's delivery addresses. With the extra action "check" (ConfirmOrderActivity) a tapped
 * address is returned as the String extras name, phone, address and id; with "see"
 * (FragmentUser) the list is only managed: add, edit, set default, delete.
 */
public class AddressActivity extends BasePullActivity {
    /**
     * Rebuilt on every successful page-1 load, and null until the first one succeeds.
     */
    RBaseAdapter<AddressListBean.DataBean> adapter;
    /**
     * The 1-based page sent to the server, changed before each request and rolled back when a
     * request fails.
     */
    int page = 1;
    /**
     * Replaced by each page-1 result and handed to the new adapter.
     */
    List<AddressListBean.DataBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("收货地址");
        actionbar.setRightText("添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null item opens the editor for a new address.
                toEdit(null);
            }
        });
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request; onErrors undoes this.
                page++;
                getData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on open and again on return from EditActivity.
        page = 1;
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        // Sent as text, for example "2".
        params.put("page", page + "");
        new InternetRequestUtils(AddressActivity.this).post(params, "https://shop.example/api/user/addressList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // Rolling back only above page 1 makes the next load-more retry the same page. For
                // example, a failure on page 3 sets page to 2, and the next load-more asks for 3
                // again.
                if (page > 1) {
                    page--;
                }
                // Both loaders are finished because the request may have come from either gesture.
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // A null data list becomes empty, so an empty page still turns off load-more
                // below.
                List<AddressListBean.DataBean> list = new Gson().fromJson(response, AddressListBean.class).getData();
                if (list == null) {
                    list = new ArrayList<>();
                }
                // Page 1, whether from refresh, onResume or a reload after a change, replaces the
                // whole list rather than appending.
                if (page == 1) {
                    dataList = list;
                    adapter = new RBaseAdapter<AddressListBean.DataBean>(R.layout.item_address, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, final AddressListBean.DataBean item) {
                            helper.setText(R.id.tv_name, item.getName());
                            helper.setText(R.id.tv_phone, item.getPhone());
                            helper.setText(R.id.tv_address, item.getAddress());
                            CheckBox cbDefault = helper.getView(R.id.cb_default);
                            // Checked only when is_default is "1"; any other value, including
                            // null, leaves the box unchecked.
                            cbDefault.setChecked("1".equals(item.getIs_default()));
                            // A tap toggles the box locally at once. On failure, setDefault
                            // redraws the rows from their items, which restores the previous
                            // state; on success, page 1 reloads.
                            cbDefault.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setDefault(item.getId());
                                }
                            });
                            helper.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toEdit(item);
                                }
                            });
                            helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showTip(item.getId());
                                }
                            });
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                            // Outside the "check" action, row taps do nothing; the buttons inside
                            // the row still work.
                            if (!"check".equals(getIntent().getStringExtra("action"))) {
                                return;
                            }
                            AddressListBean.DataBean item = (AddressListBean.DataBean) adapter.getItem(position);
                            Intent intent = new Intent();
                            intent.putExtra("name", item.getName());
                            intent.putExtra("phone", item.getPhone());
                            intent.putExtra("address", item.getAddress());
                            intent.putExtra("id", item.getId());
                            // Returns the tapped address's four values and closes this screen.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                    setAdapter(adapter, 1);
                } else {
                    adapter.addData(list);
                }

                // Fewer than 10 rows is taken as the last page; for example, 7 rows stop load-more
                // and call getFoot(false). Exactly 10 keeps load-more on, so a final full page
                // leads to one more request that returns no rows.
                if (list.size() < 10) {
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
     * Opens EditActivity; a null item adds a new address (id "").
     */
    private void toEdit(AddressListBean.DataBean item) {
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("id", item == null ? "" : item.getId());
        // Only an existing address fills the editor's name, phone and address extras.
        if (item != null) {
            intent.putExtra("name", item.getName());
            intent.putExtra("phone", item.getPhone());
            intent.putExtra("address", item.getAddress());
        }
        // Started without a result, because onResume reloads page 1 when this screen returns to
        // the front.
        startActivity(intent);
    }

    /**
     * The delete confirmation currently shown. The cancel button and delAddress dismiss whichever
     * dialog this field holds.
     */
    Dialog dialog;

    private void showTip(final String addressId) {
        // An earlier dialog is dismissed before a new one replaces it in the field.
        if (dialog != null) {
            dialog.dismiss();
        }
        View layout = LayoutInflater.from(this).inflate(R.layout.notitle_tip_layout, null);
        TextView tvTitle = layout.findViewById(R.id.tv_title);
        tvTitle.setText("确定要删除该地址吗？");
        layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delAddress(addressId);
            }
        });
        dialog = DialogUIUtils.showCustomAlert(this, layout, Gravity.CENTER).show();
        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void delAddress(String addressId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", addressId);
        new InternetRequestUtils(AddressActivity.this).post(params, "https://shop.example/api/user/removeAddress", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // The dialog closes on both outcomes. On failure, the toast shows the server's msg
                // or the network-error message.
                if (dialog != null) {
                    dialog.dismiss();
                }
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Reloads page 1 so the deleted row disappears and paging restarts.
                page = 1;
                getData();
            }
        });
    }

    private void setDefault(String addressId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", addressId);
        new InternetRequestUtils(AddressActivity.this).post(params, "https://shop.example/api/user/defaultAddress", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                // Redraws the rows so a checkbox toggled locally goes back to its item's
                // is_default state.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(String response) {
                // A reload of page 1 is needed because setting one default changes the checked
                // state of other rows too.
                page = 1;
                getData();
            }
        });
    }
}

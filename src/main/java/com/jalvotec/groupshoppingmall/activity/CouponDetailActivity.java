/*
 * Pages through the user's flow records of category "6" in a pull-to-refresh list, with the coupon
 * count passed in the "string" extra shown at the top. The page field drives everything: refresh
 * resets it to 1, load-more advances it, and getData either rebuilds the adapter or appends to it
 * depending on its value.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BasePullActivity;
import com.jalvotec.groupshoppingmall.base.RBaseAdapter;
import com.jalvotec.groupshoppingmall.bean.WallDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponDetailActivity extends BasePullActivity {
	/**
	 * Starts at 1. A value of 1 replaces the list, and higher values append to it.
	 */
	int page = 1;
	RBaseAdapter<WallDetailBean.DataBean.ListBean> adapter;
	List<WallDetailBean.DataBean.ListBean> dataList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setImgTransparent(this);
		state.setVisibility(View.GONE);
		setNoTitle();
		String yhq = getIntentFrom("string");
		aq.id(R.id.id_item_new_coupon).visibility(View.VISIBLE);
		aq.id(R.id.btn_back).clicked(this, "finish");
		aq.id(R.id.tv_coupon_num).text(yhq);


		getData();
		ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {

			@Override
			public void onRefresh() {
				page = 1;
				getData();
			}

			@Override
			public void onLoadMore() {
				page++;
				getData();
			}
		});
	}

	private void getData() {
		Map<String, String> param = new HashMap<>();
		param.put("page", page + "");
		param.put("cate", "6");
		InternetRequestUtils utils = new InternetRequestUtils(this);
		utils.post(param, "https://mall.example/api/user/flow", new InternetRequestUtils.ApiResule() {
			@Override
			public void onErrors(int code, String msg) {
				// A failed load-more gives its page back, so the next one asks for it again.
				if (page > 1) {
					page--;
				}
				// Both finish calls run whichever gesture started the request, so the list never
				// stays stuck in a loading state.
				ptrlList.finishLoadMore();
				ptrlList.finishRefresh();
				showToast(msg);
			}

			@Override
			public void onSuccess(String data) {
				ptrlList.finishLoadMore();
				ptrlList.finishRefresh();
				WallDetailBean wallBean = new Gson().fromJson(data, WallDetailBean.class);
				WallDetailBean.DataBean dataBean = wallBean.getData();
				// Page 1 builds a fresh adapter over the returned list, so a refresh drops earlier
				// pages rather than merging with them.
				if (page == 1) {
					dataList = dataBean.getList();
					adapter = new RBaseAdapter<WallDetailBean.DataBean.ListBean>(R.layout.item_new_wall, dataList) {

						@Override
						protected void convert(BaseViewHolder holder, WallDetailBean.DataBean.ListBean item) {
							if (item.getCate().equals("1")) {

							} else if (item.getCate().equals("2")) {

							} else if (item.getCate().equals("3")) {

							} else if (item.getCate().equals("4")) {

							} else if (item.getCate().equals("5")) {

							}
							holder.setText(R.id.tv_title, item.getRemark());
							holder.setText(R.id.tv_time, item.getCreate_at());
							// A null order number hides that row; it is shown with its 订单号 prefix
							// only when present.
							if (item.getOrder_no() == null) {
								holder.setGone(R.id.tv_order_no, true);
							} else {
								holder.setGone(R.id.tv_order_no, false);
								holder.setText(R.id.tv_order_no, "订单号：" + item.getOrder_no());
							}
							// doX "1" marks an addition: num "5" shows as "+5" in text_add, while
							// any other doX shows "-5" in text_subtract.
							holder.setText(R.id.tv_money, (item.getDoX().equals("1") ? "+" : "-") + item.getNum());
							holder.setTextColorRes(R.id.tv_money, item.getDoX().equals("1") ? R.color.text_add : R.color.text_subtract);
						}
					};
					setAdapter(adapter, 1);
				} else {
					adapter.addData(dataBean.getList());
				}
				// Fewer than 10 rows is taken as the last page, so load-more is turned off and the
				// footer is switched. For example, pages of 10, 10, then 4 rows stop loading after
				// the third page.
				if (dataBean.getList().size() < 10) {
					ptrlList.setCanLoadMore(false);
					getFoot(false);
				} else {
					ptrlList.setCanLoadMore(true);
					getFoot(true);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reload the list when coming back to this screen
		if (isPlayResume) {
			isPlayResume = false;
			page = 1;
			getData();
		}
	}

	/**
	 * Set only in onPause, so the first onResume after onCreate does not repeat the initial
	 * getData. Later returns reload from page 1.
	 */
	boolean isPlayResume = false;

	@Override
	public void onPause() {
		super.onPause();
		isPlayResume = true;
	}
}

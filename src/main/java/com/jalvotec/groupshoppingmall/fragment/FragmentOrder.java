/*
 * Shows the user's orders for one status tab, loading pages from the order list endpoint and
 * letting the user pay, track shipping or confirm receipt on each row. The "type" argument picks
 * the filter; getData sends it with the page number, builds the adapter on page 1 and appends
 * later pages. A once-per-second timer re-binds rows so group-buy countdowns stay current, and it
 * is cancelled when the view is destroyed. Payment posts to goPay and, for Alipay, runs the SDK on
 * a worker thread whose result returns through payHandler. A successful payment or receipt
 * confirmation refreshes the list, and resume or a visibility hint can also trigger a refresh.
 */
package com.jalvotec.groupshoppingmall.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.obvotra.glib.bean.PayResult;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.activity.OrderDetailActivity;
import com.jalvotec.groupshoppingmall.activity.WlActivity;
import com.jalvotec.groupshoppingmall.base.BasePullFragment;
import com.jalvotec.groupshoppingmall.base.RBaseAdapter;
import com.jalvotec.groupshoppingmall.bean.OrderListBean;
import com.jalvotec.groupshoppingmall.constant.MyApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOrder extends BasePullFragment{



    /**
     * One-based page shared by the pull callbacks and getData; onLoadMore increments it before the
     * request and onErrors rolls it back.
     */
    int page=1;



    RBaseAdapter<OrderListBean.DataBean.OrderBean> adapter;

    List<OrderListBean.DataBean.OrderBean> dataList;

    /**
     * Set in onPause so the next onResume can refresh once, and only when this page is the visible
     * one.
     */
    boolean isPlayResume = false;

    /**
     * Started in onCreateView and cancelled in onDestroyView, so each created view has one running
     * timer.
     */
    CountDownTimer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if(getArguments()!=null){
            type = getArguments().getString("type");
        }
        getData();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // An earlier short page may have disabled load-more, so refresh turns it back on
                // before reloading page 1.
                ptrlList.setCanLoadMore(true);
                page=1;
                getData();
            }

            @Override
            public void onLoadMore() {
                page++;
                getData();
            }
        });
        // With Long.MAX_VALUE as the duration, the timer keeps ticking every 1000 ms until it is
        // cancelled.
        timer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick can come before the first response has built the adapter, hence the null
                // check. notifyDataSetChanged re-runs convert for the shown rows, so the
                // remaining-time text is rebuilt each second.
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFinish() {}
        }.start();
        return view;
    }

    private String type;

    public String getType() {
        return type;
    }

    /**
     * Writes the status into the arguments too, replacing any earlier Bundle, so onCreateView
     * restores it after recreation.
     */
    public void setType(String type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putString("type", type);
        setArguments(args);
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("page",page+"");
        // type must be non-null before the first getData, because equals is called on it. The "-1"
        // tab sends status 0 with order_type 1; every other value goes out as the status with
        // order_type 0.
        if(type.equals("-1")){
            params.put("status","0");
            params.put("order_type","1");
        }else{
            params.put("status",type);
            params.put("order_type","0");
        }
        new InternetRequestUtils(getActivity()).post(params, "https://shop.example/api/order/orderList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String e) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // A failed load-more rolls the page back so the next attempt asks for the same
                // page again; failing on page 4 leaves page at 3.
                if(page>1){
                    page--;
                }
                showToast(e);
            }

            @Override
            public void onSuccess(String datas) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                OrderListBean data = new Gson().fromJson(datas, OrderListBean.class);
                OrderListBean.DataBean data1 = data.getData();
                // Page 1 replaces dataList and the adapter; later pages append to the adapter
                // built by an earlier page-1 success.
                if(page==1){
                    dataList = data1.getOrder();
                    adapter = new RBaseAdapter<OrderListBean.DataBean.OrderBean>(R.layout.item_order,dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, OrderListBean.DataBean.OrderBean item) {
                            Glide.with(MyApp.getApplication()).load(item.getGoods_logo()).apply(options).into((ImageView) helper.getView(R.id.iv_goods));
                            helper.setText(R.id.tv_name,item.getGoods_title());
                            helper.setText(R.id.tv_price,"¥ "+item.getPay_price());
                            helper.setText(R.id.tv_sell_num,"x1");
                            String stateStr = "";
                            // Marks a group order (order_type "1") whose group is still forming
                            // (group_status "0") and that is not awaiting payment (status other
                            // than "1"). Such rows show the missing-member count and the countdown
                            // instead of tv_states.
                            boolean isDsp = (item.getOrder_type().equals("1")&&item.getGroup_status().equals("0")&&!item.getStatus().equals("1"));
                            if(isDsp){
                                helper.setText(R.id.tv_num,"还差 "+item.getResidue()+" 人成团");
                                helper.setText(R.id.tv_time,"剩余时间 "+ TimeUtil.formate(item.getEnd_time()));
                            }
                            // Group orders branch first on group_result. "0" gives cancelled for
                            // status "0", awaiting payment for "1" and in-progress otherwise. "1"
                            // with group_status other than "1" gives the not-won red-packet label,
                            // and "1" with group_status "1" uses the normal status labels. Any
                            // other result gives group failed. For example, order_type "1",
                            // group_result "1", group_status "1" and status "3" shows awaiting
                            // receipt.
                            if(item.getOrder_type().equals("1")){
                                if(item.getGroup_result().equals("0")){
                                    if(!item.getStatus().equals("1")){
                                        if(item.getStatus().equals("0")){
                                            stateStr = "已取消";
                                        }else{
                                            stateStr = "拼团中";
                                        }

                                    }else{
                                        stateStr = "待支付";
                                    }

                                }else{
                                    if(item.getGroup_result().equals("1")){
                                        if(!item.getGroup_status().equals("1")){
                                            stateStr = "恭喜未中奖，获得团购红包";
                                        }else{
                                            if(!item.getStatus().equals("1")){
                                                if(item.getStatus().equals("2")){
                                                    stateStr = "待发货";
                                                }else if(item.getStatus().equals("3")){
                                                    stateStr = "待收货";
                                                }else if(item.getStatus().equals("4")){
                                                    stateStr = "已完成";
                                                }else if(item.getStatus().equals("0")){
                                                    stateStr = "已取消";
                                                }
                                            }else{
                                                stateStr = "待支付";
                                            }
                                        }
                                    }else{
                                        stateStr = "拼团失败";
                                    }
                                }
                            }else{
                                // Ordinary orders map status "1" to awaiting payment, "2" to
                                // awaiting shipment, "3" to awaiting receipt, "4" to completed and
                                // "0" to cancelled; any other status leaves the label empty.
                                if(!item.getStatus().equals("1")){
                                    if(item.getStatus().equals("2")){
                                        stateStr = "待发货";
                                    }else if(item.getStatus().equals("3")){
                                        stateStr = "待收货";
                                    }else if(item.getStatus().equals("4")){
                                        stateStr = "已完成";
                                    }else if(item.getStatus().equals("0")){
                                        stateStr = "已取消";
                                    }
                                }else{
                                    stateStr = "待支付";
                                }
                            }
                            helper.setText(R.id.tv_state,stateStr);
                            helper.setGone(R.id.tv_states,isDsp);
                            helper.setGone(R.id.tv_time,!isDsp);
                            helper.setGone(R.id.tv_num,!isDsp);
                            // The buttons depend on status alone: tracking shows for "3" and "4",
                            // pay for "1", and confirm receipt only for "3".
                            helper.setGone(R.id.btn_ckwl,!(item.getStatus().equals("3")||item.getStatus().equals("4")));
                            helper.setGone(R.id.btn_pay,!item.getStatus().equals("1"));
                            helper.setGone(R.id.btn_qrsh,!item.getStatus().equals("3"));
                            // Listeners are set on every bind because row views are recycled; each
                            // binding captures the item of its own row.
                            helper.getView(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Starts payment straight away with the current payType.
                                    getPay(item);
                                }
                            });
                            helper.getView(R.id.btn_ckwl).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), WlActivity.class);
                                    intent.putExtra("id",item.getId());
                                    startActivity(intent);
                                }
                            });
                            helper.getView(R.id.btn_qrsh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showTip(item);
                                }
                            });
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                            // Position indexes dataList, the list handed to the adapter on page 1.
                            intent.putExtra("id",dataList.get(position).getId());
                            startActivity(intent);
                        }
                    });
                    setAdapter(adapter,1);
                }else{
                    adapter.addData(data1.getOrder());
                }
                // Fewer than 10 orders marks the last page: 6 orders disable load-more, 10 keep it
                // on. The flag is also passed to getFoot.
                if(data1.getOrder().size()<10){
                    ptrlList.setCanLoadMore(false);
                    getFoot(false);
                }else{
                    ptrlList.setCanLoadMore(true);
                    getFoot(true);
                }
            }
        });
    }

    /**
     * Holds the dialog now on screen; each method that shows a dialog dismisses the previous one
     * first, so only one is tracked.
     */
    Dialog tipDialog;

    private void showTip(OrderListBean.DataBean.OrderBean item) {
        if(tipDialog!=null){
            tipDialog.dismiss();
        }
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.notitle_tip_layout, null);
        TextView tvTitle = inflate.findViewById(R.id.tv_title);
        tvTitle.setText("确认已收到货物了吗？");
        inflate.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm request is sent and the dialog closes at once, without waiting for
                // the request's result.
                confirm(item);
                tipDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
        tipDialog = DialogUIUtils.showCustomAlert(getActivity(), inflate, Gravity.CENTER).show();
        WindowManager.LayoutParams layoutParams = tipDialog.getWindow().getAttributes();
        tipDialog.getWindow().setAttributes(layoutParams);
        tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    @Override
    public void onResume() {
        super.onResume();
        if(isPlayResume) {
            isPlayResume = false;
            // Resume refreshes only when this page is the visible one; isVisibleToUser stays false
            // until setUserVisibleHint reports true.
            if(isVisibleToUser){
                ptrlList.autoRefresh();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks from touching the adapter after the view is gone; onCreateView starts a
        // new timer for the next view.
        timer.cancel();
    }

    private void confirm(OrderListBean.DataBean.OrderBean item) {
        Map<String, String> params = new HashMap<>();
        params.put("id",item.getId());
        new InternetRequestUtils(getActivity()).post(params, "https://shop.example/api/order/confirm", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String e) {
                showToast(e);
            }

            @Override
            public void onSuccess(String datas) {
                showToast("收货成功");
                // Refreshes the list so the confirmed order appears with its new status.
                ptrlList.autoRefresh();
            }
        });
    }

    /**
     * Order string taken from the goPay response's "data" field; it is written on the main thread
     * before aliPay starts the worker thread that reads it.
     */
    String orderInfo="";

    private void getPay(OrderListBean.DataBean.OrderBean item) {
        Map<String, String> params = new HashMap<>();
        params.put("id",item.getId());
        params.put("pay_type",payType);
        new InternetRequestUtils(getActivity()).post(params, "https://shop.example/api/order/goPay", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String e) {
                showToast(e);
            }

            @Override
            public void onSuccess(String datas) {
                // Only payType "2" goes to Alipay, with the "data" string as orderInfo; an
                // unparsable response or a missing field lands in the catch and reports failure.
                // For any other type, a successful goPay response alone counts as paid and the
                // list is reloaded through getData.
                if(payType.equals("2")){
                    try {
                        //调用后台接口获取的orderInfo作为参数
                        orderInfo = new JSONObject(datas).getString("data");
                        aliPay();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("支付失败");
                    }
                }else{
                    showToast("支付成功");
                    getData();
                }
            }
        });
    }

    /**
     * Message code that marks Alipay results, so handleMessage ignores any other messages.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * A Handler with no arguments binds to the Looper of the thread that constructs the fragment,
     * so payment results are handled there rather than on the pay thread.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //支付消息
            if (msg.what==SDK_PAY_FLAG){
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);

               //回调信息
                String result =payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // Only resultStatus "9000" counts as success; every other code, including a user
                // cancel, is reported as failure.
                boolean status = TextUtils.equals(resultStatus, "9000");
                payResult(status);
            }
        }
    };

    private void aliPay() {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, so it runs on its own thread instead of
                // the UI thread.
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result =alipay.payV2(orderInfo,true);
                Message message =new Message();
                message.what=SDK_PAY_FLAG;
                message.obj=result;
                // The result map travels to payHandler, which reduces it to a success flag and
                // calls payResult.
                payHandler.sendMessage(message);
            }
        };
        Thread payThread =  new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Only a successful payment refreshes the list; a failure shows the toast and nothing else.
     */
    private void payResult(boolean status) {
        showToast(status?"支付成功":"支付失败");
        if(status){
            ptrlList.autoRefresh();
        }
    }

    /**
     * getPay sends this value as pay_type; only "2" leads to Alipay, and other values are treated
     * as paid once goPay succeeds.
     */
    String payType="2";//支付类型
    private void showPay(OrderListBean.DataBean.OrderBean item) {
        if(tipDialog!=null){
            tipDialog.dismiss();
        }
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.pay_layout, null);
        ImageView ivAli = inflate.findViewById(R.id.iv_ali);
        ImageView ivYue = inflate.findViewById(R.id.iv_yue);
        ivAli.setVisibility(payType.equals("2")?View.VISIBLE:View.GONE);
        ivYue.setVisibility(payType.equals("3")?View.VISIBLE:View.GONE);
        inflate.findViewById(R.id.btn_ali).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType="2";
                tipDialog.dismiss();
                getPay(item);
            }
        });
        inflate.findViewById(R.id.btn_yue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType="3";
                tipDialog.dismiss();
                getPay(item);
            }
        });
        tipDialog = DialogUIUtils.showCustomAlert(getActivity(), inflate, Gravity.BOTTOM).show();
        WindowManager.LayoutParams layoutParams = tipDialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        tipDialog.getWindow().setAttributes(layoutParams);
        tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    boolean isVisibleToUser;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if(isVisibleToUser&&ptrlList!=null){
            ptrlList.autoRefresh();
        }
    }
}

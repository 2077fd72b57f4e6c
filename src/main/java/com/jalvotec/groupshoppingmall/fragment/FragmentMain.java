/*
 * Builds the shopping home screen and its QR-code binding flow. onCreateView wires the views in
 * initView and then calls getMainData, whose success callback fills the banners, the red-group row
 * and one card block per goods group. Pull-to-refresh clears the group area and runs getMainData
 * again. The scan button goes through FragmentMainPermissionsDispatcher, which calls scanCode once
 * camera permission is granted; onActivityResult then extracts a code from the scan and posts it
 * in bind. The two dialog fields let showTip and showNotice close any earlier dialog before
 * opening a new one.
 */
package com.jalvotec.groupshoppingmall.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.adapter.MyBannerAdapter;
import com.obvotra.glib.utils.DateUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.activity.AgentPayActivity;
import com.jalvotec.groupshoppingmall.activity.ApplyAgentActivity;
import com.jalvotec.groupshoppingmall.activity.ConsumerActivity;
import com.jalvotec.groupshoppingmall.activity.GoodsDetailActivity;
import com.jalvotec.groupshoppingmall.activity.GroupActivity;
import com.jalvotec.groupshoppingmall.activity.GroupOtherActivity;
import com.jalvotec.groupshoppingmall.activity.PovertyHelpActivity;
import com.jalvotec.groupshoppingmall.activity.SearchActivity;
import com.jalvotec.groupshoppingmall.activity.TzActivity;
import com.jalvotec.groupshoppingmall.base.BaseFragment;
import com.jalvotec.groupshoppingmall.bean.AgentPayInfoBean;
import com.jalvotec.groupshoppingmall.constant.MyApp;
import com.jalvotec.groupshoppingmall.constant.MyConfig;
import com.jalvotec.groupshoppingmall.helper.ECJSon2BeanUtils;
import com.jalvotec.groupshoppingmall.helper.IntentManager;
import com.jalvotec.groupshoppingmall.model.Goods;
import com.jalvotec.groupshoppingmall.model.GroupGoods;
import com.jalvotec.groupshoppingmall.model.IndexBean;
import com.jalvotec.groupshoppingmall.model.RedGroupGoods;
import com.orhanobut.logger.Logger;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.common.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import permissions.dispatcher.PermissionRequest;

/**
 * The fragment is both the click listener and the pull-to-refresh listener, so initView can
 * register `this` everywhere; load-more is switched off there, which is why onLoadMore has no
 * body.
 */
public class FragmentMain extends BaseFragment implements View.OnClickListener, OnPullRefreshListener {

    protected View rootView;
    protected Banner banner, bannerAdv;
    private AQuery aq;
    protected ImageView btnScan;
    private LinearLayout layoutGroup, layoutTab;

    protected PullToRefreshLayout ptrlList;
    protected RoundTextView btnSearch;
    /**
     * Links startActivityForResult in scanCode to the check in onActivityResult; it is a separate
     * value from the request code the permission dispatcher uses.
     */
    int REQUEST_CODE_SCAN = 999;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, null);
        aq = new AQuery(view);
        // initView must run before getMainData, because the request callbacks write into ptrlList,
        // the banners and the layouts that initView looks up.
        initView(view);
        getMainData();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Branches on the view id. img_main and img_ydyl open the same list screen, img_pmq only
        // shows a toast, and btn_scan goes through the dispatcher rather than calling scanCode, so
        // camera permission is checked first.
        if (v.getId() == R.id.btn_search) {//搜索
            startActivity(SearchActivity.class);
        } else if (v.getId() == R.id.btn_group) {//拼团中心
            startActivity(GroupActivity.class);
        } else if (v.getId() == R.id.btn_consumer) {//消费榜单
            startActivity(ConsumerActivity.class);
        } else if (v.getId() == R.id.btn_pass_check) {//跳转申请团长
            startActivity(TzActivity.class);
        } else if (v.getId() == R.id.btn_help) {//贫困帮扶计划列表
            startActivity(PovertyHelpActivity.class);
        } else if (v.getId() == R.id.img_main) {//跳转列表
            startActivity(GroupOtherActivity.class);
        } else if (v.getId() == R.id.img_ydyl) {
            startActivity(GroupOtherActivity.class);
        } else if (v.getId() == R.id.img_pmq) {
            showToast("暂未开放");
        } else if (v.getId() == R.id.btn_scan) {//扫码
            FragmentMainPermissionsDispatcher.scanCodeWithPermissionCheck(this);
        }
    }


    /**
     * Only the dispatcher calls this, after camera permission is confirmed; it passes the app-wide
     * scanner config and expects the result under REQUEST_CODE_SCAN.
     */
    public void scanCode() {
        startActivityForResult(new Intent(getActivity(), CaptureActivity.class).putExtra(Constant.INTENT_ZXING_CONFIG, MyApp.zxingConfig), REQUEST_CODE_SCAN);
    }

    /**
     * The dispatcher calls this when the system reports that a rationale should be shown. The
     * positive button calls request.proceed, which asks for the permission; the negative button
     * calls request.cancel, which ends in showDeniedForCamera.
     */
    void showRationaleForCamera(PermissionRequest request) {
        new AlertDialog.Builder(getActivity())
                .setMessage("扫码需要相机权限")
                .setPositiveButton("立即获取", (dialog, button) -> request.proceed())
                .setNegativeButton("取消", (dialog, button) -> request.cancel())
                .show();
    }

    /**
     * Runs when the user denies the permission but the system would still allow asking again.
     */
    void showDeniedForCamera() {
        showToast("");
    }

    /**
     * Runs when the permission is denied and the system no longer offers a rationale.
     */
    void showNeverAskForCamera() {
        showToast("");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher only learns the outcome of its own permission request through this call;
        // without it, scanCode would never run after the user grants access.
        FragmentMainPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果：取"?"后的内容去掉"code="后绑定
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra("codedContent");
                String substring = content.substring(content.indexOf("?") + 1);
                String code = substring.replaceAll("code=", "");
                Logger.e("扫描结果为：" + code);
                bind(code);
            }
        }
    }

    private void initView(View view) {
        // Only pull-down refresh is enabled, and it leads to onRefresh.
        ptrlList = view.findViewById(R.id.ptrl_list);
        ptrlList.setOnPullRefreshListener(this);
        ptrlList.setCanLoadMore(false);
        ptrlList.setCanRefresh(true);
        // AQuery registers the click by view id; each id is handled in onClick.
        aq.id(R.id.btn_group).clicked(this);
        aq.id(R.id.btn_consumer).clicked(this);
        aq.id(R.id.btn_pass_check).clicked(this);
        aq.id(R.id.btn_help).clicked(this);
        aq.id(R.id.img_main).clicked(this);
        aq.id(R.id.img_pmq).clicked(this);
        aq.id(R.id.img_ydyl).clicked(this);
        btnSearch = view.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        btnScan = view.findViewById(R.id.btn_scan);
        btnScan.setOnClickListener(this);
        banner = view.findViewById(R.id.banner);
        banner.setOnClickListener(this);
        bannerAdv = view.findViewById(R.id.banner_adv);
        layoutTab = view.findViewById(R.id.layout_tab);
        layoutGroup = view.findViewById(R.id.layout_group);
    }

    // 查询代理状态，成功则进入代理支付页
    private void getState() {
        // The agent-status request is sent with no parameters. On success, cate_id from the parsed
        // AgentPayInfoBean is passed to AgentPayActivity.
        Map<String, String> options = new HashMap<>();
        new InternetRequestUtils(getActivity()).post(options, "https://app.shop.example/api/agent/is_agent", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                // Error codes 30001 and 30002 open the tip dialog, whose confirm button leads to
                // ApplyAgentActivity. Every other error only shows a toast.
                if (code == 30001 || code == 30002) {
                    showTip(message);
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onSuccess(String result) {
                // Parses the response with Gson directly, while getMainData goes through
                // ECJSon2BeanUtils.
                AgentPayInfoBean info = new Gson().fromJson(result, AgentPayInfoBean.class);
                AgentPayInfoBean.DataBean mData = info.getData();
                Intent i = new Intent(getActivity(), AgentPayActivity.class);
                i.putExtra("cate_id", mData.getCate_id());
                startActivity(i);
            }
        });
    }

    /**
     * Both callbacks call finishRefresh first, so the refresh indicator stops whether the request
     * succeeds or fails. Each section below is filled only when its list is non-null and
     * non-empty.
     */
    private void getMainData() {
        Map<String, String> params = new HashMap<>();
        new InternetRequestUtils(getActivity()).post(params, "https://app.shop.example/api/index/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                ptrlList.finishRefresh();
                showToast(message);
            }

            @Override
            public void onSuccess(String result) {
                ptrlList.finishRefresh();
                // Returns after stopping the refresh if the fragment is no longer attached,
                // because the Glide, SharedUtils and inflation calls below need the Activity.
                if (getActivity() == null) {
                    return;
                }
                IndexBean mData = (IndexBean) ECJSon2BeanUtils.tojsonBaseJSonResult(IndexBean.class, result).getData();
                if (mData.getBanner() != null && !mData.getBanner().isEmpty()) {
                    // The first banner image is also loaded into img_main, which opens
                    // GroupOtherActivity when tapped.
                    Glide.with(getActivity()).load(mData.getBanner().get(0).getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).apply(options).into(aq.id(R.id.img_main).getImageView());
                }
                //公告
                if (mData.getNotice() != null) {
                    String notice_time = SharedUtils.getData(getActivity(), "notice_time");
                    long aLong = DateUtils.getCurrentTimeStamp();
                    // 18 * 60 * 60 * 1000 = 64,800,000, which is 18 hours in milliseconds. The
                    // notice shows when no time is stored or the stored time is older than that,
                    // and the new time is saved right after. Example: shown at time t, a refresh
                    // at t+10h skips it, and one at t+19h shows it again.
                    if (StringUtils.isBlank(notice_time) || aLong - Long.parseLong(notice_time) > 18 * 60 * 60 * 1000) {
                        showNotice(mData.getNotice().getTitle(), mData.getNotice().getContent());
                        SharedUtils.saveData(getActivity(), "notice_time", String.valueOf(aLong));
                    }
                }

                if (mData.getBanner() != null && !mData.getBanner().isEmpty()) {
                    // The banner adapter is given only the image URLs, collected in banner order.
                    List<Object> data = new ArrayList<>();
                    for (int i = 0; i < mData.getBanner().size(); i++) {
                        data.add(mData.getBanner().get(i).getImage());
                    }
                    banner.isAutoLoop(true)
                            .setIndicator(new CircleIndicator(getActivity()))
                            .setAdapter(new MyBannerAdapter(data, getActivity()));
                }
                if (mData.getIndex_adv() != null && !mData.getIndex_adv().isEmpty()) {
                    List<Object> data = new ArrayList<>();
                    for (int i = 0; i < mData.getIndex_adv().size(); i++) {
                        data.add(mData.getIndex_adv().get(i).getImage());
                    }
                    bannerAdv.isAutoLoop(true)
                            .setIndicator(new CircleIndicator(getActivity()))
                            .setAdapter(new MyBannerAdapter(data, getActivity()));
                } else {
                    // The ad banner is removed from the layout when there are no ad items.
                    bannerAdv.setVisibility(View.GONE);
                }
                if (mData.getRed_group_goods()!=null&&!mData.getRed_group_goods().isEmpty()){
                    // The row is cleared here before refilling, so a refresh replaces its items
                    // instead of adding a second copy; layoutGroup is cleared in onRefresh
                    // instead.
                    layoutTab.removeAllViews();
                    for (RedGroupGoods redGoods : mData.getRed_group_goods()) {
                        View childView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_new, null);
                        // Each row captures its own redGoods, so a tap opens GoodsDetailActivity
                        // with that item's id and goodsType as strings.
                        childView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", String.valueOf(redGoods.getId()));
                                bundle.putString("goodsType", String.valueOf(redGoods.getType()));
                                IntentManager.getInstance().setIntentTo(getActivity(), GoodsDetailActivity.class, bundle);
                            }
                        });
                        ImageView imgTabGoods = childView.findViewById(R.id.img_item_product);
                        TextView tvTabTitle = childView.findViewById(R.id.tv_item_title);
                        TextView tvTabPrice = childView.findViewById(R.id.tv_item_price);
                        TextView tvTabSales = childView.findViewById(R.id.tv_item_sales);
                        // Images here are bound to the application context rather than the
                        // Activity.
                        Glide.with(MyApp.getApplication()).load(redGoods.getLogo()).apply(options).into(imgTabGoods);
                        tvTabTitle.setText(MyConfig.SEIZE_STRING + redGoods.getTitle());
                        tvTabPrice.setText(MyConfig.YUAN + redGoods.getPrice());
                        tvTabSales.setText(String.format("已拼%s件", redGoods.getSales()));
                        layoutTab.addView(childView);
                    }
                }else {
                    // The whole red-group section is hidden when the list is empty or missing.
                    aq.id(R.id.red_group_goods).visibility(View.GONE);
                }

                if (mData.getGroup_goods() != null && !mData.getGroup_goods().isEmpty()) {
                    // Adds one item_home_group block per group to layoutGroup without clearing it
                    // first, so callers that reload must clear it beforehand, as onRefresh does.
                    for (int index = 0; index < mData.getGroup_goods().size(); index++) {
                        GroupGoods groupGoods = mData.getGroup_goods().get(index);
                        View childView = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_group, null);
                        TextView tvGroupTitle = childView.findViewById(R.id.tv_group_title);
                        TextView btnMore = childView.findViewById(R.id.btn_more);
                        btnMore.setVisibility(View.VISIBLE);
                        // The tag holds the group's position; the listener reads it back and sends
                        // it as the "index" extra to GroupActivity.
                        btnMore.setTag(index);
                        btnMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int index = (int) v.getTag();
                                Intent intent = new Intent(getActivity(), GroupActivity.class);
                                intent.putExtra("index", index);
                                startActivity(intent);
                            }
                        });
                        tvGroupTitle.setText(groupGoods.getName());
                        int count = groupGoods.getGoods().size();
                        LinearLayout layout2 = childView.findViewById(R.id.layout2);
                        CardView card1 = childView.findViewById(R.id.card1);
                        CardView card2 = childView.findViewById(R.id.card2);
                        CardView card3 = childView.findViewById(R.id.card3);
                        CardView card4 = childView.findViewById(R.id.card4);
                        // Visibility follows the goods count: card2 shows from 2 goods, layout2
                        // from 3, and card4 from 4. Example: with 3 goods, card2 and layout2 show
                        // and card4 keeps its layout visibility.
                        if (count > 1) {
                            card2.setVisibility(View.VISIBLE);
                        }
                        if (count > 2) {
                            layout2.setVisibility(View.VISIBLE);
                        }
                        if (count > 3) {
                            card4.setVisibility(View.VISIBLE);
                        }
                        ImageView imgGoods1 = childView.findViewById(R.id.img_item_product1);
                        TextView tvTitle1 = childView.findViewById(R.id.tv_item_title1);
                        TextView tvPrice1 = childView.findViewById(R.id.tv_item_price1);
                        TextView tvSales1 = childView.findViewById(R.id.tv_item_sales1);

                        ImageView imgGoods2 = childView.findViewById(R.id.img_item_product2);
                        TextView tvTitle2 = childView.findViewById(R.id.tv_item_title2);
                        TextView tvPrice2 = childView.findViewById(R.id.tv_item_price2);
                        TextView tvSales2 = childView.findViewById(R.id.tv_item_sales2);

                        ImageView imgGoods3 = childView.findViewById(R.id.img_item_product3);
                        TextView tvTitle3 = childView.findViewById(R.id.tv_item_title3);
                        TextView tvPrice3 = childView.findViewById(R.id.tv_item_price3);
                        TextView tvSales3 = childView.findViewById(R.id.tv_item_sales3);

                        ImageView imgGoods4 = childView.findViewById(R.id.img_item_product4);
                        TextView tvTitle4 = childView.findViewById(R.id.tv_item_title4);
                        TextView tvPrice4 = childView.findViewById(R.id.tv_item_price4);
                        TextView tvSales4 = childView.findViewById(R.id.tv_item_sales4);

                        // These four parallel lists map goods position i to its card, image,
                        // title, price and sales views, so the loop below can fill slot i by index
                        // alone.
                        List<CardView> cardViews = new ArrayList<>();
                        cardViews.add(card1);
                        cardViews.add(card2);
                        cardViews.add(card3);
                        cardViews.add(card4);
                        List<ImageView> imageViews = new ArrayList<>();
                        imageViews.add(imgGoods1);
                        imageViews.add(imgGoods2);
                        imageViews.add(imgGoods3);
                        imageViews.add(imgGoods4);
                        List<TextView> titleViews = new ArrayList<>();
                        titleViews.add(tvTitle1);
                        titleViews.add(tvTitle2);
                        titleViews.add(tvTitle3);
                        titleViews.add(tvTitle4);
                        List<TextView> priceViews = new ArrayList<>();
                        priceViews.add(tvPrice1);
                        priceViews.add(tvPrice2);
                        priceViews.add(tvPrice3);
                        priceViews.add(tvPrice4);
                        List<TextView> salesViews = new ArrayList<>();
                        salesViews.add(tvSales1);
                        salesViews.add(tvSales2);
                        salesViews.add(tvSales3);
                        salesViews.add(tvSales4);
                        for (int i = 0; i < groupGoods.getGoods().size(); i++) {
                            Goods goods = groupGoods.getGoods().get(i);
                            Glide.with(MyApp.getApplication()).load(goods.getLogo()).apply(options).into(imageViews.get(i));
                            titleViews.get(i).setText(MyConfig.SEIZE_STRING + goods.getTitle());
                            priceViews.get(i).setText(MyConfig.YUAN + goods.getPrice());
                            salesViews.get(i).setText(String.format("已拼%s件", goods.getSales()));
                            // Tapping a card opens the goods detail with the goods id, its type
                            // and the group's id under "is_old".
                            cardViews.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", String.valueOf(goods.getId()));
                                    bundle.putString("goodsType", String.valueOf(goods.getType()));
                                    bundle.putString("is_old", String.valueOf(groupGoods.getId()));
                                    IntentManager.getInstance().setIntentTo(getActivity(), GoodsDetailActivity.class, bundle);
                                }
                            });
                        }
                        layoutGroup.addView(childView);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause sets isPlayResume; it is cleared on resume only when the fragment is not hidden,
        // so a hidden resume leaves it set.
        if (isPlayResume) {
            if (!isHidden()) {
                isPlayResume = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }

    boolean isPlayResume = false;

    /**
     * Kept so that the next showTip can dismiss the earlier dialog, and so that both button
     * handlers can close this one.
     */
    Dialog tipDialog;

    private void showTip(String msg) {
        // Dismissing the earlier dialog first means only one tip dialog is open at a time.
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        View tipView = LayoutInflater.from(getActivity()).inflate(R.layout.tip_layout, null);
        TextView tvMsg = tipView.findViewById(R.id.tv_msg);
        tvMsg.setText(msg);
        tipView.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ApplyAgentActivity.class);
                tipDialog.dismiss();
            }
        });
        tipView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
        tipDialog = DialogUIUtils.showCustomAlert(getActivity(), tipView, Gravity.CENTER).show();
        Window dialogWindow = tipDialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setAttributes(p);
        // The transparent window background leaves only the inflated layout's own background
        // drawn.
        tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Kept for the same reason as tipDialog: a repeat call closes the earlier notice, and the
     * confirm button closes this one.
     */
    Dialog noticeDialog;

    private void showNotice(String title, String msg) {
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
        View tipView = LayoutInflater.from(getActivity()).inflate(R.layout.notice_layout, null);
        TextView tvTitle = tipView.findViewById(R.id.tv_title);
        TextView tvMsg = tipView.findViewById(R.id.tv_msg);
        tvTitle.setText(StringUtils.isBlank(title) ? "" : title + "");
        // The content is rendered as HTML through Html.fromHtml; a blank title or blank content is
        // shown as empty text.
        tvMsg.setText(StringUtils.isBlank(msg) ? "" : Html.fromHtml(msg));
        tipView.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
            }
        });
        noticeDialog = DialogUIUtils.showCustomAlert(getActivity(), tipView, Gravity.CENTER).show();
        Window dialogWindow = noticeDialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setAttributes(p);
        noticeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Posts the scanned code under the "code" key. Both outcomes only show a toast.
     */
    private void bind(String shareid) {
        Map<String, String> options = new HashMap<>();
        options.put("code", shareid);
        new InternetRequestUtils(getActivity()).post(options, "https://app.shop.example/api/user/bind", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String result) {
                showToast("绑定成功");
            }
        });

    }

    @Override
    public void onRefresh() {
        // Cleared before reloading, because getMainData adds group blocks to layoutGroup without
        // removing the old ones.
        layoutGroup.removeAllViews();
        getMainData();
    }

    @Override
    public void onLoadMore() {

    }


}

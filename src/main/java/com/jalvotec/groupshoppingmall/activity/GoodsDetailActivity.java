/*
 * Shows one product's detail page and drives the buy and group-buy flow from it. getData posts the
 * product id and goodsType, stores the parsed result in the data field, and fills the banner,
 * texts and rich-text body. When the product is type "1" and has open groups, it shows the first
 * group and starts a one-second timer. Otherwise it shows the plain buy bar. Button taps go
 * through isCreate or isJoin, then showTip, then isOld, and end in ConfirmOrderActivity. Every
 * request is asynchronous, so each step continues only from its callback.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.adapter.MyBannerAdapter;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.CustomScrollView;
import com.obvotra.glib.widget.NumberProgressBar;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.bean.GoodsDetailBean;
import com.jalvotec.groupshoppingmall.constant.MyApp;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.zzhoujay.richtext.RichText;

import java.util.HashMap;
import java.util.Map;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    protected Banner banner;
    protected TextView tvName;
    protected TextView tvPrice;
    protected TextView tvPdNum;
    protected RecyclerView pdList;
    protected TextView tvContent;
    protected RoundLinearLayout llPd;
    protected CustomScrollView scrollView;
    protected TextView vState;
    protected RoundTextView tvSellNum;
    protected ImageView btnBacks;
    protected RelativeLayout llTop;
    protected TextView tvTitle;
    protected LinearLayout llBottom;
    protected RoundTextView btnCommit;
    protected TextView tvOldPrice;
    protected CircleImageView ivHead;
    protected TextView tvNickname;
    protected TextView tvNum;
    protected TextView tvTime;
    protected RoundTextView btnGroup;
    /**
     * Intent extra read in initView; "1" selects the group-buy label and the isCreate path for
     * btn_commit.
     */
    String goodsType;
    /**
     * Null until the first getData succeeds, and replaced on each later success; isJoin, showTip,
     * isOld and the timer all read its first group entry, so they need a loaded, non-empty group
     * list.
     */
    GoodsDetailBean.DataBean data;
    /**
     * Tip dialog currently on screen; showTip dismisses the previous one before building a new
     * one, and its buttons dismiss it.
     */
    Dialog dialog;
    /**
     * Raw "is_old" intent extra, sent unchanged as main_id by isOld.
     */
    private String is_old = null;

    /**
     * Scroll offset in pixels (242 dip through dip2px, minus the status bar height) at or past
     * which the top bar is fully opaque.
     */
    int s_y = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_goods_detail);
        setImgTransparent(this);
        state.setVisibility(View.GONE);
        RichText.initCacheDir(this);
        setNoTitle();
        // Read before initView and getData, so isOld always sees the launch value.
        is_old = getIntentFrom("is_old");
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_commit) {
            // A group-buy product first asks the server whether a new group may be created; any
            // other type goes straight to order confirmation.
            if (goodsType.equals("1")) {
                isCreate("2");
            } else {
                Intent intent = new Intent(this, ConfirmOrderActivity.class);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                // An empty group_id marks an order that is not tied to an existing group.
                intent.putExtra("group_id", "");
                intent.putExtra("goodsType", getIntent().getStringExtra("goodsType"));
                startActivity(intent);
            }

        } else if (v.getId() == R.id.tv_pd_num) {
            Intent intent = new Intent(this, AllGroupActivity.class);
            intent.putExtra("id", getIntent().getStringExtra("id"));
            intent.putExtra("goodsType", getIntent().getStringExtra("goodsType"));
            startActivity(intent);
        } else if (v.getId() == R.id.btn_backs) {
            finish();
        } else if (v.getId() == R.id.btn_group) {
            isJoin("1");
        }
    }

    /**
     * Posts the first group's id to is_join; only a success opens the "join" tip (type "1"), and a
     * failure just toasts the server message.
     */
    private void isJoin(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("main_id", data.getGroup().get(0).getId());
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(params, "https://shop.example/api/group/is_join", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errors) {
                showToast(errors);
            }

            @Override
            public void onSuccess(String data) {
                showTip(type);
            }
        });
    }

    /**
     * Posts the product id to is_create; success opens the "start a group" tip (type "2"), and
     * failure toasts the message.
     */
    private void isCreate(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", getIntent().getStringExtra("id"));
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(params, "https://shop.example/api/group/is_create", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errors) {
                showToast(errors);
            }

            @Override
            public void onSuccess(String data) {
                showTip(type);
            }
        });
    }

    /**
     * Calls is_old and opens ConfirmOrderActivity whatever the outcome; the outcome only decides
     * the is_old flag, 1 on success and 0 on error.
     */
    private void isOld(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("main_id", is_old);
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(params, "https://shop.example//api/group/is_old", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errors) {
                Intent intent = new Intent(GoodsDetailActivity.this, ConfirmOrderActivity.class);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                // Here `data` resolves to the activity field because onErrors has no parameter of
                // that name; onSuccess must write GoodsDetailActivity.this.data, since its String
                // parameter hides the field.
                intent.putExtra("group_id", type.equals("1") ? data.getGroup().get(0).getId() : "");
                intent.putExtra("goodsType", getIntent().getStringExtra("goodsType"));
                intent.putExtra("is_old", 0);
                startActivity(intent);
            }

            @Override
            public void onSuccess(String data) {
                Intent intent = new Intent(GoodsDetailActivity.this, ConfirmOrderActivity.class);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                intent.putExtra("group_id", type.equals("1") ? GoodsDetailActivity.this.data.getGroup().get(0).getId() : "");
                intent.putExtra("goodsType", getIntent().getStringExtra("goodsType"));
                intent.putExtra("is_old", 1);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        tvOldPrice = aq.id(R.id.tv_old_price).getTextView();
        btnCommit = findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
        llBottom = findViewById(R.id.ll_bottom);
        banner = findViewById(R.id.banner);
        tvName = findViewById(R.id.tv_name);
        tvPrice = findViewById(R.id.tv_price);
        tvSellNum = findViewById(R.id.tv_sell_num);
        tvPdNum = findViewById(R.id.tv_pd_num);
        tvPdNum.setOnClickListener(this);
        pdList = findViewById(R.id.pd_list);
        llPd = findViewById(R.id.ll_pd);
        scrollView = findViewById(R.id.scrollView);
        vState = findViewById(R.id.v_state);
        btnBacks = findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        llTop = findViewById(R.id.ll_top);
        // For example, if dip2px gives 726 and the status bar is 72 px, s_y is 654.
        s_y = NumberProgressBar.dip2px(this, 242) - getStatusBarHeight(this);
        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Overscroll can report negative offsets, and Color.argb needs an alpha from 0 to
                // 255.
                if (t < 0) {
                    t = 0;
                }
                // the top bar fades in with the scroll offset
                if (t < s_y && t <= 255) {
                    // Alpha follows the offset up to 255. With s_y = 654, t = 100 gives alpha 100
                    // and t = 300 falls to the else branch with 255. With s_y = 200, the bar jumps
                    // from alpha 199 straight to 255.
                    llTop.setBackgroundColor(Color.argb(t, 229, 44, 33));
                } else {
                    llTop.setBackgroundColor(Color.argb(255, 229, 44, 33));
                }
                // tvTitle is assigned below this registration; that order works because the
                // callback only runs on a later scroll.
                btnBacks.setImageResource(R.mipmap.back);
                tvTitle.setTextColor(Color.WHITE);
            }
        });
        tvTitle = findViewById(R.id.tv_title);
        ivHead = findViewById(R.id.iv_head);
        tvNickname = findViewById(R.id.tv_nickname);
        tvNum = findViewById(R.id.tv_num);
        tvTime = findViewById(R.id.tv_time);
        btnGroup = findViewById(R.id.btn_group);
        btnGroup.setOnClickListener(this);
        goodsType = getIntentFrom("goodsType");
        btnCommit.setText(goodsType.equals("1") ? "发起团购" : "立即购买");
        tvContent = findViewById(R.id.tv_content);
    }

    /**
     * Type "1" asks to join the first group's owner's group, and type "2" asks to start a group.
     * Any other value shows a notice with no cancel button whose confirm only closes the dialog.
     */
    private void showTip(String type) {
        if (dialog != null) {
            dialog.dismiss();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.notitle_tip_layout, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(type.equals("1") ? "确定参与" + data.getGroup().get(0).getNickname() + "的团购吗？" :
                type.equals("2") ? "确定发起团购吗？" : "必须要满团后才能发起第二个团购哦~");
        view.findViewById(R.id.btn_cancel).setVisibility(type.equals("1") || type.equals("2") ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isOld request starts before the dismiss and finishes later in its own
                // callback.
                if (type.equals("1") || type.equals("2")) {
                    isOld(type);
                }
                dialog.dismiss();
            }
        });
        dialog = DialogUIUtils.showCustomAlert(this, view, Gravity.CENTER).show();
        // Clears the window background so only the inflated layout's own shape shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void getData() {
        Map params = new HashMap<>();
        params.put("id", getIntentFrom("id"));
        params.put("type", getIntentFrom("goodsType"));
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(params, "https://shop.example/api/goods/goodsDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errors) {
                showToast(errors);
            }

            @Override
            public void onSuccess(String data) {
                // The field is replaced before any view reads it, so the timer and the buttons see
                // the new result.
                GoodsDetailBean bean = new Gson().fromJson(data, GoodsDetailBean.class);
                GoodsDetailActivity.this.data = bean.getData();
                tvName.setText(bean.getData().getGoods().getTitle());
                tvPrice.setText("￥" + bean.getData().getGoods().getPrice());
                tvSellNum.setText("已售 " + bean.getData().getGoods().getSales() + " 件");
                RichText.from(bean.getData().getGoods().getContent()).into(tvContent);
                banner.isAutoLoop(false)
                        .setIndicator(new CircleIndicator(GoodsDetailActivity.this))
                        .setAdapter(new MyBannerAdapter(bean.getData().getGoods().getImage(),
                                GoodsDetailActivity.this));
                // The group panel needs a type "1" product and at least one open group. A type "1"
                // product with no groups falls to the else branch and gets the normal buy bar.
                if (bean.getData().getGoods().getType().equals("1") &&
                        bean.getData().getGroup() != null && bean.getData().getGroup().size() > 0) {
                    Glide.with(MyApp.getApplication())
                            .load(bean.getData().getGroup().get(0).getHeadimg())
                            .apply(options)
                            .into(ivHead);
                    llPd.setVisibility(View.VISIBLE);
                    tvPdNum.setText(bean.getData().getGroup().size() + "人正在团购，可直接参团");
                    tvNickname.setText(bean.getData().getGroup().get(0).getNickname());
                    tvNum.setText("还差 " + bean.getData().getGroup().get(0).getResidue() + " 人成团");
                    tvTime.setText("还剩 " + TimeUtil.formate(bean.getData().getGroup().get(0).getEnd_time()));
                    // cancel then start restarts the single shared timer, so reloads from onResume
                    // do not leave a second tick running.
                    timer.cancel();
                    timer.start();
                    llBottom.setVisibility(View.GONE);
                } else {
                    // Type "2" shows the original price struck through; type "3" reuses the same
                    // view for the integral rebate text in the bg_org colour.
                    if (bean.getData().getGoods().getType().equals("2")) {
                        tvOldPrice.setText("￥" + bean.getData().getGoods().getOriginal_price());
                        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    if (bean.getData().getGoods().getType().equals("3")) {
                        tvOldPrice.setText("返" + bean.getData().getGoods().getIntegral() + "通证");
                        tvOldPrice.setTextColor(getResources().getColor(R.color.bg_org));
                    }
                    llBottom.setVisibility(View.VISIBLE);
                    llPd.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Long.MAX_VALUE as the total makes onFinish practically unreachable; the timer ticks every
     * 1000 ms until it is cancelled.
     */
    private CountDownTimer timer = new CountDownTimer(Long.MAX_VALUE, 1000) {
        @Override
        public void onTick(long l) {
            try {
                // Reformats the first group's end_time on each tick through TimeUtil.formate.
                tvTime.setText("还剩 " + TimeUtil.formate(data.getGroup().get(0).getEnd_time()));
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as data being null or the group list being empty, stops
                // further ticks instead of failing every second.
                timer.cancel();
            }
        }

        @Override
        public void onFinish() {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The first load is made from onCreate; a non-null data means the screen is being shown
        // again, for example after returning from ConfirmOrderActivity, so the page is refetched.
        if (data != null) {
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks, which would otherwise keep writing to tvTime after the activity is
        // gone.
        timer.cancel();
    }
}

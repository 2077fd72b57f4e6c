/*
 * Builds the user centre screen: it shows the avatar, nickname, balance and order-count badges,
 * and sends taps to other screens. onCreateView inflates the layout, wires click listeners in
 * initView and loads the profile with getData. getData is called again on a resume that follows a
 * pause while the fragment is visible. onClick opens a screen for each button, except one button,
 * which calls getState to post a request first. getState opens AgentPayActivity with the returned
 * `cate_id` on success. Error code 30001 shows a confirm dialog that leads to ApplyAgentActivity;
 * any other error shows a toast. `voucher` is filled by getData and read by the coupon button.
 */
package com.jalvotec.groupshoppingmall.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.activity.AddressActivity;
import com.jalvotec.groupshoppingmall.activity.AgentPayActivity;
import com.jalvotec.groupshoppingmall.activity.ApplyAgentActivity;
import com.jalvotec.groupshoppingmall.activity.ApplyHeaderActivity;
import com.jalvotec.groupshoppingmall.activity.CouponDetailActivity;
import com.jalvotec.groupshoppingmall.activity.FWBDetailActivity;
import com.jalvotec.groupshoppingmall.activity.MsgActivity;
import com.jalvotec.groupshoppingmall.activity.MyGroupActivity;
import com.jalvotec.groupshoppingmall.activity.MyInvActivity;
import com.jalvotec.groupshoppingmall.activity.MyOrderActivity;
import com.jalvotec.groupshoppingmall.activity.MyRelayListActivity;
import com.jalvotec.groupshoppingmall.activity.MyTeamNewActivity;
import com.jalvotec.groupshoppingmall.activity.SettingActivity;
import com.jalvotec.groupshoppingmall.activity.WallNewActivity;
import com.jalvotec.groupshoppingmall.base.BaseFragment;
import com.jalvotec.groupshoppingmall.bean.AgentPayInfoBean;
import com.jalvotec.groupshoppingmall.bean.UserInfoBean;
import com.jalvotec.groupshoppingmall.constant.MyApp;
import com.jalvotec.groupshoppingmall.helper.IntentManager;

import java.util.HashMap;

public class FragmentUser extends BaseFragment implements View.OnClickListener {
    protected View rootView;
    protected CircleImageView ivHead;
    protected TextView tvNickname;
    protected ImageView btnSetting;
    protected TextView tvYue;
    protected RoundTextView btnSee;
    protected LinearLayout btnCoupon;
    protected LinearLayout btnAddress;
    protected LinearLayout btnTg;
    protected LinearLayout btnSqdls;
    protected LinearLayout btnMsg;
    protected TextView btnAllOrder;
    protected TextView btnTgOrder;
    protected LinearLayout btnDfkOrder;
    protected LinearLayout btnDfhOrder;
    protected LinearLayout btnDshOrder;
    protected LinearLayout btnInv;
    protected TextView btnXy;
    protected TextView btnYs;
    /**
     * Bound to the inflated root; it finds views by id for the listeners and badges that have no
     * field of their own.
     */
    private AQuery aq;
    /**
     * Starts as an empty string and is overwritten by each successful getData, so a coupon tap
     * before the first reply passes "".
     */
    private String voucher = "";
    /**
     * Holds the latest tip dialog, so its buttons and the next showTip call can dismiss it.
     */
    Dialog tipDialog;

    /**
     * Set in onPause; onResume reloads the profile only when this is set and the fragment is not
     * hidden.
     */
    boolean isPlayResume = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied from a
        // container.
        View view = inflater.inflate(R.layout.fragment_user, null);
        aq = new AQuery(view);
        initView(view);
        // The profile is fetched once per view creation; later refreshes come from onResume.
        getData();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Two separate if chains run one after the other. Each branch tests a different view id,
        // so a click matches at most one branch across both chains.
        if (v.getId() == R.id.btn_setting) {
            startActivity(SettingActivity.class);
        } else if (v.getId() == R.id.btn_see) {
            startActivity(WallNewActivity.class);
        } else if (v.getId() == R.id.btn_all_order) {
            Intent intent = new Intent(getContext(), MyOrderActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_tg_order) {

        } else if (v.getId() == R.id.btn_dfk_order) {
            Intent intent = new Intent(getContext(), MyOrderActivity.class);
            // The order-status buttons open the same order screen and differ only in the `pos`
            // extra (1 to 4). The all-orders button passes none.
            intent.putExtra("pos", 1);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_dfh_order) {
            Intent intent = new Intent(getContext(), MyOrderActivity.class);
            intent.putExtra("pos", 2);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_dsh_order) {
            Intent intent = new Intent(getContext(), MyOrderActivity.class);
            intent.putExtra("pos", 3);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_ywc_order) {
            Intent intent = new Intent(getContext(), MyOrderActivity.class);
            intent.putExtra("pos", 4);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_inv) {
            startActivity(MyInvActivity.class);
        } else if (v.getId() == R.id.btn_sqyz) {
            startActivity(ApplyHeaderActivity.class);
        } else if (v.getId() == R.id.btn_wdyz) {
            startActivity(MyRelayListActivity.class);
        } else if (v.getId() == R.id.btn_my_team) {
            startActivity(MyTeamNewActivity.class);
        }

        if (v.getId() == R.id.btn_address) {
            Intent intent = new Intent(getActivity(), AddressActivity.class);
            intent.putExtra("action", "see");
            // Opened with request code 10001 and the action extra set to "see".
            startActivityForResult(intent, 10001);
        } else if (v.getId() == R.id.btn_tg) {
            startActivity(MyGroupActivity.class);
        } else if (v.getId() == R.id.btn_coupon) {
            // Passes the voucher string cached by getData.
            IntentManager.getInstance().setIntentTo(getActivity(), CouponDetailActivity.class, voucher);
        } else if (v.getId() == R.id.btn_sqdls) {
            // This button does not navigate directly; the server reply decides between
            // AgentPayActivity and the tip dialog.
            getState();
        } else if (v.getId() == R.id.btn_msg) {
            startActivity(MsgActivity.class);
        } else if (v.getId() == R.id.btn_xy) {
            Intent intent = new Intent(getActivity(), FWBDetailActivity.class);
            // Both the agreement buttons open FWBDetailActivity and differ only in the id string
            // they pass.
            intent.putExtra("id", "2");
            startActivity(intent);
        } else if (v.getId() == R.id.btn_ys) {
            Intent intent = new Intent(getContext(), FWBDetailActivity.class);
            intent.putExtra("id", "1");
            startActivity(intent);
        }
    }

    private void initView(View view) {
        // These six ids are wired through AQuery because they have no field; the remaining buttons
        // are wired after findViewById.
        aq.id(R.id.btn_my_team).clicked(this);
        aq.id(R.id.btn_ywc_order).clicked(this);
        aq.id(R.id.btn_xy).clicked(this);
        aq.id(R.id.btn_ys).clicked(this);
        aq.id(R.id.btn_sqyz).clicked(this);
        aq.id(R.id.btn_wdyz).clicked(this);

        ivHead = view.findViewById(R.id.iv_head);
        tvNickname = view.findViewById(R.id.tv_nickname);
        btnSetting = view.findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(this);
        tvYue = view.findViewById(R.id.tv_yue);
        btnSee = view.findViewById(R.id.btn_see);
        btnSee.setOnClickListener(this);
        btnAllOrder = view.findViewById(R.id.btn_all_order);
        btnAllOrder.setOnClickListener(this);
        btnTgOrder = view.findViewById(R.id.btn_tg_order);
        btnTgOrder.setOnClickListener(this);
        btnDfkOrder = view.findViewById(R.id.btn_dfk_order);
        btnDfkOrder.setOnClickListener(this);
        btnDfhOrder = view.findViewById(R.id.btn_dfh_order);
        btnDfhOrder.setOnClickListener(this);
        btnDshOrder = view.findViewById(R.id.btn_dsh_order);
        btnDshOrder.setOnClickListener(this);
        btnInv = view.findViewById(R.id.btn_inv);
        btnInv.setOnClickListener(this);
        btnCoupon = view.findViewById(R.id.btn_coupon);
        btnCoupon.setOnClickListener(this);
        btnAddress = view.findViewById(R.id.btn_address);
        btnAddress.setOnClickListener(this);
        btnTg = view.findViewById(R.id.btn_tg);
        btnTg.setOnClickListener(this);
        btnSqdls = view.findViewById(R.id.btn_sqdls);
        btnSqdls.setOnClickListener(this);
        btnMsg = view.findViewById(R.id.btn_msg);
        btnMsg.setOnClickListener(this);
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        // The request carries no parameters.
        new InternetRequestUtils(getActivity()).post(map, "https://pin.mall.example/api/user/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(String data) {
                UserInfoBean userInfoBean = new Gson().fromJson(data, UserInfoBean.class);
                UserInfoBean.DataBean dataBean = userInfoBean.getData();
                UserInfoBean.DataBean.UserBean dataBeanUser = dataBean.getUser();
                // The voucher is cached for the coupon button before the views are filled.
                voucher = dataBeanUser.getVoucher();
                Glide.with(MyApp.getApplication()).load(dataBeanUser.getHeadimg()).apply(options).into(ivHead);
                tvNickname.setText(dataBeanUser.getNickname());
                tvYue.setText(dataBeanUser.getBalance());

                // Each badge follows the same rule: it is hidden for 0 or less, shows the number
                // up to 99, and shows "99+" above that. For example, a count of 5 shows "5", and
                // 150 shows "99+".
                if (dataBean.getOrder().getWait() > 0) {
                    aq.id(R.id.tv_dfk_num).visibility(View.VISIBLE);
                    if (dataBean.getOrder().getWait() > 99) {
                        aq.id(R.id.tv_dfk_num).text("99+");
                    } else {
                        aq.id(R.id.tv_dfk_num).text(dataBean.getOrder().getWait() + "");
                    }
                } else {
                    aq.id(R.id.tv_dfk_num).visibility(View.GONE);
                }

                // Same badge rule applied to the count returned by getReceipt.
                if (dataBean.getOrder().getReceipt() > 0) {
                    aq.id(R.id.tv_dsh_num).visibility(View.VISIBLE);
                    if (dataBean.getOrder().getReceipt() > 99) {
                        aq.id(R.id.tv_dsh_num).text("99+");
                    } else {
                        aq.id(R.id.tv_dsh_num).text(dataBean.getOrder().getReceipt() + "");
                    }
                } else {
                    aq.id(R.id.tv_dsh_num).visibility(View.GONE);
                }

                // Same badge rule applied to the count returned by getShip.
                if (dataBean.getOrder().getShip() > 0) {
                    aq.id(R.id.tv_dfh_num).visibility(View.VISIBLE);
                    if (dataBean.getOrder().getShip() > 99) {
                        aq.id(R.id.tv_dfh_num).text("99+");
                    } else {
                        aq.id(R.id.tv_dfh_num).text(dataBean.getOrder().getShip() + "");
                    }
                } else {
                    aq.id(R.id.tv_dfh_num).visibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the fragment is hidden, the flag stays set, so the reload happens on the first resume
        // while it is visible.
        if (isPlayResume && !isHidden()) {
            isPlayResume = false;
            getData();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }

    private void getState() {
        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(getActivity()).post(map, "https://pin.mall.example/api/agent/is_agent", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String error) {
                // Only error code 30001 opens the dialog; every other failure shows just the
                // message as a toast.
                if (code == 30001) {
                    showTip(error);
                } else {
                    showToast(error);
                }
            }

            @Override
            public void onSuccess(String data) {
                // On success the `cate_id` from the reply is passed on to AgentPayActivity.
                AgentPayInfoBean agentPayInfoBean = new Gson().fromJson(data, AgentPayInfoBean.class);
                AgentPayInfoBean.DataBean dataBean = agentPayInfoBean.getData();
                Intent intent = new Intent(getActivity(), AgentPayActivity.class);
                intent.putExtra("cate_id", dataBean.getCate_id());
                startActivity(intent);
            }
        });
    }


    private void showTip(String msg) {
        // Any earlier dialog is dismissed first, so at most one tip dialog is open at a time.
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        WindowManager.LayoutParams lp;
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.tip_layout, null);
        ((TextView) inflate.findViewById(R.id.tv_msg)).setText(msg);
        inflate.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming opens ApplyAgentActivity and then closes the dialog.
                startActivity(ApplyAgentActivity.class);
                tipDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
        // `tipDialog` is assigned only here, after both button listeners are set; the listeners
        // read it when tapped.
        tipDialog = DialogUIUtils.showCustomAlert(getActivity(), inflate, Gravity.CENTER).show();
        lp = tipDialog.getWindow().getAttributes();
        tipDialog.getWindow().setAttributes(lp);
        // A transparent window background leaves only the inflated tip layout visible.
        tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

}

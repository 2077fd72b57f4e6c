/*
 * Shows the signed-in user's profile and lets them change nickname, sex and birthday, open the
 * password reset screen or log out. getData loads the profile into the shared user field and
 * labels. Every row tap is ignored until that field is set. Each edit is sent to the server as one
 * field/value pair by upData, which reloads the profile on success so the labels show the stored
 * values. The nickname editor and the logout prompt share one dialog field, which upData also
 * dismisses.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SharedUtils;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.bean.UserInfoBean;
import com.jalvotec.groupshoppingmall.constant.MyApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends BaseActivity implements View.OnClickListener {


    protected TextView tvNickname;
    protected TextView tvSex;
    protected TextView tvBir;
    protected RoundTextView btnExit;
    protected LinearLayout btnPsd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_setting);
        actionbar.setCenterText("设置");
        initView();
        // Loads the profile right after the views are bound; taps before it arrives are ignored in
        // onClick.
        getData();
    }

    @Override
    public void onClick(View v) {
        // user stays null until the first successful getData, so every row, including logout and
        // password, does nothing before then.
        if (user == null) {
            return;
        }
        if (v.getId() == R.id.tv_nickname) {
            showEdit();
        } else if (v.getId() == R.id.tv_sex) {
            showSex();
        } else if (v.getId() == R.id.tv_bir) {
            showTime();
        } else if (v.getId() == R.id.btn_exit) {
            showTip();
        } else if (v.getId() == R.id.btn_psd) {
            Intent intent = new Intent(this, SetPsdActivity.class);
            // Passing the phone makes SetPsdActivity hide its phone row and use this number.
            intent.putExtra("phone", user.getPhone());
            startActivity(intent);
        }
    }

    UserInfoBean.DataBean.UserBean user;

    private void showTime() {
        final Calendar c = Calendar.getInstance();
        Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                // DatePicker months are zero-based, hence m + 1, and nothing is zero-padded: month
                // index 2 and day 5 give "y-3-5". The picker opens on today's date.
                tvBir.setText(y + "-" + (m + 1) + "-" + d);
                // The label changes before the server answers; getData on success overwrites it
                // with the stored value.
                upData("birthday", y + "-" + (m + 1) + "-" + d);
            }
        }
                , c.get(Calendar.YEAR)
                , c.get(Calendar.MONTH)
                , c.get(Calendar.DAY_OF_MONTH)
        );
        dialog.setTitle("请选择日期");
        dialog.show();
    }

    private void showSex() {
        List<TieBean> items = new ArrayList<>();
        items.add(new TieBean("男"));
        items.add(new TieBean("女"));
        DialogUIUtils.showSheet(this, items, "取消", Gravity.BOTTOM, true, true, new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // The first sheet item sends "1" and any other sends "2"; getData maps these codes
                // back to labels.
                if (position == 0) {
                    upData("sex", "1");
                } else {
                    upData("sex", "2");
                }
            }
        }).show();
    }

    /**
     * Holds the most recent dialog from showEdit or showTip.
     */
    Dialog dialog;

    private void upData(String key, String value) {
        Map<String, String> map = new HashMap<>();
        // Each request updates a single profile field named by key.
        map.put("field", key);
        map.put("value", value);
        new InternetRequestUtils(this).post(map, "https://api.mall.example/api/user/update_field", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorNo, String strMsg) {
                showToast(strMsg);
            }

            @Override
            public void onSuccess(String result) {
                // On success, the current dialog (the nickname editor when saving a nickname) is
                // closed and the profile reloaded; on error, the dialog stays open so the user can
                // retry.
                if (dialog != null) dialog.dismiss();
                getData();
            }
        });
    }

    private void initView() {
        tvNickname = findViewById(R.id.tv_nickname);
        tvNickname.setOnClickListener(this);
        tvSex = findViewById(R.id.tv_sex);
        tvSex.setOnClickListener(this);
        tvBir = findViewById(R.id.tv_bir);
        tvBir.setOnClickListener(this);
        btnExit = findViewById(R.id.btn_exit);
        btnExit.setOnClickListener(this);
        btnPsd = findViewById(R.id.btn_psd);
        btnPsd.setOnClickListener(this);
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(this).post(map, "https://api.mall.example/api/user/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorNo, String strMsg) {
                showToast(strMsg);
            }

            @Override
            public void onSuccess(String result) {
                UserInfoBean bean = new Gson().fromJson(result, UserInfoBean.class);
                user = bean.getData().getUser();
                tvNickname.setText(user.getNickname());
                aq.id(R.id.tv_phone).text(user.getPhone());
                tvBir.setText(user.getBirthday());
                // "1" and "2" map to the two sex labels; any other value shows the not-set label.
                tvSex.setText(user.getSex().equals("1") ? "男" : (user.getSex().equals("2") ? "女" : "未设置"));
            }
        });
    }

    private void showEdit() {
        // Closes any earlier dialog so only one is open at a time.
        if (dialog != null) dialog.dismiss();
        View view = LayoutInflater.from(this).inflate(R.layout.edit_layout, null);
        EditText etNickname = view.findViewById(R.id.et_nickname);
        etNickname.setText(tvNickname.getText().toString());
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed nickname is sent; the editor stays open until upData succeeds.
                upData("nickname", etNickname.getText().toString().trim());
            }
        });
        dialog = DialogUIUtils.showCustomAlert(this, view, Gravity.CENTER).show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        double gdWidth = 0.85;//设置宽度占比
        // Width is 85% of the display width, e.g. 1080 px gives 918 px.
        attributes.width = (int) (gdWidth * getWindowManager().getDefaultDisplay().getWidth());
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void showTip() {
        View view = LayoutInflater.from(this).inflate(R.layout.notitle_tip_layout, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("确定要退出登录？");
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Logout runs the same steps SetPsdActivity takes after a reset: clear
                // preferences, start login, finish all activities.
                SharedUtils.removeAllData(SettingActivity.this);
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                MyApp.getActivityManage().finishAll();
            }
        });
        dialog = DialogUIUtils.showCustomAlert(this, view, Gravity.CENTER).show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}

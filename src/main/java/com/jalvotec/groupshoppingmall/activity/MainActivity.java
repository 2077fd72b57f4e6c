/*
 * Hosts the app's four bottom tabs and shows one fragment per tab in a shared frame, plus a
 * group-buy draw dialog and an app-update check. Each tab click goes through showFragment, which
 * checks the matching radio button and records the tag. It then hides every fragment created so
 * far and either shows the cached fragment for that tag or adds a new one. When the user is logged
 * in, onCreate and onResume fetch the draw result and pop a dialog if one is present. onCreate
 * also asks the server for the latest version and either installs a cached APK or starts a
 * download.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dou361.dialogui.DialogUIUtils;
import com.obvotra.glib.bean.Event;
import com.obvotra.glib.manage.UpdateManager;
import com.obvotra.glib.utils.AppUtil;
import com.obvotra.glib.utils.EventBusUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.bean.GroupTipBean;
import com.jalvotec.groupshoppingmall.constant.MyApp;
import com.jalvotec.groupshoppingmall.fragment.FragmentLive;
import com.jalvotec.groupshoppingmall.fragment.FragmentMain;
import com.jalvotec.groupshoppingmall.fragment.FragmentOrders;
import com.jalvotec.groupshoppingmall.fragment.FragmentUser;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Fragments created by showFragment, in creation order; hide() walks this list so only the
     * newly selected tab stays visible.
     */
    List<Fragment> mFragmentList = new ArrayList<Fragment>();
    /**
     * Set to 1–4 by onClick to match the tab that was tapped.
     */
    int tabNum = 1;

    protected RadioButton rbMain;
    protected RadioButton btnOrders;
    protected RadioButton btnRun;
    protected RadioButton btnUser;
    protected FrameLayout flContext;
    FragmentTransaction transaction;

    /**
     * Tag of the tab last shown; showFragment returns to it when the user tab is refused for a
     * logged-out user.
     */
    String tags;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
        setImgTransparent(this);
        state.setVisibility(View.GONE);
        setNoTitle();
        // The layout must be set before initView, and initView must run before showFragment,
        // because showFragment checks the radio buttons that initView looks up.
        setContentView(R.layout.activity_main);
        initView();
        showFragment("main");

        getData();
        upVersion();

    }



    /**
     * Time of the last back press, used by onKeyDown for the press-twice-to-exit rule.
     */
    private long mExitTime;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The user tab requires login. When logged out, the method shows the previously shown tab
     * again (main if that was the user tab), opens LoginActivity and returns before tags changes.
     * Example: on the order tab, tapping user while logged out re-runs showFragment("order") and
     * then starts login.
     */
    public void showFragment(String tags) {
        Logger.e(tags + MyApp.isLogin(this));
        if (tags.equals("main"))
            rbMain.setChecked(true);
        else if (tags.equals("rb_fpzq"))
            btnRun.setChecked(true);
        else if (tags.equals("order")) {
            // The orders tab gets a white status bar with dark icons; this is applied both when it
            // is reshown and when it is first created.
            ImmersionBar.with(this).navigationBarColor(R.color.black_eb).statusBarColor(R.color.white)
                    .statusBarDarkFont(true).init();
            btnOrders.setChecked(true);
        } else if (tags.equals("user")) {
            if (!MyApp.isLogin(this)) {
                showToast("请先登录");
                showFragment("user".equals(this.tags) ? "main" : this.tags);
                startActivity(LoginActivity.class);
                return;
            }
            btnUser.setChecked(true);
        }
        // Recorded before the transactions so a later refused "user" request can fall back to this
        // tab.
        this.tags = tags;
        hide();
        transaction = getSupportFragmentManager().beginTransaction();
        // Fragments are looked up by their tag, so each tab's fragment is created once and only
        // shown on later visits.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tags);
        if (fragment == null) {
            if (tags.equals("main")) {
                fragment = new FragmentMain();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            } else if (tags.equals("rb_fpzq")) {
                fragment = new FragmentLive();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            } else if (tags.equals("order")) {
                fragment = new FragmentOrders();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
                ImmersionBar.with(this).navigationBarColor(R.color.black_eb).statusBarColor(R.color.white)
                        .statusBarDarkFont(true).init();
            } else if (tags.equals("user")) {

                fragment = new FragmentUser();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            } else {
                fragment = new FragmentMain();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            }
        } else
            transaction.show(fragment);
        // commitAllowingStateLoss lets a tab switch go through even after the activity state has
        // been saved.
        transaction.commitAllowingStateLoss();

    }


    /**
     * Uses its own transaction, committed before showFragment begins the one that shows or adds
     * the selected fragment; it replaces the shared transaction field.
     */
    private void hide() {
        transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : mFragmentList) {
            transaction.hide(fragment);

        }
        transaction.commit();
    }


    /**
     * The first back press shows a toast and stores the time; a second press within 2000 ms exits
     * the app. Example: presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms only show
     * the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                showToast(getString(R.string.main_exit_app));
                mExitTime = System.currentTimeMillis();
            } else {
                MyApp.getApplication().exitApp();
            }
            // Returning true consumes the back key, so the default handling never finishes the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results on to the fragment tagged "fbdt"; if no such fragment exists, the
        // exception is caught and printed and the super call still runs.
        try {
            getSupportFragmentManager().findFragmentByTag("fbdt")
                    .onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps each tab button id to its fragment tag and tab number.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rb_main) {
            tabNum = 1;
            showFragment("main");
        } else if (v.getId() == R.id.rb_fpzq) {
            tabNum = 2;
            showFragment("rb_fpzq");
        } else if (v.getId() == R.id.btn_orders) {
            tabNum = 3;
            showFragment("order");
        } else if (v.getId() == R.id.btn_user) {
            tabNum = 4;
            showFragment("user");
        }
    }

    private void initView() {

        flContext = findViewById(R.id.fl_context);
        rbMain = findViewById(R.id.rb_main);
        rbMain.setOnClickListener(this);
        btnUser = findViewById(R.id.btn_user);
        btnUser.setOnClickListener(this);
        btnOrders = findViewById(R.id.btn_orders);
        btnOrders.setOnClickListener(this);
        // The rb_fpzq button is bound to btnRun, which showFragment checks for the "rb_fpzq" tag.
        btnRun = findViewById(R.id.rb_fpzq);
        btnRun.setOnClickListener(this);

    }

    /**
     * Events of this type are received and ignored.
     */
    @Subscribe
    public void onEvent(Event<String> event) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBusUtils.unregister(this);

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * 团购开奖结果
     */
    private void getData() {
        // Only logged-in users are queried. On success the parsed data is kept in the data field,
        // and the dialog appears only when a result object is present. Errors are ignored.
        if (!MyApp.isLogin(this))
            return;
        HashMap<String, String> map = new HashMap<String, String>();
        new InternetRequestUtils(this).post(map, "https://shop.mall.example/api/group/group_result", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String jsonStr) {
                data = new Gson().fromJson(jsonStr, GroupTipBean.class).getData();
                if (data.getResult() != null)
                    showResult(data.getResult());
            }

            @Override
            public void onErrors(int code, String msg) {

            }
        });
    }


    Dialog resultDialog;
    Dialog show;
    GroupTipBean.DataBean data;

    /**
     * A result value of "1" selects the winning layout: success view shown, congratulation title,
     * and text with the voucher and red-packet amounts. Any other value shows the consolation text
     * with the red-packet amount. Any open result dialog is dismissed first, so at most one is on
     * screen.
     */
    private void showResult(GroupTipBean.DataBean.ResultBean resultBean) {
        final String type = resultBean.getResult();
        if (resultDialog != null)
            resultDialog.dismiss();
        View contentView = LayoutInflater.from(this).inflate(R.layout.result_layout, null);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        View v_success = contentView.findViewById(R.id.v_success);
        v_success.setVisibility(type.equals("1") ? View.VISIBLE : View.GONE);
        tv_title.setText(type.equals("1") ? "恭喜您团购中奖啦！" : "团购未中奖");
        TextView tv_content = contentView.findViewById(R.id.tv_content);
        tv_content.setText(type.equals("1") ?
                "您获得团购商品一份，" + resultBean.getVoucher() + "美豆和" + resultBean.getRedpack() + "元团购红包，美豆和红包可在个人中心的【我的钱包】查收。" :
                "很遗憾您未中奖，我们将赠送您一个" + resultBean.getRedpack() + "元团购红包，请注意查收。");
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
            }
        });
        TextView btn_commit = contentView.findViewById(R.id.btn_commit);
        btn_commit.setText(type.equals("1") ? "查看详情" : "查看详情");
        // Both outcomes dismiss the dialog and open WallActivity.
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
                if (type.equals("1"))
                    startActivity(WallActivity.class);
                else
                    startActivity(WallActivity.class);

            }
        });
        resultDialog = DialogUIUtils.showCustomAlert(this, contentView, Gravity.CENTER).show();
        // The window attributes are changed after show(), when the dialog window exists; full
        // width plus a transparent background lets the inflated layout set its own look.
        WindowManager.LayoutParams params = resultDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        resultDialog.getWindow().setAttributes(params);
        resultDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }


    /**
     * Download URL and server version code, filled by upVersion and read by showUpApp.
     */
    String app_files = "";
    int app_versions = 0;

    private void upVersion() {
        HashMap<String, String> params = new HashMap<>();
        // Reads data.url and data.version from the response. A non-numeric version or a missing
        // field throws, and the exception is caught, so no update runs. Request errors are shown
        // as a toast.
        new InternetRequestUtils(this).post(params, "https://shop.mall.example/api/tool/download", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String jsonStr) {
                try {
                    app_files = new JSONObject(jsonStr).getJSONObject("data").getString("url");
                    app_versions = Integer.parseInt(new JSONObject(jsonStr).getJSONObject("data").getString("version"));
                    showUpApp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void showUpApp() {
        // Nothing happens unless the server version is greater than the installed version code.
        if (app_versions > AppUtil.getAppInfo(this).getVersionCode()) {
            // Example: server version 12 gives the file 521v_12.apk in the app's external files
            // directory.
            File file = new File(getExternalFilesDir(null).getPath() + "/521v_" + app_versions + ".apk");
            // A cached APK is reused only if the file exists and the stored "urls" value equals
            // the current download URL; otherwise the download starts again.
            boolean isDownload = file.exists() && SharedUtils.getData(this, "urls").equals(app_files);
            if (isDownload) {
                installApk(getExternalFilesDir(null).getPath() + "/521v_" + app_versions + ".apk");
            } else {
                updateManager = UpdateManager.getInstance(this, "");
                updateManager.download(app_files, app_versions);
            }

        }
    }

    UpdateManager updateManager;

    public void installApk(String apkPath) {
        // An empty or null path is ignored.
        if (TextUtils.isEmpty(apkPath))
            return;
        File apkfile = new File(apkPath);
        Intent install = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            // From Android 7.0 on, the file is shared through the FileProvider authority as a
            // content URI with a read grant; older versions use a plain file URI.
            Uri contentUri = FileProvider.getUriForFile(this, "com.jalvotec.groupshoppingmall.fileprovider", apkfile);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            install.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        }
        startActivity(install);
    }


}

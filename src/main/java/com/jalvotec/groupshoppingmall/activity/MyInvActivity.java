/*
 * Shows the user's invitation page: a banner of images and a QR code built from an invite URL,
 * both loaded by one POST with an empty parameter map. The team button opens MyTeamNewActivity.
 * The save button turns the saveImage layout into a bitmap and saves it through
 * PermissionsDispatcher, which runs saveBitmap only after storage permissions are granted and
 * otherwise routes to the rationale, denied or never-ask handlers. onRequestPermissionsResult must
 * forward to the dispatcher so that the grant result reaches those handlers.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.obvotra.glib.adapter.MyBannerAdapter;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.bean.InvBean;
import com.jalvotec.groupshoppingmall.constant.MyApp;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.yzq.zxinglibrary.encode.CodeCreator;

import java.util.HashMap;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MyInvActivity extends BaseActivity implements View.OnClickListener {

    protected Banner banner;
    protected ImageView ivCode;
    protected TextView btnMyTeam;
    protected TextView btnShareWx;
    protected TextView btnSharePyq;
    protected TextView btnShareSave;
    /**
     * Layout drawn into the bitmap that the save button stores, so whatever it contains appears in
     * the saved image.
     */
    protected RelativeLayout saveImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_my_inv);
        actionbar.setCenterText("我的邀请");
        initView();
        getData();
    }

    private void getData() {

        HashMap<String, String> map = new HashMap<>();
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(map, "https://mall.example/api/index/invitePage", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                InvBean invBean = gson.fromJson(result, InvBean.class);
                InvBean.DataBean data = invBean.getData();
                // The banner does not loop on its own; its pages come from data.getBanner()
                // through MyBannerAdapter, with a circle indicator.
                banner.isAutoLoop(false)
                        .setIndicator(new CircleIndicator(MyInvActivity.this))
                        .setAdapter(new MyBannerAdapter(data.getBanner(), MyInvActivity.this));
                // The QR code encodes data.getUrl() at 400 by 400 pixels. It is loaded with the
                // application context and the shared options, so the load is not tied to this
                // activity.
                Bitmap qrCode = CodeCreator.createQRCode(data.getUrl(), 400, 400, null);
                Glide.with(MyApp.getApplication()).load(qrCode).apply(options).into(ivCode);
            }

            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_my_team) {
            startActivity(MyTeamNewActivity.class);
        } else if (v.getId() == R.id.btn_share_wx) {
        } else if (v.getId() == R.id.btn_share_pyq) {
        } else if (v.getId() == R.id.btn_share_save) {
            // The bitmap is captured at click time, so it shows the QR code and banner as
            // currently displayed; only the saving waits for the permission check.
            Bitmap bitmap = convertViewToBitmap(saveImage);
            MyInvActivityPermissionsDispatcher.saveBitmapWithPermissionCheck(MyInvActivity.this, bitmap);
        }
    }

    private void initView() {
        btnMyTeam = findViewById(R.id.btn_my_team);
        btnMyTeam.setOnClickListener(this);
        btnShareWx = findViewById(R.id.btn_share_wx);
        btnShareWx.setOnClickListener(this);
        btnSharePyq = findViewById(R.id.btn_share_pyq);
        btnSharePyq.setOnClickListener(this);
        btnShareSave = findViewById(R.id.btn_share_save);
        btnShareSave.setOnClickListener(this);
        ivCode = findViewById(R.id.iv_code);
        saveImage = findViewById(R.id.save_image);
        banner = findViewById(R.id.banner);
    }

    /**
     * Reached through the dispatcher once both storage permissions are granted; calling it
     * directly would bypass the check.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void saveBitmap(Bitmap bitmap) {
        saveBitmaps(bitmap);
    }

    /**
     * 用户拒绝授权，可给出文案提示
     */
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showDeniedForCamera() {
        // Runs when the user refuses storage permission in the system dialog; the bitmap is not
        // saved.
        showToast("");
    }

    /**
     * 不再提醒，可给出文案提示
     */
    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNeverAskForCamera() {
        // Runs when the user has chosen not to be asked again; no new request is made and nothing
        // is saved.
        showToast("");
    }

    /**
     * 出现在申请权限之前，可以用来做解释。用户拒绝后，再次进行申请权限时不会出现，直到用户允许了权限。
     *
     * @param request PermissionRequest
     */
    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForCamera(final PermissionRequest request) {
        // proceed() requests the permissions again, and cancel() routes to the denied handler, so
        // either button ends in saveBitmap or showDeniedForCamera.
        new AlertDialog.Builder(this)
                .setMessage("保存图片需要储存权限")
                .setPositiveButton("立即获取", (dialog, which) -> request.proceed())
                .setNegativeButton("取消", (dialog, which) -> request.cancel())
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first to keep the base handling; the dispatcher then checks the request code
        // and calls saveBitmap or one of the denied handlers.
        MyInvActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}

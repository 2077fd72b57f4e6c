/*
 * Runs the station-head application form. It gathers the station name, applicant name, phone and
 * ID number from text fields, an address picked on MapActivity (request code 100) and a logo photo
 * taken by camera or chosen from the album. A chosen photo is compressed by save and uploaded by
 * upLoadImg, whose reply fills imgUrl. A confirmation dialog then calls upData, which validates
 * everything and posts the application. Meanwhile a location client started in onCreate stores a
 * fresh fix in the application object every 30 seconds until onDestroy stops it.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.androidquery.AQuery;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.dou361.dialogui.DialogUIUtils;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.constant.MyApp;
import com.jalvotec.groupshoppingmall.helper.ECJSon2BeanUtils;
import com.jalvotec.groupshoppingmall.helper.IntentManager;
import com.jalvotec.groupshoppingmall.helper.PermissionsManager;
import com.jalvotec.groupshoppingmall.helper.PictureUtil;
import com.jalvotec.groupshoppingmall.helper.StringUtils;
import com.jalvotec.groupshoppingmall.model.ImageUrlInfo;
import com.jalvotec.groupshoppingmall.model.IntegralInfo;
import com.jalvotec.groupshoppingmall.model.RelayApplyVo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 申请站长
 */

public class ApplyHeaderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Cache directory under the external storage root. IMAGE_PATH is a compile-time constant, so
     * it is inlined here even though it is declared further down.
     */
    public static final File FILE_LOCAL = new File(
                                                          Environment.getExternalStorageDirectory(), ApplyHeaderActivity.IMAGE_PATH);
    /**
     * Both the camera capture and the compressed copies from save are written to this subfolder.
     */
    public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
                                                                   "images");
    public static final String IMAGE_PATH = "MDDCache";
    /**
     * One file name serves the camera output and save's output, so each new photo overwrites the
     * previous one at the same path.
     */
    private static String localTempImageFileName = "head.jpg";
    /**
     * Request codes that onActivityResult switches on; the map picker uses the literal 100 instead
     * of a constant.
     */
    private final static int FLAG_CHOOSE_ALBUM = 5;
    private final static int FLAG_CHOOSE_CAMERA = 6;
    private PopupWindow mSelectPhotoPopup;
    private ImageView ivPersonalPhoto;
    /**
     * Filled only from the map picker's result. It stays null until then, and upData rejects the
     * form while it is null.
     */
    private RelayApplyVo relayApplyVo;
    /**
     * Server URL of the uploaded photo. It stays empty until an upload succeeds, and upData
     * refuses to submit while it is empty.
     */
    private String imgUrl = "";
    LocationClient mLocationClient = null;
    private final static int FLAG_MODIFY_FINISH = 7;
    /**
     * Keeps the confirmation dialog so that showTip can dismiss an earlier one before showing
     * another.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_apply_header);
        actionbar.setCenterText("申请站长");
        actionbar.setRightText("申请记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RelayApplyListActivity.class);
            }
        });
        // These views, and later the popup's three items, all send their clicks to this activity's
        // onClick, which tells them apart by view id.
        aq.id(R.id.btn_confirm).clicked(this);
        aq.id(R.id.tv_bir).clicked(this);
        aq.id(R.id.la_apply).clicked(this);
        ivPersonalPhoto = aq.id(R.id.img_apply).getImageView();
        // Location tracking starts as soon as the screen opens, whether or not the form is ever
        // used.
        startLocation();
    }

    /**
     * Configures a high-accuracy, GPS-enabled client that reports coordinates in bd09ll and
     * registers MyLocationListener to receive the fixes.
     */
    public void startLocation() {
        mLocationClient = new LocationClient(this);
        //声明LocationClient类
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置定位模式，默认高精度
//LocationMode.Hight_Accuracy：高精度；
//LocationMode. Battery_Saving：低功耗；
//LocationMode. Device_Sensors：仅使用设备；
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        //可选，设置返回经纬度坐标类型，默认gcj02
//gcj02：国测局坐标；
//bd09ll：百度经纬度坐标；
//bd09：百度墨卡托坐标；
//海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        //可选，设置发起定位请求的间隔，int类型，单位ms
//如果设置为0，则代表单次定位，即仅定位一次，默认为0
//如果设置非0，需设置1000ms以上才有效
        int span = 30 * 1000;
        option.setScanSpan(span);
        mLocationClient.setLocOption(option);
        MyLocationListener myLocationListener = new MyLocationListener();
//注册监听函数
        mLocationClient.registerLocationListener(myLocationListener);
        // Runs until onDestroy calls stop.
        mLocationClient.start();
    }

    /**
     * Looks up the value for the region just chosen on the map. It needs relayApplyVo to be set
     * and is called only right after the map result assigns it. The returned integral is shown in
     * tv_sxtz, and errors appear only as a toast.
     */
    private void getIntegral() {
        Map<String, String> maps = new HashMap<>();
        maps.put("type", "2");
        maps.put("region_code", relayApplyVo.region_code);
        new InternetRequestUtils(this).post(maps, "https://mall.example//api/relay/integral", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String json) {
                IntegralInfo info = (IntegralInfo) ECJSon2BeanUtils.tojsonBaseJSonResult(IntegralInfo.class, json).getData();
                String integral = info.getIntegral();
                aq.id(R.id.tv_sxtz).text(integral);
            }
        });
    }

    /**
     * Opens the confirmation prompt. An existing dialog is dismissed first so that repeated taps
     * do not stack dialogs.
     */
    private void showTip() {
        if (dialog != null) {
            dialog.dismiss();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.notitle_tip_layout, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("确定申请驿站站长吗？");
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // upData may stop at a validation toast without sending anything, but the dialog
                // is closed in both cases.
                upData();
                dialog.dismiss();
            }
        });
        // The window background is made transparent so that the inflated layout's own background
        // is what shows.
        dialog = DialogUIUtils.showCustomAlert(this, view, Gravity.CENTER).show();
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
    }

    /**
     * Handles the form buttons and the photo popup items. The popup items only have click
     * listeners once selectPhoto has inflated them.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            showTip();
        } else if (v.getId() == R.id.tv_bir) {
            // The chosen address comes back in onActivityResult under request code 100.
            IntentManager.getInstance().setIntentTo(mContext, MapActivity.class, null, 100);
        } else if (v.getId() == R.id.la_apply) {
            selectPhoto();
            // Hides the soft keyboard, using the photo view's window token, so it does not cover
            // the popup.
            InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (systemService.isActive()) {
                systemService.hideSoftInputFromWindow(ivPersonalPhoto.getWindowToken(), 0);
            }
        } else if (v.getId() == R.id.select_photo_take_tv) {//拍照
            // Checks the camera permission with request code 0. A grant and the ignore callback
            // both open the camera. A refusal shows a dialog whose button opens the app settings
            // screen.
            new PermissionsManager(this) {
                @Override
                public void authorized(int requestCode) {
                    setCamera();
                }

                @Override
                public void noAuthorization(int requestCode, String[] lacksPermissions) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ApplyHeaderActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("缺少相机权限");
                    builder.setPositiveButton("设置权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PermissionsManager.startAppSettings(ApplyHeaderActivity.this.getApplicationContext());
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

                @Override
                public void ignore() {
                    setCamera();
                }
            }.checkPermissions(0, Manifest.permission.CAMERA);

        } else if (v.getId() == R.id.select_photo_abumb_tv) {//开启相册;
            // Opens the system picker on external image content. The chosen URI returns under
            // FLAG_CHOOSE_ALBUM.
            Intent galleryIntent = new Intent();
            galleryIntent.setAction(Intent.ACTION_PICK);
            galleryIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(galleryIntent, FLAG_CHOOSE_ALBUM);

            // The popup closes as soon as the picker is launched, before any result arrives.
            mSelectPhotoPopup.dismiss();
        } else if (v.getId() == R.id.select_photo_cancel_tv) {
            mSelectPhotoPopup.dismiss();
        }
    }

    /**
     * Opens the camera and has it write the full image to the shared temp file, so
     * onActivityResult reads it from disk rather than from the intent.
     */
    private void setCamera() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            if (!FILE_PIC_SCREENSHOT.exists()) {
                FILE_PIC_SCREENSHOT.mkdirs();
            }
            Intent intentFromCapture = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            File out = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
            // On API 24 and above a content URI is built through FileProvider, and the authority
            // string must match the app's declared provider. Older releases use a plain file URI.
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                              FileProvider.getUriForFile(mContext.getApplicationContext(),
                                      "com.jalvotec.groupshoppingmall.fileprovider", out) :
                              Uri.fromFile(out);
            // Allows the camera app to write to the output URI.
            intentFromCapture.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intentFromCapture.putExtra("orientation", 0);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);


            startActivityForResult(intentFromCapture, FLAG_CHOOSE_CAMERA);
        } else {
            // The return skips the dismiss below, so the popup stays open when storage is
            // unavailable.
            showToast("SD卡不可用");
            return;
        }
        mSelectPhotoPopup.dismiss();
    }

    /**
     * Shows the take/album/cancel sheet as a full-screen popup aligned to the bottom of
     * account_info_bottom. Each call builds a new popup and replaces mSelectPhotoPopup.
     */
    private void selectPhoto() {
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.pop_select_photo, null);
        TextView tv_select_photo_take = contentView
                                                           .findViewById(R.id.select_photo_take_tv);
        TextView tv_select_photo_abumb = contentView
                                                            .findViewById(R.id.select_photo_abumb_tv);
        TextView tv_select_photo_cancel = contentView
                                                             .findViewById(R.id.select_photo_cancel_tv);
        tv_select_photo_take.setOnClickListener(this);
        tv_select_photo_abumb.setOnClickListener(this);
        tv_select_photo_cancel.setOnClickListener(this);
        mSelectPhotoPopup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSelectPhotoPopup.showAtLocation(
                (View) findViewById(R.id.account_info_bottom), Gravity.BOTTOM, 0, 0);
    }


    /**
     * The local file is previewed right away, before the upload finishes. imgUrl changes only on
     * success, so a failed upload keeps the earlier URL, or the empty one.
     */
    public void upLoadImg(File file) {
        showProgressDialogs();
        ivPersonalPhoto.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        HashMap<String, String> maps = new HashMap<>();
        Map<String, String> filemaps = new HashMap<>();
        // The upload sends this local path under the "file" key and no other form fields.
        filemaps.put("file", file.getPath());
        new InternetRequestUtils(this).post(maps, filemaps, "https://mall.example//api/file/upload", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errMsg) {
                showToast(errMsg);
                closeProgressDialog();
            }

            @Override
            public void onSuccess(String json) {
                ImageUrlInfo data = (ImageUrlInfo) ECJSon2BeanUtils.tojsonBaseJSonResult(ImageUrlInfo.class, json).getData();
                imgUrl = data.url;
                closeProgressDialog();
            }
        });

    }

    /**
     * Scales the image down with PictureUtil.getSmallBitmap and writes it to head.jpg as JPEG at
     * quality 40. Any exception makes it return the input file unchanged, so the caller still has
     * something to upload. For camera shots the input and output are the same path. This works
     * because the bitmap is decoded into memory before the FileOutputStream truncates the file.
     */
    private File save(File file) {
        File out = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
        try {
            Bitmap variableBitmap = PictureUtil
                                            .getSmallBitmap(file.getPath());
            FileOutputStream outputStream = new FileOutputStream(out);
            variableBitmap.compress(Bitmap.CompressFormat.JPEG, 40,
                    outputStream);
            outputStream.close();
        } catch (Exception ex) {
            return file;
        }
        return out;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, such as a cancelled camera or picker, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FLAG_CHOOSE_ALBUM:
                    Uri uri = data.getData();
                    File imgFile;
                    // A URI with an authority, such as a content URI, is resolved to a file path
                    // through the MediaStore DATA column. A URI without one is treated as a direct
                    // file path.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        Cursor cursor = getContentResolver().query(selectedImage,
                                filePathColumn, null, null, null);
                        // A null cursor means the resolver could not answer. The user sees a toast
                        // and nothing is uploaded.
                        if (cursor == null) {
                            showToast("图片没找到");
                            return;
                        }
                        // Only the first row is read; the query is for the single selected image.
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        cursor.close();
                        File f = new File(picturePath);
                        imgFile = save(f);

                    } else {
                        imgFile = save(new File(uri.getPath()));
                    }
                    upLoadImg(imgFile);
                    break;
                case FLAG_CHOOSE_CAMERA:
                    // The camera already wrote to this path through EXTRA_OUTPUT. save then
                    // compresses it in place.
                    imgFile = save(
                            new File(FILE_PIC_SCREENSHOT, localTempImageFileName));
                    upLoadImg(imgFile);
                    break;
                case 100:
                    // The map screen returns a serialized RelayApplyVo under "info". Its address
                    // is displayed, and its region_code is used to fetch the integral.
                    relayApplyVo = (RelayApplyVo) data.getSerializableExtra("info");
                    aq.id(R.id.tv_bir).text(relayApplyVo.address);
                    getIntegral();
                    break;
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            if (data != null) {
                relayApplyVo = (RelayApplyVo) data.getSerializableExtra("info");
                aq.id(R.id.tv_bir).text(relayApplyVo.address);
            }
        }
    }


    /**
     * Checks the fields in a fixed order and stops at the first failure with a matching toast:
     * station name, name, phone present and well formed, ID present and well formed, address
     * chosen, photo uploaded. Only when every check passes is the request sent.
     */
    private void upData() {
        String title = aq.id(R.id.tv_title).getText().toString();
        String apply_name = aq.id(R.id.tv_apply_name).getText().toString();
        String apply_phone = aq.id(R.id.tv_apply_phone).getText().toString();
        String id_card = aq.id(R.id.tv_id_card).getText().toString();
        if (StringUtils.isEmpty(title)) {
            showToast("请输入驿站名称");
            return;
        }
        if (StringUtils.isEmpty(apply_name)) {
            showToast("请输入姓名");
            return;
        }
        if (StringUtils.isEmpty(apply_phone)) {
            showToast("请输入手机号码");
            return;
        }
        if (!StringUtils.isMobileNO(apply_phone)) {
            showToast("请输入正确的手机号码");
            return;
        }
        if (StringUtils.isEmpty(id_card)) {
            showToast("请输入身份证号码");
            return;
        }
        if (!StringUtils.isIdCardNO(id_card)) {
            showToast("请输入正确的身份证号码");
            return;
        }
        if (relayApplyVo == null) {
            showToast("请选择地址");
            return;
        }
        if (StringUtils.isEmpty(imgUrl)) {
            showToast("请上传图片");
            return;
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("title", title);
        maps.put("name", apply_name);
        maps.put("phone", apply_phone);
        maps.put("id_card", id_card);
        maps.put("logo", imgUrl);
        maps.put("region_code", relayApplyVo.region_code);
        maps.put("address", relayApplyVo.address);
        // The coordinates come from the map picker, not from the background location listener.
        // String.valueOf turns, for example, 39.9 into "39.9".
        maps.put("latitude", String.valueOf(relayApplyVo.latitude));
        maps.put("longitude", String.valueOf(relayApplyVo.longitude));
        new InternetRequestUtils(this).post(maps, "https://mall.example//api/relay/RelayApply", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String json) {
                // On success the application list screen opens. This activity is not finished, so
                // going back returns to the filled form.
                showToast("申请提交成功");
                startActivity(RelayApplyListActivity.class);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the periodic updates started in onCreate.
        mLocationClient.stop();

    }


    /**
     * Called for each fix, every 30 seconds. A null fix is skipped. Otherwise accuracy, direction
     * and coordinates are packed into MyLocationData and stored in the application-wide MyApp
     * field, replacing the previous value.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location == null) {
                return;
            }
            String address = location.getAddress();
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            MyApp.getApplication().locData = locData;


        }
    }
}

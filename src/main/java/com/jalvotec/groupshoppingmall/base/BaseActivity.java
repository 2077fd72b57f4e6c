/*
 * Common base for the app's screens. onCreate inflates a shell layout holding the action bar, a
 * status-bar spacer, a divider line and a root container. Subclasses call setContentView after
 * super.onCreate, and their layout is added inside the root below the divider. Each screen is
 * registered with MyApp on create; on destroy it is removed and any loading dialog is dismissed.
 * The other members are shared helpers for toasts, a loading dialog, Glide options, the UMeng
 * share panel, bitmap saving and capture, storing the logged-in user in SharedUtils, and a list
 * footer.
 */
package com.jalvotec.groupshoppingmall.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bumptech.glide.request.RequestOptions;
import com.dou361.dialogui.DialogUIUtils;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.utils.GlideRoundTransform1;
import com.obvotra.glib.utils.HtmlUtil;
import com.obvotra.glib.utils.KeyboardUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.utils.ToastUtils;
import com.obvotra.glib.widget.ActionBar;
import com.obvotra.glib.widget.NumberProgressBar;
import com.gyf.immersionbar.ImmersionBar;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.constant.MyApp;
import com.orhanobut.logger.Logger;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zzhoujay.richtext.RichText;

import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AutoLayoutActivity {

    protected ActionBar actionbar;
    public AQuery aq;

    /**
     * Lazily creates the AQuery bound to this activity. onCreate calls this, so aq is set for
     * subclasses from then on.
     */
    public AQuery getAQuery() {
        if (aq == null) {
            aq = new AQuery(this);
        }
        return aq;
    }

    /**
     * The cast is unchecked, so a value of another type fails with ClassCastException where the
     * caller assigns it. Returns null when the intent has no extras or the key is absent.
     */
    public <T> T getIntentFrom(String key) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            return (T) extras.get(key);
        }
        return null;
    }

    /**
     * Shared Glide request options: gray drawables for loading, failure and a null source, with
     * GlideRoundTransform applied.
     */
    public RequestOptions options = new RequestOptions()
            .placeholder(new ColorDrawable(Color.GRAY))
            .error(new ColorDrawable(Color.GRAY))
            .transform(new GlideRoundTransform())
            .fallback(new ColorDrawable(Color.GRAY));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aq = getAQuery();
        mContext = this;
        // Calls Activity's own setContentView, skipping this class's override. The override would
        // try to add into llBasetitleRoot while it is still null and drop the layout.
        super.setContentView(R.layout.activity_base);
        ImmersionBar.with(this)
                .navigationBarColor(R.color.color_main)
                .statusBarColor(R.color.color_main)     //状态栏颜色，不写默认透明色
                .statusBarDarkFont(false).init();
        // Must follow the shell inflation so findViewById can find the action bar, root and spacer
        // views.
        initView();
        MyApp.getApplication().addActivity(this);
        // Tapping empty space in the root container hides the soft keyboard.
        llBasetitleRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(llBasetitleRoot);
            }
        });
        RichText.initCacheDir(this);
    }

    /**
     * color is a color resource id, not an ARGB value. On API 19 and above the status bar is made
     * translucent and a tint view painted with that resource is drawn behind it; below 19 the call
     * does nothing.
     */
    public void setBarColor(int color) {
        // 判断Android版本是否在4.4以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏，会布局顶到状态栏并遮挡
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(layoutParams);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(color);//通知栏所需颜色
        }
    }

    /**
     * 通过设置全屏，设置状态栏透明
     *
     * @param activity
     */
    protected void setImgTransparent(Activity activity) {
        //android api版本低于19,不执行该方法
        if (Build.VERSION.SDK_INT >= 19) {
            // From Lollipop the layout is drawn under a transparent status bar; on API 19 and 20
            // only the translucent flag is available.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }

    public Context mContext;
    protected RelativeLayout llBasetitleRoot;

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, then added at match_parent size below the divider line. If
        // this runs before onCreate has found llBasetitleRoot, the layout is never shown, though
        // rootView still holds it.
        rootView = getLayoutInflater().inflate(layoutResID, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.line);
        if (llBasetitleRoot != null) {
            llBasetitleRoot.addView(rootView, params);
        }
    }

    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Requesting focus alone does not open the keyboard, so the window's soft-input mode
        // forces it visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void initView() {
        actionbar = findViewById(R.id.actionbar);
        llBasetitleRoot = findViewById(R.id.ll_basetitle_root);
        // The back icon closes the current screen.
        actionbar.setLeftIcon(R.mipmap.back_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        line = findViewById(R.id.line);
        state = findViewById(R.id.state);
        initState();
    }

    /**
     * Sizes the spacer view to the status bar height so the shell reserves room for the bar above
     * the action bar.
     */
    private void initState() {
        ViewGroup.LayoutParams layoutParams = state.getLayoutParams();
        layoutParams.height = getStatusBarHeight(this);
        state.setLayoutParams(layoutParams);
    }

    public void setNoState() {
        state.setVisibility(View.GONE);
    }

    /**
     * Reads the framework status_bar_height dimension in pixels. If the identifier is not found,
     * getIdentifier returns 0 and getDimensionPixelSize throws Resources.NotFoundException.
     */
    public int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        return statusBarHeight;
    }

    protected TextView state;
    /**
     * Loading dialog shared by showProgressDialogs, closeProgressDialog and onDestroy.
     */
    Dialog loading;


    public void showProgressDialog() {
    }

    public void showProgressDialogs() {
        try {
            // A new loading dialog is created only when none exists or the previous one is no
            // longer showing, so repeated calls show a single dialog. Any exception is printed and
            // ignored.
            if (loading == null || !loading.isShowing()) {
                loading = DialogUIUtils.showLoading(this, "加载中...", true, false, false, true).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void closeProgressDialog() {
        try {
            // The reference is kept after dismissal, and showProgressDialogs checks isShowing to
            // decide whether to open another.
            if (loading != null) {
                DialogUIUtils.dismiss(loading);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showToast(String msg) {
        // Every message is logged, even empty ones; only non-empty text reaches the toast.
        Logger.e(msg);
        if (msg == null || msg.equals("")) {
            return;
        }
        ToastUtils.showToast(this, msg);
    }

    /**
     * 从一个带路径的String对象中获取文件名称
     *
     * @param pathObj
     * @return
     */
    public String getFileName(String pathObj) {
        // Keeps the text after the last slash. For "img/a/b.png" the index is 5 and "b.png" is
        // returned; with no slash the index is -1 and the whole string comes back.
        int startIndex = pathObj.lastIndexOf("/");
        return pathObj.substring(startIndex + 1);
    }


    protected View line;

    /**
     * Hides both the action bar and the divider line under it.
     */
    public void setNoTitle() {
        actionbar.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
    }

    /**
     * Convenience overload for starting a screen with no extras.
     */
    public void startActivity(Class activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog so it does not outlive the activity's window.
        if (loading != null) {
            loading.dismiss();
        }
        MyApp.getApplication().removeActivity(this);
    }

    public void shareWeb(String title, String imageUrl, String url, String des, UMShareListener umShareListener) {
        //url是 你要分享网页的url
        url += "?code=" + SharedUtils.getData(this, "my_code") + "&return=1";
        Logger.e("shareUrl = " + url);
        UMImage localImage;
        // A null imageUrl falls back to the launcher icon as the thumbnail. The description is
        // reduced from HTML to plain text, and the panel offers only WeChat chat and Moments.
        if (imageUrl == null) {
            localImage = new UMImage(this, R.mipmap.ic_launcher);
        } else {
            localImage = new UMImage(this, imageUrl);
        }
        UMWeb umWeb = new UMWeb(url); //选择分享网页
        umWeb.setTitle(title);
        umWeb.setThumb(localImage);  //设置分享网页缩略图
        umWeb.setDescription(HtmlUtil.getTextFromHtml(des));
        new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(title)
                .withMedia(umWeb)
                .setCallback(umShareListener)
                .open();  //.open()为立即打开分享菜单（分享面板）
    }

    public void shareImage(Bitmap bitmap, UMShareListener umShareListener) {
        // A null bitmap returns without opening the panel, so the listener is never called.
        if (bitmap == null) return;
        UMImage localImage;
        localImage = new UMImage(this, bitmap);


        new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText("牛娃帮")
                .withMedia(localImage)
                .setCallback(umShareListener)
                .open();
    }


    /**
     * Draws the view at its current size, so it must already be laid out; a zero width or height
     * makes createBitmap throw IllegalArgumentException. ARGB_8888 uses 4 bytes per pixel, so a
     * 1080×1920 view takes about 8.3 MB.
     */
    public Bitmap convertViewToBitmap(View view) {
        //利用bitmap生成画布
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //把view中的内容绘制在画布上
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public void callPhone(String phone) {
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //这里没有设置android.intent.action.CALL,调用系统拨号器，需要用户手动点击拨打
        startActivity(dialIntent);
    }

    /**
     * Inserts a PNG entry (under DCIM/Camera from Android 10) in the shared image collection, then writes the bitmap
     * into the returned Uri. The quality value 90 has no effect because PNG is lossless. When
     * insert returns null, nothing is written and no toast appears; the stream is closed in
     * finally on every path.
     */
    public void saveBitmaps(Bitmap bitmap) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.ImageColumns.DESCRIPTION, "This is an image");
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Image.png");
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        contentValues.put(MediaStore.MediaColumns.TITLE, System.currentTimeMillis() + "" + ".png");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
        }
        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = getContentResolver();
        Uri insertUri = resolver.insert(external, contentValues);
        OutputStream os = null;
        if (insertUri != null) {
            try {
                os = resolver.openOutputStream(insertUri);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
                showToast("保存成功");
            } catch (IOException e) {
                e.printStackTrace();
                showToast("保存失败");
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Builds a new empty-state view on each call with s as its tip text. It has no parent, so the
     * caller must attach it.
     */
    public View getEmpeyViews(String s) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        ((TextView) inflate.findViewById(R.id.tv_tips)).setText(s);
        return inflate;
    }

    public void saveUser(String s) {
        try {
            // Expects data.user_info with string fields id, nickname, headimg, phone, token and
            // pay_password, written to SharedUtils in that order; a missing field is saved as "".
            JSONObject jsonObject = new JSONObject(s);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONObject user_info = data.getJSONObject("user_info");
            SharedUtils.saveData(this, "user_id", user_info.optString("id"));
            SharedUtils.saveData(this, "nickname", user_info.optString("nickname"));
            SharedUtils.saveData(this, "headimg", user_info.optString("headimg"));
            SharedUtils.saveData(this, "phone", user_info.optString("phone"));
            SharedUtils.saveData(this, "token", user_info.optString("token"));
            SharedUtils.saveData(this, "pay_password", user_info.optString("pay_password"));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
    }

    // 下面的参数是圆角矩形的大小，如果你传0 则是默认的矩形
    public GlideRoundTransform1 getTransformation() {
        // The corner radius is 5dp converted to pixels for this device's density.
        GlideRoundTransform1 glideRoundTransform1 = new GlideRoundTransform1(this, NumberProgressBar.dip2px(this, 5.0F));
        glideRoundTransform1.setExceptCorner(false, false, true, true);
        return glideRoundTransform1;
    }

    @Override
    public Resources getResources() {
        // Every call resets the configuration to defaults, which sets font scale back to 1. Text
        // measured with these resources therefore ignores the system font-size setting.
        Resources resources = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return resources;
    }

    View rootView;

    View foot;

    public View getFoot() {
        // Each call inflates a new footer and replaces foot; callers add the returned view
        // themselves.
        foot = LayoutInflater.from(this).inflate(R.layout.more_layout, null);
        return foot;
    }

    public void getFoot(boolean more) {
        // Creates the footer on first use, then sets its text: true shows the pull-up-to-load-more
        // prompt and false the end-of-list message.
        if (foot == null) {
            getFoot();
        }
        ((TextView) foot.findViewById(R.id.tv_tips)).setText(more ? "上拉加载更多数据..." : "我是有底线的...");
    }
}

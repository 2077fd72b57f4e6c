/*
 * Provides a base activity whose layout puts each subclass's content inside a scroll view under a
 * title bar, and collects shared helpers for toasts, sharing, bitmaps, dialing and saving the
 * user. onCreate installs the base layout, tints the system bars, finds the title views and
 * registers with the app's activity list; the overridden setContentView then places the subclass
 * layout into that container. Scrolling fades the top bar from transparent to opaque white and
 * switches the title and back icon colours. onDestroy dismisses any loading dialog and unregisters
 * the activity again.
 */
package com.jalvotec.groupshoppingmall.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.request.RequestOptions;
import com.obvotra.glib.utils.GlideRoundTransform1;
import com.obvotra.glib.utils.HtmlUtil;
import com.obvotra.glib.utils.KeyboardUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.utils.ToastUtils;
import com.obvotra.glib.widget.CustomScrollView;
import com.obvotra.glib.widget.NumberProgressBar;
import com.gyf.immersionbar.ImmersionBar;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.constant.MyApp;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zzhoujay.richtext.RichText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseScrollActivity extends AppCompatActivity implements View.OnClickListener {

    protected TextView vState;
    protected ImageView btnBacks;
    protected TextView tvTitles;
    protected RelativeLayout llBasetitleRoot;
    View rootView;
    protected LinearLayout llTop;
    Dialog loading;
    /**
     * Shared Glide options so that every image loaded through this activity shows a gray block
     * while loading, on error and when the source is null.
     */
    public RequestOptions options = new RequestOptions()
            .placeholder(new ColorDrawable(Color.GRAY))
            .error(new ColorDrawable(Color.GRAY))
            .fallback(new ColorDrawable(Color.GRAY));
    protected CustomScrollView scrollView;
    /**
     * Scroll offset in pixels at which the top bar becomes fully opaque: 206dp converted to
     * pixels, minus the status bar height.
     */
    int s_y;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version directly, because this class's own setContentView is
        // overridden to insert child layouts into the container instead.
        super.setContentView(R.layout.activity_base_scroll);
        ImmersionBar.with(this).navigationBarColor(R.color.black_eb)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
        // The title views must be found here, before any subclass calls setContentView; otherwise
        // llBasetitleRoot is still null and the child layout is silently dropped.
        initView();
        MyApp.getApplication().addActivity(this);
        // Tapping the container's empty area hides the soft keyboard.
        llBasetitleRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(llBasetitleRoot);
            }
        });
        RichText.initCacheDir(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the layout's root params are discarded and replaced by the
        // full-size params below.
        rootView = getLayoutInflater().inflate(layoutResID, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Places the child content below the view with id line, which keeps it clear of the title
        // bar.
        params.addRule(RelativeLayout.BELOW, R.id.line);
        if (llBasetitleRoot != null) {
            llBasetitleRoot.addView(rootView, params);
        }
    }

    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Forces the soft keyboard open once the field has focus; focusable and touch mode are set
        // first so that requestFocus can succeed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void initView() {
        llBasetitleRoot = findViewById(R.id.ll_basetitle_root);
        vState = findViewById(R.id.v_state);
        btnBacks = findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        tvTitles = findViewById(R.id.tv_titles);
        llTop = findViewById(R.id.ll_top);
        ViewGroup.LayoutParams params = vState.getLayoutParams();
        // Sizes the placeholder view to the status bar height, because the status bar is made
        // transparent and content would otherwise sit beneath it.
        params.height = getStatusBarHeight(this);
        vState.setLayoutParams(params);
        scrollView = findViewById(R.id.scrollView);
        s_y = NumberProgressBar.dip2px(this, 206) - getStatusBarHeight(this);
        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                Logger.e("y =  " + y);
                // Overscroll can report negative offsets; these are clamped to 0 so the alpha
                // below stays valid.
                if (y < 0) {
                    y = 0;
                }
                // Alpha follows the offset up to 255 and is pinned at 255 once y reaches s_y:
                // y=100 gives alpha 100, while y=300 gives 255.
                llTop.setBackgroundColor(Color.argb(y >= s_y || y > 255 ? 255 : y, 255, 255, 255));
                // Below 120px the bar is still mostly transparent over the header, so the title is
                // white with the light back icon; from 120 onward it is black with the dark icon.
                tvTitles.setTextColor(y >= 120 ? Color.BLACK : Color.WHITE);
                btnBacks.setImageResource(y >= 120 ? R.mipmap.backs : R.mipmap.back);
            }
        });
    }

    public int getStatusBarHeight(Context context) {
        int reuslt = 0;
        // Reads the platform's own status_bar_height dimension by name from the android package.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        reuslt = context.getResources().getDimensionPixelSize(resourceId);
        return reuslt;
    }



    public void showToast(String info) {
        Logger.e(info);
        // The message is logged even when empty, but an empty or null message shows no toast.
        if (info == null||info.equals("")) {
            return;
        }
        ToastUtils.showToast(this,info);
    }

    public String getFileName(String pathandname) {
        // Returns the text after the last slash: "a/b/c.png" gives "c.png", and a string with no
        // slash is returned whole because lastIndexOf returns -1.
        return pathandname.substring(pathandname.lastIndexOf("/") + 1);
    }

    public void startActivity(Class c) {
        startActivity(new Intent(this, c));
    }

    public void shareWeb(String title, String imageUrl, String pageUrl, String description, UMShareListener listener) {
        // Appends the stored my_code value and return=1 as the query string, so pageUrl is
        // expected to have no query of its own.
        String shareUrl = pageUrl + "?code=" + SharedUtils.getData(this, "my_code") + "&return=1";
        Logger.e("shareUrl = " + shareUrl);
        // A null image URL falls back to the launcher icon as the thumbnail.
        UMImage image = imageUrl == null ? new UMImage(this, R.mipmap.ic_launcher) : new UMImage(this, imageUrl);
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        web.setThumb(image);
        // HTML is stripped from the description so that the share card shows plain text.
        web.setDescription(HtmlUtil.getTextFromHtml(description));
        // Opens the share panel limited to the WEIXIN and WEIXIN_CIRCLE targets, reporting the
        // outcome to the caller's listener.
        new ShareAction(BaseScrollActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).withText(title).withMedia(web).setCallback(listener).open();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here avoids leaking a window that is still attached to a finished
        // activity.
        if (loading != null) {
            loading.dismiss();
        }
        // Balances the addActivity call made in onCreate.
        MyApp.getApplication().removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_backs) {
            finish();
        }
    }

    public void showProgressDialog() {

    }

    public void closeProgressDialog() {

    }

    public void shareImage(Bitmap bitmap, UMShareListener listener) {
        // A null bitmap does nothing, and the listener is never called.
        if (bitmap != null) {
            UMImage image = new UMImage(BaseScrollActivity.this, bitmap);
            new ShareAction(BaseScrollActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).withText("牛娃帮").withMedia(image).setCallback(listener).open();
        }

    }

    public Bitmap convertViewToBitmap(View view) {
        // The view must already be laid out; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void callPhone(String data) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public int saveBitmap(Bitmap bitmap, String path) {
        // Uses 85 as the default quality argument.
        return saveBitmap(bitmap, path, 85);
    }

    public int saveBitmap(Bitmap bitmap, String path, int bit) {
        Logger.e(path);
        // The file name is the path joined directly to a prefix and the current milliseconds, so
        // path must end with a separator.
        File file = new File(path + "NWB" + new Date().getTime() + ".png");
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, bit, out);
                out.flush();
            } finally {
                // The stream is closed even when compress or flush throws; the exception then goes
                // to the outer catch.
                out.close();
            }
            Logger.e(file.getPath());
            // Broadcasting a media scan makes the new image appear in gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);
            // Returns 0 on success and -1 on any exception.
            return 0;
        } catch (Exception e) {
            Logger.e("555");
            return -1;
        }
    }

    public View getEmpeyViews(String tips) {
        // Inflated with no parent, so the caller decides the layout params when it attaches the
        // view.
        View view = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        TextView tvTips = view.findViewById(R.id.tv_tips);
        tvTips.setText(tips);
        return view;
    }

    public void saveUser(String data) {
        try {
            // Expects a response shaped like {"data":{"user_info":{...}}}; if either object is
            // missing, the JSONException is logged and nothing is stored.
            JSONObject object = new JSONObject(data).getJSONObject("data").getJSONObject("user_info");
            // optString stores an empty string for any missing field, rather than failing.
            SharedUtils.saveData(this, "user_id", object.optString("id"));
            SharedUtils.saveData(this, "nickname", object.optString("nickname"));
            SharedUtils.saveData(this, "headimg", object.optString("headimg"));
            SharedUtils.saveData(this, "phone", object.optString("phone"));
            SharedUtils.saveData(this, "token", object.optString("token"));
            SharedUtils.saveData(this, "pay_password", object.optString("pay_password"));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
    }

    public GlideRoundTransform1 getTransformation() {
        // Rounds corners by a 5dp radius converted to pixels, with the last two corner flags
        // passed as true.
        GlideRoundTransform1 transformation = new GlideRoundTransform1(this, NumberProgressBar.dip2px(this, 5));
        transformation.setExceptCorner(false, false, true, true);
        return transformation;
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        // Resets the configuration to defaults on every call, so a system font scale other than 1
        // does not resize this activity's text.
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}

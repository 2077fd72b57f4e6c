/*
 * Base fragment with shared helpers: it wraps a content view in a common base layout, keeps one
 * reusable loading dialog, and shows toasts and empty-state views. It also opens activities and
 * the dialer, and shares a web page to the WEIXIN and WEIXIN_CIRCLE targets. Subclasses pass their
 * own view to getRoot and return the wrapped result. The loading field is shared by the show and
 * close methods: show builds a dialog only when none is visible, and close dismisses it. The
 * options field holds default Glide settings for subclasses' image loads.
 */
package com.jalvotec.groupshoppingmall.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.RequestOptions;
import com.dou361.dialogui.DialogUIUtils;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.utils.GlideRoundTransform1;
import com.obvotra.glib.utils.HtmlUtil;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.utils.ToastUtils;
import com.obvotra.glib.widget.NumberProgressBar;
import com.jalvotec.groupshoppingmall.R;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public abstract class BaseFragment extends Fragment {

    /**
     * Grey drawable is shown while loading, on a load error, and when the url is null;
     * GlideRoundTransform is applied to every loaded image.
     */
    public RequestOptions options = new RequestOptions()
            .placeholder(new ColorDrawable(Color.GRAY))// 占位图
            .error(new ColorDrawable(Color.GRAY))// 加载错误图
            .transform(new GlideRoundTransform())
            .fallback(new ColorDrawable(Color.GRAY)); // url为空的时候,显示的图片

    protected RelativeLayout rlRoot;//包裹父布局的区域
    /**
     * Holds the base layout most recently inflated by getRoot.
     */
    View rootViews;

    /**
     * Inflates base_fragment with no parent, finds rl_root through initView, then adds v inside
     * it. If the layout has no rl_root, v is not attached and the bare base layout is returned.
     * Each call inflates a fresh layout and replaces rootViews.
     */
    public View getRoot(View v) {
        this.rootViews = LayoutInflater.from(getActivity()).inflate(R.layout.base_fragment, null);
        initView(this.rootViews);

        if (rlRoot != null) {
            rlRoot.addView(v);
        }
        return rootViews;
    }

    /**
     * Looks up the platform dimen named status_bar_height and returns its size in pixels.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    private void initView(View view) {
        rlRoot = view.findViewById(R.id.rl_root);
    }

    /**
     * 获得圆角的图片
     *
     * @return
     */
    public GlideRoundTransform1 getTransformation() {
        // Corner radius is 5dp, converted to pixels for the current context with
        // NumberProgressBar.dip2px.
        GlideRoundTransform1 transform = new GlideRoundTransform1(getContext(), NumberProgressBar.dip2px(getContext(), 5));
        transform.setExceptCorner(false, false, true, true);
        return transform;
    }

    /**
     * The single loading dialog shared by showProgressDialog and closeProgressDialog.
     */
    Dialog loading;

    public void showProgressDialog(String message) {
        // A call made while a dialog is visible does nothing, so repeated calls don't stack
        // dialogs; an empty message falls back to the default loading text.
        if (loading == null || !loading.isShowing()) {
            loading = DialogUIUtils.showLoading(getActivity(),
                    message.equals("") ? "加载中..." : message, true, false, true, true).show();
        }
    }

    public void showProgressDialog() {
        if (loading == null || !loading.isShowing()) {
            loading = DialogUIUtils.showLoading(getActivity(), "加载中...", true, false, true, true).show();
        }
    }

    public void closeProgressDialog() {
        // Dismisses the tracked dialog but keeps the reference; the next show call finds it not
        // showing and creates a new one.
        if (loading != null) {
            DialogUIUtils.dismiss(loading);
        }
    }

    public void showToast(String content) {
        // Null or empty text shows no toast.
        if (content != null && !content.equals("")) {
            ToastUtils.showToast(getActivity(), content);
        }
    }

    public boolean textIsEmpty(String content) {
        return (content == null) || "".equals(content);
    }

    /**
     * Builds an explicit intent from the host activity to the given activity class.
     */
    public void startActivity(Class obj) {
        startActivity(new Intent(getActivity(), obj));
    }

    /**
     * 动态背景半透明
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        activity.getWindow().setAttributes(lp);
    }

    /**
     * 拨打电话
     *
     * @param phone
     */
    public void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call;
        // phone is appended to "tel:" unchanged.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Inflates empty_layout with no parent and puts s in its tv_tips text.
     */
    public View getEmpeyViews(String s) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.empty_layout, null);
        TextView tips = v.findViewById(R.id.tv_tips);
        tips.setText(s);
        return v;
    }

    /**
     * 分享文字+图片+网页链接
     *
     * @param title     展示标题
     * @param img       展示图标
     * @param articleId 分享链接
     * @param content   内容
     * @param listener  回调
     */
    public void shareWeb(String title, String img, String articleId, String content, UMShareListener listener) {
        // articleId serves as the base of the link, and the stored "my_code" value and return=1
        // are appended; for example, "p/1" with code "42" gives "p/1?code=42&return=1".
        String shareUrl = articleId + "?code=" + SharedUtils.getData(getActivity(), "my_code") + "&" + "return=1";
        Logger.e("shareUrl = " + shareUrl);
        UMImage image;
        // A null img falls back to the launcher icon; otherwise img is passed to UMImage as a
        // string.
        if (img == null) {
            image = new UMImage(getContext(), R.mipmap.ic_launcher);
        } else {
            image = new UMImage(getActivity(), img);
        }
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        web.setThumb(image);
        // The description is the HTML content reduced to plain text.
        web.setDescription(HtmlUtil.getTextFromHtml(content));
        // Opens the share panel showing only WEIXIN and WEIXIN_CIRCLE; listener receives the share
        // result callbacks.
        new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(title)
                .withMedia(web)
                .setCallback(listener).open();
    }
}

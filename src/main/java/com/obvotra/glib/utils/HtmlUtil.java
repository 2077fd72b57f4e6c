/*
 * Converts an HTML string to plain text with Html.fromHtml, using the flagged call on Android N
 * and later and the older one below, then strips object placeholders and surrounding whitespace.
 */
package com.obvotra.glib.utils;

import android.os.Build;
import android.text.Html;

/**
 * HTML 文本工具
 */
public class HtmlUtil {

    /**
     * 去掉 HTML 标签，返回纯文本（实体字符已还原）；null 返回 ""
     */
    @SuppressWarnings("deprecation")
    public static String getTextFromHtml(String html) {
        if (html == null) {
            return "";
        }
        CharSequence text;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY keeps the same parsing as the older call on earlier versions.
            text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            text = Html.fromHtml(html);
        }
        // 图片等对象在纯文本里占位为 U+FFFC，去掉
        return text.toString().replace("\uFFFC", "").trim();
    }
}

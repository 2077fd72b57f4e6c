// Stand-in for zzhoujay RichText (not served by any registry): renders HTML into a TextView through android.text.Html.
package com.zzhoujay.richtext;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.io.File;

public class RichText {
    private static File cacheDir;
    private final String source;

    private RichText(String source) {
        this.source = source;
    }

    /** Sets up the cache directory (context cache dir / "richText"). */
    public static void initCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "richText");
        dir.mkdirs();
        cacheDir = dir;
    }

    public static RichText from(String source) {
        return new RichText(source);
    }

    /** Puts the parsed HTML (null as empty) into the TextView and makes its links clickable. */
    public RichText into(TextView textView) {
        textView.setText(Html.fromHtml(source == null ? "" : source, Html.FROM_HTML_MODE_LEGACY));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }
}

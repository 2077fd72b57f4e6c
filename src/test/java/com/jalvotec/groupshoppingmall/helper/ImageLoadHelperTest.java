/*
 * Loads one picture from the test server into three 120-pixel ImageViews through ImageLoadHelper's
 * plain, round and rounded-corner methods. The plain view must show the ic_launcher placeholder
 * right after the call. The test then waits until all three hold a bitmap that was not made from
 * that placeholder.
 */
package com.jalvotec.groupshoppingmall.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;

import org.junit.Test;

public class ImageLoadHelperTest extends AppTestBase {

    private ImageView sized() {
        ImageView view = new ImageView(app());
        // Each view is laid out at 120 by 120 so it has a size before loading starts.
        view.layout(0, 0, 120, 120);
        return view;
    }

    private static boolean loaded(ImageView view) {
        // A loaded picture is a BitmapDrawable whose source is not the placeholder resource.
        return view.getDrawable() instanceof BitmapDrawable
                && shadowOf(view.getDrawable()).getCreatedFromResId() != R.mipmap.ic_launcher;
    }

    @Test
    public void picturesReplaceThePlaceholderPlainRoundOrWithRoundedCorners() {
        String url = server.baseUrl() + "/img/goods1.png";
        ImageView plain = sized();
        ImageView round = sized();
        ImageView corners = sized();
        ImageLoadHelper.getInstance().load(plain, url, R.mipmap.ic_launcher);
        ImageLoadHelper.getInstance().loadWihtRound(round, url, R.mipmap.ic_launcher);
        ImageLoadHelper.getInstance().loadImageWithCreateShow(url, corners);
        assertEquals(R.mipmap.ic_launcher, shadowOf(plain.getDrawable()).getCreatedFromResId());
        waitFor("pictures", () -> loaded(plain) && loaded(round) && loaded(corners));
    }
}

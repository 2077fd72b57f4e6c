/*
 * Checks two glib widgets as the app's screens show them, each screen started through AppTestBase
 * with its data put in the store first. The goods banner and the round opener head are checked on
 * goods detail, and the underlined rows on the logistics screen. `drawn` renders a view onto a
 * bitmap canvas and returns Robolectric's canvas shadow, which records the draw calls made.
 * `imagesIn` walks the view tree for pictures. The screens load their data asynchronously, so each
 * check first polls with `waitFor`.
 */
package com.obvotra.glib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.activity.GoodsDetailActivity;
import com.jalvotec.groupshoppingmall.activity.WlActivity;
import com.jalvotec.groupshoppingmall.server.Store;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.List;

/** The glib widgets as the app's screens use them. */
public class GlibWidgetsTest extends AppTestBase {

    /**
     * The bitmap takes the view's current size, so the view must already be laid out with a
     * nonzero width and height, or Bitmap.createBitmap throws.
     */
    private static ShadowLegacyCanvas drawn(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return (ShadowLegacyCanvas) shadowOf(canvas);
    }

    /**
     * Depth first; an ImageView without a drawable is skipped, since it has not loaded a picture
     * yet.
     */
    private static void imagesIn(View view, List<ImageView> into) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            into.add((ImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                imagesIn(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void goodsBannerShowsItsPicturesAndTheOpenerHeadIsRound() {
        Store.Goods goods = store.goods("1");
        // Opening a group on goods 1 gives the detail screen an open group buy, whose opener's
        // head is iv_head.
        store.openGroup(loginAs("13900000001"), goods);
        GoodsDetailActivity activity = start(GoodsDetailActivity.class,
                new Intent().putExtra("id", "1").putExtra("goodsType", "1"));
        Banner<?, ?> banner = activity.findViewById(R.id.banner);
        waitFor("banner", () -> banner.getAdapter() != null);
        List<ImageView> pictures = new ArrayList<>();
        // The list is cleared on each poll so retries do not collect the same pictures twice.
        waitFor("banner pictures", () -> {
            pictures.clear();
            imagesIn(banner, pictures);
            return !pictures.isEmpty();
        });
        assertEquals(ImageView.ScaleType.CENTER_CROP, pictures.get(0).getScaleType());

        CircleImageView head = activity.findViewById(R.id.iv_head);
        waitFor("opener's head", () -> head.getDrawable() != null);
        // A head 100 px wide must draw its first circle at centre 50 with radius 50, filling the
        // view's width.
        ShadowCanvas.CirclePaintHistoryEvent circle = drawn(head).getDrawnCircle(0);
        assertEquals(head.getWidth() / 2f, circle.centerX, 0.01f);
        assertEquals(head.getWidth() / 2f, circle.radius, 0.01f);
    }

    @Test
    public void logisticsRowsAreUnderlined() {
        Store.Order order = new Store.Order();
        order.id = store.newId();
        order.user = loginAs("13900000001");
        order.goods = store.goods("1");
        store.orders.add(order);
        // The order has no logistics record, so the layout shows a single "暂时没有查到物流信息" row.
        WlActivity activity = start(WlActivity.class, new Intent().putExtra("id", String.valueOf(order.id)));
        UnderLineLinearLayout rows = activity.findViewById(R.id.underline_layout);
        waitFor("logistics", () -> rows.getChildCount() > 0);
        assertNotNull(findText(rows, "暂时没有查到物流信息"));
        // Measured at an exact width of 320 with free height, then laid out, so the children get
        // their bottoms and the bitmap has a size.
        rows.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rows.layout(0, 0, 320, rows.getMeasuredHeight());
        ShadowLegacyCanvas canvas = drawn(rows);
        // One line is drawn per row, and the first starts within 1 px of the first row's bottom.
        assertEquals(rows.getChildCount(), canvas.getLinePaintHistoryCount());
        assertEquals(rows.getChildAt(0).getBottom(), canvas.getDrawnLine(0).startY, 1f);
    }
}

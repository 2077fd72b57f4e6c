/*
 * Checks how BaseScrollActivity's top bar follows the scroll position, using a subclass that adds
 * a 3000-pixel-tall child so the page can scroll. Each scrollTo is followed by assertTopBar, which
 * reads the bar's white background alpha, the title colour and the back icon resource. The alpha
 * equals the scroll offset until it is capped at 255. Title and icon switch from the light look to
 * the dark one somewhere between offsets 60 and 150. Finally the back button must finish the
 * activity.
 */
package com.jalvotec.groupshoppingmall.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.jalvotec.groupshoppingmall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseScrollActivityTest {

    /** No screen of the app extends BaseScrollActivity; this one puts a long page in its scroll view. */
    public static class LongPage extends BaseScrollActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View content = new View(this);
            // The content must be taller than the screen, or scrollTo would be clamped and the bar
            // would never change.
            content.setMinimumHeight(3000);
            scrollView.addView(content);
        }
    }

    @Test
    public void topBarFadesInWithTheScrollAndBackCloses() {
        LongPage page = Robolectric.buildActivity(LongPage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // At offset 60 the expected alpha is also 60, with a white title and the back icon.
        page.scrollView.scrollTo(0, 60);
        assertTopBar(page, 60, Color.WHITE, R.mipmap.back);
        page.scrollView.scrollTo(0, 150);
        // At 150 the alpha is still the offset, but the title turns black and the icon becomes
        // backs.
        assertTopBar(page, 150, Color.BLACK, R.mipmap.backs);
        // past the header the bar is solid
        page.scrollView.scrollTo(0, 1000);
        assertTopBar(page, 255, Color.BLACK, R.mipmap.backs);

        page.btnBacks.performClick();
        assertTrue(page.isFinishing());
    }

    private static void assertTopBar(LongPage page, int alpha, int titleColor, int backIcon) {
        // The background is cast to ColorDrawable, so this check needs the bar to carry a plain
        // colour.
        assertEquals(Color.argb(alpha, 255, 255, 255), ((ColorDrawable) page.llTop.getBackground()).getColor());
        assertEquals(titleColor, page.tvTitles.getCurrentTextColor());
        assertEquals(backIcon, shadowOf(page.btnBacks.getDrawable()).getCreatedFromResId());
    }
}

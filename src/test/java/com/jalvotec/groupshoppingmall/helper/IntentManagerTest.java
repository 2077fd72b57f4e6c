/*
 * Checks that IntentManager's singleton starts the requested screen with its extra under a key
 * chosen by the extra's type, uses startActivityForResult when given a request code, and shows a
 * toast instead of starting anything when no screen handles an action string. Each test starts
 * from a plain Activity built in setUp, whose shadow records every intent it starts.
 */
package com.jalvotec.groupshoppingmall.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalvotec.groupshoppingmall.activity.CouponDetailActivity;
import com.jalvotec.groupshoppingmall.activity.MapActivity;
import com.jalvotec.groupshoppingmall.activity.MapListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Runs with the app (its start initialises IntentManager; ToastManager shows through it). */
@RunWith(RobolectricTestRunner.class)
public class IntentManagerTest {
    private Activity from;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        from = Robolectric.buildActivity(Activity.class).setup().get();
        shadow = shadowOf(from);
    }

    @Test
    public void screensStartWithTheirExtras() {
        IntentManager manager = IntentManager.getInstance();
        manager.setIntentTo(from, CouponDetailActivity.class, "V-88");
        Intent coupon = shadow.getNextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), coupon.getComponent().getClassName());
        // Building an activity from the started intent lets getIntentFrom read the extra back the
        // way the target screen would; a String travels under the key "string".
        Activity opened = Robolectric.buildActivity(Activity.class, coupon).get();
        assertEquals("V-88", manager.<String>getIntentFrom(opened, "string"));

        // An int extra is stored under "int" and a list under "info", so the key follows the
        // extra's type.
        manager.setIntentTo(from, MapListActivity.class, 5);
        assertEquals(5, shadow.getNextStartedActivity().getIntExtra("int", 0));
        manager.setIntentTo(from, MapListActivity.class, new ArrayList<>(Arrays.asList("a", "b")));
        assertEquals(Arrays.asList("a", "b"), shadow.getNextStartedActivity().getSerializableExtra("info"));

        // A request code of 100 sends the intent through startActivityForResult, even with a null
        // extra.
        manager.setIntentTo(from, MapActivity.class, null, 100);
        ShadowActivity.IntentForResult map = shadow.getNextStartedActivityForResult();
        assertEquals(100, map.requestCode);
        assertEquals(MapActivity.class.getName(), map.intent.getComponent().getClassName());
    }

    @Test
    public void actionsWithoutAScreenToast() {
        // checkActivities(true) makes an intent that no activity resolves fail to start, so the
        // two action strings below reach IntentManager's toast fallbacks.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        IntentManager.getInstance().setIntentTo(from, "com.no.data.fragment");
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
        IntentManager.getInstance().setIntentTo(from, "com.jalvotec.groupshoppingmall.NO_SUCH_SCREEN");
        assertEquals("暂无下级页面", ShadowToast.getTextOfLatestToast());
        // Neither action string leads to a started activity.
        assertNull(shadow.getNextStartedActivity());
    }
}

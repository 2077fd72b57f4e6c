/*
 * Tests the shared screen behaviour of BaseActivity through AllGroupActivity: title and back
 * button, the empty list, toasts, saving a logged-in user, the single loading dialog and the share
 * panel. Each test starts the screen with goods id "1", or "999" for the refused case, and
 * goodsType "1".
 */
package com.jalvotec.groupshoppingmall.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.activity.AllGroupActivity;
import com.obvotra.glib.utils.SharedUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The shell every screen shares, seen through AllGroupActivity (a BasePullActivity). */
public class BaseActivityTest extends AppTestBase {

    /**
     * The extras AllGroupActivity reads; only the goods id changes between tests.
     */
    private static Intent allGroups(String goodsId) {
        return new Intent().putExtra("id", goodsId).putExtra("goodsType", "1");
    }

    @Test
    public void shellShowsTheTitleAnEmptyListAndGoesBack() {
        AllGroupActivity activity = start(AllGroupActivity.class, allGroups("1"));
        assertNotNull(findText(activity.actionbar, "全部拼团"));
        waitFor("group list", () -> activity.recycleView.getAdapter() != null);
        // Idles the main looper so the adapter's views are laid out before looking for the empty
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        // no open group buy: the empty view, and no footer under it
        assertNotNull(findText(activity.recycleView, "暂无数据"));
        assertNull(findText(activity.recycleView, "上拉加载更多数据..."));

        // The first child of the action bar acts as the back button and finishes the screen.
        activity.actionbar.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusalsAreToastedButEmptyTextIsNot() {
        AllGroupActivity activity = start(AllGroupActivity.class, allGroups("999"));
        waitForToast("商品不存在");
        // Empty text shows no toast, so the count stays at the single refusal.
        activity.showToast("");
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aUserWithoutAPayPasswordIsSavedWhole() {
        AllGroupActivity activity = start(AllGroupActivity.class, allGroups("1"));
        SharedUtils.saveData(activity, "pay_password", "123456");
        // The user_info has no pay password field, so the saved "123456" is replaced by an empty
        // value while the token "t7" is stored.
        activity.saveUser("{\"data\":{\"user_info\":{\"id\":\"7\",\"nickname\":\"新\",\"headimg\":\"\",\"phone\":\"13900000001\",\"token\":\"t7\"}}}");
        assertEquals("t7", SharedUtils.getData(activity, "token"));
        assertEquals("", SharedUtils.getData(activity, "pay_password"));
    }

    @Test
    public void oneLoadingDialogAtATimeClosedWithTheScreen() {
        ActivityController<AllGroupActivity> controller = Robolectric.buildActivity(AllGroupActivity.class, allGroups("1")).setup();
        BaseActivity activity = controller.get();
        activity.showProgressDialogs();
        Dialog first = activity.loading;
        // A second call while one dialog is showing keeps that same dialog.
        activity.showProgressDialogs();
        assertSame(first, activity.loading);
        assertTrue(first.isShowing());
        activity.closeProgressDialog();
        assertFalse(first.isShowing());

        // After closing, the next call makes a new dialog; destroying the screen then dismisses
        // it.
        activity.showProgressDialogs();
        assertNotSame(first, activity.loading);
        controller.destroy();
        assertFalse(activity.loading.isShowing());
    }

    @Test
    public void sharePanelReportsThePlatformAndNeedsAPicture() {
        AllGroupActivity activity = start(AllGroupActivity.class, allGroups("1"));
        List<SHARE_MEDIA> shared = new ArrayList<>();
        UMShareListener listener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                shared.add(platform);
            }
        };
        activity.shareWeb("拼团", null, "https://mall.example/share", "<p>一起拼</p>", listener);
        // Sharing an image with no picture reports no result, so the list holds only the web
        // share's WEIXIN.
        activity.shareImage(null, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(SHARE_MEDIA.WEIXIN), shared);
    }
}

/*
 * Tests the home fragment tagged main inside MainActivity, reading expected values from the shared
 * store that backs the server answers. openHome starts MainActivity and waits until the group area
 * has rows. tapAndExpect clicks a view and checks the class of the next started activity. The
 * tests cover the shown content and every entry point, the 18-hour limit on the notice kept in
 * SharedUtils under notice_time, binding an inviter from a scan result, and leaving the screen
 * while requests are still pending. Store fields are changed or read inside synchronized (store).
 */
package com.jalvotec.groupshoppingmall.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.activity.ConsumerActivity;
import com.jalvotec.groupshoppingmall.activity.GoodsDetailActivity;
import com.jalvotec.groupshoppingmall.activity.GroupActivity;
import com.jalvotec.groupshoppingmall.activity.GroupOtherActivity;
import com.jalvotec.groupshoppingmall.activity.MainActivity;
import com.jalvotec.groupshoppingmall.activity.PovertyHelpActivity;
import com.jalvotec.groupshoppingmall.activity.SearchActivity;
import com.jalvotec.groupshoppingmall.activity.TzActivity;
import com.jalvotec.groupshoppingmall.server.Store;
import com.obvotra.glib.utils.SharedUtils;
import com.youth.banner.Banner;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class FragmentMainTest extends AppTestBase {
    private MainActivity main;
    private View home;

    /**
     * Each call starts a fresh MainActivity and replaces main and home, so later lookups hit the
     * newest screen.
     */
    private void openHome() {
        main = start(MainActivity.class, null);
        home = main.getSupportFragmentManager().findFragmentByTag("main").getView();
        ViewGroup groups = home.findViewById(R.id.layout_group);
        // The zone rows only appear once the home answer has been turned into views, so their
        // presence means the page is filled.
        waitFor("home content", () -> groups.getChildCount() > 0);
    }

    private Intent tapAndExpect(View view, Class<?> screen) {
        view.performClick();
        // The started intent is taken right after the click, so it belongs to this tap.
        Intent started = nextStarted();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void homeShowsTheShopsContentAndOpensEachEntry() {
        openHome();
        // red_group_goods holds goods ids as strings, and each id matches one row of layout_tab.
        JsonArray red = store.home.getAsJsonArray("red_group_goods");
        ViewGroup rows = home.findViewById(R.id.layout_tab);
        assertEquals(red.size(), rows.getChildCount());
        // The expected title is the goods title behind a fixed prefix of ideographic spaces and
        // one ordinary space.
        assertEquals("　　　　 " + store.goods(red.get(1).getAsString()).title, text(rows.getChildAt(1), R.id.tv_item_title));
        // Zones are the categories for type 1 with an empty second argument, and there is one
        // group row per zone.
        List<Store.Cate> zones = store.cates("1", "");
        ViewGroup groups = home.findViewById(R.id.layout_group);
        assertEquals(zones.size(), groups.getChildCount());
        assertEquals(zones.get(1).name, text(groups.getChildAt(1), R.id.tv_group_title));
        assertEquals(store.home.get("banner").getAsJsonArray().size(), ((Banner) home.findViewById(R.id.banner)).getRealCount());
        // The first open of the test must show a dialog carrying the notice title.
        assertNotNull(dialogWith(store.home.getAsJsonObject("notice").get("title").getAsString()));

        // ids and screens are parallel arrays: the view at index i is tapped and the activity at
        // index i must start. img_main and img_ydyl both open GroupOtherActivity.
        int[] ids = {R.id.btn_search, R.id.btn_group, R.id.btn_consumer, R.id.btn_pass_check, R.id.btn_help, R.id.img_main, R.id.img_ydyl};
        Class<?>[] screens = {SearchActivity.class, GroupActivity.class, ConsumerActivity.class, TzActivity.class,
                PovertyHelpActivity.class, GroupOtherActivity.class, GroupOtherActivity.class};
        for (int i = 0; i < ids.length; i++) {
            tapAndExpect(home.findViewById(ids[i]), screens[i]);
        }
        // This image starts no activity and shows a toast instead.
        home.findViewById(R.id.img_pmq).performClick();
        assertEquals("暂未开放", lastToast());

        // The more button of the third zone row, at index 2, passes index 2 to GroupActivity.
        assertEquals(2, tapAndExpect(groups.getChildAt(2).findViewById(R.id.btn_more), GroupActivity.class).getIntExtra("index", 0));
        assertEquals(red.get(2).getAsString(), tapAndExpect(rows.getChildAt(2), GoodsDetailActivity.class).getStringExtra("id"));
        // card2 of the second zone row is that zone's second goods. Its id, goodsType 1 and the
        // zone id as is_old are expected in the intent.
        Intent goods = tapAndExpect(groups.getChildAt(1).findViewById(R.id.card2), GoodsDetailActivity.class);
        Store.Goods second = store.goodsOf("1", String.valueOf(zones.get(1).id)).get(1);
        assertEquals(String.valueOf(second.id), goods.getStringExtra("id"));
        assertEquals("1", goods.getStringExtra("goodsType"));
        assertEquals(String.valueOf(zones.get(1).id), goods.getStringExtra("is_old"));
    }

    @Test
    public void noticeShowsAtMostOnceIn18Hours() {
        String title = store.home.getAsJsonObject("notice").get("title").getAsString();
        openHome();
        // The second open falls inside the 18-hour window, so no dialog is expected.
        dialogWith(title).dismiss();
        openHome();
        assertNull(dialogWith(title));
        // Setting notice_time back 19 hours (19 × 3600 × 1000 = 68,400,000 ms) puts the last
        // showing outside the window, so the third open shows the notice again.
        SharedUtils.saveData(app(), "notice_time", String.valueOf(System.currentTimeMillis() - 19 * 3600 * 1000L));
        openHome();
        assertNotNull(dialogWith(title));
    }

    @Test
    public void scanningAnInvitationBindsTheInviter() {
        Store.User me = loginAs("13600000001");
        Store.User inviter;
        synchronized (store) {
            inviter = store.createUser("13600000002", "123456");
        }
        openHome();
        home.findViewById(R.id.btn_scan).performClick();
        // Permissions are granted so the scan button can go on and start the capture screen.
        answerPermissions(main, true);
        Intent scan = nextStarted();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        Activity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // In the capture screen's form, child 0 is the text field for the scanned content and
        // child 1 is the button that returns it as the result.
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("https://mall.example/invite?code=" + inviter.inviteCode);
        form.getChildAt(1).performClick();
        // The scanner's result is handed back to main by hand, because under Robolectric the two
        // activities are not linked.
        shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        waitForToast("绑定成功");
        synchronized (store) {
            assertSame(inviter, me.parent);
        }

        home.findViewById(R.id.btn_scan).performClick();
        Intent again = nextStarted();
        // The second scan skips the scanner and delivers codedContent directly. A user who already
        // has an inviter gets the already-bound toast instead of a second binding.
        shadowOf(main).receiveResult(again, Activity.RESULT_OK, new Intent().putExtra("codedContent", "code=" + inviter.inviteCode));
        waitForToast("您已绑定过邀请人");
    }

    @Test
    public void leavingHomeBeforeItsContentArrives() {
        synchronized (store) { // the server answers once the user has left
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            c.pause().stop().destroy();
        }
        // Waiting one second lets the held-back answers reach the destroyed screen. The test
        // passes if nothing throws meanwhile.
        long end = System.currentTimeMillis() + 1000;
        waitFor("the answers", () -> System.currentTimeMillis() > end);
    }
}

/*
 * Tests MainActivity's bottom tabs, double-back exit, group result dialogs and app update. tab()
 * idles the main looper so pending fragment transactions commit, then looks a tab fragment up by
 * tag. Switching hides the previous fragment instead of removing it. The group test logs in as
 * each member in turn and uses pause and resume to make the screen check results again. The update
 * test puts a newer version and its file into the store.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.TestApp;
import com.jalvotec.groupshoppingmall.server.Store;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

public class MainActivityTest extends AppTestBase {
    private MainActivity main;

    private Fragment tab(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void tabsSwitchAndTheUserTabNeedsALogin() {
        main = start(MainActivity.class, null);
        assertFalse(tab("main").isHidden());
        main.findViewById(R.id.rb_fpzq).performClick();
        assertFalse(tab("rb_fpzq").isHidden());
        assertTrue(tab("main").isHidden());
        main.findViewById(R.id.btn_orders).performClick();
        assertFalse(tab("order").isHidden());

        // Without a login, the user tab toasts, starts LoginActivity and keeps the orders tab
        // checked; the user fragment is never created.
        main.findViewById(R.id.btn_user).performClick();
        assertEquals("请先登录", lastToast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(((RadioButton) main.findViewById(R.id.btn_orders)).isChecked());
        assertNull(tab("user"));

        loginAs("13700000001");
        main.findViewById(R.id.btn_user).performClick();
        assertFalse(tab("user").isHidden());
        assertTrue(tab("order").isHidden());
    }

    @Test
    public void backTwiceExits() {
        main = start(MainActivity.class, null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only toasts and does not exit; a second back right after sets
        // TestApp.exited and finishes the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.main_exit_app), lastToast());
        assertFalse(((TestApp) app()).exited);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(((TestApp) app()).exited);
        assertTrue(main.isFinishing());
    }

    @Test
    public void completedGroupShowsTheWinnerAndTheLoserTheirResult() {
        Store.GroupBuy group;
        synchronized (store) {
            Store.User a = store.createUser("13700000002", "123456");
            group = store.openGroup(a, store.goods("2"));
            store.joinGroup(store.createUser("13700000003", "123456"), group);
        }
        // The loser is whichever of the group's two members is not the first winner.
        Store.User winner = group.winners.get(0);
        Store.User loser = group.members.get(group.members.get(0) == winner ? 1 : 0);
        SharedUtils.saveData(app(), "notice_time", String.valueOf(System.currentTimeMillis()));
        SharedUtils.saveData(app(), "token", store.login(winner));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        // Winner and loser get different titles and bodies, and both dialogs' commit opens
        // WallActivity. After the winner's dialog, switching the token to the loser and pausing
        // and resuming makes the screen show the loser's result.
        String[][] results = {{"恭喜您团购中奖啦！", "您获得团购商品一份，40美豆和3.00元团购红包，美豆和红包可在个人中心的【我的钱包】查收。"},
                {"团购未中奖", "很遗憾您未中奖，我们将赠送您一个3.00元团购红包，请注意查收。"}};
        for (String[] result : results) {
            waitFor(result[0], () -> dialogWith(result[0]) != null);
            Dialog dialog = dialogWith(result[0]);
            assertEquals(result[1], text(dialog.getWindow().getDecorView(), R.id.tv_content));
            dialog.findViewById(R.id.btn_commit).performClick();
            assertEquals(WallActivity.class.getName(), nextStarted().getComponent().getClassName());
            SharedUtils.saveData(app(), "token", store.login(loser));
            controller.pause().resume();
        }
    }

    @Test
    public void newerVersionIsDownloadedOnceThenInstalled() {
        synchronized (store) {
            store.settings.addProperty("app_version", "2");
            store.uploads.put(store.setting("app_file"), new byte[]{'P', 'K', 3, 4});
        }
        String url = server.baseUrl() + "/download/" + store.setting("app_file");
        main = start(MainActivity.class, null);
        waitFor("download", () -> url.equals(SharedUtils.getData(app(), "urls")));
        assertTrue(new File(app().getExternalFilesDir(null), "521v_2.apk").isFile());
        Intent[] installer = new Intent[1];
        waitFor("installer", () -> (installer[0] = nextStarted()) != null);
        assertEquals("application/vnd.android.package-archive", installer[0].getType());

        // With uploads cleared, a second start still reaches an ACTION_VIEW install, so the APK
        // saved the first time is reused instead of downloaded again.
        synchronized (store) {
            store.uploads.clear();
        }
        start(MainActivity.class, null);
        waitFor("install", () -> {
            Intent install = shadowOf(app()).peekNextStartedActivity();
            return install != null && Intent.ACTION_VIEW.equals(install.getAction());
        });
    }
}

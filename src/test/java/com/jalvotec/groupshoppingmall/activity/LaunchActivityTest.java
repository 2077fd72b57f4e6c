/*
 * Tests LaunchActivity's path from permissions through the splash to MainActivity. launch() starts
 * the screen, answers its permission request and idles the main looper three seconds so the splash
 * delay runs. A saved "xxxxxx" value of "1" marks the agreement as accepted. Without it, a dialog
 * linking the two agreement pages appears, and accepting saves the value and opens main.
 * Declining, or denying permissions, finishes the screen with nothing started.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class LaunchActivityTest extends AppTestBase {
    private LaunchActivity launch(boolean allow) {
        LaunchActivity activity = start(LaunchActivity.class, null);
        answerPermissions(activity, allow);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    @Test
    public void firstRunCachesTheSplashImageAndOpensMainOnceTheAgreementIsAccepted() {
        LaunchActivity activity = launch(true);
        // The splash image URL is built from the server's screen_image setting and cached under
        // "launcherImg".
        String image = server.baseUrl() + "/img/" + store.setting("screen_image") + ".png";
        waitFor("splash image", () -> image.equals(SharedUtils.getData(app(), "launcherImg")));

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first link must cover the first title and open page "2"; the second covers the other
        // title and opens page "1". Both open FWBDetailActivity.
        String[][] pages = {{"《用户协议》", "2"}, {"《隐私政策》", "1"}};
        for (int i = 0; i < 2; i++) {
            assertEquals(pages[i][0], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(content);
            Intent page = nextStarted();
            assertEquals(FWBDetailActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i][1], page.getStringExtra("id"));
        }

        // Accepting starts MainActivity, finishes the launch screen and saves "1" so later runs
        // skip the dialog.
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("1", SharedUtils.getData(app(), "xxxxxx"));
    }

    @Test
    public void laterRunsGoStraightToMain() {
        SharedUtils.saveData(app(), "xxxxxx", "1");
        LaunchActivity activity = launch(true);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declinedAgreementOrDeniedPermissionClosesTheApp() {
        LaunchActivity activity = launch(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        assertTrue(activity.isFinishing());
        assertNull(nextStarted());
        // Declining leaves the value unset, which reads back as an empty string.
        assertEquals("", SharedUtils.getData(app(), "xxxxxx"));

        // The second launch denies permissions and must close even before any dialog is answered.
        LaunchActivity denied = launch(false);
        assertTrue(denied.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void leavingBeforeTheSplashEndsOpensNothing() {
        SharedUtils.saveData(app(), "xxxxxx", "1");
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        answerPermissions(controller.get(), true);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(nextStarted());
    }
}

/*
 * Runs the app's start path under Robolectric as a printed walkthrough rather than a check of
 * results. It starts a local MallServer and points the app at it through the
 * groupshoppingmall.server system property, sets up LaunchActivity and grants every permission it
 * asks for. It then lets three seconds of main-looper time pass, clicks the latest dialog's tv_ok
 * and builds MainActivity from the intent that click started. Finally it polls until the home
 * fragment's group list has rows and prints the visible texts, while the finally block stops the
 * server and clears the property even when a step throws.
 */
package com.jalvotec.groupshoppingmall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvotec.groupshoppingmall.activity.LaunchActivity;
import com.jalvotec.groupshoppingmall.activity.MainActivity;
import com.jalvotec.groupshoppingmall.server.MallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/**
 * The start, as a user makes it: the stand-in server runs, the app (MyApp as the manifest names it; TestApp here) opens
 * LaunchActivity, the user allows the permissions, waits out the splash, accepts the agreement and lands on the home
 * screen, whose texts are printed. Run: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void startTheApp() throws Exception {
        MallServer server = new MallServer().start();
        System.setProperty("groupshoppingmall.server", server.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);

            // The request is answered by hand in two halves: the shadow application grants the
            // permissions so later permission checks pass, and the activity's callback gets
            // PERMISSION_GRANTED for each one, as the system would report it.
            ShadowActivity.PermissionsRequest asked = shadowOf(launch).getLastRequestedPermission();
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] allowed = new int[asked.requestedPermissions.length];
            Arrays.fill(allowed, PackageManager.PERMISSION_GRANTED);
            launch.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, allowed);
            // Advances the main looper's clock by three seconds and runs every task posted for
            // that span, so delayed work after the permission result happens without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

            // Relies on a dialog having been shown during that span; if none was, this is null and
            // the click throws.
            Dialog agreement = ShadowDialog.getLatestDialog();
            agreement.findViewById(R.id.tv_ok).performClick();
            // The click only records the started intent in Robolectric, so MainActivity is built
            // from it explicitly and receives its extras.
            Intent main = shadowOf(app).getNextStartedActivity();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();

            // Assumes a fragment tagged "main" is attached once setup has run; its view holds the
            // group list loaded from the server.
            View home = activity.getSupportFragmentManager().findFragmentByTag("main").getView();
            ViewGroup groups = home.findViewById(R.id.layout_group);
            // Server answers arrive asynchronously, so the main looper is drained every 10 ms
            // until a group row appears or 10 seconds pass; on timeout the printing still goes on
            // with an empty list instead of failing.
            long end = System.currentTimeMillis() + 10_000;
            while (groups.getChildCount() == 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            System.out.println("server " + server.baseUrl() + ", screen " + activity.getClass().getSimpleName());
            Dialog notice = ShadowDialog.getLatestDialog();
            // The identity check keeps the accepted agreement from being printed as a notice; only
            // another dialog that is still showing is printed.
            if (notice != agreement && notice.isShowing()) {
                System.out.println("notice dialog:");
                print(notice.getWindow().getDecorView());
            }
            System.out.println("home:");
            print(home);
        } finally {
            server.stop();
            System.clearProperty("groupshoppingmall.server");
        }
    }

    /** The texts of the shown text views under view, in layout order. */
    private static void print(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Blank texts are left out, and line breaks become spaces so each text prints on one line.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

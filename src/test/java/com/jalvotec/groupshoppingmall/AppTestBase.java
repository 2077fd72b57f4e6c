package com.jalvotec.groupshoppingmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvotec.groupshoppingmall.constant.MyApp;
import com.jalvotec.groupshoppingmall.server.MallServer;
import com.jalvotec.groupshoppingmall.server.Store;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against a fresh stand-in server for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MallServer server;
    protected Store store;

    @Before
    public void startServer() throws Exception {
        server = new MallServer().start();
        store = server.store;
        System.setProperty("groupshoppingmall.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("groupshoppingmall.server");
        System.clearProperty("groupshoppingmall.location");
    }

    protected MyApp app() {
        return MyApp.getApplication();
    }

    /** Logs in as the user with this phone (created when new), as a finished login leaves the app. */
    protected Store.User loginAs(String phone) {
        Store.User user = store.userByPhone(phone);
        if (user == null) {
            user = store.createUser(phone, "123456");
        }
        SharedUtils.saveData(app(), "token", store.login(user));
        return user;
    }

    /** Runs the main looper until the condition holds: requests run off the main thread, their answers on it. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The user answers the screen's last permission request (all allowed or all denied) and the system reports back. */
    protected void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(app()).denyPermissions(request.requestedPermissions);
        }
        for (int i = 0; i < results.length; i++) {
            results[i] = app().checkSelfPermission(request.requestedPermissions[i]);
        }
        Intent dialog = shadowOf(app()).peekNextStartedActivity();
        if (dialog != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.getAction())) {
            nextStarted(); // the system's permission dialog, now answered
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest dialog still showing that shows this text, or null. */
    protected static Dialog dialogWith(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** A relay station in 110101: status 0 under review, 1 approved, 2 refused; owner null for one the platform runs. */
    protected Store.Relay addRelay(Store.User owner, String title, String latitude, String longitude, int status) {
        synchronized (store) {
            Store.Relay relay = new Store.Relay();
            relay.id = store.newId();
            relay.title = title;
            relay.address = title + "门前1号";
            relay.logo = "relay" + relay.id;
            relay.regionCode = "110101";
            relay.latitude = latitude;
            relay.longitude = longitude;
            relay.name = "站长";
            relay.phone = "13800000000";
            relay.owner = owner;
            relay.status = status;
            relay.createAt = store.now();
            store.relays.add(relay);
            return relay;
        }
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the step with the phone offline (the server unreachable) and waits for the app's network error. */
    protected void offline(Runnable step) {
        System.setProperty("groupshoppingmall.server", "http://127.0.0.1:1");
        ShadowToast.reset();
        step.run();
        waitForToast("网络异常");
        System.setProperty("groupshoppingmall.server", server.baseUrl());
    }

    /** How often the list is refreshed in the three seconds after its screen is closed. */
    protected int refreshesAfterClosing(RecyclerView.Adapter<?> adapter, ActivityController<?> screen) {
        int[] refreshes = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return refreshes[0];
    }

    protected Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The first view under root that shows exactly this text. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the next activity started, checks its class and returns its intent. */
    protected Intent waitForStart(Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        waitFor("start of " + type.getSimpleName(), () -> (next[0] = nextStarted()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The list row (a RecyclerView item) under root that shows this text, once it shows. */
    protected View rowOf(View root, String text) {
        waitFor("row " + text, () -> findText(root, text) != null);
        View v = findText(root, text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Waits for a shown dialog with this text and returns it. */
    protected Dialog waitForDialog(String text) {
        waitFor("dialog " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** A delivery address of the user in Guangzhou, Tianhe, as EditActivity saves it; the user's first is the default. */
    protected Store.Address addAddress(Store.User user, String name) {
        Store.Address a = new Store.Address();
        a.id = store.newId();
        a.user = user;
        a.name = name;
        a.phone = "13912345678";
        a.province = "440000";
        a.city = "440100";
        a.district = "440106";
        a.address = "体育西路" + a.id + "号";
        a.isDefault = store.addresses.stream().noneMatch(o -> o.user == user);
        store.addresses.add(a);
        return a;
    }

    /** An order of one of the goods to the user's default address, as order/createOrder leaves it, put in this status. */
    protected Store.Order addOrder(Store.User user, String goodsId, int status) {
        Store.Order o = new Store.Order();
        o.id = store.newId();
        o.orderNo = "NO" + o.id;
        o.user = user;
        o.goods = store.goods(goodsId);
        o.payPrice = o.goods.price;
        o.payType = status == 1 ? "2" : "3";
        o.status = status;
        o.address = store.addresses.stream().filter(a -> a.user == user && a.isDefault).findFirst()
                .orElseGet(() -> addAddress(user, "收货人"));
        o.createAt = store.now();
        store.orders.add(o);
        return o;
    }
}

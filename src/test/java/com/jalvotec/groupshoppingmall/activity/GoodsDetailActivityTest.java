/*
 * Drives GoodsDetailActivity against the shared store. Each test seeds users, groups or orders
 * under the store's lock and opens the screen through open(), which waits until the title is shown
 * so later assertions see loaded data. Each test then checks what the screen shows and which
 * Intent its buttons start. The cases are joining another user's open group, the countdown's
 * lifecycle, starting a group in a zone, refusing a group the user is already in, and prices for
 * goods types other than 1.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class GoodsDetailActivityTest extends AppTestBase {
    /**
     * Content view of the screen most recently opened; each open() overwrites it, so later
     * text(root, ...) calls read the newest screen.
     */
    private View root;

    /**
     * is_old is only put when non-null, so passing null tests the path with no such extra. Waiting
     * for the title matters because the other views are empty until the detail has loaded.
     */
    private GoodsDetailActivity open(String id, String goodsType, String isOld, String title) {
        Intent intent = new Intent(app(), GoodsDetailActivity.class).putExtra("id", id).putExtra("goodsType", goodsType);
        if (isOld != null) {
            intent.putExtra("is_old", isOld);
        }
        GoodsDetailActivity a = start(GoodsDetailActivity.class, intent);
        root = a.findViewById(android.R.id.content);
        waitFor("goods " + id, () -> title.equals(text(root, R.id.tv_name)));
        return a;
    }

    /**
     * Creates the user and opens the group inside one lock, so a concurrent request never sees the
     * store half-updated.
     */
    private Store.GroupBuy openGroupOf(String phone, String goodsId) {
        synchronized (store) {
            return store.openGroup(store.createUser(phone, "123456"), store.goods(goodsId));
        }
    }

    @Test
    public void openGroupShowsWithItsCountdownAndANewBuyerJoinsIt() throws Exception {
        // The group belongs to another phone, so the logged-in buyer sees it as joinable. It has
        // one member and still needs 2, so this goods forms a group at 3.
        Store.GroupBuy group = openGroupOf("13900000002", "1");
        loginAs("13900000001");
        open("1", "1", null, "烟台红富士苹果 5斤装");
        assertEquals("￥29.90", text(root, R.id.tv_price));
        assertEquals("已售 128 件", text(root, R.id.tv_sell_num));
        assertTrue(text(root, R.id.tv_content).contains("产地直发"));
        assertEquals(3, ((Banner) root.findViewById(R.id.banner)).getRealCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_pd).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals("1人正在团购，可直接参团", text(root, R.id.tv_pd_num));
        assertEquals(group.creator.nickname, text(root, R.id.tv_nickname));
        assertEquals("还差 2 人成团", text(root, R.id.tv_num));
        String time = text(root, R.id.tv_time);
        // The pattern accepts 24:00:00 or any second of 23:59, so the check holds whichever side
        // of a second boundary the first render falls on.
        assertTrue(time, time.matches("还剩 (23:59:\\d\\d|24:00:00)"));
        // Real time passes over a second and the looper then runs the next one-second tick, so the
        // shown remaining time must differ.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(time, text(root, R.id.tv_time));

        // Joining asks for confirmation in a dialog naming the creator. The order Intent carries
        // the group's id, and is_old arrives as int 0 because no is_old extra was given.
        root.findViewById(R.id.btn_group).performClick();
        waitForDialog("确定参与" + group.creator.nickname + "的团购吗？").findViewById(R.id.btn_commit).performClick();
        Intent confirm = waitForStart(ConfirmOrderActivity.class);
        assertEquals("1", confirm.getStringExtra("id"));
        assertEquals(String.valueOf(group.id), confirm.getStringExtra("group_id"));
        assertEquals("1", confirm.getStringExtra("goodsType"));
        assertEquals(0, confirm.getIntExtra("is_old", -1));

        // Tapping the open-group count lists all groups for the same goods and type.
        root.findViewById(R.id.tv_pd_num).performClick();
        Intent all = waitForStart(AllGroupActivity.class);
        assertEquals("1", all.getStringExtra("id"));
        assertEquals("1", all.getStringExtra("goodsType"));
    }

    @Test
    public void theCountdownTicksOnceASecondAfterAReloadAndStopsWithTheScreen() {
        openGroupOf("13900000002", "1");
        loginAs("13900000001");
        ActivityController<GoodsDetailActivity> screen = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent(app(), GoodsDetailActivity.class).putExtra("id", "1").putExtra("goodsType", "1")).setup();
        root = screen.get().findViewById(android.R.id.content);
        waitFor("goods", () -> "烟台红富士苹果 5斤装".equals(text(root, R.id.tv_name)));
        // Changing the title directly in the store gives a visible sign that the resume really
        // refetched the goods.
        store.goods("1").title = "苹果";
        screen.pause().resume();
        waitFor("reload", () -> "苹果".equals(text(root, R.id.tv_name)));
        int[] ticks = {0};
        ((TextView) root.findViewById(R.id.tv_time)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                ticks[0]++;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, ticks[0]);
        // Three more seconds after destroy with the count still 3 shows the timer stops with the
        // screen.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, ticks[0]);
    }

    @Test
    public void aBuyerOfTheZoneStartsAGroupButNotASecondOpenOne() {
        // The user gets an order before the zone goods are opened. With it, the bottom bar with
        // the start-group button shows and the list of open groups is hidden.
        Store.User user = loginAs("13900000001");
        synchronized (store) {
            addOrder(user, "2", 4);
        }
        open("3", "1", "1", "赣南脐橙 10斤装");
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_pd).getVisibility());
        assertEquals("发起团购", text(root, R.id.btn_commit));
        root.findViewById(R.id.btn_commit).performClick();
        waitForDialog("确定发起团购吗？").findViewById(R.id.btn_commit).performClick();
        Intent confirm = waitForStart(ConfirmOrderActivity.class);
        assertEquals("3", confirm.getStringExtra("id"));
        // A new group sends an empty group_id, and the string extra "1" reaches the order screen
        // as int 1.
        assertEquals("", confirm.getStringExtra("group_id"));
        assertEquals(1, confirm.getIntExtra("is_old", -1));

        // Once the user has an open group on this goods, the same button gives a toast instead of
        // the confirm dialog.
        synchronized (store) {
            store.openGroup(user, store.goods("3"));
        }
        root.findViewById(R.id.btn_commit).performClick();
        waitForToast("必须要满团后才能发起第二个团购哦~");
    }

    @Test
    public void aGroupTheUserIsInCannotBeJoinedAgain() {
        Store.User user = loginAs("13900000001");
        synchronized (store) {
            store.openGroup(user, store.goods("2"));
        }
        open("2", "1", null, "海南金钻凤梨 2个装");
        root.findViewById(R.id.btn_group).performClick();
        waitForToast("您已参与该团购");
        assertNull(nextStarted());
    }

    @Test
    public void otherGoodsTypesShowTheirSecondPriceAndAreBoughtAtOnce() {
        loginAs("13900000001");
        open("31", "2", null, "纯牛奶 250ml×24盒");
        TextView oldPrice = root.findViewById(R.id.tv_old_price);
        assertEquals("￥69.00", oldPrice.getText().toString());
        assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("立即购买", text(root, R.id.btn_commit));
        root.findViewById(R.id.btn_commit).performClick();
        Intent confirm = waitForStart(ConfirmOrderActivity.class);
        assertEquals("31", confirm.getStringExtra("id"));
        assertEquals("", confirm.getStringExtra("group_id"));
        assertEquals("2", confirm.getStringExtra("goodsType"));
        assertFalse(confirm.hasExtra("is_old"));

        // Types 3 and 4 reuse tv_old_price: type 3 shows a rebate text there, and type 4 leaves it
        // empty.
        open("41", "3", null, "有机黑木耳 250g");
        assertEquals("返20通证", text(root, R.id.tv_old_price));
        open("51", "4", null, "驿站自提 鲜切牛肉 1斤");
        assertEquals("￥42.00", text(root, R.id.tv_price));
        assertEquals("", text(root, R.id.tv_old_price));
    }
}

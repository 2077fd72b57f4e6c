/*
 * Tests the address book opened with action "see". Two addresses are seeded for a logged-in user;
 * the test moves the default checkbox to the second, taps a row, and deletes the first after
 * confirming the dialog, checking the list, the store and the activity's result each time.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;

import org.junit.Test;

public class AddressActivityTest extends AppTestBase {

    @Test
    public void theBookSetsTheDefaultAndDeletesAfterAsking() {
        Store.User user = loginAs("13800138000");
        // addAddress makes a user's first address the default, so this row starts checked and the
        // next one unchecked.
        Store.Address home = addAddress(user, "张三");
        Store.Address office = addAddress(user, "李四");
        AddressActivity book = start(AddressActivity.class, new Intent(app(), AddressActivity.class).putExtra("action", "see"));
        View root = book.getWindow().getDecorView();
        assertTrue(((CheckBox) rowOf(root, "张三").findViewById(R.id.cb_default)).isChecked());
        assertFalse(((CheckBox) rowOf(root, "李四").findViewById(R.id.cb_default)).isChecked());

        rowOf(root, "李四").findViewById(R.id.cb_default).performClick();
        // The click only sends the change to the server; the test waits for the reloaded list
        // before reading the store's flags.
        waitFor("new default listed", () -> !((CheckBox) rowOf(root, "张三").findViewById(R.id.cb_default)).isChecked());
        assertTrue(office.isDefault);
        assertFalse(home.isDefault);

        // in the managing mode a tapped row is not handed back
        rowOf(root, "张三").performClick();
        assertFalse(book.isFinishing());

        rowOf(root, "张三").findViewById(R.id.tv_delete).performClick();
        waitForDialog("确定要删除该地址吗？").findViewById(R.id.btn_commit).performClick();
        waitFor("row gone", () -> findText(root, "张三") == null);
        // The store keeps just the address that was not deleted.
        assertEquals(1, store.addresses.size());
        // Even after a deletion the managing mode sets no result for the caller.
        assertNull(shadowOf(book).getResultIntent());
    }
}

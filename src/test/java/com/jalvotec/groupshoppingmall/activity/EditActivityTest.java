/*
 * Tests the address edit screen opened from the address book: a new address with a region from the
 * three-wheel picker, editing an existing address, and the checks made on save. openNew opens the
 * book in "see" mode and taps 添加, asserting that the screen it starts got an empty id. turn sets
 * one wheel and fires its listener by hand so the later wheels refill, so wheels must be turned
 * from left to right. Saved data is read back from the store.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;

import org.junit.Test;

public class EditActivityTest extends AppTestBase {

    /** Opens the address book as the user centre does and taps 添加: the new-address screen it starts. */
    private EditActivity openNew() {
        AddressActivity book = start(AddressActivity.class, new Intent(app(), AddressActivity.class).putExtra("action", "see"));
        findText(book.getWindow().getDecorView(), "添加").performClick();
        Intent intent = waitForStart(EditActivity.class);
        // An empty id marks a new address.
        assertEquals("", intent.getStringExtra("id"));
        return start(EditActivity.class, intent);
    }

    private static void type(EditActivity activity, String name, String phone, String address) {
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_address)).setText(address);
    }

    /** Turns a wheel of the open region picker to this row, as a finger does. */
    private static void turn(EditActivity activity, int wheelId, int row) {
        NumberPicker wheel = activity.findViewById(wheelId);
        int old = wheel.getValue();
        wheel.setValue(row);
        // setValue does not fire the listener, so it is called by hand as a finger turn would.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, row);
    }

    @Test
    public void newAddressWithARegionFromThePickerIsSavedAsTheFirstDefault() {
        Store.User user = loginAs("13800138000");
        EditActivity activity = openNew();
        type(activity, "张三", "13912345678", "体育西路101号");
        activity.findViewById(R.id.btn_check_city).performClick();
        // 香港 has no cities and is left out of the first wheel: 广东省 is its second row
        turn(activity, R.id.options1, 1);
        turn(activity, R.id.options2, 0);
        // Row 0 of the second wheel is 广州市 and row 1 of the third is 天河区.
        turn(activity, R.id.options3, 1);
        activity.findViewById(R.id.tv_finish).performClick();
        assertEquals("广东省广州市天河区", text(activity.getWindow().getDecorView(), R.id.btn_check_city));

        activity.findViewById(R.id.btn_save).performClick();
        waitFor("saved", activity::isFinishing);
        Store.Address saved = store.addresses.get(0);
        assertEquals(user, saved.user);
        // One code is saved for each level.
        assertEquals("440000 440100 440106", saved.province + " " + saved.city + " " + saved.district);
        assertEquals("张三 13912345678 体育西路101号", saved.name + " " + saved.phone + " " + saved.address);
        // The user's first address becomes the default.
        assertTrue(saved.isDefault);
    }

    @Test
    public void editingShowsTheSavedRegionAndKeepsItWhenSaved() {
        Store.User user = loginAs("13800138000");
        Store.Address home = addAddress(user, "张三");
        AddressActivity book = start(AddressActivity.class, new Intent(app(), AddressActivity.class).putExtra("action", "see"));
        rowOf(book.getWindow().getDecorView(), "张三").findViewById(R.id.tv_edit).performClick();
        EditActivity activity = start(EditActivity.class, waitForStart(EditActivity.class));
        View root = activity.getWindow().getDecorView();
        assertEquals(home.address, ((EditText) activity.findViewById(R.id.et_address)).getText().toString());
        // The region text is filled in after opening, from the saved codes.
        waitFor("region", () -> "广东省广州市天河区".equals(text(root, R.id.btn_check_city)));

        ((EditText) activity.findViewById(R.id.et_name)).setText("张小三");
        activity.findViewById(R.id.btn_save).performClick();
        waitFor("saved", activity::isFinishing);
        // Editing changes the address in place: there is still one address, and it is the same
        // object.
        assertEquals(1, store.addresses.size());
        assertEquals("张小三 440106", home.name + " " + home.district);
    }

    @Test
    public void savingChecksNamePhoneAddressAndRegion() {
        loginAs("13800138000");
        EditActivity activity = openNew();
        EditText name = activity.findViewById(R.id.et_name);
        name.setText("张三!");
        // A name with a character such as "!" is refused as a whole, and the field ends up empty.
        assertEquals("", name.getText().toString());
        // Each case fails exactly one check, in check order: an empty name, a ten-digit phone, an
        // address of only a space (counted as empty), and then the missing region.
        String[][] cases = {
                {"", "13912345678", "体育西路101号", "请输入收货人"},
                {"张三", "1391234567", "体育西路101号", "请输入联系电话"},
                {"张三", "13912345678", " ", "请输入地址"},
                {"张三", "13912345678", "体育西路101号", "请选择所在地区"},
        };
        for (String[] c : cases) {
            type(activity, c[0], c[1], c[2]);
            activity.findViewById(R.id.btn_save).performClick();
            waitForToast(c[3]);
        }
        // None of the refused saves stored an address.
        assertTrue(store.addresses.isEmpty());
    }
}

/*
 * Drives the agent-application screen through its level button, region picker and confirm dialog,
 * then checks the toasts it shows and the user record in the shared store. pick opens the
 * three-column picker, turns only as many columns as rows are given, and confirms, so one row
 * gives a province-level choice. submit taps commit and then the commit button of the dialog that
 * appears. The tests depend on the order of level, region and fields, because switching the level
 * clears the region already picked. Store fields are read inside synchronized (store).
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

public class ApplyAgentActivityTest extends AppTestBase {
    /**
     * Column ids from left to right: the i-th row passed to pick goes to COLUMNS[i], so pick takes
     * at most three rows.
     */
    private static final int[] COLUMNS = {R.id.options1, R.id.options2, R.id.options3};

    /** Opens the region picker and turns its columns to these rows, then confirms. */
    private String[] pick(ApplyAgentActivity screen, int... rows) {
        screen.findViewById(R.id.btn_check_city).performClick();
        View root = screen.getWindow().getDecorView();
        // The picker appears only after the tap, so wait until its first column exists and is
        // visible before reading it.
        waitFor("region picker", () -> root.findViewById(R.id.options1) != null && root.findViewById(R.id.options1).isShown());
        NumberPicker first = root.findViewById(R.id.options1);
        // Read before any column is turned, so the caller can check which provinces the first
        // column lists.
        String[] provinces = first.getDisplayedValues();
        for (int i = 0; i < rows.length; i++) {
            NumberPicker column = root.findViewById(COLUMNS[i]);
            int old = column.getValue();
            column.setValue(rows[i]);
            // setValue alone does not fire the listener. Calling the listener by hand lets the
            // picker refill the next column, as a finger turn would, so each column has to be
            // turned before the next one is set.
            shadowOf(column).getOnValueChangeListener().onValueChange(column, old, rows[i]);
        }
        root.findViewById(R.id.tv_finish).performClick();
        return provinces;
    }

    private void submit(ApplyAgentActivity screen) {
        screen.findViewById(R.id.btn_commit).performClick();
        // The first click only opens a confirm dialog; the click on the dialog's own commit button
        // is what sends.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
    }

    @Test
    public void appliesForADistrictPickedFromTheRegions() {
        Store.User user = loginAs("13900000021");
        user.integral = new BigDecimal("60");
        ApplyAgentActivity screen = start(ApplyAgentActivity.class, null);
        screen.findViewById(R.id.btn_a).performClick();
        // A tap made inside offline(...) must not leave the screen stuck: the ordinary pick that
        // follows still has to work.
        offline(() -> screen.findViewById(R.id.btn_check_city).performClick());
        pick(screen, 1, 1, 1);
        assertEquals("广东省深圳市南山区", text(screen, R.id.btn_check_city));
        // Level A with a district needs 50. With 60 held, 60 − 50 leaves the 10 checked after the
        // send.
        waitFor("integral needed", () -> "50".equals(text(screen, R.id.tv_md_num)));

        ((EditText) screen.findViewById(R.id.et_name)).setText("张三");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13900000021");
        submit(screen);
        waitForToast("提交成功");
        assertTrue(screen.isFinishing());
        synchronized (store) {
            assertEquals("3", user.agentCateId);
            assertEquals("440305", user.agentRegion);
            // compareTo ignores scale, so a stored 10.00 also matches 10.
            assertEquals(0, new BigDecimal("10").compareTo(user.integral));
        }
    }

    @Test
    public void checksNamePhoneRegionInOrderAndSkipsRegionsWithoutSubRegions() {
        Store.User user = loginAs("13900000022");
        user.integral = new BigDecimal("1000");
        ApplyAgentActivity screen = start(ApplyAgentActivity.class, null);
        // With nothing filled in, the name is the first check to fail.
        submit(screen);
        assertEquals("请输入姓名", lastToast());
        ((EditText) screen.findViewById(R.id.et_name)).setText("李四");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("1390000");
        submit(screen);
        assertEquals("请输入联系电话", lastToast());
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13900000022");
        submit(screen);
        assertEquals("请选择区域", lastToast());

        // citys.json lists 香港 (no sub-regions) before 广东省: the province column leaves it out
        String[] provinces = pick(screen, 1);
        // Only these four provinces are listed, so picker rows index into this filtered list: row
        // 1 is 广东省.
        assertArrayEquals(new String[]{"北京市", "广东省", "浙江省", "四川省"}, provinces);
        assertEquals("广东省", text(screen, R.id.btn_check_city));
        // A province picked with no level button tapped needs 500.
        waitFor("integral needed", () -> "500".equals(text(screen, R.id.tv_md_num)));
        submit(screen);
        waitForToast("提交成功");
        synchronized (store) {
            // A province-only pick is sent as category "1" with the province code 440000.
            assertEquals("1", user.agentCateId);
            assertEquals("440000", user.agentRegion);
        }
    }

    @Test
    public void switchingTheLevelDropsTheRegionPickedForTheOldOne() {
        loginAs("13900000023").integral = new BigDecimal("1000");
        ApplyAgentActivity screen = start(ApplyAgentActivity.class, null);
        ((EditText) screen.findViewById(R.id.et_name)).setText("王五");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13900000023");
        pick(screen, 1);
        waitFor("integral needed", () -> "500".equals(text(screen, R.id.tv_md_num)));
        // Switching the level after a pick clears the region text and resets the integral needed
        // to 0, so the send that follows asks for a region again.
        screen.findViewById(R.id.btn_a).performClick();
        assertEquals("", text(screen, R.id.btn_check_city));
        assertEquals("0", text(screen, R.id.tv_md_num));
        submit(screen);
        assertEquals("请选择区域", lastToast());
    }
}

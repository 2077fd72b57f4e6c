/*
 * Exercises the static helpers of the glib utils package against Robolectric: time formatting,
 * decimal money and arithmetic on strings, shared preferences, toasts, runtime permissions, search
 * history and asset reading. The preference-based tests read back what they have just written.
 */
package com.obvotra.glib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.Gravity;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlibUtilsTest {

    @Test
    public void countdownTextFromEndTimeInSeconds() {
        long now = System.currentTimeMillis() / 1000;
        // 3750 s ahead is 1 h 2 min 30 s, so the text is 01:02:30, or a few seconds less if the
        // clock ticked over meanwhile.
        String left = TimeUtil.formate(now + 3750);
        // one second less for each second that passed while it was formatted
        long passed = System.currentTimeMillis() / 1000 - now;
        assertTrue(left, left.matches("01:02:\\d\\d") && Integer.parseInt(left.substring(6)) <= 30
                && Integer.parseInt(left.substring(6)) >= 30 - passed);
        // An end time already passed shows zeros, not a negative time.
        assertEquals("00:00:00", TimeUtil.formate(now - 10));
        // past the int range of milliseconds (24.8 days)
        assertTrue(TimeUtil.formate(now + 30 * 86400 + 30).startsWith("720:00:"));
        // msecToTime takes milliseconds, 59,000 being 59 s, while formateS takes seconds, 3700
        // being 1 h 1 min 40 s.
        assertEquals("00:00:59", TimeUtil.msecToTime(59_000));
        assertEquals("1小时1分40秒", TimeUtil.formateS(3700));
    }

    @Test
    public void datesFormat() {
        // Parsing and then formatting gives back the same text, so both sides use the same
        // pattern.
        Date date = new Date(TimeUtil.dateToStamp("2026-03-04 15:06:07"));
        assertEquals("2026-03-04 15:06:07", TimeUtil.getYMD(date));
        // Twelve and a half hours apart is 45,000,000 ms.
        assertEquals(12 * 3600_000L + 1800_000L,
                TimeUtil.dateToStamp("2026-03-04 12:30:00") - TimeUtil.dateToStamp("2026-03-04 00:00:00"));
        assertEquals("2026/03", TimeUtil.formatData(date, "yyyy/MM"));
        assertEquals("刚刚", TimeUtil.formatTime(System.currentTimeMillis()));
        // A null or unparsable time gives an empty string.
        assertEquals("", TimeUtil.formatDisplayTime(null, "week"));
        assertEquals("", TimeUtil.formatDisplayTime("昨天", "week"));
        // 90 s ago reads as two minutes, so the count is not cut down to one.
        assertEquals("2分钟前", TimeUtil.formatTime(System.currentTimeMillis() - 90_000));
    }

    @Test
    public void moneyArithmetic() {
        assertEquals("12.50", MoneyUtils.formatPrice("12.5"));
        assertEquals("0.50", MoneyUtils.formatPrice(0.5));
        // 0.125 as a double formats to 0.12, while the string sum 0.125 + 0 gives 0.13 and 0.285 x
        // 1 gives 0.29.
        assertEquals("0.12", MoneyUtils.formatPrice(0.125));
        assertEquals("1,234.56", MoneyUtils.formatPrice(1234.567));
        // A negative amount shows as 0.00.
        assertEquals("0.00", MoneyUtils.formatPrice(-3));
        // Working on decimal strings, 0.1 + 0.2 comes out exactly 0.30.
        assertEquals("0.30", MoneyUtils.Algorithm.add("0.1", "0.2"));
        assertEquals("0.13", MoneyUtils.Algorithm.add("0.125", "0"));
        // An empty operand counts as zero.
        assertEquals("-1.00", MoneyUtils.Algorithm.subtract("", "1"));
        assertEquals("2.47", MoneyUtils.Algorithm.multiply("1.9", "1.3"));
        assertEquals("0.29", MoneyUtils.Algorithm.multiply("0.285", "1"));
        // divide keeps four places, padding 2.5 to 2.5000.
        assertEquals("0.3333", MoneyUtils.Algorithm.divide("1", "3"));
        assertEquals("2.5000", MoneyUtils.Algorithm.divide("10", "4"));
    }

    @Test
    public void calculationArithmetic() throws Exception {
        assertEquals("3.50", CalculationUtil.add("1.25", "2.25", 2));
        // Without a scale, results keep only the digits they need: 0.1 + 0.2 is 0.3.
        assertEquals("0.3", CalculationUtil.add("0.1", "0.2"));
        assertEquals(-1, CalculationUtil.compareTo("1", "2", 2, java.math.BigDecimal.ROUND_HALF_UP));
        // Both values are rounded to 2 places before comparing, so 2.001 ties with 2.
        assertEquals(0, CalculationUtil.compareTo("2.001", "2", 2, java.math.BigDecimal.ROUND_HALF_UP));
        assertEquals("3", CalculationUtil.getMax("3", "2"));
        assertEquals("0.33", CalculationUtil.divide("1", "3", 2));
        assertEquals("1.50", CalculationUtil.subtract("4", "2.5", 2));
        assertEquals("6.00", CalculationUtil.multiply("2", "3", 2));
        assertEquals("0.3", CalculationUtil.multiply("0.1", "3"));
        assertEquals("0.3", CalculationUtil.subtract("0.5", "0.2"));
    }

    @Test
    public void sharedDataIsSavedAndRemovedExceptKeptKeys() {
        Application app = RuntimeEnvironment.getApplication();
        SharedUtils.saveData(app, "token", "abc");
        SharedUtils.saveData(app, "history", "鞋子");
        // The text "null" is read back as an empty string.
        SharedUtils.saveData(app, "launcherImg", "null");
        assertEquals("abc", SharedUtils.getData(app, "token"));
        assertEquals("", SharedUtils.getData(app, "launcherImg"));
        // removeAllData clears other keys but keeps history and launcherImg in the "shared_pref"
        // file.
        SharedUtils.removeAllData(app);
        assertEquals("", SharedUtils.getData(app, "token"));
        assertEquals("鞋子", SharedUtils.getData(app, "history"));
        assertTrue(app.getSharedPreferences("shared_pref", 0).contains("launcherImg"));
    }

    @Test
    public void toastShowsCentredAndNeedsAContext() {
        // A null context shows nothing.
        ToastUtils.showToast(null, "无");
        assertNull(ShadowToast.getLatestToast());
        ToastUtils.showToast(RuntimeEnvironment.getApplication(), "已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void permissionsAreAskedForTheMissingOnesOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only CAMERA is granted, so checkPermissions returns false and requests just the location
        // permission, with request code 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertFalse(PermissionsUtils.checkPermissions(activity, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        assertEquals(1, asked.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Once every permission is granted it returns true.
        assertTrue(PermissionsUtils.checkPermissions(activity, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void searchHistoryKeepsTheTenNewest() {
        Application app = RuntimeEnvironment.getApplication();
        // Before any save the history is null, not an empty list.
        assertNull(SrarchUtil.getHistory(app));
        for (int i = 1; i <= 12; i++) {
            SrarchUtil.saveData(app, "词" + i);
        }
        // Saving 词12 again adds no second copy: after 12 words only the ten newest stay, newest
        // first, so 词1 and 词2 are gone.
        SrarchUtil.saveData(app, "词12");
        List<String> history = SrarchUtil.getHistory(app);
        assertEquals(10, history.size());
        assertEquals("词12", history.get(0));
        assertEquals("词11", history.get(1));
        assertEquals("词3", history.get(9));
    }

    @Test
    public void assetTextIsRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String citys = new GetJsonDataUtil().getJson(app, "citys.json");
        JSONObject first = new JSONObject(citys).getJSONObject("data").getJSONArray("region").getJSONObject(0);
        assertEquals("北京市", first.getString("name"));
        // A missing asset gives an empty string instead of an exception.
        assertEquals("", new GetJsonDataUtil().getJson(app, "missing.json"));
    }
}

/*
 * Drives DataPickerUtil's month picker through its views in the activity's content: checkData
 * shows the picker, the test finds its wheels and buttons by walking the view tree, turns wheels
 * by hand and reads the date handed to DataCall.start. Cancel and confirm both take the wheels out
 * of the tree again.
 */
package com.obvotra.glib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataPickerUtilTest {

    @Test
    public void monthPickerReturnsTheChosenMonthUpToThisYear() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        List<Date> starts = new ArrayList<>();
        DataPickerUtil picker = new DataPickerUtil(activity, new DataPickerUtil.DataCall() {
            @Override
            public void start(Date beginDate) {
                starts.add(beginDate);
            }

            @Override
            public void end(Date endDate) {
                fail("the month picker gives a start date");
            }
        });

        // Cancelling calls neither callback.
        picker.checkData();
        find(content, "取消").performClick();
        assertTrue(starts.isEmpty());
        assertTrue(wheels(content, new ArrayList<>()).isEmpty());

        picker.checkData();
        List<NumberPicker> wheels = wheels(content, new ArrayList<>());
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The month wheel is shown and the third one hidden, so only a year and a month are
        // picked.
        assertEquals(View.VISIBLE, wheels.get(1).getVisibility());
        assertEquals(View.GONE, wheels.get(2).getVisibility());
        assertEquals("the range ends now", year, wheels.get(0).getMaxValue());
        turn(wheels.get(0), year - 1);
        // Month wheel values start at 1: 3 comes back as Calendar.MARCH, which is 2.
        turn(wheels.get(1), 3);
        find(content, "确认").performClick();
        Calendar chosen = Calendar.getInstance();
        chosen.setTime(starts.get(0));
        assertEquals(year - 1, chosen.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, chosen.get(Calendar.MONTH));
        assertTrue(wheels(content, new ArrayList<>()).isEmpty());
    }

    /**
     * setValue does not fire the change listener, so the listener the picker set is called by hand
     * with the old and new values.
     */
    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    /**
     * Collects NumberPickers depth first in child order; the test relies on that order for year,
     * month and the third wheel.
     */
    private static List<NumberPicker> wheels(View root, List<NumberPicker> found) {
        if (root instanceof NumberPicker) {
            found.add((NumberPicker) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                wheels(((ViewGroup) root).getChildAt(i), found);
            }
        }
        return found;
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Does not descend into NumberPickers, so text shown inside a wheel is never matched as a
        // button label.
        if (root instanceof ViewGroup && !(root instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Drives SingleOptionsPicker in a Robolectric activity. A fresh activity is built before each
 * test, and a two-province cascade of cities and districts is shown in it. The tests turn wheels
 * through their value-change listeners, then check which three indexes reach the click listener
 * and whether the picker's views have left the activity. The shared list `chosen` records every
 * finish callback, so a cancel is seen as an empty list.
 */
package com.obvotra.glib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obvotra.glib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleOptionsPickerTest {
    private final List<int[]> chosen = new ArrayList<>();
    /**
     * Each finish adds one array of the three column indexes, and a cancel adds nothing.
     */
    private final SingleOptionsPicker.OnPickerOptionsClickListener listener =
            (options1, options2, options3, v) -> chosen.add(new int[]{options1, options2, options3});
    private final List<String> provinces = Arrays.asList("广东省", "浙江省");
    private final List<List<String>> cities = Arrays.asList(Arrays.asList("广州市", "深圳市"),
            Arrays.asList("杭州市", "宁波市"));
    /**
     * Indexed as [province][city]: only 浙江省/宁波市 (1, 1) has two districts, so the third wheel can
     * reach index 1 only after the first two wheels are turned.
     */
    private final List<List<List<String>>> areas = Arrays.asList(
            Arrays.asList(Arrays.asList("天河区"), Arrays.asList("南山区")),
            Arrays.asList(Arrays.asList("西湖区"), Arrays.asList("鄞州区", "海曙区")));
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void threeLinkedColumnsReturnTheChosenIndexes() {
        new SingleOptionsPicker<>(activity, 0, 0, 0, provinces, cities, areas, listener, "选择地区").show();
        assertEquals("选择地区", ((TextView) activity.findViewById(R.id.tv_unit)).getText().toString());
        // Turning the province wheel to 1 must refill the city wheel with 浙江省's cities, as the
        // next assertion checks.
        turn(R.id.options1, 1);
        assertArrayEquals(new String[]{"杭州市", "宁波市"}, wheel(R.id.options2).getDisplayedValues());
        turn(R.id.options2, 1);
        assertArrayEquals(new String[]{"鄞州区", "海曙区"}, wheel(R.id.options3).getDisplayedValues());
        turn(R.id.options3, 1);
        activity.findViewById(R.id.tv_finish).performClick();
        assertEquals(1, chosen.size());
        assertArrayEquals(new int[]{1, 1, 1}, chosen.get(0));
        // A null lookup means the picker's layout was removed from the activity once it finished.
        assertNull("the picker closes", activity.findViewById(R.id.options1));
    }

    @Test
    public void minusOneHidesColumnsAndCancelChoosesNothing() {
        // Start indexes -1 for the second and third columns hide them, and 1 preselects 浙江省.
        new SingleOptionsPicker<>(activity, 1, -1, -1, provinces, cities, areas, listener, "省份").show();
        activity.findViewById(R.id.tv_cancel).performClick();
        assertTrue(chosen.isEmpty());
        assertNull(activity.findViewById(R.id.options1));

        new SingleOptionsPicker<>(activity, 1, -1, -1, provinces, cities, areas, listener, "省份").show();
        assertEquals(View.GONE, wheel(R.id.options2).getVisibility());
        assertEquals(View.GONE, wheel(R.id.options3).getVisibility());
        activity.findViewById(R.id.tv_finish).performClick();
        // The hidden columns report 0, not -1, so the callback gets {1, 0, 0}.
        assertArrayEquals(new int[]{1, 0, 0}, chosen.get(0));
    }

    private NumberPicker wheel(int id) {
        return activity.findViewById(id);
    }

    /** Turns a column as a finger does: the value changes and the picker is told. */
    private void turn(int id, int value) {
        NumberPicker wheel = wheel(id);
        int old = wheel.getValue();
        wheel.setValue(value);
        // NumberPicker.setValue does not call the value-change listener, so it is fetched from the
        // Robolectric shadow and called with the old and new values; without this the dependent
        // wheels would keep their old values.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }
}

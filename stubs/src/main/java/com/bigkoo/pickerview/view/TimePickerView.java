// Stand-in for bigkoo Android-PickerView (not served by any registry): picks a date within a range and returns it.
package com.bigkoo.pickerview.view;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A title bar (cancel, title, submit) over up to six android.widget.NumberPicker columns: year, month, day, hour,
 * minute, second, as the builder's type shows them. Each column's range follows the columns before it and the
 * builder's range (default 1900-01-01 to 2100-12-31); hidden columns keep the values of setDate's date (else now). Submit hands the
 * chosen date to the OnTimeSelectListener.
 */
public class TimePickerView extends BasePickerView {
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? (Calendar) options.startDate.clone()
                : new GregorianCalendar(1900, Calendar.JANUARY, 1, 0, 0, 0);
        end = options.endDate != null ? (Calendar) options.endDate.clone()
                : new GregorianCalendar(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        if (date.before(start)) {
            date = start;
        } else if (date.after(end)) {
            date = end;
        }

        int pad = dp(10);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColorWheel);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(options.bgColorTitle);
        TextView cancel = text(options.textContentCancel, options.textColorCancel, 16);
        cancel.setPadding(pad * 2, pad, pad * 2, pad);
        TextView title = text(options.textContentTitle, options.textColorTitle, options.textSizeTitle);
        title.setGravity(Gravity.CENTER);
        final TextView submit = text(options.textContentConfirm, options.textColorConfirm, 16);
        submit.setPadding(pad * 2, pad, pad * 2, pad);
        titleBar.addView(cancel);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(submit);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        columns.setGravity(Gravity.CENTER);
        columns.setPadding(pad, pad, pad, pad);
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Unlike the library, whose wheels draw at options.textSizeContent (18sp by default),
            // these columns keep NumberPicker's own text size.
            wheel.setTextColor(options.textColorCenter);
            int visibility = options.type[i] ? View.VISIBLE : View.GONE;
            wheel.setVisibility(visibility);
            final int column = i;
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refresh(column + 1, values());
                }
            });
            columns.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (options.isCenterLabel) {
                TextView label = text(LABELS[i], options.textColorCenter, 16);
                label.setVisibility(visibility);
                columns.addView(label);
            }
            wheels[i] = wheel;
        }
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        int[] initial = new int[wheels.length];
        for (int i = 0; i < wheels.length; i++) {
            initial[i] = field(date, i);
        }
        refresh(0, initial);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] values = values();
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                chosen.set(values[0], values[1] - 1, values[2], values[3], values[4], values[5]);
                if (TimePickerView.this.options.timeSelectListener != null) {
                    // The library passes the view given to show(View) here, which is null after a
                    // plain show(), while this stub always passes the submit button.
                    TimePickerView.this.options.timeSelectListener.onTimeSelect(chosen.getTime(), submit);
                }
                dismiss();
            }
        });
        setContentView(root);
    }

    /** Sets the range of every column from {@code from} on, keeping the wanted values where they fit. */
    private void refresh(int from, int[] wanted) {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < wheels.length; i++) {
            if (i >= from) {
                int min = atStart ? field(start, i) : (i == 1 || i == 2 ? 1 : 0);
                int max = atEnd ? field(end, i) : maxOf(i);
                setRange(wheels[i], i, min, max, wanted[i]);
            }
            int value = wheels[i].getValue();
            atStart = atStart && value == field(start, i);
            atEnd = atEnd && value == field(end, i);
        }
    }

    private int maxOf(int column) {
        switch (column) {
            case 1:
                return 12;
            case 2:
                return new GregorianCalendar(wheels[0].getValue(), wheels[1].getValue() - 1, 1)
                        .getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3:
                return 23;
            default:
                return 59;
        }
    }

    private void setRange(NumberPicker wheel, int column, int min, int max, int value) {
        String[] shown = new String[max - min + 1];
        for (int k = 0; k < shown.length; k++) {
            shown[k] = (min + k) + (options.isCenterLabel ? "" : LABELS[column]);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setDisplayedValues(shown);
        wheel.setWrapSelectorWheel(options.cyclic);
        wheel.setValue(Math.max(min, Math.min(max, value)));
    }

    private int[] values() {
        int[] values = new int[wheels.length];
        for (int i = 0; i < wheels.length; i++) {
            values[i] = wheels[i].getValue();
        }
        return values;
    }

    private static int field(Calendar calendar, int column) {
        switch (column) {
            case 0:
                return calendar.get(Calendar.YEAR);
            case 1:
                return calendar.get(Calendar.MONTH) + 1;
            case 2:
                return calendar.get(Calendar.DAY_OF_MONTH);
            case 3:
                return calendar.get(Calendar.HOUR_OF_DAY);
            case 4:
                return calendar.get(Calendar.MINUTE);
            default:
                return calendar.get(Calendar.SECOND);
        }
    }

    private TextView text(String value, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}

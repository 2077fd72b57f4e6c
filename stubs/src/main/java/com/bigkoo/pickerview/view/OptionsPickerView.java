// Stand-in for bigkoo Android-PickerView (not served by any registry): one to three linked option columns.
package com.bigkoo.pickerview.view;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/**
 * The view comes from the builder's layout, which holds android.widget.NumberPicker columns with the ids options1,
 * options2 and options3. Column 2 lists the entries of column 1's choice and column 3 those of columns 1 and 2;
 * changing a column refreshes the ones after it. A column with no list is hidden and reports 0.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final View view;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        view = LayoutInflater.from(context).inflate(options.layoutRes, inflateParent(), false);
        for (int i = 0; i < wheels.length; i++) {
            int id = context.getResources().getIdentifier("options" + (i + 1), "id", context.getPackageName());
            NumberPicker wheel = view.findViewById(id);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent,
                    context.getResources().getDisplayMetrics()));
            wheel.setTextColor(options.textColorCenter);
            wheel.setBackgroundColor(options.bgColorWheel);
            final int column = i;
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    onColumnChanged(column);
                }
            });
            wheels[i] = wheel;
        }
        setContentView(view);
        if (options.customListener != null) {
            options.customListener.customLayout(view);
        }
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items2 = options2Items;
        items3 = options3Items;
        wheels[1].setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        wheels[2].setVisibility(items3 == null ? View.GONE : View.VISIBLE);
        fill(wheels[0], options1Items, options.option1);
        fill(wheels[1], column2(), options.option2);
        fill(wheels[2], column3(), options.option3);
    }

    /** Reports the selected index of each column to the OnOptionsSelectListener. */
    public void returnData() {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(),
                    wheels[2].getValue(), view);
        }
    }

    private void onColumnChanged(int column) {
        if (column == 0) {
            fill(wheels[1], column2(), 0);
        }
        if (column <= 1) {
            fill(wheels[2], column3(), 0);
        }
    }

    private List<T> column2() {
        int i1 = wheels[0].getValue();
        return items2 != null && i1 < items2.size() ? items2.get(i1) : null;
    }

    private List<T> column3() {
        int i1 = wheels[0].getValue();
        List<List<T>> lists = items3 != null && i1 < items3.size() ? items3.get(i1) : null;
        int i2 = wheels[1].getValue();
        return lists != null && i2 < lists.size() ? lists.get(i2) : null;
    }

    /** Shows the list (one blank row when there is none) and selects the index, kept within the list. */
    private void fill(NumberPicker wheel, List<T> data, int selected) {
        int count = data == null ? 0 : data.size();
        String[] shown = new String[Math.max(count, 1)];
        shown[0] = "";
        for (int i = 0; i < count; i++) {
            shown[i] = String.valueOf(data.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(shown.length - 1);
        wheel.setDisplayedValues(shown);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(selected);
    }
}

/*
 * Shows a one-, two- or three-level options wheel from the pickerview library in a dialog placed
 * over the activity's content view. Each constructor stores the activity, callback, item lists and
 * starting indices, then calls getInstance. getInstance builds the view with a custom layout and
 * loads the lists. The layout's finish button sends the current indices to the select listener,
 * which forwards them to the caller's callback, and then closes the dialog. The cancel button only
 * closes it.
 */
package com.obvotra.glib.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.R;

import java.util.List;

/**
 * 如果只有一个选项 dataList1  ,  options1
 * 如果有两个选项, dataList1, dataList2 , options1, options2
 * 三个选项, dataList1, dataList2, dataList3 , options1, options2, options3
 *
 */
@SuppressWarnings("ALL")
public class SingleOptionsPicker<T> {
    /*
     * 选项选中监听器
     */
    public interface OnPickerOptionsClickListener {
        /**
         * Receives the chosen index for each of the three wheels and the view passed by the
         * picker.
         */
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    /**
     * Starting wheel indices. Each stays 0 unless a constructor sets it.
     */
    private int options1;
    private int options2;
    private int options3;
    /**
     * Item lists for each level. A deeper list stays null when a constructor does not set it, and
     * that null is passed on to setPicker.
     */
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private Activity activity;
    private OptionsPickerView pvOptions;
    private OnPickerOptionsClickListener listener;

    /**
     * Starts the first wheel at the first item equal to indexValue, or at 0 if nothing matches.
     * The comparison uses String.equals, so only String items can match: with items "A", "B", "C"
     * and indexValue "B", the wheel starts at index 1.
     */
    public SingleOptionsPicker(Activity activity, String indexValue, List<T> options1Items, OnPickerOptionsClickListener listener,
                               String title) {
        this.activity = activity;
        this.listener = listener;
        this.options1Items = options1Items;

        // The flag ends the loop at the first match, so with duplicates the earliest index wins.
        boolean flag = true;
        for (int i = 0; i < options1Items.size() && flag; i++) {
            if (indexValue.equals(options1Items.get(i))) {
                options1 = i;
                flag = false;
            }
        }
        getInstance(title);
    }

    public SingleOptionsPicker(Activity activity, int options1, int options2, int option3, List<T> options1Items, List<List<T>> options2Items,
                               List<List<List<T>>> options3Items, OnPickerOptionsClickListener listener, String title) {
        this.activity = activity;
        this.listener = listener;
        this.options1 = options1;

        // A value of -1 marks a level as unused: its index stays 0 and its list stays null, even
        // when a list is passed.
        if (options2 != -1) {
            this.options2 = options2;
            this.options2Items = options2Items;
        }
        if (option3 != -1) {
            this.options3 = option3;
            this.options3Items = options3Items;
        }
        this.options1Items = options1Items;
        getInstance(title);
    }

    /**
     * The options3Items argument is not stored, so this constructor shows at most two levels.
     */
    public SingleOptionsPicker(Activity activity, int options1, int options2, List<T> options1Items, List<List<T>> options2Items,
                               List<List<List<T>>> options3Items, OnPickerOptionsClickListener listener, String title) {
        this.activity = activity;
        this.listener = listener;
        this.options1 = options1;
        this.options2 = options2;
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        getInstance(title);
    }

    /**
     * Only the first index is taken. The second wheel starts at 0 and options3Items is ignored.
     */
    public SingleOptionsPicker(Activity activity, int options1, List<T> options1Items, List<List<T>> options2Items,
                               List<List<List<T>>> options3Items, OnPickerOptionsClickListener listener, String title) {
        this.activity = activity;
        this.listener = listener;
        this.options1 = options1;
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        getInstance(title);
    }

    private OptionsPickerView getInstance(String title) {
        pvOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int p1, int p2, int p3, View v) {
                // The callback may be null, in which case a selection is simply dropped.
                if (listener != null) {
                    listener.onOptionsSelect(p1, p2, p3, v);
                }
            }
        }).setContentTextSize(20).setDividerColor(Color.parseColor("#BBBBBB")).setBgColor(Color.parseColor("#FFFFFF")).setLineSpacingMultiplier(1.8f)
                .setTextColorCenter(Color.parseColor("#333333")).isCenterLabel(true).setSelectOptions(options1, options2, options3).setLayoutRes(R.layout.item_picker_options,
                        new CustomListener() {
                            @Override
                            public void customLayout(View v) {

                            // The title is shown in the layout's tv_unit view.
                            TextView tv_unit =  v.findViewById(R.id.tv_unit);
                            tv_unit.setText(title);
                            final RoundTextView tv_finish =v.findViewById(R.id.tv_finish);
                            final TextView tv_cancel =  v.findViewById(R.id.tv_cancel);

                            tv_finish.setOnClickListener(new View.OnClickListener() {


                                                             @Override

                                                             public void onClick(View v) {
                                                                 // The click handlers read pvOptions when clicked,
                                                                 // after getInstance has assigned it. returnData
                                                                 // sends the current indices to the select listener,
                                                                 // so the callback fires before the dialog closes.
                                                                 pvOptions.returnData();
                                                                 pvOptions.dismiss();

                                                             }

                                                         }
                            );

                            tv_cancel.setOnClickListener(new View.OnClickListener() {

                                                             @Override

                                                             public void onClick(View v) {
                                                                 pvOptions.dismiss();
                                                             }

                                                         }
                            );

                            }
                        }).setDecorView(activity.getWindow().getDecorView().findViewById(android.R.id.content)).build();
        // Lists are loaded only after build(), with null for any level left unset.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        return pvOptions;
    }

    public void show() {
        // Calling show while the picker is already visible does nothing.
        if (pvOptions != null && !pvOptions.isShowing()) {
            pvOptions.show();
        }
    }

    public void dismiss() {
        // Calling dismiss while the picker is hidden does nothing.
        if (pvOptions != null && pvOptions.isShowing()) {
            pvOptions.dismiss();
        }
    }


}

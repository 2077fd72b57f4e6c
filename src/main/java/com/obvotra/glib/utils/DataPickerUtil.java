/*
 * Shows wheel-style date and time pickers built with TimePickerBuilder and passes the confirmed
 * Date to the DataCall given to the constructor. checkData and checkTime report through start.
 * checkEndData and checkEndTime take a start date as their lower bound and report through end.
 * Each call builds and shows a new picker, and no state is kept between calls other than the
 * context and the callback. The six-flag setType arrays choose which wheels appear, in the order
 * year, month, day, hour, minute, second. checkCalendar only shows a dialog and reports nothing.
 */
package com.obvotra.glib.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.obvotra.glib.R;
import com.obvotra.glib.widget.SelectDialog;

import java.util.Calendar;
import java.util.Date;

public class DataPickerUtil {
    /**
     * Receives the Date confirmed in any of the four pickers; it is called from the picker's
     * select listener, not from the show calls.
     */
    private DataCall dataCall;
    /**
     * Context used to build each picker and the calendar dialog, held as long as this object
     * lives.
     */
    private Context activity;
    public DataPickerUtil(Context activity, DataCall dataCall) {
        this.dataCall = dataCall;
        this.activity = activity;
    }

    /**
     * Shows year and month wheels only, with null as the lower bound and the moment of the call as
     * the latest choice; confirming sends the picked Date to dataCall.start.
     */
    public void checkData() {
        Calendar calendar = Calendar.getInstance();
        final TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                dataCall.start(date);

            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})// 只显示年月
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText("月份选择")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(0xff333333)//标题文字颜色
                .setSubmitColor(0xff333333)//确定按钮文字颜色
                .setCancelColor(0xff333333)//取消按钮文字颜色
                .setTitleBgColor(0xffD6D6D6)//标题背景颜色
                .setBgColor(0xffE6E6E6)//滚轮背景颜色
                .setRangDate(null, calendar)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();
    }

    /**
     * Shows year, month and day wheels limited from startDate up to the moment of the call,
     * preselecting now, so startDate is expected to be no later than now; confirming sends the
     * picked Date to dataCall.end.
     */
    private void checkEndData(Date startDate) {

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        Calendar endCalendar = Calendar.getInstance();//结束时间
        final TimePickerView pickerView = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

            dataCall.end(date);

            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText("请选择结束日期")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(0xff333333)//标题文字颜色
                .setSubmitColor(0xff333333)//确定按钮文字颜色
                .setCancelColor(0xff333333)//取消按钮文字颜色
                .setTitleBgColor(0xffD6D6D6)//标题背景颜色
                .setBgColor(0xffE6E6E6)//滚轮背景颜色
                .setDate(endCalendar)//默认选中当前时间
                .setRangDate(startCalendar, endCalendar)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();
        pickerView.show();
    }

    /**
     * Shows month, day, hour and minute wheels with the year hidden, bounded from now to one month
     * later and preselecting now; confirming sends the picked Date to dataCall.start.
     */
    public void checkTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        Calendar endCalendar = Calendar.getInstance();//结束时间
        // Calendar.add keeps the day within the next month, so a call on day 31 followed by a
        // 30-day month ends the range on day 30.
        endCalendar.add(Calendar.MONTH, 1);

        final TimePickerView pickerView = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

            dataCall.start(date);


            }
        })
                .setType(new boolean[]{false, true, true, true, true, false})
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText("预约时间")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(0xff333333)//标题文字颜色
                .setSubmitColor(0xff333333)//确定按钮文字颜色
                .setCancelColor(0xff333333)//取消按钮文字颜色
                .setTitleBgColor(0xffD6D6D6)//标题背景颜色
                .setBgColor(0xffE6E6E6)//滚轮背景颜色
                .setDate(calendar)//默认选中当前时间
                .setRangDate(calendar, endCalendar)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();
        pickerView.show();
    }

    /**
     * Shows hour and minute wheels only, bounded below by startDate and above by the moment of the
     * call, with now preselected; confirming sends the picked Date to dataCall.end.
     */
    private void checkEndTime(Date startDate) {

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        // Taken at call time, so it is both the default selection and the upper bound.
        Calendar endCalendar = Calendar.getInstance();//结束时间
        final TimePickerView pickerView = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

            dataCall.end(date);
            }
        })
                .setType(new boolean[]{false, false, false, true, true, false})// 只显示时分
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText("请选择结束日期")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(0xff333333)//标题文字颜色
                .setSubmitColor(0xff333333)//确定按钮文字颜色
                .setCancelColor(0xff333333)//取消按钮文字颜色
                .setTitleBgColor(0xffD6D6D6)//标题背景颜色
                .setBgColor(0xffE6E6E6)//滚轮背景颜色
                .setDate(endCalendar)//默认选中当前时间
                .setRangDate(startCalendar, endCalendar)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();
        pickerView.show();
    }

    /**
     * Shows the calendar_layout view inside a SelectDialog; no listener is attached here, so
     * nothing picked in it reaches dataCall.
     */
    public void checkCalendar() {
        SelectDialog dialog = new SelectDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.calendar_layout, null);
        dialog.setContentView(view);
        dialog.show();
    }
    /**
     * Implemented by the owner: start gets dates from checkData and checkTime, and end gets dates
     * from checkEndData and checkEndTime.
     */
    public interface DataCall {
        void start(Date beginDate);

        void end(Date endDate);
    }

}

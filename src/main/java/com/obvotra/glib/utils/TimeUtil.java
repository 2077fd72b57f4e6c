/*
 * Static helpers that format, parse and compare wall-clock times in the default time zone, mostly
 * through SimpleDateFormat patterns such as yyyy-MM-dd HH:mm:ss. Each method builds its own
 * formatter per call, so the only state shared between calls is RAND, fixed once at class load.
 * Parse failures are caught, printed and replaced by a fallback (the input, false, 0, an empty
 * list or an empty string), while the methods that start with Long.parseLong let a
 * NumberFormatException escape. Three relative-display methods share one ladder that turns an
 * instant into a phrase such as minutes ago, hours ago, yesterday or a dated label. The countdown
 * helpers end in msecToTime, which pads through unitFormat.
 */
package com.obvotra.glib.utils;

import com.orhanobut.logger.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class TimeUtil {
    /**
     * Eight lowercase letters or digits drawn once, when the class loads, through getRandomString;
     * it stays the same for the rest of the process.
     */
    public static String RAND = getRandomString();


    /**
     *
     * 格式2018-11-13 12:00:00
     */
    public static String getNowYMDHMSTime()
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date());

    }

    /**
     *
     * 格式2018-11-13 12:00
     */
    public static String getNowYMDHMTime()
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date());

    }


    public static String add(String time){

        // Parses a yyyy-MM-dd day and returns the next day in the same pattern; Calendar.add
        // carries the last day of a month into the first of the next, and 31 December into the
        // next year.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(time);

            Calendar c=Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.DATE, 1);
            Date dt=c.getTime();



            return formatData(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }




     // Reached only when parsing fails, so bad input comes back unchanged.
     return time;
    }
    /**
     * Returns the day before a yyyy-MM-dd day, but only for days after today.
     */
    public static String sub(String time){

        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(time);

            // The parsed day starts at midnight, so today and any earlier day is already behind
            // the clock and is returned unchanged. Only future days step back one.
            if(new Date().getTime()>date.getTime())
            {
                return time;
            }

            Calendar c=Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.DATE, -1);
            Date dt=c.getTime();



            return formatData(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }




        return time;
    }

    /**
     *
     * 格式11-13 11:11:11
     */
    public static String getNowMDHMSTime()
    {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
        return format.format(new Date());

    }

    /**
     * Takes an HH:mm time, places it on today's date and returns true only when that moment is
     * still ahead of now. With the clock at 14:30, "15:00" gives true and "14:00" gives false; a
     * parse failure gives false.
     */
    public static boolean isOverNow(String time){
        boolean b=false;
        try {

            time=getNowYMD()+" "+time;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = sdf.parse(time);
            if(date.getTime()>new Date().getTime())
            {
                b=true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return b;
    }



    /**
     * Seventeen digits with no separators, from year down to milliseconds.
     */
    public static String getNowMDHMSSTime()
    {

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return format.format(new Date());

    }


    /**
     * Today's yyyy-MM-dd, also used by isOverNow to build a full date-time.
     */
    public static String getNowYMD()
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }

    /**
     * Returns exactly three yyyy-MM entries in the order previous month, current month, next
     * month.
     */
    public static List<String> getNowYM(){
        List<String> list = new ArrayList<>();
            // 获取格式化日期
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
            // 当前日期
            Date date = new Date();
            // 当前月
            String nowMonth = format.format(date);


            // 前一个月
            Calendar calendar = Calendar.getInstance();
            // Each neighbour gets its own Calendar built from the same now, so the -1 and +1 steps
            // never stack. In January the first entry falls in the previous year, and in December
            // the last falls in the next year.
            calendar.setTime(date);
            calendar.add(Calendar.MONTH, -1);
            Date prevDate = calendar.getTime();


        // 下一个月
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date);
        calendar2.add(Calendar.MONTH, 1);
        Date nextDate = calendar2.getTime();


            String prevMonth = format.format(prevDate);

        String nextMonth = format.format(nextDate);


        list.add(prevMonth);
        list.add(nowMonth);
        list.add(nextMonth);

        return list;
    }

    /**
     * Formats the given date with its time down to seconds, not only the day.
     */
    public static String getYMD(Date date){

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);

    }

    /**
     * 获取当前时分秒
     */
    public static String getHMS() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(new Date());
    }



    /**
     * Description：String类型转换为long类型
     * // param的时间格式必须是yyyy-MM-dd HH:mm:ss
     */
    public static long dateToStamp(String param) {
        // Converts a yyyy-MM-dd HH:mm:ss string to epoch milliseconds and returns 0 when it cannot
        // be parsed.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        long ts = 0l;
        try {
            date = format.parse(param);
            //日期转时间戳
            ts = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ts;

    }

    /**
     * Produces the same text as getNowYMDHMSTime.
     */
    public static String getData(){




        //   new Date()为获取当前系统时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date());
    }


    /**
     * Builds the list of selectable HH:mm slots for a day given as MM-dd, which is placed in the
     * current year. A parse failure returns an empty list.
     */
    public static List<String> getAllTime(String day){
        day=new SimpleDateFormat("yyyy").format(new Date())+"-"+day;
        List<String> list = new ArrayList<>();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = format.parse(day);
            // For today, the slots start one hour from now and step every 30 minutes. Every other
            // day gets the fixed hourly list.
            if(isThisTime(date.getTime(),"yyyy-MM-dd"))
            {

                //真实时间
                Date newDate = new Date();

                //真实时间+1小时
                newDate.setTime(newDate.getTime() + 60 * 60 * 1000);

                //当天剩余时间，30分钟粒度
                for (int i = 0; i < 40; i++) {
                    // Slots are added only while they are still today. Once one crosses midnight
                    // the time stops advancing, so the rest of the 40 passes add nothing. At 21:10
                    // the list is 22:10, 22:40, 23:10, 23:40; after 23:00 the first slot is
                    // already tomorrow and the list is empty.
                    if(isThisTime(newDate.getTime(),"yyyy-MM-dd")) {
                        String str = formatData( newDate,"HH:mm");
                        list.add(str);
                        newDate.setTime(newDate.getTime() + 30 * 60 * 1000);
                    }
                }
            }

            else{
                // Fifteen hourly slots from 9:00 through 23:00, with the single-digit hour left
                // unpadded.
                list.add("9:00");
                        list.add("10:00");
                        list.add("11:00");
                                list.add("12:00");
                                        list.add("13:00");
                                                list.add("14:00");
                                                        list.add("15:00");
                                                                list.add("16:00");
                                                                        list.add("17:00");
                                                                                list.add("18:00");
                                                                                        list.add("19:00");
                                                                                                list.add("20:00");
                                                                                                        list.add("21:00");
                                                                                                                list.add("22:00");
                                                                                                                        list.add("23:00");

            }


        } catch (ParseException e) {
            e.printStackTrace();
        }

        return list;
    }




    /**
     *判断是否是今天
     * @param timestamp 毫秒数
     */
    public static boolean isToday(long timestamp){
        // True when the epoch-millisecond timestamp falls on the current local calendar day.
        if (isThisTime(timestamp,"yyyy-MM-dd")){
            return true;
        }else {
            return false;
        }
    }

    /**
     *判断是否是今天，年月日相同就可以
     */

    private static boolean isThisTime(long timestamp, String format) {
        // Formats both the timestamp and now with the same pattern and compares the text. With
        // yyyy-MM-dd this means the same calendar day regardless of the time of day.
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String param = sdf.format(date);//参数时间
        String now = sdf.format(new Date());//当前时间
        // Every call writes both strings and the outcome to the error log through Logger.e.
        Logger.e("now = "+param);Logger.e("now = "+now);
        if (param.equals(now)){
            Logger.e("now = "+ true);
            return true;
        }
        Logger.e("now = "+ false);
        return false;
    }

    /**
     * Prints whether 15:00 today is still ahead of the current time.
     */
    public static void main(String[] args){

        System.out.println(isOverNow("15:00")+"");

    }


    /**
     * Each of the 8 characters is picked uniformly from 36 symbols (a to z, then 0 to 9).
     */
    public static String getRandomString() {
        Random random = new Random();
        //生成8位随机字符串
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < 8; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();

    }


    /**
     * 显示文章时间 月份星期
     */

    public static String formatDisplayTime(String timestamp,String from){

        // Turns a yyyy-MM-dd HH:mm:ss string into a display label. When from is "week", the
        // Chinese weekday name is appended after two spaces. A null or unparsable timestamp gives
        // an empty label.
        String result="";
        if (timestamp != null) {
            // 输入的时间
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date _timestamp = format.parse(timestamp);

                Date curDate = new Date();
                // 当前时间
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                // Round-tripping now through the pattern truncates it, giving midnight of 1
                // January this year and midnight today. These are the cut-offs the ladder compares
                // against.
                Date thisYear = new Date(sdf.parse(sdf.format(curDate)).getTime());
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date today = new Date(sdf.parse(sdf.format(curDate)).getTime());
                // Midnight yesterday is taken as exactly 24 hours before today's midnight.
                Date yesterday = new Date(today.getTime() - 60 * 60 * 24 * 1000);
                if (_timestamp != null) {
                    SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日");
                    long lag = curDate.getTime() - _timestamp.getTime();
                    // The order of the branches matters: anything before this year shows its full
                    // date first, and a timestamp in the future has a negative lag, so it falls
                    // into "just now".
                    if (_timestamp.before(thisYear)) {
                        sdf = new SimpleDateFormat("yyyy年MM月dd日");
                        result = sdf.format(_timestamp);
                    } else if (lag < 60 * 1000) {
                        result = "刚刚";
                    } else if (lag < 60 * 60 * 1000) {
                        // Minutes are rounded up, so a 90-second lag gives 1.5, shown as 2 minutes
                        // ago.
                        double temp = lag / (60 * 1000.0);
                        temp = Math.ceil(temp);
                        result = (int) temp + "分钟前";
                    } else if (lag < 60 * 60 * 24 * 1000 && _timestamp.after(today)) {
                        // Hours are rounded up and apply only to times since midnight today. A
                        // 61-minute lag shows as 2 hours ago, while yesterday evening goes to the
                        // yesterday branch.
                        double temp = lag / (60 * 60 * 1000.0);
                        temp = Math.ceil(temp);
                        result = (int) temp + "小时前";
                    } else if (_timestamp.after(yesterday)
                            && _timestamp.before(today)) {
                        sdf = new SimpleDateFormat("HH:mm");
                        result = "昨天" + sdf.format(_timestamp);
                    } else {
                        result = sdf2.format(_timestamp);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }

        } else {
            result = "";
        }


        // The timestamp is parsed again here. If that fails, the label computed so far is returned
        // without a weekday.
        if(from.equals("week"))
        {


            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String dayNames[] = {"星期日", "星期一", "星期二", "星期三", "星期四",
                    "星期五", "星期六"};
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(sdf.parse(timestamp));
            } catch (Exception e1) {
                e1.printStackTrace();
                return result;
            }
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
            // dayNames, which starts at Sunday.
            int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
            if (dayOfWeek < 0)
                dayOfWeek = 0;

            result +="  "+dayNames[dayOfWeek];
        }



        return result;

    }

    //判断时间是否晚于当前时间
    public static boolean isTimeOut(String timestamp){

        // True only when the parsed yyyy-MM-dd HH:mm:ss moment is later than now; a parse failure
        // gives false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(timestamp);

            if(date.getTime()>new Date().getTime())
                return true;


        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Shows the time elapsed since an epoch-seconds timestamp as days, then unpadded h:m:s.
     */
    public static String formatTimes(long timestamp) {

        // The input is in seconds, so it is scaled to milliseconds before subtracting. An elapsed
        // time of 90061000 ms splits into 1 day, 1 hour, 1 minute and 1 second, giving "1天 1:1:1".
        long long_time=new Date().getTime()-(timestamp*1000);
        long day = long_time / 86400000;
        long hour = long_time % 86400000 / 3600000;
        long min=long_time%3600000/60000;
        long sec=long_time%60000/1000;

        // Leading zero units are dropped: under a day the day part goes, and under an hour the
        // hour goes as well.
        if (day != 0){
            return day + "天 " + hour+":"+min+":"+sec;
        }else if (hour != 0){
            return hour+":"+min+":"+sec;
        }else{
            return min+":"+sec;
        }
    }



    /**
     * True when both yyyy-MM-dd HH:mm:ss strings fall on the same local year, month and day; if
     * either fails to parse the result is false.
     */
    public static boolean isSameDate(String timestamp1,String timestamp2){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(timestamp1);
            Date date2 = sdf.parse(timestamp2);

            Calendar d1 = Calendar.getInstance();
            d1.setTime(date);

            Calendar d2 = Calendar.getInstance();
            d2.setTime(date2);



            return d1.get(Calendar.YEAR) == d2.get(Calendar.YEAR) &&
                    d1.get(Calendar.MONTH) == d2.get(Calendar.MONTH) &&
                    d1.get(Calendar.DAY_OF_MONTH) == d2.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }




        return false;
    }


    /**
     * Day part only, in yyyy-MM-dd; add and sub use it to format their result.
     */
    public static String formatData(Date date){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        return format.format(date.getTime());
    }


    /**
     * Builds year, month and day from the Date getters. getYear counts from 1900 and getMonth from
     * 0, hence the corrections. Month and day are unpadded, and the weekday is appended as a
     * number from 0 for Sunday to 6 for Saturday.
     */
    public static String getTodayDataWeek(){


        Date d = new Date();
        int day = d.getDay();
        int date = d.getDate();
        // getMonth() 从0开始
        int month = d.getMonth() + 1;
        int year = d.getYear()+1900;

        return year+"年"+month+"月"+date+"日"+"星期"+day;
    }



    /**
     * Formats a date with any caller-supplied pattern, as getAllTime does with HH:mm.
     */
    public static String formatData(Date date,String format){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);

        return simpleDateFormat.format(date.getTime());
    }

    /**
     * 秒级时间戳格式化为 yyyy-MM-dd HH:mm:ss
     */
    public static String formatTime(String times){
        // Expects epoch seconds as text and scales them to milliseconds. Non-numeric text throws
        // NumberFormatException.
        long seconds = Long.parseLong(times);
        SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(seconds*1000);
    }

    /**
     * Same as formatTime(String) but keeps only the yyyy-MM-dd day.
     */
    public static String formatTimeYMD(String times){
        long seconds = Long.parseLong(times);
        SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd");
        return format.format(seconds*1000);
    }


    /**
     * Takes epoch seconds as text and applies the same relative-label ladder as the two-argument
     * formatDisplayTime, without the weekday.
     */
    public static String formatDisplayTime(String time){

        long parseLong = Long.parseLong(time);
        SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The instant is formatted and parsed straight back, so the ladder below works on a Date
        // at whole-second precision.
        String timestamp= format.format(parseLong*1000);



        String result="";
        if (timestamp != null) {
            // 输入的时间
            try {
                SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date _timestamp = format2.parse(timestamp);

                Date curDate = new Date();
                // 当前时间
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                Date thisYear = new Date(sdf.parse(sdf.format(curDate)).getTime());
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date today = new Date(sdf.parse(sdf.format(curDate)).getTime());
                Date yesterday = new Date(today.getTime() - 60 * 60 * 24 * 1000);
                if (_timestamp != null) {
                    SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日");
                    long lag = curDate.getTime() - _timestamp.getTime();
                    if (_timestamp.before(thisYear)) {
                        sdf = new SimpleDateFormat("yyyy年MM月dd日");
                        result = sdf.format(_timestamp);
                    } else if (lag < 60 * 1000) {
                        result = "刚刚";
                    } else if (lag < 60 * 60 * 1000) {
                        double temp = lag / (60 * 1000.0);
                        temp = Math.ceil(temp);
                        result = (int) temp + "分钟前";
                    } else if (lag < 60 * 60 * 24 * 1000 && _timestamp.after(today)) {
                        double temp = lag / (60 * 60 * 1000.0);
                        temp = Math.ceil(temp);
                        result = (int) temp + "小时前";
                    } else if (_timestamp.after(yesterday)
                            && _timestamp.before(today)) {
                        sdf = new SimpleDateFormat("HH:mm");
                        result = "昨天" + sdf.format(_timestamp);
                    } else {
                        result = sdf2.format(_timestamp);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }

        } else {
            result = "";
        }

        return result;

    }




    //3700秒 格式化时间
    public static String formateS(int s){
        // Splits a second count into unpadded hours, minutes and seconds, so 3700 gives 1小时1分40秒.
        int h=s/3600;
        int m=s%3600/60;
        int ss=s%60;

        return h+"小时"+m+"分"+ss+"秒";
    }



    //剩余时间格式化为 00:07:10
    public static String formate(long m){
        // Takes a target moment in epoch seconds and shows how long remains until it as HH:mm:ss.
        Date date = new Date();
        long time = date.getTime();

        // Now is cut to whole seconds before subtracting, so the remainder is whole seconds too. A
        // target 430 s ahead gives 430000 ms, which is shown as 00:07:10; a past target gives
        // 00:00:00.
        long t=(m-time/1000)*1000;

        return msecToTime(t);

    }



    /**
     * Zero or negative input shows as 00:00:00, and leftover milliseconds are dropped. For
     * example, 3725000 ms is 3725 s and 62 min, which splits into 1 h, 2 min and 5 s, giving
     * 01:02:05. Hours are not capped, so 100 or more print at full width.
     */
    public static String msecToTime(long msec) {
        if(msec <= 0)
            return "00:00:00";
        int second = (int) (msec / 1000);
        int minute = second / 60;
        int milliSecond = (int) (msec % 1000);
        String str;
        if (second < 60) {
            str = "00:00:" + unitFormat(second);
        } else if (minute < 60) {
            str = "00:" + unitFormat(minute) + ":" + unitFormat(second % 60);
        } else {
            int hour = minute / 60;
            minute = minute % 60;
            // The seconds are what remains after removing whole hours and minutes, the same as
            // second % 60.
            str = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second - hour * 3600 - minute * 60);
        }
        return str;
    }


    /**
     * Pads 0 to 9 to two digits. Larger and negative values pass through unchanged.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * Pads to three digits, so 7 becomes 007 and 42 becomes 042. Values from 100 up and negatives
     * pass through unchanged.
     */
    public static String unitFormat2(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "00" + Integer.toString(i);
        else if (i >= 10 && i < 100)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }



    //格式化15:15 分钟
    public static String formateM(int s){

        // Splits seconds into minutes and seconds, neither padded: 75 gives 1:15 and 65 gives 1:5.
        int m=s/60;
        int ss=s%60;

        return m+":"+ss;
    }




    /**
     * 格式化时间
     *
     * @param time 毫秒 System.currentTimeMillis()
     * @return String
     */
    public static String formatTime(long time) {

        // Takes epoch milliseconds and applies the same relative-label ladder. Formatting and
        // reparsing first drops the milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timestamp = format.format(time);

        String result = "";


        if (timestamp != null) {
            // 输入的时间
            try {
                SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date _timestamp = format2.parse(timestamp);

                Date curDate = new Date();
                // 当前时间
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                Date thisYear = new Date(sdf.parse(sdf.format(curDate)).getTime());
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date today = new Date(sdf.parse(sdf.format(curDate)).getTime());
                Date yesterday = new Date(today.getTime() - 60 * 60 * 24 * 1000);
                if (_timestamp != null) {
                    SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日");
                    long lag = curDate.getTime() - _timestamp.getTime();
                    if (_timestamp.before(thisYear)) {
                        sdf = new SimpleDateFormat("yyyy年MM月dd日");
                        result = sdf.format(_timestamp);
                    } else if (lag < 60 * 1000) {
                        result = "刚刚";
                    } else if (lag < 60 * 60 * 1000) {
                        double temp = lag / (60 * 1000.0);
                        temp = Math.ceil(temp);
                        result = (int) temp + "分钟前";
                    } else if (lag < 60 * 60 * 24 * 1000 && _timestamp.after(today)) {
                        double temp = lag / (60 * 60 * 1000.0);
                        temp = Math.ceil(temp);
                        result = (int) temp + "小时前";
                    } else if (_timestamp.after(yesterday)
                            && _timestamp.before(today)) {
                        sdf = new SimpleDateFormat("HH:mm");
                        result = "昨天" + sdf.format(_timestamp);
                    } else {
                        result = sdf2.format(_timestamp);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }

        } else {
            result = "";
        }

        return result;
    }


}

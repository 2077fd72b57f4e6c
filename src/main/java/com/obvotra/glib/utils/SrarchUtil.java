/*
 * Keeps a newest-first search history as one comma-joined string under the "searchData" key,
 * stored through SharedUtils. saveData puts a new keyword at the front, and getHistory splits the
 * string back into a list.
 */
package com.obvotra.glib.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SrarchUtil {
    //查找数据
    public static List<String> getHistory(Context context) {
        String history = "";
        {
            try {

                history = SharedUtils.getData(context, "searchData");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When there is no history, this returns null rather than an empty list.
        if (history == null || history.equals("")) {
            return null;
        } else {
            String[] string = history.split(",");
            List<String> history2= new ArrayList<>();
            for(int i = 0; i<string.length; i++){

                // Only the first 10 entries, which are the most recent, are returned; the stored
                // string keeps them all.
                if (i<10){
                    history2.add(string[i]);
                }
            }

            return history2;

        }

    }

    //存储数据
    public static void saveData(Context context, String KeyWord) {
        String history = "";
        {
            try {
                history = SharedUtils.getData(context, "searchData");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (history == null) {
            history = "";
        }
        // An exact match leaves the history unchanged, so a repeated search keeps its old place.
        // With history "b,a", saving "c" gives "c,b,a", while saving "a" changes nothing.
        for (String word : history.split(",")) {
            if (word.equals(KeyWord)) {
                return;
            }
        }
        SharedUtils.saveData(context, "searchData", KeyWord +
                (history.equals("") ? "" : ",") + history);
    }


}

/*
 * Loads a JSON array of city records from the app's assets and maps each element to an
 * AllCitysBean with Gson; getCityList chains getJson and parseData for the file citys.json.
 */
package com.obvotra.glib.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.obvotra.glib.bean.AllCitysBean;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;

public class GetJsonDataUtil {
    /**
     * Joins the asset's lines with no separator, which JSON tolerates; on an IOException it prints
     * the trace and returns whatever was read, possibly an empty string.
     */
    public String getJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                am.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Never returns null: if the text is not a JSON array or an element fails, the trace is
     * printed and the list holds only the elements parsed before the failure.
     */
    public ArrayList<AllCitysBean> parseData(String result) {

        ArrayList<AllCitysBean> detail = new ArrayList<>();

        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();

            for (int i = 0; i < data.length(); i++) {
                // optJSONObject gives null for an element that is not an object, so toString
                // throws and the loop ends through the catch.
                AllCitysBean entity = gson.fromJson(data.optJSONObject(i).toString(), AllCitysBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return detail;
    }

    public ArrayList<AllCitysBean> getCityList(Context context) {
        //获取assets目录下的json文件数据
        String JsonData = new GetJsonDataUtil().getJson(context, "citys.json");

        //用Gson 转成实体
        return parseData(JsonData);
    }
}

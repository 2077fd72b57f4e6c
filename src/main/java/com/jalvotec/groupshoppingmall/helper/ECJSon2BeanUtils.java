/*
 * Turns JSON reply text into a BaseJSonResult: org.json reads the envelope fields code, msg and
 * time, and the shared Gson instance converts the payload into a typed list or object. Each parser
 * returns null for blank input or when org.json throws a JSONException, for instance when code is
 * missing. A Gson parse failure is not caught and propagates to the caller. tojsonBaseVersion
 * skips the envelope and converts the whole text.
 */
package com.jalvotec.groupshoppingmall.helper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class ECJSon2BeanUtils {
    /**
     * One Gson instance is shared by all parsers and exposed through getGsontools; Gson instances
     * are thread-safe for fromJson.
     */
    private static final Gson gsonTools = new Gson();
    private static final String BASE_JSON_RESULT_CODE = "code";
    private static final String BASE_JSON_RESULT_DATA = "data";
    private static final String BASE_JSON_RESULT_MSG = "msg";
    private static final String BASE_JSON_RESULT_TIME = "time";

    public static Gson getGsontools() {
        return gsonTools;
    }

    /**
     * Reads the payload from data.list, a nested object, unlike tojsonArrayBaseJSonResult which
     * reads data directly; time is not read here.
     */
    public static <T> BaseJSonResult<T> tojsonListBaseJSonResult(TypeToken<Collection<T>> typeToken, String input) {
        BaseJSonResult result = null;
        if (StringUtils.isBlank(input)) {
            return null;
        } else {
            try {
                BaseJSonResult parsed = new BaseJSonResult();
                JSONObject jsonObject = new JSONObject(input);
                // getString throws JSONException when code is absent, so a reply without code
                // yields null rather than a partial result.
                parsed.setResult(jsonObject.getString(BASE_JSON_RESULT_CODE));
                if (!jsonObject.isNull(BASE_JSON_RESULT_MSG)) {
                    parsed.setInfo(jsonObject.getString(BASE_JSON_RESULT_MSG));
                }
                JSONObject dataObj = null;
                if (!jsonObject.isNull(BASE_JSON_RESULT_DATA)) {
                    // getJSONObject throws when data is present but is not an object, for example
                    // an array, and the whole call then returns null.
                    dataObj = jsonObject.getJSONObject(BASE_JSON_RESULT_DATA);
                }
                if (dataObj!=null && !dataObj.isNull("list")){
                    String dataStr = dataObj.getString("list");
                    if (StringUtils.isNotBlank(dataStr)) {
                        // The payload is stored as Object, so its element type is only as accurate
                        // as the TypeToken the caller passes.
                        parsed.setData(gsonTools.<ArrayList<T>>fromJson(dataStr, typeToken.getType()));
                    }
                }
                result = parsed;
            } catch (JSONException ignored) {
                // 解析失败时返回 null
            }
            return result;
        }
    }

    public static <T> BaseJSonResult<T> tojsonArrayBaseJSonResult(TypeToken<Collection<T>> typeToken, String input) {
        BaseJSonResult result = null;
        if (StringUtils.isBlank(input)) {
            return null;
        } else {
            try {
                BaseJSonResult parsed = new BaseJSonResult();
                JSONObject jsonObject = new JSONObject(input);
                parsed.setResult(jsonObject.getString(BASE_JSON_RESULT_CODE));
                if (!jsonObject.isNull(BASE_JSON_RESULT_MSG)) {
                    parsed.setInfo(jsonObject.getString(BASE_JSON_RESULT_MSG));
                }
                if (!jsonObject.isNull(BASE_JSON_RESULT_TIME)) {
                    // getLong throws JSONException if time cannot be read as a number, which
                    // discards the whole result.
                    parsed.setTime(jsonObject.getLong(BASE_JSON_RESULT_TIME));
                }
                // Starts empty so that a missing or null data leaves the payload unset instead of
                // passing blank text to Gson.
                String dataStr = "";
                if (!jsonObject.isNull(BASE_JSON_RESULT_DATA)) {
                    dataStr = jsonObject.getString(BASE_JSON_RESULT_DATA);
                }
                if (StringUtils.isNotBlank(dataStr)) {
                    parsed.setData(gsonTools.<ArrayList<T>>fromJson(dataStr, typeToken.getType()));
                }
                result = parsed;
            } catch (JSONException ignored) {
                // 解析失败时返回 null
            }
            return result;
        }
    }

    public static <T> BaseJSonResult<T> tojsonBaseJSonResult(Class<T> cls, String input) {
        BaseJSonResult result = null;
        if (StringUtils.isBlank(input)) {
            return null;
        } else {
            try {
                BaseJSonResult parsed = new BaseJSonResult();
                JSONObject jsonObject = new JSONObject(input);

                parsed.setResult(jsonObject.getString(BASE_JSON_RESULT_CODE));
                if (!jsonObject.isNull(BASE_JSON_RESULT_MSG)) {
                    parsed.setInfo(jsonObject.getString(BASE_JSON_RESULT_MSG));
                }
                if (!jsonObject.isNull(BASE_JSON_RESULT_TIME)) {
                    parsed.setTime(jsonObject.getLong(BASE_JSON_RESULT_TIME));
                }
                String dataStr = "";
                if (!jsonObject.isNull(BASE_JSON_RESULT_DATA)) {
                    dataStr = jsonObject.getString(BASE_JSON_RESULT_DATA);
                }
                if (StringUtils.isNotBlank(dataStr)) {
                    // Gson maps the data text onto cls; when data is missing the payload stays
                    // null while code and msg are still set.
                    parsed.setData(gsonTools.fromJson(dataStr, cls));
                }
                result = parsed;
            } catch (JSONException ignored) {
                // 解析失败时返回 null
            }
            return result;
        }
    }

    /**
     * Treats the whole input as the payload with no envelope, so result, info and time stay null;
     * no exception is caught here.
     */
    public static <T> BaseJSonResult<T> tojsonBaseVersion(Class<T> cls, String input) {
        BaseJSonResult baseJSonResult = null;
        if (StringUtils.isBlank(input)) {
            return null;
        } else {
            baseJSonResult = new BaseJSonResult();
            baseJSonResult.setData(gsonTools.fromJson(input, cls));
            return baseJSonResult;
        }
    }
}

// Stand-in for the app's backend (not available here): the response envelope {"code":1,"msg":"…","data":…} and small JSON helpers.
package com.jalvotec.groupshoppingmall.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What a handler answers. A handler may also return plain data (taken as ok(data)) or throw {@link Refused}. */
public final class Reply {
    public static final int OK = 1;

    public final int code;
    public final String msg;
    public final Object data;

    private Reply(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static Reply ok(Object data) {
        return new Reply(OK, "成功", data == null ? obj() : data);
    }

    public static Reply ok(String msg, Object data) {
        return new Reply(OK, msg, data == null ? obj() : data);
    }

    public static Reply fail(int code, String msg) {
        return new Reply(code, msg, null);
    }

    Map<String, Object> envelope() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) m.put("data", data);
        return m;
    }

    /** obj("k1", v1, "k2", v2 …): an ordered JSON object; null values are left out. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** A never-null list for JSON. */
    public static <T> List<T> list(List<T> l) {
        return l == null ? new ArrayList<T>() : l;
    }

    /** Money as the screens show it: "12.30". */
    public static String money(BigDecimal v) {
        return (v == null ? BigDecimal.ZERO : v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A quantity without trailing zeros: "12.5", "30". */
    public static String num(BigDecimal v) {
        if (v == null || v.signum() == 0) return "0";
        return v.stripTrailingZeros().toPlainString();
    }
}

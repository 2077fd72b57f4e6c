/*
 * Sends POST requests, either as URL-encoded forms or as multipart bodies, on a pool of daemon
 * threads shared by all instances, and returns the outcome on the main thread. A public post call
 * copies the parameters and adds the stored token. enqueue then resolves the target URL and reads
 * the token on the caller's thread, and the worker runs sendForm or sendMultipart. Both build the
 * whole body in memory before passing it to send and readBody. deliver receives the response text,
 * or null after an IOException, reads its JSON code and msg, and posts at most one callback to the
 * main looper.
 */
package com.jalvotec.groupshoppingmall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.obvotra.glib.utils.SharedUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络请求：POST 表单（或 multipart 上传文件），每个请求都带上登录 token。
 * 请求在后台线程执行，结果回到主线程：返回 JSON 的 code 为 1 时 onSuccess(整个返回体)，
 * 其它 code 时 onErrors(code, msg)，无返回、网络错误或不是 JSON 时 onErrors(-1, "网络异常")。
 * 设置系统属性 groupshoppingmall.server（如 http://127.0.0.1:8080）时，请求改发到该地址，保留 url 的路径和参数。
 */
public class InternetRequestUtils {
    private static final String TAG = "InternetRequestUtils";
    private static final String SERVER_PROPERTY = "groupshoppingmall.server";
    /**
     * Reported with code -1 whenever there is no usable response. It is also the starting value
     * before a response is parsed.
     */
    private static final String NETWORK_ERROR = "网络异常";
    private static final String CHARSET = "UTF-8";

    /**
     * A cached pool gives each request an idle thread or a new one, so concurrent requests do not
     * wait behind each other. Daemon threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "InternetRequest");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * May be null; getToken then returns an empty string and no token is sent.
     */
    private final Context context;

    public InternetRequestUtils(Context context) {
        // Falls back to the given context when getApplicationContext returns null.
        this.context = context == null ? null : context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * 回调（主线程）
     */
    public interface ApiResule {
        /**
         * code is the server's own code, or -1 when there is no body, the transport fails, or the
         * body is not JSON with a usable code. msg is empty when the server's msg is null or
         * absent.
         */
        void onErrors(int code, String msg);

        /**
         * Called only when the parsed code is exactly 1. body is the raw response text, not
         * parsed.
         */
        void onSuccess(String body);
    }

    /**
     * application/x-www-form-urlencoded POST
     */
    public void post(Map<String, String> params, String url, ApiResule apiResule) {
        // The parameters are copied on the calling thread, so later changes to the caller's map do
        // not reach the request.
        enqueue(withToken(params), null, url, apiResule);
    }

    /**
     * multipart/form-data POST；files 为 字段名 → 本地文件路径，文件不存在的项跳过
     */
    public void post(Map<String, String> params, Map<String, String> files, String url, ApiResule apiResule) {
        // A null files map becomes an empty map, which still selects multipart because enqueue
        // only checks for null.
        enqueue(withToken(params), copy(files), url, apiResule);
    }

    /**
     * 在后台线程发送（files 为 null 时发表单，否则 multipart），结果回到主线程
     */
    private void enqueue(final Map<String, String> fields, final Map<String, String> files, String url,
                         final ApiResule callback) {
        // The URL and token are resolved before the task is queued, not on the worker.
        final String target = resolveUrl(url);
        final String token = getToken();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                // Only IOException is caught here. In that case body stays null, and deliver
                // reports it as code -1.
                try {
                    body = files == null ? sendForm(target, fields, token) : sendMultipart(target, fields, files, token);
                } catch (IOException e) {
                    Log.e(TAG, "request failed: " + target, e);
                }
                deliver(body, callback);
            }
        });
    }

    /**
     * A missing value or the literal text "null" counts as no token and gives an empty string.
     */
    private String getToken() {
        if (context == null) {
            return "";
        }
        String token = SharedUtils.getData(context, "token");
        return token == null || "null".equals(token) ? "" : token;
    }

    /**
     * 复制参数（null 值记为 ""，允许传入 null），并加上 token 字段
     */
    private Map<String, String> withToken(Map<String, String> params) {
        Map<String, String> fields = copy(params);
        String token = getToken();
        // A token field supplied by the caller wins over the stored one. When no token is stored,
        // no field is added.
        if (!TextUtils.isEmpty(token) && !fields.containsKey("token")) {
            fields.put("token", token);
        }
        return fields;
    }

    /**
     * Builds a new insertion-ordered map so form fields keep the caller's order. A null map gives
     * an empty map, and entries with a null key are dropped.
     */
    private static Map<String, String> copy(Map<String, String> map) {
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        // 值可能不是 String（有调用方传入未指定泛型的 Map），统一转成文本
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) map).entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            Object value = entry.getValue();
            result.put(String.valueOf(entry.getKey()), value == null ? "" : String.valueOf(value));
        }
        return result;
    }

    /**
     * 设置了 groupshoppingmall.server 时，把 url 的协议和主机换成该地址
     */
    private static String resolveUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        // With the property unset or empty, the URL is used unchanged.
        if (url == null || TextUtils.isEmpty(server)) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        int pathStart = schemeEnd < 0 ? -1 : url.indexOf('/', schemeEnd + 3);
        // A URL with no "://", or with no '/' after the host, maps to the root path "/".
        String path = pathStart < 0 ? "/" : url.substring(pathStart);
        // Trailing slashes are removed so that joining with a path that starts with '/' does not
        // produce "//".
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + path;
    }

    private static String sendForm(String url, Map<String, String> fields, String token) throws IOException {
        StringBuilder form = new StringBuilder();
        // Each key and value is percent-encoded as UTF-8 and joined with '&'. For example, {a=1,
        // b=x y} becomes "a=1&b=x+y". An empty map sends an empty body.
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), CHARSET))
                    .append('=')
                    .append(URLEncoder.encode(entry.getValue(), CHARSET));
        }
        byte[] data = form.toString().getBytes(CHARSET);
        return send(url, token, "application/x-www-form-urlencoded; charset=" + CHARSET, data);
    }

    private static String sendMultipart(String url, Map<String, String> fields, Map<String, String> files,
                                        String token) throws IOException {
        // A fresh boundary for each request: "----" followed by the 32 hex characters of a random
        // UUID with its dashes removed.
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Each text field becomes one part: a boundary line, a Content-Disposition header with the
        // field name, a blank line, then the value and CRLF.
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            body.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                    + entry.getValue() + "\r\n").getBytes(CHARSET));
        }
        for (Map.Entry<String, String> entry : files.entrySet()) {
            File file = new File(entry.getValue());
            // A skipped entry leaves no part at all, so the request still goes out even if every
            // file is missing.
            if (!file.isFile()) {
                Log.e(TAG, "skip missing file: " + entry.getValue());
                continue;
            }
            // Guesses the MIME type from the file name's extension and uses
            // application/octet-stream when it is unknown.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            body.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n")
                    .getBytes(CHARSET));
            // The whole file is copied into the in-memory body, because send needs the exact byte
            // count up front.
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    body.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // CRLF ends the file part before the next boundary line.
            body.write("\r\n".getBytes(CHARSET));
        }
        // The closing boundary carries a trailing "--" that marks the end of the body.
        body.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        return send(url, token, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    private static String send(String url, String token, String contentType, byte[] data) throws IOException {
        // Turning a null URL into an IOException makes enqueue report it as a network error (-1).
        if (url == null) {
            throw new IOException("no url");
        }
        // The cast assumes an http or https URL.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Connect and read timeouts of 15 s and 30 s surface as IOException, and therefore as
            // code -1.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", contentType);
            // The token also goes out as a header, in addition to the form field added by
            // withToken.
            if (!TextUtils.isEmpty(token)) {
                connection.setRequestProperty("token", token);
            }
            // Declares the exact length, so the single write below must supply exactly data.length
            // bytes.
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            // The response is read before disconnect runs in the finally block.
            return readBody(connection);
        } finally {
            connection.disconnect();
        }
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        // For status 400 and above, the error stream is read so a JSON error body still reaches
        // deliver with its code and msg. A null stream gives a null body.
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoded as UTF-8 whatever charset the response declares.
            return out.toString(CHARSET);
        } finally {
            in.close();
        }
    }

    /**
     * 在主线程按返回的 code 分发结果
     */
    private static void deliver(final String body, final ApiResule callback) {
        // With no callback, the request has already been sent and the result is dropped.
        if (callback == null) {
            return;
        }
        int code = -1;
        String msg = NETWORK_ERROR;
        boolean success = false;
        // A null or empty body skips parsing, leaving -1 and the network-error message.
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject json = new JSONObject(body);
                // A missing msg and an explicit JSON null both give an empty string.
                msg = json.isNull("msg") ? "" : json.optString("msg", "");
                Object value = json.opt("code");
                // A numeric code is truncated by intValue, so 1.0 becomes 1. A text code such as "
                // 1 " is trimmed and parsed. A missing code, a null code, or text like "true" ends
                // in the catch block as -1.
                if (value instanceof Number) {
                    code = ((Number) value).intValue();
                } else if (value != null && value != JSONObject.NULL) {
                    code = Integer.parseInt(String.valueOf(value).trim());
                } else {
                    throw new JSONException("no code");
                }
                // Only code 1 counts as success. Any other parsed code, including 0, goes to
                // onErrors with the server's msg.
                success = code == 1;
            } catch (JSONException | NumberFormatException e) {
                Log.e(TAG, "bad response: " + body, e);
                // A body that is not JSON, or has an unusable code, resets both values and
                // discards any msg already read.
                code = -1;
                msg = NETWORK_ERROR;
            }
        }
        final int finalCode = code;
        final String finalMsg = msg;
        final boolean finalSuccess = success;
        // deliver runs on a worker thread; posting to the main looper makes the callbacks run on
        // the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (finalSuccess) {
                    callback.onSuccess(body);
                } else {
                    callback.onErrors(finalCode, finalMsg);
                }
            }
        });
    }
}

/*
 * Downloads an update package on one background thread, then opens the system installer for it.
 * download uses the downloading flag to refuse a second start, picks the external or internal
 * files directory and queues save, which writes the package through a temp file. The outcome is
 * posted back to the main thread; there the flag is cleared and, on success, the URL is stored and
 * install is called. getInstance keeps one manager bound to the application context and replaces
 * its tip on every call.
 */
package com.obvotra.glib.manage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 新版本下载：在后台线程把安装包下载到 <外部文件目录>/521v_<版本号>.apk，
 * 完成后记下下载地址（SharedUtils "urls"）并打开安装界面
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";
    private static UpdateManager instance;

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String tip;
    /**
     * True from the start of a download until its result is handled on the main thread; while
     * true, download returns at once.
     */
    private boolean downloading;

    private UpdateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @param context 上下文
     * @param tip     开始下载时提示的文字，空则不提示
     */
    public static synchronized UpdateManager getInstance(Context context, String tip) {
        // A new manager is built when the caller's application context differs from the stored
        // one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UpdateManager(context);
        }
        // The tip is overwritten on every call, null included, so the latest caller's text is the
        // one the next download shows.
        instance.tip = tip;
        return instance;
    }

    /**
     * 下载安装包；正在下载时忽略
     *
     * @param url     安装包地址
     * @param version 版本号
     */
    public void download(final String url, final int version) {
        if (downloading || TextUtils.isEmpty(url)) {
            return;
        }
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is used instead.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // For version 12 the file is <dir>/521v_12.apk, and a later download of the same version
        // replaces it.
        final File apk = new File(dir, "521v_" + version + ".apk");
        downloading = true;
        if (!TextUtils.isEmpty(tip)) {
            ToastUtils.showToast(context, tip);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean ok = save(url, apk);
                // The result goes back to the main thread, so clearing the flag, saving the URL
                // and starting the installer all happen there.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloading = false;
                        if (ok) {
                            SharedUtils.saveData(context, "urls", url);
                            install(apk);
                        }
                    }
                });
            }
        });
    }

    private boolean save(String url, File apk) {
        // Bytes go to <apk>.tmp first, so a partly downloaded file never sits under the .apk name.
        File temp = new File(apk.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any final status other than 200 fails the download before the temp file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "download failed: HTTP " + connection.getResponseCode());
                return false;
            }
            File parent = apk.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            // An older file with the same name is deleted first, so the rename never has to
            // replace an existing target.
            if (apk.exists()) {
                apk.delete();
            }
            // A failed rename returns false and leaves the temp file in place.
            return temp.renameTo(apk);
        } catch (IOException e) {
            Log.e(TAG, "download failed", e);
            // Removes any partial temp file after a read or write error.
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void install(File apk) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        // Required because the stored context is the application context, not an activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
                // Without this grant the installer cannot read the content URI.
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            }
            context.startActivity(install);
        } catch (Exception e) {
            // Failures such as no provider with that authority or no app for the intent are only
            // logged.
            Log.e(TAG, "cannot open installer", e);
        }
    }
}

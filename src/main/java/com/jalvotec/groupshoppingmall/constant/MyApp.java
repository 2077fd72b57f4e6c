/*
 * Sets up the app process. attachBaseContext stores the singleton, then initializes layout
 * scaling, the intent helper, the Baidu map SDK and the shared scanner settings, and starts
 * copying three sample PDFs into the cache directory. onCreate then creates the activity registry
 * and initializes the utility library, the logger, which is switched off, and the video player.
 * Static members expose the instance, the scanner config and the login state read from shared
 * preferences. The activity registry is created lazily, so addActivity, removeActivity and exitApp
 * also work before onCreate has run.
 */
package com.jalvotec.groupshoppingmall.constant;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MyLocationData;
import com.blankj.utilcode.util.Utils;
import com.obvotra.glib.manage.ActivityManage;
import com.obvotra.glib.utils.SharedUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.activity.MainActivity;
import com.jalvotec.groupshoppingmall.helper.IntentManager;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.LogcatLogStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.yzq.zxinglibrary.bean.ZxingConfig;
import com.zhy.autolayout.config.AutoLayoutConifg;

import es.voghdev.pdfviewpager.library.asset.CopyAsset;
import es.voghdev.pdfviewpager.library.asset.CopyAssetThreadImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class MyApp extends MultiDexApplication {
    /**
     * Set first in attachBaseContext, the earliest app callback, so getApplication can return the
     * instance during the rest of startup.
     */
    private static MyApp application;
    /**
     * Static so that the static getActivityManage can reach it; onCreate creates it, or
     * getActivityManage does on first access.
     */
    private static ActivityManage activityManage;
    public static String is_collection="0";
    /**
     * Built once in attachBaseContext; other screens read the scanner settings through this static
     * field.
     */
    public static ZxingConfig zxingConfig;
    public MyLocationData locData;

    /**
     * Runs on the main thread before onCreate and before any activity exists.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        application = this;
        MultiDex.install(this);
        AutoLayoutConifg.getInstance().useDeviceSize().init(this);

        IntentManager.init();
        SDKInitializer.initialize(this);
        // Makes the Baidu map SDK use BD09LL latitude/longitude coordinates for positions passed
        // to it or read from it.
        SDKInitializer.setCoordType(CoordType.BD09LL);
        initZxing();
        initSampleAssets();
    }

    /**
     * Turns on the beep, vibration, barcode decoding besides QR, and a full-screen scan area, then
     * publishes the settings through zxingConfig.
     */
    private void initZxing() {
        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(true);
        config.setShake(true);
        config.setDecodeBarCode(true);
        config.setFullScreenScan(true);
        zxingConfig = config;
    }

    /**
     * Each of these asset names is copied into the cache directory under the same name.
     */
    final String[] sampleAssets = {"adobe.pdf","sample.pdf","moby.pdf"};
    private void initSampleAssets() {
        // new Handler() binds to the calling thread's looper, here the main thread, which the copy
        // helper can use to report back.
        CopyAsset copyAsset = new CopyAssetThreadImpl(this,new Handler());
        for (String n : sampleAssets) {
            // For example, "sample.pdf" goes to <cacheDir>/sample.pdf; the copy is started on
            // every process start, whether or not the file is already there.
            copyAsset.copy(n,new File(getCacheDir(),n).getAbsolutePath());
        }
    }

    /**
     * Runs after attachBaseContext and assigns a fresh ActivityManage, replacing any manager that
     * getActivityManage created before this point.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        activityManage = new ActivityManage();
        Utils.init(this);
        initLogger();
        initGsy();
    }

    private void initLogger() {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)  // (可选)是否显示线程消息，默认为true
                .methodCount(2)         // (可选)显示方法行数，默认为2
                .methodOffset(7)        // (可选)隐藏内部方法的调用到偏移量
                .logStrategy(new LogcatLogStrategy()) // (可选)更改要打印的日志策略（打印到logcat）。默认LogCat
                .tag("LZKJ")   // (可选)全局标记每一个日志。默认PRETTY_LOGGER
                .build();

        // 日志输出已关闭
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            // Returning false for every priority and tag means no Logger call reaches logcat, so
            // the format built above is never applied to output.
            @Override public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
    }

    /**
     * Android calls onTerminate only in emulated processes, not on production devices, so this
     * path to exitApp runs only there.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        exitApp();
    }

    public static MyApp getApplication() {
        return application;
    }

    /**
     * True only when the stored token is non-null, non-empty and not the literal text "null". For
     * example, a token saved as "null" counts as logged out. The preference is read up to three
     * times.
     */
    public static boolean isLogin(Context context){
        return SharedUtils.getData(context, "token") != null && !SharedUtils.getData(context, "token").equals("") && !SharedUtils.getData(context, "token").equals("null");
    }

    /**
     * Returns the stored "status" value as is, with no default applied here.
     */
    public static String isVer(Context context){
        return SharedUtils.getData(context, "status");
    }

    /**
     * Asks the registry to finish its activities before ending the process. killProcess on its own
     * pid normally does not return, so System.exit acts only as a fallback.
     */
    public void exitApp() {
        getActivityManage().finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }



    /**
     * 向Activity管理器添加Activity
     */
    public void addActivity(Activity activity) {
        // Goes through getActivityManage, so registration works even before onCreate has created
        // the manager.
        getActivityManage().addActivity(activity);
    }

    /**
     * 从Activity管理器移除Activity
     */
    public void removeActivity(Activity activity) {
        // Counterpart of addActivity and uses the same lazily created manager.
        getActivityManage().removeActivity(activity);
    }

    /**
     * 获得Activity管理器
     */
    public static ActivityManage getActivityManage() {
        // The lazy creation covers calls made before onCreate assigns the field.
        if (activityManage == null) activityManage = new ActivityManage();
        return activityManage;
    }

    private void initGsy() {
        //支持IJK
        PlayerFactory.setPlayManager(IjkPlayerManager.class);
        //支持缓存，注意如果需要精确到每一个视频的缓存控制，请使用Config
        CacheFactory.setCacheManager(ProxyCacheManager.class);
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline; for example, pid 1234 opens /proc/1234/cmdline.
     * That file separates arguments with NUL characters, and trim strips trailing NULs and
     * whitespace.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            // A null or empty line is returned without trimming.
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Configures Bugly upgrades: automatic init and upgrade check, the app logo for all icons, the
     * upgrade dialog allowed on MainActivity, and listeners that only log download and upgrade
     * events.
     */
    private void initBugly(){
        Beta.autoInit = true;
        Beta.autoCheckUpgrade = true;
        // 10 * 1000 = 10000, the value Bugly waits before it initializes.
        Beta.initDelay = 10*1000;
        Beta.largeIconId = R.mipmap.logo521_128;
        Beta.smallIconId = R.mipmap.logo521_128;
        Beta.defaultBannerId = R.mipmap.logo521_128;
        Beta.showInterruptedStrategy = false;
        Beta.canShowUpgradeActs.add(MainActivity.class);
        Beta.downloadListener = new DownloadListener() {
            @Override
            public void onReceive(DownloadTask task) {
                Log.d("initBugly", "downloadListener receive apk file");
            }
            @Override
            public void onCompleted(DownloadTask task) {
                Log.d("initBugly", "downloadListener download apk file success");
            }
            @Override
            public void onFailed(DownloadTask task, int code, String extMsg) {
                Log.d("initBugly", "downloadListener download apk file fail");
            }
        };
        Beta.upgradeStateListener = new UpgradeStateListener() {
            @Override
            public void onUpgradeFailed(boolean b) {
                Log.d("initBugly", "upgradeStateListener upgrade fail");
            }
            @Override
            public void onUpgradeSuccess(boolean b) {
                Log.d("initBugly", "upgradeStateListener upgrade success");
            }
            @Override
            public void onUpgradeNoVersion(boolean b) {
                Log.d("initBugly", "upgradeStateListener upgrade has no new version");
            }
            @Override
            public void onUpgrading(boolean b) {
                Log.d("initBugly", "upgradeStateListener upgrading");
            }
            @Override
            public void onDownloadCompleted(boolean b) {
                Log.d("initBugly", "upgradeStateListener download apk file success");
            }
        };

        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID",true);
    }
}

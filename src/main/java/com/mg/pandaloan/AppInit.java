/*
 * Sets up the process-wide services once at startup and exposes shared folder paths and display
 * helpers as statics. A static block derives the root, cache, image and log folder paths under
 * external storage when the class loads. The static application field must be assigned before
 * init() runs, because the setup steps read it. init() reads an optional log switch into DEBUG and
 * creates the folders. It then configures logging, the HTTP client with common headers, analytics,
 * push, a one-shot location fetch, the local database and a broadcast receiver, in that order, and
 * marks itself done even when one of the caught errors interrupts a step.
 */
package com.mg.pandaloan;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.sellalin.baselibrary.net.StringResponseCallback;
import com.sellalin.baselibrary.receiver.LSReceiver;
import com.sellalin.baselibrary.util.ChannelUtil;
import com.sellalin.baselibrary.util.PackageUtil;
import com.sellalin.baselibrary.util.PropertiesUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.mg.pandaloan.server.api.API;
import com.mg.pandaloan.server.result.UmengStateResult;
import com.mg.pandaloan.util.LocationUtil;
import com.mg.pandaloan.util.PhoneInfoUtil;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.litepal.LitePal;

public class AppInit {
    /**
     * External storage root; each default folder path below is built from it.
     */
    public static String mLocalExternalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String defaultCache;
    public static String defaultImage;
    public static String defaultLog;
    public static final String TAG = "AppInit";
    public static String ROOT = BuildConfig.APPLICATION_ID;
    /**
     * Root folder for app files: for external root E it is E followed by a slash and the
     * application id.
     */
    public static String defaultRootPath = mLocalExternalPath.concat("/").concat(ROOT);

    /**
     * Starts from the build flag and can be overridden in init() by the LOG_SWITCH property; read
     * by the logger adapter, the HTTP logging switch and both push and analytics SDKs.
     */
    public static boolean DEBUG = BuildConfig.DEBUG;
    public static Application application;
    public static String dealUrl;
    private static AppInit self;
    /**
     * Guards init() so setup runs once per process; it is set even when a caught error stopped a
     * setup step part way.
     */
    public static boolean mIsInit = false;
    private LSReceiver mReceiver;
    private IntentFilter mFilter;


    static {

        // Runs once when the class loads, so the paths are fixed before any caller reads them; a
        // failure here is only printed and the derived paths are still built from the current
        // defaultRootPath.
        try {
            final String rootPath = defaultRootPath.endsWith("/") ? defaultRootPath : defaultRootPath.concat("/");
            File rootDir = new File(rootPath);
            if (!rootDir.exists()) {
                String oldRootPath = mLocalExternalPath.concat("/").concat(ROOT);
                File oldRootDir = new File(oldRootPath);
                if (oldRootDir.exists()) {
                    if (!oldRootDir.renameTo(rootDir)) {
                        defaultRootPath = oldRootPath;
                    }
                } else if (!rootDir.mkdirs() && isMount()) {
                    defaultRootPath = mLocalExternalPath.concat("/").concat(ROOT);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Each derived path keeps a trailing slash; with root R the cache path is R/cache/, and
        // images and logs follow the same pattern.
        defaultCache = defaultRootPath.concat("/cache/");
        defaultImage = defaultRootPath.concat("/images/");
        defaultLog = defaultRootPath.concat("/logs/");
    }


    private AppInit() {

    }

    /**
     * Lazily creates the single instance; the method lock keeps two threads from creating separate
     * instances.
     */
    public static synchronized AppInit ins() {
        if (self == null) {
            self = new AppInit();
        }
        return self;
    }

    public void init() {
        // Locks on the instance so a concurrent second call waits, then finds mIsInit already true
        // and does nothing.
        synchronized (AppInit.this) {
            if (!mIsInit) {
                try {
                    String logSwitch = PropertiesUtil.getPropertiesData(application, "LOG_SWITCH");
                    // Only a non-empty property overrides DEBUG; any text other than true,
                    // ignoring case, parses to false.
                    if (!TextUtils.isEmpty(logSwitch)) {
                        DEBUG = Boolean.parseBoolean(logSwitch);
                    }
                    // Folders are created before anything else in setup can use the cache, image
                    // or log paths.
                    mkdirs();
                    Logger.addLogAdapter(new AndroidLogAdapter() {
                        @Override
                        public boolean isLoggable(int priority, String tag) {
                            // Evaluated on each log call, so later changes to DEBUG still switch
                            // logging on or off.
                            return DEBUG;
                        }
                    });
                    // DEBUG must already be final here, because the HTTP logging interceptor,
                    // JPush and UMeng read it once while they are set up.
                    initOkHttp();
                    initBitmap();
                    initUMengSDK();
                    initJPushSDK();
                    initLocationInfo();
                    initDb();
                    regReceivers();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (UnsatisfiedLinkError e) {
                    e.printStackTrace();
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                }
                mIsInit = true;
            }
        }
    }

    private void initJPushSDK() {
        JPushInterface.setDebugMode(AppInit.DEBUG);
        JPushInterface.init(application);
    }

    private void initUMengSDK() {
        // The channel is captured once and reused by both callbacks, so success and failure label
        // analytics with the same channel.
        final String channel = ChannelUtil.getMetaData(application, "");
        String phoneUuid = PhoneInfoUtil.getUuid(application);
        API.ins().getUmengSwitch("AppInit", phoneUuid, BuildConfig.APPLICATION_ID, channel, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int code, String message, int id, boolean fromCache) {
                UmengStateResult result = new Gson().fromJson(response, UmengStateResult.class);
                // Gson returns null for an empty or null response, and the isEmpty test
                // short-circuits before result is dereferenced; only a send flag of true selects
                // the test label.
                if (TextUtils.isEmpty(response) || result.getObj1() == null || !result.getObj1().isSendFlag()) {
                    setUmengChannel(channel, true);
                } else {
                    setUmengChannel(channel, false);
                }
                return false;
            }

            @Override
            public void onError(int errorCode, String message) {
                // A failed request falls back to the normal channel label, so UMeng is still
                // initialised when the switch cannot be fetched.
                setUmengChannel(channel, true);
            }
        });
    }

    /**
     * UMeng is configured only here, after the switch request answers. The channel passed on is
     * channel_T_appId when isNormal is false and channel_appId otherwise; with channel c and id
     * com.mg.satinwallet that is c_T_com.mg.satinwallet or c_com.mg.satinwallet.
     */
    private void setUmengChannel(String channelName, boolean isNormal) {
        String umengID = ChannelUtil.getMetaDataValue(application, "UMENG_ID");
        MobclickAgent.setScenarioType(application, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.openActivityDurationTrack(true);
        UMConfigure.setLogEnabled(AppInit.DEBUG);
        if (!isNormal) {
            UMConfigure.init(application, umengID, channelName + "_T_" + BuildConfig.APPLICATION_ID, UMConfigure.DEVICE_TYPE_PHONE, "");
        } else {
            UMConfigure.init(application, umengID, channelName + "_" + BuildConfig.APPLICATION_ID, UMConfigure.DEVICE_TYPE_PHONE, "");
        }
    }

    private void initOkHttp() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("Http");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BASIC);
        loggingInterceptor.setColorLevel(Level.ALL);
        // Request logging at BASIC level is attached only when DEBUG is on, from the build flag or
        // from LOG_SWITCH.
        if (DEBUG) {
            builder.addInterceptor(loggingInterceptor);
        }
        builder.connectTimeout(30000, TimeUnit.MILLISECONDS);

        // The common headers take the login state, push id and location as known at the moment
        // init runs.
        HttpHeaders headers = new HttpHeaders();
        headers.put("Version", String.valueOf(PackageUtil.getVersionCode(application)));
        // Logged-out requests send User-Id 0, the same value UserManager.getUserId() returns then.
        if (!UserManager.ins().isLogin()) {
            headers.put("User-Id", "0");
        } else {
            headers.put("User-Id", UserManager.ins().getUserId());
        }
        if (!TextUtils.isEmpty(UserManager.ins().getJpushId())) {
            headers.put("Jpush-Id", UserManager.ins().getJpushId());
        }
        headers.put("Package-Name", BuildConfig.APPLICATION_ID);
        headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        headers.put("Device-Id", PhoneInfoUtil.getUuid(application));
        headers.put("Channel-Id", ChannelUtil.getMetaData(application, ""));
        // Location is kept only in memory and the fetch starts later in init(), so this header is
        // absent unless updateLocationInfo ran earlier.
        if (!TextUtils.isEmpty(UserManager.ins().getLocationInfo())) {
            headers.put("Long-lat", UserManager.ins().getLocationInfo());
        }

        // The later setRetryCount(1) replaces the earlier 0, so a failed request is retried once;
        // responses are not cached.
        OkGo.getInstance().init(application)
                .setOkHttpClient(builder.build())
                .setRetryCount(0)
                .addCommonHeaders(headers)
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(CacheEntity.CACHE_NEVER_EXPIRE)
                .setRetryCount(1);

    }


    private void initBitmap() {
    }

    private void regReceivers() {
        // Registers only once per instance; the filter covers connectivity, boot, shutdown, screen
        // and unlock broadcasts at the highest priority.
        if (mReceiver == null) {
            mFilter = new IntentFilter();
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
            mFilter.addAction(Intent.ACTION_SHUTDOWN);
            mFilter.addAction(Intent.ACTION_SCREEN_OFF);
            mFilter.addAction(Intent.ACTION_SCREEN_ON);
            mFilter.addAction(Intent.ACTION_USER_PRESENT);
            mFilter.setPriority(Integer.MAX_VALUE);
            mReceiver = new LSReceiver();
            application.registerReceiver(mReceiver, mFilter);
        }
    }

    /**
     * Each folder has its own try block, so a failure on one still lets the others be created;
     * existing folders are left untouched.
     */
    public static void mkdirs() {
        try {
            {
                File f = new File(defaultImage);
                if (!f.exists()) {
                    f.mkdirs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            {
                File f = new File(defaultCache);
                if (!f.exists()) {
                    f.mkdirs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            {
                File f = new File(defaultLog);
                if (!f.exists()) {
                    f.mkdirs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDb() {
        // LitePal must be initialised before any DataSupport call, such as the table clear in
        // UserManager.logout.
        LitePal.initialize(application);
    }

    private void initLocationInfo() {
        // Location is requested once: either callback stops updates, and success stores the fix as
        // longitude|latitude, e.g. 116.4 and 39.9 give 116.4|39.9.
        LocationUtil locationUtil = LocationUtil.getInstance(application);
        locationUtil.startLocation(new LocationUtil.LocationListener() {
            @Override
            public void onSuccess(double longitude, double latitude) {
                String locationString = String.valueOf(longitude) + "|" + String.valueOf(latitude);
                UserManager.ins().updateLocationInfo(locationString);
                locationUtil.stopLocation();
            }

            @Override
            public void onFailed() {
                locationUtil.stopLocation();
            }
        });
    }


    /**
     * These helpers read the static application and throw a NullPointerException if called before
     * it is assigned.
     */
    public static String getString(int id) {
        return application.getString(id);
    }

    public static String getString(int id, Object... formatArgs) {
        return application.getResources().getString(id, formatArgs);
    }

    /**
     * Treats external storage as available when its root folder is writable.
     */
    public static boolean isMount() {
        File file = new File(mLocalExternalPath);
        return file.canWrite();
    }

    public static int getScreenWidth() {
        return application.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return application.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity() {
        return application.getResources().getDisplayMetrics().density;
    }
}

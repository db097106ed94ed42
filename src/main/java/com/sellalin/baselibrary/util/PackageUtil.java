/*
 * Both getters read this package's PackageInfo. If the lookup throws, the error is logged and the
 * fallback is returned: 0 for the version code and an empty string for the name.
 */
package com.sellalin.baselibrary.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The installed version of this app, from the PackageManager.
 */
public class PackageUtil {

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

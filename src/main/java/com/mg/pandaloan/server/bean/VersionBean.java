/*
 * Read-only record of one published version. versionCode is an int, the same kind of value
 * SplashContract's presenter receives for the installed build, while versionName, changeLog and
 * downloadUrl are plain strings.
 */
package com.mg.pandaloan.server.bean;

/**
 * A published version of the app (versions).
 */
public class VersionBean {
    private String versionName;
    private int versionCode;
    private String changeLog;
    private String downloadUrl;
    private boolean isForced;

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isForced() {
        return isForced;
    }
}

/*
 * Writes go through one pending editor that is created lazily and kept across store calls. Several
 * values are batched that way and reach the preferences only when commit() writes them and drops
 * the editor. Reads always go to the preferences, so a value that is stored but not yet committed
 * is not returned by a getter.
 */
package com.mg.pandaloan.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mg.pandaloan.AppInit;

/**
 * The app's shared data. Values stored are written by commit(); the preferences are those of
 * AppInit.application as it is at each call.
 */
public class PreferenceHelper {

    private static final String NAME = "share_data";
    private static PreferenceHelper self;
    private SharedPreferences.Editor editor;

    public static synchronized PreferenceHelper ins() {
        if (self == null) {
            self = new PreferenceHelper();
        }
        return self;
    }

    private SharedPreferences prefs() {
        return AppInit.application.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The editor is opened on the preferences current when it is created, and it keeps collecting
     * values until commit().
     */
    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = prefs().edit();
        }
        return editor;
    }

    public synchronized void storeShareStringData(String key, String value) {
        editor().putString(key, value);
    }

    public synchronized void storeBooleanShareData(String key, boolean value) {
        editor().putBoolean(key, value);
    }

    public synchronized void storeLongShareData(String key, long value) {
        editor().putLong(key, value);
    }

    public synchronized String getStringShareData(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public synchronized boolean getBooleanShareData(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public synchronized long getLongShareData(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    /**
     * Does nothing when no value is pending. The store methods and this one are synchronized on
     * the single instance, so a commit never writes a batch that another thread is still filling.
     */
    public synchronized void commit() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }
}

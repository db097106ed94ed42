/*
 * Two device helpers. The first is a random UUID kept in the private device_info preferences, so
 * it lasts until the app's data is cleared. The second is the status bar height, read from the
 * platform's status_bar_height dimension, or 0 when that resource is absent.
 */
package com.mg.pandaloan.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PhoneInfoUtil {

    private static final String PREFS = "device_info";

    /**
     * The device id: made once, then kept in the app's preferences.
     */
    public static synchronized String getUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}

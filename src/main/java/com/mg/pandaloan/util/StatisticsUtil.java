/*
 * Reports named events to Umeng's MobclickAgent, and each event is tagged with the same context
 * attributes: app version, user id, device id, channel id and channel name.
 */
package com.mg.pandaloan.util;

import com.sellalin.baselibrary.util.ChannelUtil;
import com.sellalin.baselibrary.util.PackageUtil;
import com.mg.pandaloan.AppInit;
import com.mg.pandaloan.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class StatisticsUtil {

    /**
     * Builds a fresh attribute map for each call, so calling it with only an event name still
     * sends the full set of attributes.
     */
    public static void addEvent(String eventName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("_app_version", PackageUtil.getVersionName(AppInit.application));
        // A logged-out user is reported as user id "0", so the "_user_id" key is present on every
        // event.
        if (!UserManager.ins().isLogin()) {
            map.put("_user_id", "0");
        } else {
            map.put("_user_id", UserManager.ins().getUserId());
        }

        String uuid = PhoneInfoUtil.getUuid(AppInit.application);
        map.put("_device_id", uuid);
        map.put("_channel_id", ChannelUtil.getMetaData(AppInit.application, ""));
        map.put("_channel_name", ChannelUtil.getChannelName(AppInit.application));

        MobclickAgent.onEvent(AppInit.application, eventName, map);
    }

    /**
     * Writes the common attributes into the caller's own map. That map is changed in place, so it
     * must be mutable and non-null, and any caller entry under the same underscore-prefixed keys
     * is overwritten before sending.
     */
    public static void addEventWithParam(String eventName, Map<String, String> map) {
        map.put("_app_version", PackageUtil.getVersionName(AppInit.application));
        if (!UserManager.ins().isLogin()) {
            map.put("_user_id", "0");
        } else {
            map.put("_user_id", UserManager.ins().getUserId());
        }

        map.put("_channel_name", ChannelUtil.getChannelName(AppInit.application));
        map.put("_channel_id", ChannelUtil.getMetaData(AppInit.application, ""));
        String uuid = PhoneInfoUtil.getUuid(AppInit.application);
        map.put("_device_id", uuid);
        MobclickAgent.onEvent(AppInit.application, eventName, map);
    }
}

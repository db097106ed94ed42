package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * A stand-in for Umeng's common SDK configuration (not served here), handing on to the served
 * analytics jar: the key and channel go to MobclickAgent, whose AnalyticsConfig.getChannel then
 * gives the channel.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
        MobclickAgent.setDebugMode(enabled);
    }

    /** deviceType and pushSecret concern Umeng's push service, which this app does not carry. */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, appKey, channel));
    }
}

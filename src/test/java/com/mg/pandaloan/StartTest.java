/*
 * Checks AppInit at startup: a push registration id gets stored, and the Umeng channel is the
 * channel id joined to the package name, with a T inserted for a test device.
 */
package com.mg.pandaloan;

import com.mg.pandaloan.net.NetworkInterface;
import com.umeng.analytics.AnalyticsConfig;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void startStoresPushIdAndConfiguresUmengWithTheChannel() {
        waitFor(() -> !UserManager.ins().getJpushId().isEmpty());
        waitFor(() -> "8_com.mg.satinwallet".equals(AnalyticsConfig.getChannel(app)));
    }

    @Test
    public void aTestDeviceGetsTheTestChannel() {
        // Cancels the startup's requests tagged AppInit, then clears mIsInit so that init() runs
        // again and reads the uuid stored just before.
        NetworkInterface.ins().cancelTag("AppInit");
        app.getSharedPreferences("device_info", 0).edit().putString("uuid", "test-device-0001").commit();
        AppInit.mIsInit = false;
        AppInit.ins().init();
        waitFor(() -> "8_T_com.mg.satinwallet".equals(AnalyticsConfig.getChannel(app)));
    }
}

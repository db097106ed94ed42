/*
 * Covers SplashActivity's routing and its update dialog. With no stored user it opens
 * LoginActivity after storing the server's navigation tabs, and with a stored user it opens
 * MainActivity. The manifest's CHANNEL_ID decides what the backend offers: channel 8 no newer
 * version, 9 an optional update, 10 a forced one. The jump is delayed, so routed() advances the
 * main looper's clock until an activity starts. An open update dialog holds the jump back until it
 * is closed or the user returns from the download. A forced update's close finishes the app.
 */
package com.mg.pandaloan;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mg.pandaloan.modular.login.LoginActivity;
import com.mg.pandaloan.modular.splash.SplashActivity;
import com.mg.pandaloan.server.bean.UserBean;
import com.mg.pandaloan.ui.activity.MainActivity;
import com.mg.pandaloan.ui.dialog.UpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestCase {

    @Test
    public void routesToLoginOrMainAfterStoringTheTabs() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), routed().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // The tabs fetched from the server are stored before routing, and "推荐" is one of them.
        assertTrue(UserManager.ins().getServerNavigationTabValues().contains("推荐"));
        assertNull("channel 8 has no newer version", ShadowDialog.getLatestDialog());

        login("1", "13800000000");
        UserManager.ins().loginUser = new UserBean(); // a new process: the splash reads the stored user
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), routed().getComponent().getClassName());
    }

    @Test
    public void channel9OffersTheNewerVersion() {
        // Switching the manifest to channel 9 makes the backend offer version 1.0.2 with its
        // change log.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL_ID", "9");

        // Close: the dialog holds the routing until it is closed, then the splash goes on.
        Robolectric.buildActivity(SplashActivity.class).setup();
        UpdateDialog dialog = updateDialog();
        assertEquals("1. 新增贷款排行榜\n2. 优化记账提醒",
                ((TextView) dialog.findViewById(R.id.base_tv_log)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.base_tv_version)).getText().toString().contains("1.0.2"));
        // Three seconds cover the 1 s routing delay, yet nothing starts while the dialog is open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(nextStarted());
        dialog.findViewById(R.id.base_bt_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), routed().getComponent().getClassName());

        // Update: opens the download URL, and routing goes on when the user comes back.
        ShadowDialog.reset();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        updateDialog().findViewById(R.id.base_bt_update).performClick();
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:28081/download/satinwallet-1.0.2.apk", download.getDataString());
        // Opening the download keeps the splash alive. The pause and resume below stand for the
        // user coming back, which restarts the routing.
        assertFalse(splash.get().isFinishing());
        splash.pause().resume();
        assertEquals(LoginActivity.class.getName(), routed().getComponent().getClassName());
    }

    @Test
    public void closingAForcedUpdateClosesTheApp() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL_ID", "10");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        updateDialog().findViewById(R.id.base_bt_close).performClick();
        assertTrue(splash.get().isFinishing());
        // Even well past the routing delay, nothing is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(nextStarted());
    }

    private static UpdateDialog updateDialog() {
        // The dialog appears only after the backend answers, so the helper waits for an
        // UpdateDialog before checking that it is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (UpdateDialog) dialog;
    }

    /** The screen the splash opened, letting the main looper's clock run (its jump waits 1 s). */
    private Intent routed() {
        waitFor(() -> {
            // Each poll advances the main looper by 200 ms so the delayed jump can run. Without
            // this, the shadow clock stays still and the splash never routes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        return nextStarted();
    }
}

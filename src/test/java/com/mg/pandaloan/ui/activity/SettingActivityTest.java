/*
 * Tests of the settings screen. One checks that the cache size label counts both cache directories
 * and that clearing them empties the files but keeps the folders. It also checks that rating opens
 * the market, or toasts when no market app can take the intent. Another checks that logout happens
 * only after confirming in a dialog. It then clears the login, including what is stored for the
 * next start, along with the cash book records and the cache, before opening login and finishing.
 */
package com.mg.pandaloan.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mg.pandaloan.AppInit;
import com.mg.pandaloan.AppTestCase;
import com.mg.pandaloan.R;
import com.mg.pandaloan.UserManager;
import com.mg.pandaloan.cover.cashbook.model.CashBookRecord;
import com.mg.pandaloan.modular.login.LoginActivity;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTestCase {

    /**
     * setLength makes the file exactly this many bytes without writing any content. An existing
     * file of the same name is cut or extended to that size.
     */
    private static File cached(String dir, String name, long bytes) throws IOException {
        File file = new File(dir, name);
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.setLength(bytes);
        }
        return file;
    }

    /** The settings screen, with the intent SettingActivity.start builds for the me tab. */
    private SettingActivity open() {
        return launch(SettingActivity.class, new Intent(app, SettingActivity.class));
    }

    private static String text(SettingActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void theCacheSizeShowsAndClearsAndRatingOpensTheMarket() throws IOException {
        for (String dir : new String[]{AppInit.defaultCache, AppInit.defaultImage}) {
            // Emptying both directories first makes the shown size exactly the two files made
            // below. listFiles gives null for a missing directory, which would throw here.
            for (File left : new File(dir).listFiles()) { // images other tests loaded in this process
                left.delete();
            }
        }
        File page = cached(AppInit.defaultCache, "page.bin", 1024 * 1024);
        File image = cached(AppInit.defaultImage, "image.bin", 512 * 1024);
        SettingActivity settings = open();
        // 1024 * 1024 + 512 * 1024 = 1572864 bytes, which is 1.5 MB, shown as "(1.5) MB".
        waitFor(() -> text(settings, R.id.tvCacheNumber).equals("(1.5) MB"));

        settings.findViewById(R.id.rlClearCache).performClick();
        waitFor(() -> "清理成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(settings, R.id.tvCacheNumber));
        assertFalse(page.exists() || image.exists());
        // Clearing deletes only the contents, so both directories still exist afterwards.
        assertTrue(new File(AppInit.defaultCache).isDirectory() && new File(AppInit.defaultImage).isDirectory());

        settings.findViewById(R.id.rlScore).performClick();
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.mg.satinwallet", market.getDataString());
        // No market app on the phone.
        shadowOf(app).checkActivities(true);
        settings.findViewById(R.id.rlScore).performClick();
        assertEquals("您的手机没有安装应用市场", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutOnlyAfterConfirmingClearsTheRecordsAndCacheAndOpensLogin() throws IOException {
        login("7", "13700031007");
        CashBookRecord record = new CashBookRecord();
        record.setCreditSide("芝麻速借");
        record.setEachPeriodOfRepayment(new Date());
        // One saved record makes the later wipe of the records table observable.
        assertTrue(record.save());
        File page = cached(AppInit.defaultCache, "page.bin", 1024);
        SettingActivity settings = open();

        settings.findViewById(R.id.tvLogout).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("确定要退出缎子钱包吗？", ((TextView) dialog.findViewById(R.id.base_tv_des)).getText().toString());
        // The first button cancels: the dialog closes and the user stays logged in.
        dialog.findViewById(R.id.base_bt_1).performClick(); // 再看看
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(UserManager.ins().isLogin());

        // The test reuses the decor view taken at the first tap to read and press the confirm
        // button.
        settings.findViewById(R.id.tvLogout).performClick();
        assertEquals("退出登录", ((TextView) dialog.findViewById(R.id.base_bt_2)).getText().toString());
        dialog.findViewById(R.id.base_bt_2).performClick();
        assertFalse(UserManager.ins().isLogin());
        // Reloading the stored user info shows the logout was saved, not just held in memory.
        UserManager.ins().loadUserInfo(null); // as the next start reads it
        assertFalse(UserManager.ins().isLogin());
        // The records are deleted asynchronously, so the test waits until the table reads empty.
        waitFor(() -> DataSupport.order("id").find(CashBookRecord.class).isEmpty());
        assertFalse(page.exists());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}

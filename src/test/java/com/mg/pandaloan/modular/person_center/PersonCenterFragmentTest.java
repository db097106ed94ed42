/*
 * Tests for the me tab, tab 4: the masked phone number and masked name, the toasts from the
 * authentication and bank card rows, and the About and Settings screens. A verified user is made
 * by signUp followed by a verification call through API. An unverified user only logs in. Either
 * way the tab is reached as a user would reach it, after the stored navigation tabs load.
 */
package com.mg.pandaloan.modular.person_center;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.mg.pandaloan.AppTestCase;
import com.mg.pandaloan.R;
import com.mg.pandaloan.UserManager;
import com.mg.pandaloan.server.api.API;
import com.mg.pandaloan.ui.activity.MainActivity;
import com.mg.pandaloan.ui.activity.SettingActivity;
import com.mg.pandaloan.webview.GeneralWebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.mg.pandaloan.modular.verification.VerificationTest.ID_NO;
import static com.mg.pandaloan.modular.verification.VerificationTest.answer;
import static com.mg.pandaloan.modular.verification.VerificationTest.signUp;
import static org.junit.Assert.assertEquals;

public class PersonCenterFragmentTest extends AppTestCase {

    /** The me tab as a user reaches it: the server's tabs stored as the splash stores them, the main screen, the tab. */
    private View openMeTab() {
        UserManager.ins().loadTabFromServer("SplashPresenter");
        // The main screen is launched only after the stored navigation tab values are non-empty.
        waitFor(() -> !UserManager.ins().getServerNavigationTabValues().isEmpty());
        MainActivity main = launch(MainActivity.class, null);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4); // 推荐 贷款 记账 账单 我的
        // The fragment's tag is the tab index as a string.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("4") != null);
        return main.getSupportFragmentManager().findFragmentByTag("4").getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Returns the latest toast after the click. If the click shows no toast, the result is
     * whatever toast came before it.
     */
    private String tap(View page, int id) {
        page.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theMeTabShowsTheVerifiedUserMaskedAndOpensAboutAndSettings() {
        String id = signUp("13700031003");
        answer(cb -> API.ins().verificationUserInfo("t", id, "欧阳娜娜", ID_NO, "本科", "未婚", "上班族", cb));
        View page = openMeTab();
        // The phone is masked to its first three and last four digits, with four asterisks
        // between.
        assertEquals("137****1003", text(page, R.id.tvPhoneNumber));
        // The name row becomes visible only after the user's info has loaded, so the test waits
        // before reading the name.
        waitFor(() -> page.findViewById(R.id.llUserName).getVisibility() == View.VISIBLE);
        // A four-character name keeps its first and last characters, and the middle two become
        // asterisks.
        assertEquals("欧**娜", text(page, R.id.tvUserName));

        assertEquals("你已经进行实名认证了", tap(page, R.id.rlAuthentication));
        assertEquals("你还没有绑定银行卡", tap(page, R.id.rlBankCard));
        while (nextStarted() != null) ;
        page.findViewById(R.id.rlAbout).performClick();
        Intent about = nextStarted();
        assertEquals(GeneralWebActivity.class.getName(), about.getComponent().getClassName());
        // The About page address carries the version, package name, channel id and version code as
        // query parameters.
        assertEquals("http://www.loan-portal.example:83/#/about?version=1.0.1&packageName=com.mg.satinwallet&channelId=8&versionCode=2",
                about.getStringExtra("web_url"));
        page.findViewById(R.id.rlSetting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void thePhoneAndNameMasks() {
        // phone, name verified on the server (null: none, the server does not know the user), the
        // phone and name shown (a longer name is the first test's).
        String[][] cases = {{"13700031004", "张三", "137****1004", "张*"}, {"18600031006", null, "186****1006", null}};
        for (String[] c : cases) {
            if (c[1] == null) {
                // A null name means the user only logs in and is never verified.
                login("90001", c[0]);
            } else {
                String id = signUp(c[0]);
                answer(cb -> API.ins().verificationUserInfo("t", id, c[1], ID_NO, "本科", "未婚", "上班族", cb));
            }
            View page = openMeTab();
            assertEquals(c[2], text(page, R.id.tvPhoneNumber));
            if (c[3] == null) {
                // Waits until the login user's phone has loaded and the name row is gone, so the
                // unverified state is checked after the data arrives, not before.
                waitFor(() -> !UserManager.ins().getLoginUser().getPhone().isEmpty() && page.findViewById(R.id.llUserName).getVisibility() == View.GONE);
                assertEquals("你还未进行实名认证", tap(page, R.id.rlAuthentication));
            } else {
                waitFor(() -> page.findViewById(R.id.llUserName).getVisibility() == View.VISIBLE);
                assertEquals(c[3], text(page, R.id.tvUserName));
            }
        }
    }
}

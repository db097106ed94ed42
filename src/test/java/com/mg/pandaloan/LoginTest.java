/*
 * Drives LoginActivity against the local Backend. It covers how the input enables the SMS link and
 * the login button, the 90-second countdown, an SMS login that stores the user in UserManager and
 * opens MainActivity, a refused SMS request, the captcha row after a wrong code on the same day,
 * and the agreement link. Each test opens the screen through start(), which goes through ViewGT as
 * the app does and keeps the activity in login. The view and text helpers read from that activity,
 * so start() must run first.
 */
package com.mg.pandaloan;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mg.pandaloan.modular.login.LoginActivity;
import com.mg.pandaloan.ui.activity.MainActivity;
import com.mg.pandaloan.util.ViewGT;
import com.mg.pandaloan.webview.GeneralWebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    /**
     * The screen under test. Each start() call replaces it, so views looked up after a second
     * start() belong to the new activity.
     */
    private LoginActivity login;

    @Test
    public void loginWithTheSmsCodeSavesTheUserAndOpensMain() {
        String phone = "13912340001";
        start();
        askSms(phone);
        // The countdown gives the link back after 90 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
        // After 89 of the 90 seconds, one second remains, so the label still counts down.
        assertEquals("1秒后重新获取", ((TextView) view(R.id.tvGetSMS)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("获取验证码", ((TextView) view(R.id.tvGetSMS)).getText().toString());
        assertTrue(view(R.id.tvGetSMS).isEnabled());

        // Backend.lastSmsCode returns the code the local backend sent to this number, so the login
        // uses the valid code.
        text(R.id.etSmsCode).setText(Backend.lastSmsCode(phone));
        view(R.id.btLogin).performClick();

        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(UserManager.ins().isLogin());
        assertEquals(phone, UserManager.ins().getLoginPhoneNumber());
        // The user's info from the server: its userId, and the phone kept.
        waitFor(() -> UserManager.ins().getLoginUser().getUserId() != null);
        assertEquals(phone, UserManager.ins().getLoginUser().getPhone());
    }

    @Test
    public void smsLinkAndLoginButtonFollowTheInput() {
        start();
        View sms = view(R.id.tvGetSMS);
        // Each value breaks the link's rule: empty, ten digits, and eleven digits that don't start
        // with 1.
        for (String phone : new String[]{"", "1391234000", "23912340001"}) {
            text(R.id.etPhoneNumber).setText(phone);
            assertFalse(phone, sms.isEnabled());
        }
        text(R.id.etPhoneNumber).setText("13912340001");
        assertTrue(sms.isEnabled());

        View button = view(R.id.btLogin);
        assertFalse(button.isEnabled());
        text(R.id.etSmsCode).setText("123456");
        assertTrue(button.isEnabled());
        // Clearing the phone turns the button off again, so it needs both fields filled.
        text(R.id.etPhoneNumber).setText("");
        assertFalse(button.isEnabled());
    }

    @Test
    public void aRefusedSmsRequestToastsTheServersMessageAndReEnablesTheLink() {
        start();
        // 11 characters starting with 1 pass the link's rule; the number sent (trimmed) is refused
        // with 403 {"statusMsg": ...}, which NetworkInterface turns into an error.
        text(R.id.etPhoneNumber).setText("1391234000 ");
        view(R.id.tvGetSMS).performClick();
        // The link is off while the request runs and is enabled again only once the server's error
        // toast has shown.
        assertFalse(view(R.id.tvGetSMS).isEnabled());
        waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(view(R.id.tvGetSMS).isEnabled());
    }

    @Test
    public void aWrongCodeShowsTheCaptchaRowOnTheSameDayAndTappingItLoadsANewImage() throws IOException {
        String phone = "13912340002";
        start();
        assertEquals(View.GONE, view(R.id.llVerificationCode).getVisibility());
        askSms(phone);
        // Picks a code that surely differs from the one sent: 000000, unless that was the code
        // sent, in which case 111111.
        text(R.id.etSmsCode).setText(Backend.lastSmsCode(phone).equals("000000") ? "111111" : "000000");
        view(R.id.btLogin).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The failure time stored in UserManager lies within the last minute, and the second
        // start() below then shows the captcha row.
        assertTrue(System.currentTimeMillis() - UserManager.ins().getLastNeedVerificationCodeTime() < 60000);

        start();
        assertEquals(View.VISIBLE, view(R.id.llVerificationCode).getVisibility());
        ImageView captcha = (ImageView) view(R.id.ivVerificationCode);
        waitFor(() -> captcha.getDrawable() != null);
        text(R.id.etPhoneNumber).setText(phone);
        text(R.id.etSmsCode).setText("123456");
        assertFalse("the captcha is needed too", view(R.id.btLogin).isEnabled());
        // The captcha field has no watcher of its own: the button is refreshed by the SMS code.
        text(R.id.etVerificationCode).setText("ABCD");
        assertTrue(view(R.id.btLogin).isEnabled());

        Drawable first = captcha.getDrawable();
        captcha.performClick();
        // The new image is a different Drawable object, so the check compares by identity.
        waitFor(() -> captcha.getDrawable() != first);
        // With the network off, the next tap fails and shows the error toast instead of an image.
        goOffline();
        captcha.performClick();
        waitFor(() -> "验证码请求失败请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));

        // A failure on an earlier day no longer asks for the captcha.
        UserManager.ins().updateNeedVerificationCodeTime(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        start();
        assertEquals(View.GONE, view(R.id.llVerificationCode).getVisibility());
    }

    @Test
    public void theAgreementLinkOpensTheAgreementPage() {
        start();
        view(R.id.tvAgreement).performClick();
        Intent web = nextStarted();
        assertEquals(GeneralWebActivity.class.getName(), web.getComponent().getClassName());
        // The page URL is the agreement host with the #/agreement fragment appended.
        assertEquals("http://www.agreement-host.example:83#/agreement", web.getStringExtra("web_url"));
        assertEquals("用户协议", web.getStringExtra("title"));
    }

    /** The login screen as the splash opens it. */
    private void start() {
        ViewGT.gotoLoginActivity(app);
        login = launch(LoginActivity.class, nextStarted());
    }

    /** Types the number and asks for the code, until the countdown shows. */
    private void askSms(String phone) {
        text(R.id.etPhoneNumber).setText(phone);
        TextView sms = (TextView) view(R.id.tvGetSMS);
        sms.performClick();
        // The countdown label replaces the link text once the request succeeds. At that moment it
        // must read the full 90 seconds, with the link disabled.
        waitFor(() -> sms.getText().toString().endsWith("秒后重新获取"));
        assertEquals("90秒后重新获取", sms.getText().toString());
        assertFalse(sms.isEnabled());
    }

    private View view(int id) {
        return login.findViewById(id);
    }

    private EditText text(int id) {
        return (EditText) view(id);
    }
}

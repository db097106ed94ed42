/*
 * Tests of the identity verification web page and the JavaScript interface it exposes as "panda".
 * Helpers send real API requests and block until a callback answers, and sign a phone number up by
 * SMS code, storing that user as logged in. Another helper opens the page the way the app does,
 * and a third calls the interface from its own thread, as page script would. Success, or a
 * verification already done, reloads the user, opens the credit-card loan list and finishes the
 * page. A wrong id only toasts, and a page on another host gets no user header and starts no
 * verification.
 */
package com.mg.pandaloan.modular.verification;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mg.pandaloan.AppTestCase;
import com.mg.pandaloan.R;
import com.mg.pandaloan.UserManager;
import com.mg.pandaloan.modular.listloan.ListLoanActivity;
import com.mg.pandaloan.server.api.API;
import com.mg.pandaloan.server.bean.UserBean;
import com.mg.pandaloan.ui.view.APIJSInterface;
import com.mg.pandaloan.util.ViewGT;
import com.sellalin.baselibrary.net.StringResponseCallback;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VerificationTest extends AppTestCase {
    /**
     * The id that verifies. The failing test uses a value that differs only in the last character.
     */
    public static final String ID_NO = "11010519491231002X";

    /** The body of a reply to a request sent through the app's API (the status in "status"). */
    public static JsonObject answer(Consumer<StringResponseCallback> request) {
        // The AtomicReference carries the reply from the callback thread to the test. It stays
        // null until either callback runs, which is what waitFor polls.
        AtomicReference<JsonObject> reply = new AtomicReference<>();
        request.accept(new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String body, int code, String message, int id, boolean fromCache) {
                JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                // The HTTP code is added under "status" so callers read it beside the body's
                // fields. A body that is not a JSON object makes this throw.
                json.addProperty("status", code);
                reply.set(json);
                return false;
            }

            @Override
            public void onError(int code, String message) {
                // An error leaves only "status" in the result, so callers reading other fields get
                // null.
                JsonObject json = new JsonObject();
                json.addProperty("status", code);
                reply.set(json);
            }
        });
        waitFor(() -> reply.get() != null);
        return reply.get();
    }

    /** A user the server knows (signed up by SMS code), logged in on this device; returns the id. */
    public static String signUp(String phone) {
        // The SMS request returns a key under obj1.keySMSCapt. Login sends that key with the code
        // the backend last issued for this phone and returns the user id under obj1.id.
        String key = answer(cb -> API.ins().getSMSCode("t", phone, cb)).getAsJsonObject("obj1").get("keySMSCapt").getAsString();
        String id = answer(cb -> API.ins().login("t", phone, null, null, key, Backend.lastSmsCode(phone), cb))
                .getAsJsonObject("obj1").get("id").getAsString();
        // Only id and phone are stored locally. The name arrives when the user is reloaded after a
        // successful verification.
        UserBean user = new UserBean();
        user.setId(id);
        user.setPhone(phone);
        UserManager.ins().saveUserInfo(user);
        return id;
    }

    /** The verification page opened as the app opens it, and the JS interface object its web view offers the page. */
    private APIJSInterface openPage() {
        // ViewGT starts the activity, and nextStarted takes its intent, so the page is launched
        // with exactly the extras the app would send.
        ViewGT.gotoVerificationWebActivity(app, "http://127.0.0.1:28081/pages/verify", false, "实名认证");
        page = launch(VerificationPersonInfoWebActivity.class, nextStarted());
        assertEquals("实名认证", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The web view registers the interface under the name "panda", the same name page script
        // uses.
        return (APIJSInterface) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("panda");
    }

    /**
     * Set by openPage. Tests use it to read the web view and to check whether the page finishes.
     */
    private VerificationPersonInfoWebActivity page;

    /** The page's script calls the interface on the web view's own thread, not on the main one. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // Joining waits only until the interface call returns. Work it posts to the main thread
        // still needs waitFor or an idle looper.
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        bridge.join();
    }

    @Test
    public void theVerifiedUserIsReloadedAndTheCreditCardListOpens() throws InterruptedException {
        String id = signUp("13700031001");
        APIJSInterface panda = openPage();
        fromPage(() -> panda.verifyIdentity("李小明", ID_NO, "本科", "未婚", "上班族"));

        // After success the stored user keeps the same id and phone but now also carries the
        // verified name.
        waitFor(() -> id.equals(UserManager.ins().getLoginUser().getId())
                && "李小明".equals(UserManager.ins().getLoginUser().getName()));
        assertEquals("13700031001", UserManager.ins().getLoginUser().getPhone());
        Intent list = nextStarted();
        assertEquals(ListLoanActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("用信用卡贷", list.getStringExtra("title"));
        assertEquals(3, list.getIntExtra("typeId", 0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPageOnAnotherHostGetsNoHeadersAndCannotAskForAVerification() throws InterruptedException {
        String id = signUp("13700031005");
        APIJSInterface panda = openPage();
        WebView view = page.findViewById(R.id.webview);
        // On the app's own host the page is loaded with a User-Id header equal to the signed-up
        // id.
        assertEquals(id, shadowOf(view).getLastAdditionalHttpHeaders().get("User-Id"));
        // A navigation to another host goes through the WebViewClient. The URL is loaded as is,
        // and no extra headers are passed along.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://outside.example/verify");
        assertEquals("http://outside.example/verify", shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(view).getLastAdditionalHttpHeaders());

        fromPage(() -> panda.verifyIdentity("李小明", ID_NO, "本科", "未婚", "上班族"));
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog appears, showing that the call from a foreign page did not start a
        // verification request.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void alertsAndAWrongIdToastAndAnAlreadyVerifiedUserGoesOn() throws InterruptedException {
        String id = signUp("13700031002");
        APIJSInterface panda = openPage();
        // showAlert shows its text as a toast.
        fromPage(() -> panda.showAlert("请填写姓名和18位身份证号"));
        waitFor(() -> "请填写姓名和18位身份证号".equals(ShadowToast.getTextOfLatestToast()));

        // The wrong id fails: a toast, the progress dialog is dismissed, the page stays open and
        // nothing is started.
        fromPage(() -> panda.verifyIdentity("李小明", "110105194912310021", "本科", "未婚", "上班族"));
        waitFor(() -> "验证失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.isFinishing());
        assertNull(nextStarted());

        // Verified meanwhile (409): it goes on as a success does.
        assertEquals(201, answer(cb -> API.ins().verificationUserInfo("t", id, "李小明", ID_NO, "本科", "未婚", "上班族", cb)).get("status").getAsInt());
        fromPage(() -> panda.verifyIdentity("李小明", ID_NO, "本科", "未婚", "上班族"));
        waitFor(() -> page.isFinishing());
        assertEquals(ListLoanActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitFor(() -> "李小明".equals(UserManager.ins().getLoginUser().getName()));
    }
}

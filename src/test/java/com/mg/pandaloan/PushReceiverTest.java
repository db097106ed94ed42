/*
 * Feeds JPush broadcasts to the app's receiver and checks the results. A registration stores its
 * id in UserManager, and later API requests carry it as a Jpush-Id record on the Backend. An
 * opened notification starts a screen chosen by the type in its JSON extra, with that extra's
 * fields passed on. A custom message is only logged. push() builds intents aimed at this package,
 * and opened() waits for the started activity and returns its intent.
 */
package com.mg.pandaloan;

import android.content.Intent;
import android.util.Log;

import com.mg.pandaloan.modular.listloan.ListLoanActivity;
import com.mg.pandaloan.modular.product.ProductWebActivity;
import com.mg.pandaloan.server.api.API;
import com.mg.pandaloan.ui.activity.MainActivity;
import com.mg.pandaloan.webview.GeneralWebActivity;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushReceiverTest extends AppTestCase {

    @Test
    public void registrationStoresTheIdThatRequestsThenCarry() {
        Intent registration = push("cn.jpush.android.intent.REGISTRATION");
        registration.putExtra("cn.jpush.android.REGISTRATION_ID", "t1-registration-id");
        app.sendBroadcast(registration);
        // Registration is handled asynchronously, so the test waits for the id to appear in
        // UserManager before sending a request.
        waitFor(() -> "t1-registration-id".equals(UserManager.ins().getJpushId()));

        API.ins().addLog("PushReceiverTest", "http://t1.example/push", "5", 1, "t1-session");
        // The backend records every request. The one for this URI must carry the stored
        // registration id.
        waitFor(() -> Backend.records().stream().anyMatch(r -> r.contains("Request-Uri=http://t1.example/push")
                && r.contains("Jpush-Id=t1-registration-id")));
    }

    @Test
    public void anOpenedNotificationRoutesByType() {
        // Type 0 opens MainActivity, 1 the loan list, 2 a product page and 3 a general web page.
        Intent main = opened("{\"type\":0}");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        Intent list = opened("{\"type\":1,\"typeId\":3,\"title\":\"小额贷款\"}");
        assertEquals(ListLoanActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(3, list.getIntExtra("typeId", 0));
        assertEquals("小额贷款", list.getStringExtra("title"));
        assertTrue(list.getBooleanExtra("is_from_push", false));

        Intent product = opened("{\"type\":2,\"typeId\":7,\"title\":\"闪电贷\",\"url\":\"http://127.0.0.1:28081/pages/product/7\"}");
        assertEquals(ProductWebActivity.class.getName(), product.getComponent().getClassName());
        // The product's typeId 7 arrives as the string extra pid, and its title as product_name.
        assertEquals("7", product.getStringExtra("pid"));
        assertEquals("闪电贷", product.getStringExtra("product_name"));
        assertEquals("http://127.0.0.1:28081/pages/product/7", product.getStringExtra("web_url"));
        assertTrue(product.getBooleanExtra("is_from_push", false));

        Intent web = opened("{\"type\":3,\"url\":\"http://t1.example/notice\"}");
        assertEquals(GeneralWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://t1.example/notice", web.getStringExtra("web_url"));
    }

    @Test
    public void aCustomMessageIsReadAndOpensNothing() {
        // Logger writes to the Android log only through an adapter, so one is added for ShadowLog
        // to capture, then cleared so later tests stay quiet.
        Logger.addLogAdapter(new AndroidLogAdapter());
        Intent message = push("cn.jpush.android.intent.MESSAGE_RECEIVED");
        message.putExtra("cn.jpush.android.MESSAGE", "t1 custom message");
        message.putExtra("cn.jpush.android.EXTRA", "{\"openType\":\"1\"}");
        app.sendBroadcast(message);
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.type >= Log.DEBUG
                && l.msg.contains("自定义消息: t1 custom message")));
        Logger.clearLogAdapters();
        // The message starts no activity.
        assertNull(nextStarted());
    }

    private Intent push(String action) {
        Intent intent = new Intent(action);
        // Setting the package restricts delivery to this app's own receivers.
        intent.setPackage(app.getPackageName());
        return intent;
    }

    /** Sends the broadcast JPush sends when the user opens a notification; the screen it opened. */
    private Intent opened(String extra) {
        Intent intent = push("cn.jpush.android.intent.NOTIFICATION_OPENED");
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        app.sendBroadcast(intent);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return nextStarted();
    }
}

package com.mg.pandaloan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.mg.pandaloan.net.NetworkInterface;
import com.mg.pandaloan.server.bean.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test is a new start of the app: its Application, AppInit run again (it runs once a
 * process, and the process singletons outlive one test), logged out, the backend replacement up.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Application app;

    @Before
    public void startApp() {
        Backend.start();
        NetworkInterface.ins().cancelTag(); // no answer of an earlier test reaches this one
        app = RuntimeEnvironment.getApplication();
        UserManager.ins().loginUser = new UserBean();
        AppInit.mIsInit = false;
        AppInit.ins().init();
    }

    /** Runs the main looper, as the phone would, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    /** The activities this test launched. */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    /**
     * The end of the app's process: each launched activity is destroyed, so none stays registered
     * on the EventBus (a process singleton) and takes the next test's events.
     */
    @After
    public void closeApp() {
        for (ActivityController<?> controller : launched) {
            controller.destroy();
        }
        launched.clear();
        goOnline();
    }

    /** OkGo's client before the test went offline. */
    private static OkHttpClient online;

    /** No network until goOnline or the test's end: every request goes to a closed port and fails. */
    protected static void goOffline() throws IOException {
        online = OkGo.getInstance().getOkHttpClient();
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        OkGo.getInstance().setOkHttpClient(online.newBuilder()
                .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed))).build());
    }

    protected static void goOnline() {
        if (online != null) {
            OkGo.getInstance().setOkHttpClient(online);
            online = null;
        }
    }

    /** The next activity the app started, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The shown view under root whose text is text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected void login(String id, String phone) {
        UserBean user = new UserBean();
        user.setId(id);
        user.setPhone(phone);
        UserManager.ins().saveUserInfo(user);
    }
}

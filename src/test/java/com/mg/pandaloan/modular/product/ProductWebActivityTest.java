/*
 * Tests for the product web screen, opened through ViewGT.gotoProductDetailWebActivity. They cover
 * the loaded address and its Pid and Sid headers, and the logging of page requests except
 * pictures. They also cover the GPS scheme, which adds a Long-lat header to the next load. Further
 * tests cover back through web history, close, and back after a push. The last two cover the
 * JavaScript verification bridge, which is limited to the product's host, and the file chooser.
 * ShadowWebView reports what was loaded and with which headers, and the tests call the
 * WebViewClient and WebChromeClient directly.
 */
package com.mg.pandaloan.modular.product;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mg.pandaloan.AppTestCase;
import com.mg.pandaloan.R;
import com.mg.pandaloan.event.VerifyIdentityEvent;
import com.mg.pandaloan.ui.view.ProductAPIJSInterface;
import com.mg.pandaloan.ui.activity.MainActivity;
import com.mg.pandaloan.util.ViewGT;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductWebActivityTest extends AppTestCase {
    private static final String URL = "http://127.0.0.1:28081/pages/product/1";

    /**
     * The helper starts the screen through the app's own navigation call, then launches it with
     * the intent that call started.
     */
    private ProductWebActivity open(boolean fromPush) {
        ViewGT.gotoProductDetailWebActivity(app, URL, "1", "芝麻速借", fromPush);
        return launch(ProductWebActivity.class, nextStarted());
    }

    private static ShadowWebView web(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.product_webview));
    }

    @Test
    public void theProductPageLoadsWithPidAndSidLogsEachPageRequestAndGpsRenewsTheLocation() {
        ProductWebActivity page = open(false);
        assertEquals("芝麻速借", ((TextView) page.findViewById(R.id.product_tv_title)).getText().toString());
        ShadowWebView web = web(page);
        assertEquals(URL, web.getLastLoadedUrl());
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        assertEquals("1", headers.get("Pid"));
        String sid = headers.get("Sid");
        // Sid must be non-empty. Later checks use it to match log lines and to confirm it stays
        // the same across loads.
        assertFalse(sid.isEmpty());

        // The page's requests, as the web view hands them over: a picture is not logged.
        WebView view = page.findViewById(R.id.product_webview);
        WebViewClient client = web.getWebViewClient();
        // A picture request goes through the same hook, but no log line may contain it.
        client.shouldInterceptRequest(view, "http://127.0.0.1:28081/images/type1.png");
        client.shouldInterceptRequest(view, URL + "/apply");
        // Logging happens in the background, so the test waits for a line that starts with these
        // fields in this order, with User-Id 0.
        waitFor(() -> Backend.records().stream().anyMatch(r -> r.startsWith(
                "record Request-Uri=" + URL + "/apply Pid=1 Sid=" + sid + " Is-Webview=1 User-Id=0 ")));
        assertFalse(Backend.records().stream().anyMatch(r -> r.contains(sid) && r.contains(".png")));

        // Permission, an enabled GPS provider and a last known fix are all set before the GPS
        // address is handed over.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(121.25);
        fix.setLatitude(31.5);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The custom GPS scheme is handled by the client, so the method returns true.
        assertTrue(client.shouldOverrideUrlLoading(view, "pandaloan://GPS"));
        client.shouldOverrideUrlLoading(view, URL);
        // The next load carries the fix as longitude|latitude: 121.25|31.5. The same Sid is sent
        // again.
        assertEquals("121.25|31.5", web.getLastAdditionalHttpHeaders().get("Long-lat"));
        assertEquals(sid, web.getLastAdditionalHttpHeaders().get("Sid"));
    }

    @Test
    public void backStepsThroughTheWebHistoryCloseLeavesAndAfterAPushBackOpensMain() {
        ProductWebActivity page = open(false);
        // The page's link to its apply step, kept in the web view's history as it navigates.
        web(page).pushEntryToHistory(URL);
        web(page).getWebViewClient().shouldOverrideUrlLoading(page.findViewById(R.id.product_webview), URL + "/apply");
        assertEquals(URL + "/apply", web(page).getLastLoadedUrl());
        web(page).pushEntryToHistory(URL + "/apply");
        page.findViewById(R.id.product_ib_back).performClick();
        // The first back press calls goBack once and keeps the screen open.
        assertEquals(1, web(page).getGoBackInvocations());
        assertFalse(page.isFinishing());
        // Once the history is used up, back finishes the screen.
        page.findViewById(R.id.product_ib_back).performClick();
        assertTrue(page.isFinishing());

        page = open(false);
        web(page).getWebViewClient().shouldOverrideUrlLoading(page.findViewById(R.id.product_webview), URL + "/apply");
        // Close finishes the screen even while an inner page is showing.
        page.findViewById(R.id.product_tv_close).performClick();
        assertTrue(page.isFinishing());

        page = open(true);
        // Opened from a push, back starts the main screen.
        page.findViewById(R.id.product_ib_back).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** What the web view's verification bridge posts. */
    public static class Verifications {
        /**
         * Collects events in the order they were posted.
         */
        final List<VerifyIdentityEvent> posted = new ArrayList<>();

        @Subscribe
        public void on(VerifyIdentityEvent event) {
            posted.add(event);
        }
    }

    @Test
    public void onlyTheProductsOwnHostMayAskForAVerification() throws InterruptedException {
        ProductWebActivity page = open(false);
        WebView view = page.findViewById(R.id.product_webview);
        // The bridge is registered under the name "panda".
        ProductAPIJSInterface panda = (ProductAPIJSInterface) web(page).getJavascriptInterface("panda");
        Verifications verifications = new Verifications();
        EventBus.getDefault().register(verifications);
        try {
            // The same call is made once while the product's own host is the current page and once
            // while an outside host is.
            for (String url : new String[]{URL + "/apply", "http://outside.example/apply"}) {
                web(page).getWebViewClient().shouldOverrideUrlLoading(view, url);
                // The bridge runs on its own thread and is joined. The main looper is then idled
                // so any posted event is delivered before the next address.
                Thread bridge = new Thread(() -> panda.verifyIdentity("李小明", "11010519491231002X", "本科", "未婚", "上班族"));
                bridge.start();
                bridge.join();
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            EventBus.getDefault().unregister(verifications);
        }
        // Only the call made on the product's own host posts a verification.
        assertEquals(1, verifications.posted.size());
    }

    @Test
    public void theFileChooserAsksForThePagesTypesAndHandsThePickedFileBack() {
        ProductWebActivity page = open(false);
        // A one-element array holds the callback's result, because a lambda cannot assign a local
        // variable.
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> picked[0] = uris;
        web(page).getWebChromeClient().onShowFileChooser(page.findViewById(R.id.product_webview), callback,
                new WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    // The page gives one accept string with two types separated by a comma and a
                    // space.
                    public String[] getAcceptTypes() { return new String[]{"image/*, application/pdf"}; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return null; }
                });
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The content request asks for any type. Its extra lists the two MIME types split apart
        // and without spaces.
        assertEquals("*/*", get.getType());
        assertArrayEquals(new String[]{"image/*", "application/pdf"}, get.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));

        Uri file = Uri.parse("content://media/external/images/1");
        // The picked file comes back as the result's data and is handed to the page's callback as
        // a one-element array.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);
    }
}

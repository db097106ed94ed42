/*
 * Checks that the agreement link on the login screen and the about row on the me tab each open
 * GeneralWebActivity with their own URL and title. pageOpenedBy taps the view, launches the intent
 * it started, and feeds a page title through the WebChromeClient. It returns the loaded URL
 * together with the title the activity then shows.
 */
package com.mg.pandaloan.webview;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.webkit.WebView;
import android.widget.TextView;

import com.mg.pandaloan.AppTestCase;
import com.mg.pandaloan.R;
import com.mg.pandaloan.modular.login.LoginActivity;
import com.mg.pandaloan.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GeneralWebActivityTest extends AppTestCase {

    /** The page opened by the tap, its URL, and the title shown once the page names itself. */
    private String[] pageOpenedBy(Activity from, int tapped, String pageTitle) {
        from.findViewById(tapped).performClick();
        GeneralWebActivity page = launch(GeneralWebActivity.class, nextStarted());
        WebView view = page.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(view);
        // Simulates the page reporting its title. The agreement page still shows its own title
        // instead of the reported "agreement".
        web.getWebChromeClient().onReceivedTitle(view, pageTitle);
        return new String[]{web.getLastLoadedUrl(), ((TextView) page.findViewById(R.id.title)).getText().toString()};
    }

    @Test
    public void theAgreementAndAboutPagesLoadTheirUrlUnderTheirTitle() {
        String[] agreement = pageOpenedBy(launch(LoginActivity.class, null), R.id.tvAgreement, "agreement");
        assertEquals("http://www.agreement-host.example:83#/agreement", agreement[0]);
        assertEquals("用户协议", agreement[1]);

        MainActivity main = launch(MainActivity.class, null);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        String[] about = pageOpenedBy(main, R.id.rlAbout, "关于我们");
        // The about URL carries the version name, package name, channel id and version code as
        // query parameters.
        assertEquals("http://www.loan-portal.example:83/#/about?version=1.0.1&packageName=com.mg.satinwallet"
                + "&channelId=8&versionCode=2", about[0]);
        assertEquals("关于我们", about[1]);
    }
}

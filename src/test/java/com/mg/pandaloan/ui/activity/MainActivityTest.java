/*
 * Tests of the bottom tab bar. With no server tabs stored, the three built-in tabs show and tab
 * "0" holds the cash book fragment. Once the splash's tab load has been stored, the server's list
 * decides which tabs appear, their order and their names. The first test also checks the rule that
 * back must be pressed twice within two seconds to exit. tabTitles reads the titles back from the
 * shadow TabHost's specs by tag.
 */
package com.mg.pandaloan.ui.activity;

import android.os.Looper;
import android.os.Process;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import com.mg.pandaloan.AppTestCase;
import com.mg.pandaloan.R;
import com.mg.pandaloan.UserManager;
import com.mg.pandaloan.cover.cashbook.fragment.CoverCashBookFragment;
import com.mg.pandaloan.modular.optional.OptionalFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    /** The tab titles shown, in order (Robolectric's TabHost keeps the tab views in its specs). */
    static List<String> tabTitles(MainActivity main) {
        FragmentTabHost host = main.findViewById(android.R.id.tabhost);
        List<String> titles = new ArrayList<>();
        // Tags are consecutive indexes starting at "0", and the loop stops at the first missing
        // tag, so tabs after a gap would not be listed.
        for (int i = 0; shadowOf(host).getSpecByTag(String.valueOf(i)) != null; i++) {
            TextView title = shadowOf(shadowOf(host).getSpecByTag(String.valueOf(i))).getIndicatorAsView().findViewById(R.id.tv_title);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    @Test
    public void firstStartShowsTheBuiltInTabsAndBackTwiceWithinTwoSecondsExits() throws InterruptedException {
        MainActivity main = launch(MainActivity.class, null);
        assertEquals(Arrays.asList("记账", "账单", "我的"), tabTitles(main));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("0") instanceof CoverCashBookFragment);

        // The first back press only shows the toast and starts the two-second window.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Waiting 2.1 seconds lets the window expire, so the next press counts as a first press
        // again and toasts instead of exiting. Resetting the toasts makes sure the assertion sees
        // a new toast.
        Thread.sleep(2100); // the app reads the wall clock
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A third press within two seconds of the second finishes the activity and kills the
        // process.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theServersTabsStoredAtTheSplashReplaceTheBuiltInOnes() {
        UserManager.ins().loadTabFromServer("SplashPresenter");
        waitFor(() -> !UserManager.ins().getServerNavigationTabValues().isEmpty());
        // The stored server tabs add two tabs in front of the three built-in ones.
        assertEquals(Arrays.asList("推荐", "贷款", "记账", "账单", "我的"), tabTitles(launch(MainActivity.class, null)));

        // The server's own names win, a blank one falls back to the built-in title, an unknown id
        // adds no tab, and "more" goes to the loan tab by its tab index.
        UserManager.ins().updateNavigationTabValues(
                "{\"data\":{\"tabs\":[{\"id\":9,\"name\":\"活动\"},{\"id\":1,\"name\":\"精选\"},{\"id\":2,\"name\":\"\"}]}}");
        MainActivity main = launch(MainActivity.class, null);
        assertEquals(Arrays.asList("精选", "贷款"), tabTitles(main));
        assertEquals("精选", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
        // The "more" view exists only once the first tab's content has been built, so the test
        // waits for it before clicking.
        waitFor(() -> main.findViewById(R.id.tvMoreProducts) != null);
        main.findViewById(R.id.tvMoreProducts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentTabHost host = main.findViewById(android.R.id.tabhost);
        // "more" moves to tab index 1, which here holds the loan fragment under tag "1".
        assertEquals(1, host.getCurrentTab());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("1") instanceof OptionalFragment);
    }
}

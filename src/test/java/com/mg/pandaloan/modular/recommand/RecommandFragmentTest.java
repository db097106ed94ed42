/*
 * Robolectric tests of the recommend tab on the main screen. Each test first stores the server's
 * tab list, launches MainActivity and waits until the home payload has filled the loan-limit
 * field. It then checks what that payload puts on screen, where each tap leads, and how a failed
 * pull-to-refresh recovers through the error view's retry. Small static helpers read a TextView's
 * text by id, test whether a view is present and shown, and scroll a RecyclerView row into place.
 * A private helper asserts the class of the next started activity. The expected strings and counts
 * follow the fixed data the local server answers with.
 */
package com.mg.pandaloan.modular.recommand;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mg.pandaloan.AppTestCase;
import com.mg.pandaloan.R;
import com.mg.pandaloan.UserManager;
import com.mg.pandaloan.modular.listloan.ListLoanActivity;
import com.mg.pandaloan.modular.product.ProductWebActivity;
import com.mg.pandaloan.modular.verification.VerificationPersonInfoWebActivity;
import com.mg.pandaloan.server.bean.UserBean;
import com.mg.pandaloan.ui.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecommandFragmentTest extends AppTestCase {

    /** The main screen with the server's tabs (stored as the splash stores them), home loaded. */
    private MainActivity openRecommendTab() {
        // The tab list has to be stored before MainActivity is launched, since MainActivityTest
        // shows the stored list deciding the tabs at launch. Waiting for a non-empty list makes
        // sure the asynchronous load has finished first.
        UserManager.ins().loadTabFromServer("SplashPresenter");
        waitFor(() -> !UserManager.ins().getServerNavigationTabValues().isEmpty());
        MainActivity main = launch(MainActivity.class, null);
        // Waiting for the value "30", not just visibility, makes sure the home payload has been
        // bound and not only the layout inflated.
        waitFor(() -> shown(main, R.id.tvLoanMax) && text(main, R.id.tvLoanMax).equals("30"));
        return main;
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView, and
     * NullPointerException if no such view exists under root.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(MainActivity main, int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    /**
     * Unlike text, this never throws: an absent view counts as not shown.
     */
    static boolean shown(MainActivity main, int id) {
        View v = main.findViewById(id);
        return v != null && v.isShown();
    }

    /** The view of the list's item at position, scrolled into the screen. */
    public static View row(RecyclerView list, int position) {
        // Scrolling and then idling the main looper lets the RecyclerView lay the row out.
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so without
        // the idle the itemView read would throw.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent opened(Class<?> activity) {
        // nextStarted gives null when nothing was started (VerificationTest asserts this), so in
        // that case this fails with a NullPointerException rather than an assertion message.
        Intent intent = nextStarted();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theHomePayloadFillsTilesBannerTickerToolsAdsAndProducts() {
        MainActivity main = openRecommendTab();
        assertEquals("推荐", text(main, R.id.tvTitle));
        ViewPager tiles = main.findViewById(R.id.vpBanner);
        // Six tiles at four per page give ceil(6 / 4) = 2 pages. The indicator siBanner holds one
        // child per page, hence 2 there too.
        assertEquals(2, tiles.getAdapter().getCount()); // 6 tiles, 4 a page
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.siBanner)).getChildCount());
        // findViewById on the pager returns the first matching descendant, which is the first tile
        // of the first page.
        assertEquals("芝麻贷", text(tiles, R.id.tvBannerTitle));

        assertEquals("万元", text(main, R.id.tvLoanUnit));
        assertEquals("通过率 92%", text(main, R.id.tvPassRate));
        assertEquals("恭喜尾号8823的用户在芝麻速借成功借款5000元", text(main, R.id.verticalRollingView));
        assertEquals("办信用卡", text(main, R.id.tvLoanAdverTitleOne));
        assertEquals("免费查询信用报告", text(main, R.id.tvLoanAdverDescTwo));
        ViewPager ads = main.findViewById(R.id.vpAdvertisement);
        assertEquals(2, ads.getAdapter().getCount());
        assertEquals("公积金贷", text(ads, R.id.tvAdvertisementTitle));
        assertEquals("最高30万", text(ads, R.id.tvAdvertisementDesc));

        // The products under the header, their "A|B" tags split into two labels each.
        RecyclerView list = main.findViewById(R.id.wrvRecommandProdcuts);
        // One header row, the eight products, and one footer row. So products sit at adapter
        // positions 1 to 8, and the footer is at 9.
        assertEquals(1 + 8 + 1, list.getAdapter().getItemCount());
        View first = row(list, 1);
        assertEquals("芝麻速借", text(first, R.id.tvProductName));
        assertEquals("芝麻分", text(first, R.id.tvTagOne));
        assertEquals("放款快", text(first, R.id.tvTagTwo));
        assertEquals("最高2万", text(first, R.id.tvLoanMaxDesc));
        assertEquals("日息0.03%", text(first, R.id.tvLoadRate));
        assertFalse(first.findViewById(R.id.tvNewTag).isShown());
        // Position 4 is the fourth product, because position 0 is the header.
        assertTrue(row(list, 4).findViewById(R.id.tvNewTag).isShown()); // 账单分期 is new
        // The last product's tag string has no second part, so only the first label is filled and
        // the second is hidden.
        View single = row(list, 8);
        assertEquals("万元贷", text(single, R.id.tvProductName));
        assertEquals("万元额度", text(single, R.id.tvTagOne));
        assertFalse(single.findViewById(R.id.tvTagTwo).isShown());
    }

    @Test
    public void eachTapOpensItsScreen() {
        MainActivity main = openRecommendTab();
        ((ViewPager) main.findViewById(R.id.vpBanner)).findViewById(R.id.rlContainer).performClick();
        Intent list = opened(ListLoanActivity.class);
        assertEquals("芝麻贷", list.getStringExtra("title"));
        assertEquals(1, list.getIntExtra("typeId", 0));

        // With no user logged in yet, apply opens the identity verification web page.
        main.findViewById(R.id.tvApply).performClick();
        Intent verify = opened(VerificationPersonInfoWebActivity.class);
        assertEquals("http://127.0.0.1:28081/pages/verify", verify.getStringExtra("web_url"));
        // A verified user, as the server's client record gives it.
        UserManager.ins().saveUserInfo(new Gson().fromJson("{\"id\":\"1\",\"name\":\"张三\"}", UserBean.class));
        main.findViewById(R.id.tvApply).performClick();
        assertEquals(3, opened(ListLoanActivity.class).getIntExtra("typeId", 0));

        // Tapping the rolling ticker opens the product named in its current line.
        main.findViewById(R.id.verticalRollingView).performClick();
        assertEquals("芝麻速借", opened(ProductWebActivity.class).getStringExtra("product_name"));
        main.findViewById(R.id.llLoanAdverOne).performClick();
        Intent tool = opened(ProductWebActivity.class);
        assertEquals("http://127.0.0.1:28081/pages/product/8", tool.getStringExtra("web_url"));
        assertEquals("8", tool.getStringExtra("pid"));
        ((ViewPager) main.findViewById(R.id.vpAdvertisement)).findViewById(R.id.rlContainer).performClick();
        assertEquals("4", opened(ProductWebActivity.class).getStringExtra("pid"));
        RecyclerView products = main.findViewById(R.id.wrvRecommandProdcuts);
        // Position 2 is the second product, again because position 0 is the header.
        row(products, 2).performClick();
        Intent product = opened(ProductWebActivity.class);
        assertEquals("公积金贷", product.getStringExtra("product_name"));
        assertEquals("http://127.0.0.1:28081/pages/product/4", product.getStringExtra("web_url"));

        // The rank entry opens the loan list sorted by "rank" with a paramValue of 10.
        main.findViewById(R.id.ivBank).performClick();
        Intent rank = opened(ListLoanActivity.class);
        assertEquals("贷款排行榜", rank.getStringExtra("title"));
        assertEquals("rank", rank.getStringExtra("selectParam"));
        assertEquals(10, rank.getIntExtra("paramValue", 0));

        // "more" (ads), "more" (products) and the footer each switch to the loan tab.
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        // The footer is fetched while the list is scrolled to the end. The list is then scrolled
        // back to the top so the header's "more" views are laid out again before the loop clicks
        // them.
        View footer = row(products, 9);
        row(products, 0);
        for (View more : new View[]{main.findViewById(R.id.tvMoreAdvertisement), main.findViewById(R.id.tvMoreProducts), footer}) {
            // Each round resets to tab 0 so the assertion proves this click moved to tab 1, not an
            // earlier one. The idle runs the switch the click posts.
            tabs.setCurrentTab(0);
            more.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, tabs.getCurrentTab());
        }
        // Returning to the recommend tab puts the ignore hint back in reach for the last tap.
        tabs.setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping ignore hides the whole hint row, not just its label.
        main.findViewById(R.id.tvIngore).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.llIngoreView).getVisibility());
    }

    @Test
    public void aPullThatFailsOnTheNetworkShowsTheErrorViewAndRetryReloads() throws Exception {
        MainActivity main = openRecommendTab();
        // Network is cut only after the first load, so the initial data is on screen when the pull
        // fails.
        goOffline();

        View refresh = main.findViewById(R.id.refresh_layout);
        // The events share one down and event time and use x = 100. Together they drag straight
        // down from y 10 to 400, 390 pixels, which is enough to start a refresh.
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
        // The failed refresh swaps the refresh layout for an error view holding this text.
        waitFor(() -> withText(main.getWindow().getDecorView(), "加载失败") != null);
        assertFalse(refresh.isShown());

        goOnline();
        // Retry is found by its text; it reloads and brings back both the refresh layout and the
        // home content.
        withText(main.getWindow().getDecorView(), "重试").performClick();
        waitFor(() -> refresh.isShown() && shown(main, R.id.tvLoanMax));
    }
}

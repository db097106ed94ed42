/*
 * Tests for the loan tab, tab 1 of the main screen. They cover its product list, the condition,
 * amount/term and order filters, opening a product, and load-more paging, including a failed page
 * and a pull to refresh. openLoanTab sets page and list, and every helper reads them, so each test
 * must call it first. Rows are read by scrolling to a position and idling the main looper so the
 * recycler binds that holder. The adapter's last item is the load-more footer, not a product.
 */
package com.mg.pandaloan.modular.optional;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.mg.pandaloan.AppTestCase;
import com.mg.pandaloan.R;
import com.mg.pandaloan.event.TargetChangedEvent;
import com.mg.pandaloan.UserManager;
import com.mg.pandaloan.modular.product.ProductWebActivity;
import com.mg.pandaloan.ui.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class OptionalFragmentTest extends AppTestCase {

    /**
     * Both fields stay null until openLoanTab runs.
     */
    private View page;
    private RecyclerView list;

    /** The loan tab as a user reaches it: the server's tabs stored as the splash stores them, the main screen, the tab. */
    private void openLoanTab() {
        UserManager.ins().loadTabFromServer("SplashPresenter");
        // The main screen is launched only once the stored navigation tab values are non-empty.
        waitFor(() -> !UserManager.ins().getServerNavigationTabValues().isEmpty());
        MainActivity main = launch(MainActivity.class, null);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1); // 推荐 贷款 记账 账单 我的
        // The fragment's tag is the tab index as a string.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("1") != null);
        page = main.getSupportFragmentManager().findFragmentByTag("1").getView();
        list = page.findViewById(R.id.wrvProdcuts);
        // More than one item means at least one product besides the footer.
        waitFor(() -> list.isShown() && list.getAdapter().getItemCount() > 1);
    }

    /** The product names of the list, read row by row. */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // The bound is count minus one so the footer is not read as a product.
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            titles.add(((TextView) row(i).findViewById(R.id.tvProductName)).getText().toString());
        }
        return titles;
    }

    private View row(int position) {
        // Scrolling and then idling the main looper lets the recycler bind the holder. Without
        // this, findViewHolderForAdapterPosition can return null for a row that is off screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The load-more footer after the rows. */
    private TextView footer() {
        // The footer row's first child is the text view that carries its label.
        return (TextView) ((ViewGroup) row(list.getAdapter().getItemCount() - 1)).getChildAt(0);
    }

    /** Waits for a new list after a filter: the loading state, then the list or the empty view. */
    private void requery(Runnable tap) {
        tap.run();
        // A filtered query ends either in a shown list or in the empty text. The wait accepts
        // either.
        waitFor(() -> list.isShown() || withText(page, "暂无数据") != null);
    }

    /** Taps a filter until its pop-up opens (a tap before the options arrive only asks for them again). */
    private View popup(int filter) {
        // The click is repeated inside the wait until the latest pop-up window is showing.
        waitFor(() -> {
            page.findViewById(filter).performClick();
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private static void tap(View root, String text) {
        View view = withText(root, text);
        assertNotNull(text, view);
        view.performClick();
    }

    @Test
    public void theLoanTabListsProductsTheConditionFiltersAndAProductOpensItsPage() {
        openLoanTab();
        assertEquals("贷款", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        // The first page holds ten products, and the footer offers more.
        assertEquals(10, titles().size());
        assertEquals("芝麻速借", titles().get(0));
        assertEquals("点击加载更多", footer().getText().toString());

        page.findViewById(R.id.ivCloseTip).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.rlTip).getVisibility());

        requery(() -> tap(popup(R.id.tvLoanCondition), "公积金"));
        // The provident-fund condition leaves four products. With that few, the footer is gone.
        assertEquals(Arrays.asList("公积金贷", "安居贷", "缴存宝", "大额分期王"), titles());
        assertEquals(View.GONE, footer().getVisibility());

        while (nextStarted() != null) ;
        row(2).performClick();
        Intent product = nextStarted();
        assertEquals(ProductWebActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("缴存宝", product.getStringExtra("product_name"));
        assertEquals("6", product.getStringExtra("pid"));
        assertEquals("http://127.0.0.1:28081/pages/product/6", product.getStringExtra("web_url"));
    }

    @Test
    public void amountAndTermResetAndOrderEachReQueryKeepingTheOtherFilters() {
        openLoanTab();
        requery(() -> tap(popup(R.id.tvLoanCondition), "芝麻分"));
        assertEquals(Arrays.asList("芝麻速借", "芝麻白条", "信用分期", "零钱花", "秒到账", "万元贷"), titles());

        // The amount/term pop-up view is kept and reused. Amount and term taps take effect only
        // when confirm is tapped.
        View target = popup(R.id.tvLoanTarget);
        tap(target, "2000-5000");
        tap(target, "1期");
        requery(() -> tap(target, "确定"));
        // The condition filter chosen earlier still applies, so three of its six products remain.
        assertEquals(Arrays.asList("芝麻白条", "零钱花", "秒到账"), titles());

        // The term alone is changed to 24 periods. Together with the kept filters, nothing
        // matches.
        tap(popup(R.id.tvLoanTarget), "24期");
        requery(() -> tap(target, "确定"));
        assertNotNull(withText(page, "暂无数据"));

        // Reset clears amount and term, leaving the condition filter's six products.
        tap(popup(R.id.tvLoanTarget), "重置");
        requery(() -> tap(target, "确定"));
        assertEquals(6, titles().size());

        ListView orders = popup(R.id.tvOrderBy).findViewById(R.id.listView);
        // Ordering by highest amount keeps the same six products in a new order.
        requery(() -> shadowOf(orders).clickFirstItemContainingText("额度最高"));
        assertEquals(Arrays.asList("万元贷", "信用分期", "芝麻速借", "芝麻白条", "零钱花", "秒到账"), titles());

        // The amount's label goes with the query as its tag reads.
        Targets targets = new Targets();
        // The subscriber is unregistered in finally, so a failed wait does not leave it on the
        // default bus for later tests.
        EventBus.getDefault().register(targets);
        try {
            tap(popup(R.id.tvLoanTarget), "50000以上");
            requery(() -> tap(target, "确定"));
        } finally {
            EventBus.getDefault().unregister(targets);
        }
        assertEquals("50000以上", targets.amount);
    }

    /** The amount label of the last target the pop-up posted. */
    public static class Targets {
        /**
         * Holds the last amount label posted; null until an event arrives.
         */
        String amount;

        @Subscribe
        public void on(TargetChangedEvent event) {
            amount = event.getAmountRangeInfo();
        }
    }

    @Test
    public void loadMoreAsksTheNextPageWithTheFiltersAFailedOneKeepsThePageAndAPullStartsAgain() throws Exception {
        openLoanTab();
        ListView orders = popup(R.id.tvOrderBy).findViewById(R.id.listView);
        // Ordering by newest listed changes the first product, which also tells the reordered list
        // apart from the default one.
        requery(() -> shadowOf(orders).clickFirstItemContainingText("最新上架"));
        List<String> first = titles();
        assertEquals("零钱花", first.get(0));

        // Offline: the load-more fails, the page stays and the footer stops offering more.
        goOffline();
        // While offline, load-more fails. The footer switches to no-more, and the loaded page is
        // kept unchanged.
        footer().performClick();
        waitFor(() -> footer().getText().toString().equals("没有更多了"));
        assertEquals(first, titles());

        // Online again: a pull asks page 1 again, and load more then asks page 2 in the same order.
        goOnline();
        // The list is scrolled back to the top before the pull, so the refresh layout can take the
        // drag.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View refresh = page.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        // A synthetic drag that starts at y 10, moves to 60 and then 400, and lifts at 400,
        // pulling down 390 pixels. All events share one timestamp.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
        // The refresh restores the footer's offer to load more and reloads the same first page.
        waitFor(() -> footer().getText().toString().equals("点击加载更多"));
        assertEquals(first, titles());

        footer().performClick();
        // 21 items = 20 products plus the footer after the second page arrives.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        // Positions 10 to 12 are the first products of the second page, in the chosen order.
        assertEquals(Arrays.asList("芝麻速借", "大额分期王", "卡友贷"), titles().subList(10, 13));
        assertEquals("点击加载更多", footer().getText().toString());
        footer().performClick();
        // The next page adds nothing, so the footer reports no more and the count stays at 20.
        waitFor(() -> footer().getText().toString().equals("没有更多了"));
        assertEquals(20, titles().size());
    }
}

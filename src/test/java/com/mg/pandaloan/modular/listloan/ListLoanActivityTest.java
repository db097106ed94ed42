/*
 * Tests for the product list screen, opened through its two start methods: by category or by rank.
 * They cover the title, the banner, product rows and their tag and divider views, and the intent a
 * row tap starts. They also cover the error view with retry, offline loading, and back handling
 * after a push. open() launches the main screen only to serve as the context for a start method,
 * then launches the list with the intent that call started.
 */
package com.mg.pandaloan.modular.listloan;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mg.pandaloan.AppTestCase;
import com.mg.pandaloan.R;
import com.mg.pandaloan.modular.product.ProductWebActivity;
import com.mg.pandaloan.ui.activity.MainActivity;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import static com.mg.pandaloan.modular.recommand.RecommandFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListLoanActivityTest extends AppTestCase {

    /** The list as the app's own start method opens it from the main screen. */
    private ListLoanActivity open(Consumer<Context> start) {
        // The start method runs with the main screen as its context. The intent it started is then
        // the one the list activity is launched with.
        start.accept(launch(MainActivity.class, null));
        ListLoanActivity list = launch(ListLoanActivity.class, nextStarted());
        RecyclerView products = list.findViewById(R.id.wrvRecommandProdcuts);
        // Returns once either the product list shows or the failure text appears, so the same
        // helper serves both the success tests and the error tests.
        waitFor(() -> products.isShown() || withText(list.getWindow().getDecorView(), "加载失败") != null);
        return list;
    }

    /**
     * Rows with no product name view are skipped, such as position 0. Product rows are read from
     * position 1, so position 0 is not a product.
     */
    private static List<String> names(RecyclerView products) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < products.getAdapter().getItemCount(); i++) {
            TextView name = row(products, i).findViewById(R.id.tvProductName);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void aCategoryListsItsProductsUnderItsBannerAndATapOpensTheProduct() {
        ListLoanActivity list = open(c -> ListLoanActivity.start(c, "信用卡", 3, false));
        assertEquals("信用卡", ((TextView) list.findViewById(R.id.tvTitle)).getText().toString());
        // The banner image is the one picked for category number 3.
        assertEquals(R.drawable.iv_banner_3,
                shadowOf(((ImageView) list.findViewById(R.id.ivHeadbg)).getDrawable()).getCreatedFromResId());
        RecyclerView products = list.findViewById(R.id.wrvRecommandProdcuts);
        assertEquals(Arrays.asList("卡友贷", "账单分期", "卡多多"), names(products));
        // Position 1 holds the first product, which has two tags and a visible divider.
        View first = row(products, 1);
        assertEquals("额度高", ((TextView) first.findViewById(R.id.tvTagTwo)).getText().toString());
        assertTrue(first.findViewById(R.id.vLine).isShown());
        // Position 3 is the last of the three products. Its divider is hidden.
        View last = row(products, 3);
        assertFalse(last.findViewById(R.id.tvTagTwo).isShown()); // "信用卡" has one tag
        assertFalse(last.findViewById(R.id.vLine).isShown());

        // Position 2 is the second product, and its page opens with pid 8.
        row(products, 2).performClick();
        Intent product = nextStarted();
        assertEquals(ProductWebActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("8", product.getStringExtra("pid"));
        assertEquals("账单分期", product.getStringExtra("product_name"));
        assertEquals("http://127.0.0.1:28081/pages/product/8", product.getStringExtra("web_url"));
    }

    @Test
    public void theRankListShowsTheRankedProductsInOrder() {
        ListLoanActivity list = open(c -> ListLoanActivity.startByRank(c, "贷款排行榜", "rank", 10));
        // Ten names, matching the count 10 passed to startByRank, in the ranked order.
        assertEquals(Arrays.asList("芝麻速借", "公积金贷", "卡友贷", "随心借", "极速贷", "芝麻白条", "卡多多", "秒到账", "缴存宝", "闪借宝"),
                names(list.findViewById(R.id.wrvRecommandProdcuts)));
    }

    @Test
    public void aRefusedQueryShowsTheErrorViewAndRetryAsksAgain() {
        // A rank entry whose parameter the server's query does not take: the answer has no data.
        ListLoanActivity list = open(c -> ListLoanActivity.startByRank(c, "排行", "stars", 5));
        View root = list.getWindow().getDecorView();
        // Retry first shows the loading text at once, then the same refused query fails again.
        withText(root, "重试").performClick();
        assertNotNull(withText(root, "加载中..."));
        waitFor(() -> withText(root, "加载失败") != null);
    }

    @Test
    public void offlineTheCategoryAndTheRankListShowTheErrorView() throws IOException {
        goOffline();
        // The category path and the rank path are run in turn, both while offline.
        for (Consumer<Context> start : Arrays.<Consumer<Context>>asList(c -> ListLoanActivity.start(c, "信用卡", 3, false),
                c -> ListLoanActivity.startByRank(c, "贷款排行榜", "rank", 10))) {
            assertNotNull(withText(open(start).getWindow().getDecorView(), "加载失败"));
        }
    }

    @Test
    public void backAfterAPushOpensTheMainScreen() {
        ListLoanActivity list = open(c -> ListLoanActivity.start(c, "芝麻贷", 1, true));
        // When opened with the push flag, back starts the main screen.
        list.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        list = open(c -> ListLoanActivity.start(c, "芝麻贷", 1, false));
        list.onBackPressed();
        // Without the flag, back only finishes the list and starts nothing.
        assertTrue(list.isFinishing());
        assertEquals(null, nextStarted());
    }
}

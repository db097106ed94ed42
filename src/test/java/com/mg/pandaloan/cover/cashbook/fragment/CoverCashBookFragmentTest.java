/*
 * Tests for the cash book tab, tab 0: its summary figures, its overdue sub-tab (tabOne), its
 * next-seven-days sub-tab (tabTwo), the notice button and the list footer that adds a record. One
 * unpaid record is seeded per time bucket, plus one repaid record. The second test delivers a load
 * after the app has closed.
 */
package com.mg.pandaloan.cover.cashbook.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mg.pandaloan.R;
import com.mg.pandaloan.cover.cashbook.CashBookTestCase;
import com.mg.pandaloan.cover.cashbook.activity.CoverCashBookDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class CoverCashBookFragmentTest extends CashBookTestCase {

    @Test
    public void summaryOverdueAndNextSevenDaysTabsAddAndNotice() {
        record("逾期", "100", day(-1), false);
        record("已还", "1000", day(-2), true);
        record("今天", "50", day(0), false);
        record("三天", "20", day(3), false);
        record("十天", "7", day(10), false);
        CoverCashBookFragment book = (CoverCashBookFragment) openTab(0);
        View screen = book.getView();
        // 70.0 is 50 due today plus 20 due in three days. The 7 due in ten days is outside the
        // seven-day window, and the overdue 100 is not counted. The wait is on this value because
        // it appears only when the load completes.
        waitFor(() -> text(screen, R.id.tvReturnForServenDays).equals("70.0"));
        // The nearest repayment day shown is today, the date of the record due today.
        assertEquals(new SimpleDateFormat("MM月dd日").format(day(0)), text(screen, R.id.tvLastRecentRepaymentDay));
        // 177.0 = 100 + 50 + 20 + 7, the sum of every unpaid record. The repaid 1000 is left out.
        assertEquals("177.0", text(screen, R.id.tvReturnAmount));

        String today = new SimpleDateFormat("yyyy-MM-dd").format(day(0));
        String in3 = new SimpleDateFormat("yyyy-MM-dd").format(day(3));
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(day(-1));
        // The overdue sub-tab holds only yesterday's unpaid record.
        assertEquals(Collections.singletonList(yesterday + " 逾期 100 已逾期"), rows(book.tabOne.getView()));
        // The seven-day sub-tab holds the records due today and in three days. The one due in ten
        // days is excluded.
        assertEquals(Arrays.asList(today + " 今天 50 未还款", in3 + " 三天 20 未还款"), rows(book.tabTwo.getView()));
        assertFalse(sampleShown(book.tabOne.getView()));

        screen.findViewById(R.id.ibNotice).performClick();
        assertEquals("你还没有未读消息", ShadowToast.getTextOfLatestToast());

        View list = book.tabTwo.getView().findViewById(R.id.wrvCashRecord);
        // The footer is taken as the last child of the seven-day list.
        View footer = ((ViewGroup) list).getChildAt(((ViewGroup) list).getChildCount() - 1);
        assertEquals("＋ 记一笔", ((TextView) footer).getText().toString());
        footer.performClick();
        Intent add = nextStarted();
        assertEquals(CoverCashBookDetailActivity.class.getName(), add.getComponent().getClassName());
        assertNull(add.getExtras());
    }

    @Test
    public void aLoadThatEndsAfterTheAppClosedIsDropped() {
        CoverCashBookFragment book = (CoverCashBookFragment) openTab(0);
        closeApp();
        // No assertion follows: passing means the late result returned without throwing.
        book.showRecordInfo(saved()); // as the presenter's worker thread delivers it
    }
}

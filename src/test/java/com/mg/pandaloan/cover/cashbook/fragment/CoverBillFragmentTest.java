/*
 * Tests for the bill tab, reached as tab 1. Each test stores cash book records with record(...),
 * opens the tab, and polls with waitFor until the list has the expected rows. A row is read as its
 * date header followed by the name, the amount and the state text. The last test hands a load
 * result to the fragment after the app has closed.
 */
package com.mg.pandaloan.cover.cashbook.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.mg.pandaloan.R;
import com.mg.pandaloan.cover.cashbook.CashBookTestCase;
import com.mg.pandaloan.cover.cashbook.activity.CoverCashBookDetailActivity;
import com.mg.pandaloan.cover.cashbook.model.CashBookRecord;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CoverBillFragmentTest extends CashBookTestCase {

    /**
     * Uses the same yyyy-MM-dd pattern, in the default locale and time zone, as the date headers,
     * so the expected row strings line up with what the list prints.
     */
    private static String ymd(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    @Test
    public void anEmptyBillShowsTheSampleAndTheAddButtonOpensANewRecord() {
        View bill = openTab(1).getView();
        // The latest dialog is captured straight after the tab opens, so the wait below follows
        // this tab's loading dialog and the empty-state checks run only once loading has ended.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals("账单", text(bill, R.id.tvTitle));
        assertTrue(sampleShown(bill));
        assertTrue(rows(bill).isEmpty());

        bill.findViewById(R.id.ibAddRecord).performClick();
        Intent add = nextStarted();
        assertEquals(CoverCashBookDetailActivity.class.getName(), add.getComponent().getClassName());
        // The add button starts the detail screen with no extras at all.
        assertNull(add.getExtras());
    }

    @Test
    public void theBillListsEveryRecordButPaidHistoryWithOneDateHeaderADay() {
        // A repaid record two days back is the one record the bill leaves out. The unpaid overdue
        // record, the two unpaid records three days ahead and the repaid record forty days ahead
        // are all listed.
        record("已还", "1000", day(-2), true);
        record("逾期", "100", day(-1), false);
        record("甲", "50", day(3), false);
        // It falls one minute after the record above, on the same day, so its row gets an empty
        // header and the expected text starts with a space.
        record("乙", "20", new Date(day(3).getTime() + 60000), false);
        record("下月", "30", day(40), true);
        View bill = openTab(1).getView();
        // Four rows are expected because the repaid past record is dropped.
        waitFor(() -> rows(bill).size() == 4);
        assertEquals(Arrays.asList(ymd(day(-1)) + " 逾期 100 已逾期", ymd(day(3)) + " 甲 50 未还款", " 乙 20 未还款",
                ymd(day(40)) + " 下月 30 已还款"), rows(bill));
        assertFalse(sampleShown(bill));
    }

    @Test
    public void tappingTheStateMarksARecordRepaid() {
        record("逾期", "100", day(-1), false);
        View bill = openTab(1).getView();
        waitFor(() -> rows(bill).size() == 1);
        // findViewById on the whole bill returns the first state view, which here belongs to the
        // only row.
        bill.findViewById(R.id.tvState).performClick();
        // The row stays in the list and its state text changes from overdue to repaid.
        waitFor(() -> rows(bill).equals(Collections.singletonList(ymd(day(-1)) + " 逾期 100 已还款")));
        CashBookRecord row = saved().get(0);
        assertTrue(row.isRepayment());
        assertEquals("逾期", row.getCreditSide());
        // The tap updates the stored record in place rather than adding a second one.
        assertEquals(1, saved().size());
    }

    @Test
    public void aLoadThatEndsAfterTheAppClosedIsDropped() {
        CoverBillFragment bill = (CoverBillFragment) openTab(1);
        closeApp();
        // No assertion follows: the test passes only if this late delivery returns without
        // throwing once the app is closed.
        bill.showRecordInfo(saved()); // as the presenter's worker thread delivers it
    }
}

/*
 * Exercises CoverCashBookDetailActivity against CashBookRecords stored with LitePal. It covers
 * adding a one-time record from the cash book tab, refusing incomplete forms, a hire-purchase loan
 * saved as one record per month, and viewing, modifying and deleting a record opened from the bill
 * tab. Helpers drive the real widgets: spinners through the list of the AlertDialog they open, and
 * the date field through the NumberPicker wheels of its dialog. Results are checked in the
 * database via saved(), ordered by due date, and on the list screens, which refresh after the
 * detail screen finishes.
 */
package com.mg.pandaloan.cover.cashbook.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.mg.pandaloan.R;
import com.mg.pandaloan.cover.cashbook.CashBookTestCase;
import com.mg.pandaloan.cover.cashbook.model.CashBookRecord;
import com.mg.pandaloan.util.ViewGT;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoverCashBookDetailActivityTest extends CashBookTestCase {

    /**
     * Collects NumberPickers depth-first in child order, so index 0 is the first wheel in the
     * layout. A NumberPicker's own children are not searched.
     */
    private static List<NumberPicker> wheels(View root, List<NumberPicker> into) {
        if (root instanceof NumberPicker) into.add((NumberPicker) root);
        else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) wheels(((ViewGroup) root).getChildAt(i), into);
        }
        return into;
    }

    /** Opens the date field's picker, turns its wheels to the values given and confirms. */
    private static void pickDate(Activity detail, int... values) {
        detail.findViewById(R.id.tvPeriodOfRepaymentValue).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = wheels(picker, new ArrayList<>());
        // Only the leading wheels are set when fewer values are given. pickDate(detail, 9) sets
        // just the first wheel, which the hire-purchase form then shows as "10日".
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        picker.findViewById(R.id.picker_confirm).performClick();
    }

    private static void choose(Activity detail, int spinner, int item) {
        detail.findViewById(spinner).performClick();
        // Clicks the item in the latest AlertDialog's list, which is the one the spinner tap just
        // opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(item);
    }

    private static void fill(Activity detail, String creditor, String amount) {
        ((EditText) detail.findViewById(R.id.etCrediteSide)).setText(creditor);
        ((EditText) detail.findViewById(R.id.etPurpose)).setText("装修");
        ((EditText) detail.findViewById(R.id.etAmountPayable)).setText(amount);
        // Reminder item 2 is saved as "提前1天提醒我", as the first test's record shows.
        choose(detail, R.id.nsRemindingDay, 2);
    }

    private CoverCashBookDetailActivity addScreen() {
        // The add screen is opened the way the app does, through ViewGT, then launched from the
        // intent it started.
        ViewGT.gotoCashBookDetailActivity(app, null);
        return launch(CoverCashBookDetailActivity.class, nextStarted());
    }

    private static String ymd(Date date) {
        // Formats by day only, so the noon time that day() sets drops out of comparisons.
        return new SimpleDateFormat("yyyy/MM/dd").format(date);
    }

    @Test
    public void addAOneTimeRecordFromTheCashBook() {
        View book = openTab(0).getView();
        withText(book, "＋ 记一笔").performClick();
        CoverCashBookDetailActivity detail = launch(CoverCashBookDetailActivity.class, nextStarted());
        assertEquals("记一笔", text(detail.getWindow().getDecorView(), R.id.tvTitle));
        fill(detail, "花呗", "88");
        Calendar due = Calendar.getInstance();
        due.setTime(day(3));
        // Calendar months are zero-based, so one is added to match the picker's month wheel. For a
        // due date in March, MONTH is 2 and the wheel gets 3.
        pickDate(detail, due.get(Calendar.YEAR), due.get(Calendar.MONTH) + 1, due.get(Calendar.DATE));
        assertEquals(due.get(Calendar.YEAR) + "/" + (due.get(Calendar.MONTH) + 1) + "/" + due.get(Calendar.DATE),
                text(detail.getWindow().getDecorView(), R.id.tvPeriodOfRepaymentValue));
        detail.findViewById(R.id.tvConfirm).performClick();
        waitFor(detail::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        CashBookRecord row = saved().get(0);
        // A one-time record saves repayment method 1, is not yet repaid, and keeps the chosen due
        // date three days ahead.
        assertEquals("花呗 装修 88 提前1天提醒我 1 false " + ymd(day(3)), row.getCreditSide() + " " + row.getPurpose() + " "
                + row.getAmountOfRepaymentForEachPeriod() + " " + row.getEarlyRemindDay() + " " + row.getRepaymentMethod()
                + " " + row.isRepayment() + " " + ymd(row.getEachPeriodOfRepayment()));
        // The cash book's totals refresh after the detail screen closes. The record due in three
        // days shows in tvReturnForServenDays as 88.0.
        waitFor(() -> text(book, R.id.tvReturnForServenDays).equals("88.0"));
        assertEquals("88.0", text(book, R.id.tvReturnAmount));
    }

    @Test
    public void missingFieldsAreRefused() {
        CoverCashBookDetailActivity detail = addScreen();
        detail.findViewById(R.id.tvConfirm).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

        fill(detail, "京东", "300");
        detail.findViewById(R.id.rbHirePurchase).performClick();
        choose(detail, R.id.nsLoanPeriod, 4);
        // Resetting the toast ensures the assertion sees only this click's toast, not the one left
        // over from the first attempt.
        ShadowToast.reset();
        detail.findViewById(R.id.tvConfirm).performClick();
        assertEquals("hire purchase with a term but no day chosen", "请填写完整信息", ShadowToast.getTextOfLatestToast());

        // Item 0 of the loan period means no term is chosen, which the assertion message below
        // relies on.
        choose(detail, R.id.nsLoanPeriod, 0);
        pickDate(detail, 9);
        ShadowToast.reset();
        detail.findViewById(R.id.tvConfirm).performClick();
        assertEquals("hire purchase without a term", "请填写完整信息", ShadowToast.getTextOfLatestToast());
        assertTrue(saved().isEmpty());
    }

    @Test
    public void aHirePurchaseLoanSavesOneRecordAMonthAcrossTheYearEnd() {
        CoverCashBookDetailActivity detail = addScreen();
        fill(detail, "京东", "300");
        detail.findViewById(R.id.rbHirePurchase).performClick();
        assertEquals("每期还款日", text(detail.getWindow().getDecorView(), R.id.tvPeriodOfRepayment));
        choose(detail, R.id.nsLoanPeriod, 4);
        pickDate(detail, 9);
        assertEquals("10日", text(detail.getWindow().getDecorView(), R.id.tvPeriodOfRepaymentValue));
        detail.findViewById(R.id.tvConfirm).performClick();
        waitFor(detail::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // the first is the 10th of this month, or of the next when today is past it; then one a month
        Calendar due = Calendar.getInstance();
        // Worked case: on the 15th, the first due date is the 10th of next month. On the 10th
        // itself, it stays in this month.
        if (due.get(Calendar.DATE) > 10) due.add(Calendar.MONTH, 1);
        due.set(Calendar.DATE, 10);
        List<String> expected = new ArrayList<>(), actual = new ArrayList<>();
        // Twelve expected entries, one a month, each with 12期, method 2 and 300 per period.
        // Starting from November, the dates run into the next year.
        for (int i = 0; i < 12; i++, due.add(Calendar.MONTH, 1)) expected.add(ymd(due.getTime()) + " 12期 2 300");
        for (CashBookRecord r : saved()) {
            actual.add(ymd(r.getEachPeriodOfRepayment()) + " " + r.getTerms() + " " + r.getRepaymentMethod() + " "
                    + r.getAmountOfRepaymentForEachPeriod());
        }
        assertEquals(expected, actual);
    }

    @Test
    public void viewModifyAndDeleteARecordAndTheBillFollows() {
        record("招行", "100", day(5), false);
        View bill = openTab(1).getView();
        waitFor(() -> rows(bill).size() == 1);
        ((ViewGroup) bill.findViewById(R.id.wrvCashRecord)).getChildAt(1).performClick();
        CoverCashBookDetailActivity detail = launch(CoverCashBookDetailActivity.class, nextStarted());
        View screen = detail.getWindow().getDecorView();
        assertEquals("账单详情", text(screen, R.id.tvTitle));
        assertEquals("招行 购物 一次性还款 " + ymd(day(5)) + " 100 提前1天提醒我", text(screen, R.id.tvCrediteSide) + " "
                + text(screen, R.id.tvPurpose) + " " + text(screen, R.id.tvRepaymentMethod) + " "
                + text(screen, R.id.tvShowPeriodOfRepayment) + " " + text(screen, R.id.tvShowAmountPayable) + " "
                + text(screen, R.id.tvRemindingDay));

        // Modify turns the screen into editable fields filled from the record.
        detail.findViewById(R.id.tvModtify).performClick();
        assertEquals("招行", text(screen, R.id.etCrediteSide));
        assertEquals("提前1天提醒我", text(screen, R.id.nsRemindingDay));
        ((EditText) detail.findViewById(R.id.etAmountPayable)).setText("66");
        detail.findViewById(R.id.tvConfirm).performClick();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        assertEquals(1, saved().size());
        // Only the amount changed. The due date stays five days ahead, and no extra record was
        // made.
        assertEquals("66 " + ymd(day(5)), saved().get(0).getAmountOfRepaymentForEachPeriod() + " " + ymd(saved().get(0).getEachPeriodOfRepayment()));
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day(5));
        // The bill row shows its date as yyyy-MM-dd, unlike the slashes on the detail screen, and
        // its state as "未还款".
        waitFor(() -> rows(bill).equals(Collections.singletonList(date + " 招行 66 未还款")));

        ((ViewGroup) bill.findViewById(R.id.wrvCashRecord)).getChildAt(1).performClick();
        detail = launch(CoverCashBookDetailActivity.class, nextStarted());
        detail.findViewById(R.id.tvDelete).performClick();
        waitFor(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(saved().isEmpty());
        // With no records left, the bill list holds no rows and shows its sample view.
        waitFor(() -> rows(bill).isEmpty() && sampleShown(bill));
    }
}

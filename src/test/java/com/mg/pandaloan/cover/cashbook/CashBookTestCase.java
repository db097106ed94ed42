package com.mg.pandaloan.cover.cashbook;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.mg.pandaloan.AppTestCase;
import com.mg.pandaloan.R;
import com.mg.pandaloan.cover.cashbook.model.CashBookRecord;
import com.mg.pandaloan.ui.activity.MainActivity;

import org.litepal.crud.DataSupport;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** The cash book's tests: records in SQLite, the main screen at one of its tabs, the rows shown. */
@Config(qualifiers = "h2000dp")
public abstract class CashBookTestCase extends AppTestCase {
    /**
     * Set by openTab.
     */
    protected MainActivity main;

    /** Noon of the day that is days from today. */
    protected static Date day(int days) {
        // Noon keeps the date on the intended day when days are added across an hour shift.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, days);
        return c.getTime();
    }

    protected static CashBookRecord record(String creditor, String amount, Date date, boolean repaid) {
        CashBookRecord r = new CashBookRecord();
        r.setCreditSide(creditor);
        r.setPurpose("购物");
        r.setRepaymentMethod(CashBookRecord.REPAYMENT_TYPE_DISPOSABLE);
        r.setAmountOfRepaymentForEachPeriod(amount);
        r.setEarlyRemindDay("提前1天提醒我");
        r.setEachPeriodOfRepayment(date);
        r.setRepayment(repaid);
        // A failed save would leave the screens below showing nothing.
        assertTrue(r.save());
        return r;
    }

    protected static List<CashBookRecord> saved() {
        // Earliest due date first.
        return DataSupport.order("eachPeriodOfRepayment").find(CashBookRecord.class);
    }

    /** The main screen of a first start, switched to tab i (0 cash book, 1 bill) as a tap on it does. */
    protected Fragment openTab(int i) {
        // A null intent is a first start.
        main = launch(MainActivity.class, null);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(i);
        // Each tab's fragment is tagged with its index as a string, and is added asynchronously.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(String.valueOf(i)) != null);
        return main.getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
    }

    /** The record rows of a list as read on screen: "date creditor amount state", date "" under a shared header. */
    protected static List<String> rows(View page) {
        RecyclerView list = page.findViewById(R.id.wrvCashRecord);
        List<String> rows = new ArrayList<>();
        // Only attached children count. Header rows have no tvState and are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.tvState) != null) {
                TextView date = row.findViewById(R.id.tvDate);
                // A record sharing its day's header hides the date, so its row starts with a
                // space.
                rows.add((date.getVisibility() == View.VISIBLE ? date.getText() : "") + " " + text(row, R.id.tvCreditSide)
                        + " " + text(row, R.id.tvShouldBeReturnVale) + " " + text(row, R.id.tvState));
            }
        }
        return rows;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static boolean sampleShown(View page) {
        return page.findViewById(R.id.rlSampleView).getVisibility() == View.VISIBLE;
    }
}

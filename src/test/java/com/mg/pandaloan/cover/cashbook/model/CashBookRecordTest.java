/*
 * Checks CashBookRecord's date tag and overdue flag at the edges of each bucket. Each record
 * carries only a due date and a repaid flag. The edges are measured against local midnight for the
 * history/today split and against the current clock for the 7- and 30-day splits.
 */
package com.mg.pandaloan.cover.cashbook.model;

import com.mg.pandaloan.AppTestCase;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CashBookRecordTest extends AppTestCase {
    /**
     * DAY is 24 × 60 × 60000 = 86,400,000 ms.
     */
    private static final long MINUTE = 60 * 1000L, DAY = 24 * 60 * MINUTE;

    private static CashBookRecord due(Date date, boolean repaid) {
        CashBookRecord r = new CashBookRecord();
        r.setEachPeriodOfRepayment(date);
        r.setRepayment(repaid);
        return r;
    }

    /**
     * Offsets are counted from the current time, not from midnight.
     */
    private static Date in(long millis) {
        return new Date(System.currentTimeMillis() + millis);
    }

    @Test
    public void dateTagsAndOverdueAtTheirEdges() {
        // Uses the default calendar, so midnight is in the device's time zone.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        Date startOfToday = midnight.getTime();
        // One millisecond before today's midnight is the last instant of yesterday.
        Date lastOfYesterday = new Date(startOfToday.getTime() - 1);

        // A record with no due date gets tag 0 and is not overdue.
        assertEquals(0, due(null, false).getDateTag());
        assertFalse(due(null, false).isOverdue());

        assertEquals(CashBookRecord.TAG_HISTORY, due(lastOfYesterday, false).getDateTag());
        assertTrue(due(lastOfYesterday, false).isOverdue());
        assertFalse("repaid is never overdue", due(lastOfYesterday, true).isOverdue());

        // an earlier hour of today is today, not history
        assertEquals(CashBookRecord.TAG_TODAY, due(startOfToday, false).getDateTag());
        assertFalse(due(startOfToday, false).isOverdue());

        // A one-minute margin on each side of the 7-day and 30-day edges keeps these checks clear
        // of the exact boundary while the clock moves between calls. 7 days minus a minute falls
        // in the seven-day tag, and 7 days plus a minute falls in the thirty-day tag.
        assertEquals(CashBookRecord.TAG_SENVER_DAYS, due(in(7 * DAY - MINUTE), false).getDateTag());
        assertEquals(CashBookRecord.TAG_THIRY_DAYS, due(in(7 * DAY + MINUTE), false).getDateTag());
        assertEquals(CashBookRecord.TAG_THIRY_DAYS, due(in(30 * DAY - MINUTE), false).getDateTag());
        // 30 days plus a minute falls past the thirty-day tag, into the other tag.
        assertEquals(CashBookRecord.TAG_OTHER, due(in(30 * DAY + MINUTE), false).getDateTag());
        assertFalse(due(in(30 * DAY + MINUTE), false).isOverdue());
    }
}

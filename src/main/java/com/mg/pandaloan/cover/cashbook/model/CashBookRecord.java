/*
 * A persisted cash-book repayment record, stored through LitePal's DataSupport and serializable
 * for passing between components. It holds the lender, purpose, repayment method, term count, due
 * date, per-period amount, reminder days and a repaid flag. getDateTag buckets the due date
 * against the current clock, and isOverdue builds on it.
 */
package com.mg.pandaloan.cover.cashbook.model;

import com.sellalin.baselibrary.util.TimeUtil;

import java.io.Serializable;
import java.util.Date;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * 记录
 */
public class CashBookRecord extends DataSupport implements Serializable {

    /**一次性还款 */
    public static final int REPAYMENT_TYPE_DISPOSABLE = 1;
    /**分期还款 */
    public static final int REPAYMENT_TYPE_BY_STAGES = 2;

    /**
     * Values returned by getDateTag; it returns 0 instead when the due date is null.
     */
    public static final int TAG_HISTORY = -1; // 历史
    public static final int TAG_TODAY = 1; // 今天
    public static final int TAG_SENVER_DAYS = 2; // 7天之内
    public static final int TAG_THIRY_DAYS = 3; // 30天之内
    public static final int TAG_OTHER = 4; // 其他


    /**
     * Declared unique and non-null, so two saved records cannot share an id.
     */
    @Column(unique = true, nullable = false)
    private long id;

    private String creditSide;//贷款平台
    private String purpose;//用途
    /**
     * Expected to hold REPAYMENT_TYPE_DISPOSABLE or REPAYMENT_TYPE_BY_STAGES.
     */
    private int repaymentMethod;//还款方式 1：一次性还款；2：分期还款
    /**
     * Terms, amount and reminder days are kept as raw strings and are not parsed or checked in
     * this class.
     */
    private String terms;//期数
    private Date eachPeriodOfRepayment;//每期还款日
    private String amountOfRepaymentForEachPeriod;//每期还款金额
    private String earlyRemindDay;//提醒天数
    private boolean isRepayment;//是否还清

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCreditSide() {
        return creditSide;
    }

    public void setCreditSide(String creditSide) {
        this.creditSide = creditSide;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public int getRepaymentMethod() {
        return repaymentMethod;
    }

    public void setRepaymentMethod(int repaymentMethod) {
        this.repaymentMethod = repaymentMethod;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public Date getEachPeriodOfRepayment() {
        return eachPeriodOfRepayment;
    }

    public void setEachPeriodOfRepayment(Date eachPeriodOfRepayment) {
        this.eachPeriodOfRepayment = eachPeriodOfRepayment;
    }

    public String getAmountOfRepaymentForEachPeriod() {
        return amountOfRepaymentForEachPeriod;
    }

    public void setAmountOfRepaymentForEachPeriod(String amountOfRepaymentForEachPeriod) {
        this.amountOfRepaymentForEachPeriod = amountOfRepaymentForEachPeriod;
    }

    public String getEarlyRemindDay() {
        return earlyRemindDay;
    }

    public void setEarlyRemindDay(String earlyRemindDay) {
        this.earlyRemindDay = earlyRemindDay;
    }

    public boolean isRepayment() {
        return isRepayment;
    }

    public void setRepayment(boolean repayment) {
        isRepayment = repayment;
    }

    /**
     * True only for a due date before today with the record not repaid; a record due today is
     * never overdue because its tag is TAG_TODAY.
     */
    public boolean isOverdue() {
        return getDateTag() == CashBookRecord.TAG_HISTORY && !isRepayment();
    }

    /**
     * Example: a due date 3 days ahead gives 259,200,000 ms, which is at most 604,800,000, so the
     * result is TAG_SENVER_DAYS; 10 days ahead gives TAG_THIRY_DAYS; exactly 30 days or more gives
     * TAG_OTHER.
     */
    public int getDateTag() {
        int dateTag = 0;
        if (getEachPeriodOfRepayment() != null) {
            long dateVal = System.currentTimeMillis();
            long eachPerPeriod = getEachPeriodOfRepayment().getTime();
            // The same-day check runs first, so a due time earlier today counts as today and not
            // as history.
            if (TimeUtil.isInSameDay(dateVal, eachPerPeriod)) {
                dateTag = TAG_TODAY; // 今天
            } else if (dateVal > eachPerPeriod) {
                dateTag = TAG_HISTORY; //历史
            } else if (eachPerPeriod - dateVal <= 7 * 24 * 60 * 60 * 1000) {
                dateTag = TAG_SENVER_DAYS;  //未来 7天内
            } else if (eachPerPeriod - dateVal > 7 * 24 * 60 * 60 * 1000 && eachPerPeriod - dateVal < 30L * 24 * 60 * 60 * 1000) {
                dateTag = TAG_THIRY_DAYS; // 未来30天内
            } else {
                dateTag = TAG_OTHER; // 其他
            }
        }
        return dateTag;
    }
}

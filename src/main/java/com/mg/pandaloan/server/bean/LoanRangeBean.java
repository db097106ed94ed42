package com.mg.pandaloan.server.bean;

/**
 * An amount range filter option (loanAmountRanges); a max of 0 means no upper bound.
 */
public class LoanRangeBean {
    private int id;
    private int minAmount;
    /**
     * Test for 0 before comparing: min 5000 with max 0 covers 5000 and up.
     */
    private int maxAmount;

    public int getId() {
        return id;
    }

    public int getMinAmount() {
        return minAmount;
    }

    public int getMaxAmount() {
        return maxAmount;
    }
}

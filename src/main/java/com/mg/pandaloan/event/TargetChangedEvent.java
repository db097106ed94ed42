/*
 * Immutable event that describes a whole target selection at once: a loan term and an amount
 * range, each as an id with its label. All four values are set in the constructor and only read
 * afterwards.
 */
package com.mg.pandaloan.event;

/**
 * The term and amount range chosen in the target pop-up, each with its label.
 */
public class TargetChangedEvent {
    private final int termId;
    private final String termInfo;
    private final int amountRangeId;
    private final String amountRangeInfo;

    /**
     * Arguments go term first, then range, each id before its label. Swapping the two ints or the
     * two Strings still compiles.
     */
    public TargetChangedEvent(int termId, String termInfo, int amountRangeId, String amountRangeInfo) {
        this.termId = termId;
        this.termInfo = termInfo;
        this.amountRangeId = amountRangeId;
        this.amountRangeInfo = amountRangeInfo;
    }

    public int getTermId() {
        return termId;
    }

    public String getTermInfo() {
        return termInfo;
    }

    public int getAmountRangeId() {
        return amountRangeId;
    }

    public String getAmountRangeInfo() {
        return amountRangeInfo;
    }
}

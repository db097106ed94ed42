package com.mg.pandaloan.server.bean;

/**
 * A term filter option (terms); a duration of 0 means any.
 */
public class LoanTermBean {
    private int id;
    /**
     * Test for 0 before showing a length, as 0 is no term.
     */
    private int duration;

    public int getId() {
        return id;
    }

    public int getDuration() {
        return duration;
    }
}

/*
 * Pairs the id that product requests pass as guaranteeId with its text.
 */
package com.mg.pandaloan.server.bean;

/**
 * A guarantee filter option (guarantees).
 */
public class LoanGuaranteeBean {
    private int id;
    private String creditGuarantee;

    public int getId() {
        return id;
    }

    public String getCreditGuarantee() {
        return creditGuarantee;
    }
}

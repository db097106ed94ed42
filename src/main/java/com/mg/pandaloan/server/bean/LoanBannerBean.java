package com.mg.pandaloan.server.bean;

/**
 * The home's loan banner: credit ceiling with its unit, pass rate, and the verification page URL.
 */
public class LoanBannerBean {
    /**
     * Kept as strings, so no arithmetic or number formatting happens on them here.
     */
    private String creditCeiling;
    private String unit;
    private String passRate;
    private String url;

    public String getCreditCeiling() {
        return creditCeiling;
    }

    public String getUnit() {
        return unit;
    }

    public String getPassRate() {
        return passRate;
    }

    public String getUrl() {
        return url;
    }
}

package com.mg.pandaloan.server.bean;

/**
 * The home's rank entry (topRightEntry): the list is recommendProducts(selectParam: paramValue).
 */
public class RankBean {
    private String title;
    /**
     * Passed together and unchanged to getProductsByRank.
     */
    private String selectParam;
    private int paramValue;
    private String iconUrl;

    public String getTitle() {
        return title;
    }

    public String getSelectParam() {
        return selectParam;
    }

    public int getParamValue() {
        return paramValue;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}

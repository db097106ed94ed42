package com.mg.pandaloan.server.bean;

/**
 * One line of the banner's ticker (bannerNewsList); "%s" in the description stands for the product
 * name.
 */
public class LoanCarouselInfoBean {
    private int id;
    /**
     * Formatted with productName, e.g. "%s approved" and "X" give "X approved"; a second "%s"
     * would throw in String.format.
     */
    private String description;
    private String productName;
    private String url;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getProductName() {
        return productName;
    }

    public String getUrl() {
        return url;
    }
}

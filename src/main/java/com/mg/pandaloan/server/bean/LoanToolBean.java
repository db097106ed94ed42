package com.mg.pandaloan.server.bean;

/**
 * One of the home's two tools (midAds), opening a product page.
 */
public class LoanToolBean {
    private String name;
    private String iconUrl;
    private String url;
    private String description;
    /**
     * A String here while LoanBean's id is an int; convert before matching them.
     */
    private String productId;

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getProductId() {
        return productId;
    }
}

package com.mg.pandaloan.server.bean;

/**
 * One ad of the home's ad pager (midNavs), opening a product page.
 */
public class AdvertisementBean {
    private String title;
    private String subtitle;
    private String iconUrl;
    private String url;
    /**
     * A String here while LoanBean's id is an int; convert before matching them.
     */
    private String productId;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getProductId() {
        return productId;
    }
}

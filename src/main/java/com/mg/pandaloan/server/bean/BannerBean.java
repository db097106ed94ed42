package com.mg.pandaloan.server.bean;

/**
 * A category tile of the home (topNavs); the id is the product type of the list it opens.
 */
public class BannerBean {
    /**
     * Passed as the type of getProducts in the list contract.
     */
    private int id;
    private String title;
    private String iconUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}

/*
 * Read-only product record with no setters or constructor, so its values are filled reflectively,
 * for example by a JSON parser. id is an int here, while AdvertisementBean and LoanToolBean carry
 * productId as a String.
 */
package com.mg.pandaloan.server.bean;

/**
 * A loan product of the lists (recommendProducts); the tags are "A|B" lists.
 */
public class LoanBean {
    private int id;
    private String title;
    private String description;
    private String imgUrl;
    private String url;
    /**
     * The getter is isNew(), and a field-based parser needs the JSON key "isNew" to fill this
     * field.
     */
    private boolean isNew;
    private String firstTags;
    private String secondTags;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * Splitting "A|B" needs the bar escaped, as in split("\\|"), because split takes a regex and
     * "|" alone would split between every character.
     */
    public String getFirstTags() {
        return firstTags;
    }

    public String getSecondTags() {
        return secondTags;
    }
}

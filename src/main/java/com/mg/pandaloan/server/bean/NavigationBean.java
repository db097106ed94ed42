package com.mg.pandaloan.server.bean;

/**
 * A tab of the main screen (tabs): the id picks the screen, a non-empty name its title.
 */
public class NavigationBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    /**
     * The only setter: the id can change after parsing, the name cannot.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
}

package com.mg.pandaloan.server.bean;

/**
 * A sort option (selectOrders); selected is kept by the sort pop-up, not sent by the server.
 */
public class LoanOrderByBean {
    private int id;
    private String name;
    /**
     * false on every newly parsed list.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

package com.mg.pandaloan.event;

/**
 * The sort order chosen in the order pop-up, with its name.
 */
public class OrderByChangedEvent {
    /**
     * The id is the selectOrder of the product query; info is its label.
     */
    private final int orderById;
    private final String info;

    public OrderByChangedEvent(int orderById, String info) {
        this.orderById = orderById;
        this.info = info;
    }

    public int getOrderById() {
        return orderById;
    }

    public String getInfo() {
        return info;
    }
}

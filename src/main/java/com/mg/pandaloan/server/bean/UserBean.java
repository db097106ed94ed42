package com.mg.pandaloan.server.bean;

/**
 * The logged-in user (client), stored as JSON by UserManager; an empty id means logged out. The
 * phone is the login name, which the client record does not carry.
 */
public class UserBean {
    /**
     * The logged-out test reads id, not userId; the two are separate fields.
     */
    private String id;
    private String userId;
    private String name;
    private String phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

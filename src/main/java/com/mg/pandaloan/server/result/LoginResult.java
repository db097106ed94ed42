package com.mg.pandaloan.server.result;

import com.mg.pandaloan.server.BaseResponse;

import java.io.Serializable;

/**
 * Answer of a login: the user's id and login name (the phone number).
 */
public class LoginResult extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Bound from the answer's obj1 key; stays null when the answer carries no user.
     */
    private Data obj1;

    public Data getObj1() {
        return obj1;
    }

    public static class Data {
        /**
         * The id is kept as text, exactly as the answer gives it.
         */
        private String id;
        private String username;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }
    }
}

package com.mg.pandaloan.server.result;

import com.mg.pandaloan.server.bean.UserBean;

import java.io.Serializable;

/**
 * The user's record: {"data":{"client":{...}}}; client is null for an unknown user.
 */
public class UserInfoResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        UserBean client;

        /**
         * Null for an unknown user, so check it before reading any field.
         */
        public UserBean getClient() {
            return client;
        }
    }
}

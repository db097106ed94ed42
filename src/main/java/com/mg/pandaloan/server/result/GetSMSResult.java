package com.mg.pandaloan.server.result;

import com.mg.pandaloan.server.BaseResponse;

import java.io.Serializable;

/**
 * Answer of the SMS code request: the key to send back with the code at login.
 */
public class GetSMSResult extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * No setter, so only reflective JSON binding fills this; the field name must match the
     * answer's key.
     */
    private Data obj1;

    public Data getObj1() {
        return obj1;
    }

    public static class Data {
        private String keySMSCapt;

        public String getKeySMSCapt() {
            return keySMSCapt;
        }
    }
}

/*
 * Wraps a single boolean, under obj1, on top of the base response fields, telling the caller
 * whether a push may be sent; obj1 stays null until set.
 */
package com.mg.pandaloan.server.result;

import com.mg.pandaloan.server.BaseResponse;

import java.io.Serializable;

public class UmengStateResult extends BaseResponse implements Serializable {
    private static final long serialVersionUID = -6787650464251166958L;
    private Data obj1;

    public Data getObj1() {
        return obj1;
    }

    public void setObj1(Data obj1) {
        this.obj1 = obj1;
    }

    public static class Data {
        private boolean sendFlag;   //0 是不可以发送推送   1：可以

        public boolean isSendFlag() {
            return sendFlag;
        }

        public void setSendFlag(boolean sendFlag) {
            this.sendFlag = sendFlag;
        }
    }
}

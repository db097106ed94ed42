package com.mg.pandaloan.server;

/**
 * Common part of a REST answer: statusMsg is set when the server refuses the request.
 */
public class BaseResponse {
    /**
     * No setter: only parsing the answer can fill it.
     */
    private String statusMsg;

    public String getStatusMsg() {
        return statusMsg;
    }
}

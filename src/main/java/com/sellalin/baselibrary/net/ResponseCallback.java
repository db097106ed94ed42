package com.sellalin.baselibrary.net;

/**
 * The answer to one request, called on the main thread: onPreRequest before it is sent, then
 * onResponse or onError, then onFinish.
 */
public abstract class ResponseCallback {

    /**
     * Empty by default; override it to show progress.
     */
    public void onPreRequest() {
    }

    /**
     * fromCache tells a cached answer from a fresh one.
     */
    public abstract void onResponse(String body, int code, String message, int id, boolean fromCache);

    public abstract void onError(int code, String message);

    public void onFinish() {
    }
}

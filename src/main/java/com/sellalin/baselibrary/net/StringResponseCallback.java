package com.sellalin.baselibrary.net;

/**
 * Hands the answer's body on as text; each caller reads it in onStringResponse and handles onError.
 */
public abstract class StringResponseCallback extends ResponseCallback {

    @Override
    public void onResponse(String body, int code, String message, int id, boolean fromCache) {
        onStringResponse(body, code, message, id, fromCache);
    }

    /**
     * onResponse drops the returned value, so it changes nothing there.
     */
    public abstract boolean onStringResponse(String body, int code, String message, int id, boolean fromCache);
}

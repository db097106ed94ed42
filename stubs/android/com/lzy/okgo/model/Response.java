package com.lzy.okgo.model;

import okhttp3.Headers;

// A stand-in replacement of OkGo's Response, written for this app, on OkHttp: the converted body
// with the answer's status and headers (code -1, the exception's message and no headers when
// the call failed).
public class Response<T> {
    private final T body;
    private final int code;
    private final String message;
    private final Headers headers;

    /**
     * No exception or isSuccessful here; a failure keeps only its message.
     */
    public Response(T body, int code, String message, Headers headers) {
        this.body = body;
        this.code = code;
        this.message = message;
        this.headers = headers;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public Headers headers() {
        return headers;
    }
}

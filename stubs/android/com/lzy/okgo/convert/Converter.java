package com.lzy.okgo.convert;

// A stand-in replacement of OkGo's Converter, written for this app, on OkHttp: turns an OkHttp
// answer into the caller's type, on OkHttp's thread.
public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}

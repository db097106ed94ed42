package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

// A stand-in replacement of OkGo's StringCallback, written for this app, on OkHttp: the body as
// text.
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}

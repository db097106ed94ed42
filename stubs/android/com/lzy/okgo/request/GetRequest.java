package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

// A stand-in replacement of OkGo's GetRequest, written for this app, on OkHttp: a GET with the
// params as a query string.
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder newBuilder() {
        HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> p : params.getUrlParams().entrySet()) {
            u.addQueryParameter(p.getKey(), p.getValue());
        }
        return new okhttp3.Request.Builder().url(u.build()).get();
    }
}

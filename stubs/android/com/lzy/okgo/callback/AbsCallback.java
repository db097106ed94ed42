package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

// A stand-in replacement of OkGo's AbsCallback, written for this app, on OkHttp: onStart on the
// calling thread, convertResponse on OkHttp's thread, the rest on the main thread.
public abstract class AbsCallback<T> implements Converter<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    // Every HTTP answer, whatever its status.
    public abstract void onSuccess(Response<T> response);

    // Never called: no cache is kept.
    public void onCacheSuccess(Response<T> response) {
    }

    // The call or the conversion failed: code -1 and the exception's message.
    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    public void uploadProgress(Progress progress) {
    }

    public void downloadProgress(Progress progress) {
    }
}

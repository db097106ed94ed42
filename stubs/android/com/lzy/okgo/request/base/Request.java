package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;

// A stand-in replacement of OkGo's Request, written for this app, on OkHttp: collects tag,
// headers (the common ones first) and params, sends the call on OkHttp's threads and answers
// the callback on the main thread; a request cancelled by its tag calls nothing back.
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    // Requests sent and not yet answered, so they can be cancelled by tag.
    private static final Set<Request<?, ?>> LIVE = new HashSet<>();

    protected final String url;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();
    private Object tag;
    private boolean canceled;
    private Call call;

    protected Request(String url) {
        this.url = url;
        // Only the common headers are copied in; OkGo's Request also adds the common params and
        // Accept-Language and User-Agent headers.
        headers.put(OkGo.getInstance().getCommonHeaders());
    }

    // The method, URL and body of the OkHttp request.
    protected abstract okhttp3.Request.Builder newBuilder();

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String name, String value) {
        headers.put(name, value);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    // No cache is kept: every mode goes to the network.
    public R cacheMode(CacheMode cacheMode) {
        return (R) this;
    }

    public R cacheTime(long cacheTime) {
        return (R) this;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public void execute(final AbsCallback<T> callback) {
        callback.onStart(this);
        okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = newBuilder().tag(tag);
            for (Map.Entry<String, String> h : headers.getHeaders().entrySet()) {
                builder.header(h.getKey(), h.getValue());
            }
            request = builder.build();
        } catch (RuntimeException e) {
            deliver(callback, null, e);
            return;
        }
        synchronized (LIVE) {
            LIVE.add(this);
        }
        send(request, callback, OkGo.getInstance().getRetryCount());
    }

    private void send(final okhttp3.Request request, final AbsCallback<T> callback, final int retries) {
        Call next = OkGo.getInstance().getOkHttpClient().newCall(request);
        synchronized (this) {
            if (canceled) {
                return;
            }
            call = next;
        }
        next.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (retries > 0 && !c.isCanceled()) {
                    send(request, callback, retries - 1);
                } else {
                    deliver(callback, null, e);
                }
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                try {
                    T body = callback.convertResponse(response);
                    // Every status, 404 and 5xx included, reaches onSuccess here, while OkGo sends
                    // 404 and 5xx answers to onError.
                    deliver(callback, new Response<>(body, response.code(), response.message(), response.headers()), null);
                } catch (Throwable e) {
                    deliver(callback, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final AbsCallback<T> callback, final Response<T> response, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (LIVE) {
                    if (canceled) {
                        return;
                    }
                    LIVE.remove(Request.this);
                }
                if (error == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(new Response<T>(null, -1, error.getMessage(), null));
                }
                callback.onFinish();
            }
        });
    }

    // Cancels the sent requests with this tag, or all of them.
    public static void cancel(Object tag, boolean all) {
        synchronized (LIVE) {
            for (Iterator<Request<?, ?>> it = LIVE.iterator(); it.hasNext(); ) {
                Request<?, ?> r = it.next();
                if (all || (tag != null && tag.equals(r.tag))) {
                    it.remove();
                    synchronized (r) {
                        r.canceled = true;
                        if (r.call != null) {
                            r.call.cancel();
                        }
                    }
                }
            }
        }
    }
}

/*
 * Wraps OkGo to send the app's HTTP requests, prefixing each path with the base address from
 * ServerAddressManager. connected signs the parameters through SignRequestParams and routes them
 * to connectedByPost or connectedByGet. Those add location, push-id, user-id and Request-Uri
 * headers in onStart, then turn OkGo callbacks into ResponseCallback calls: onPreRequest, then
 * onResponse (live or cached) or onError, then onFinish. Other entry points fetch an image
 * verification code as a Bitmap plus a key header, send a log ping, upload files and download a
 * file. Each of these requests is tagged, so cancelTag(tag) can abort it, and the single instance
 * comes from ins().
 */
package com.mg.pandaloan.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.sellalin.baselibrary.net.HttpMethod;
import com.sellalin.baselibrary.net.ImageVerificationCodeResponseCallback;
import com.sellalin.baselibrary.net.ResponseCallback;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.mg.pandaloan.AppInit;
import com.mg.pandaloan.UserManager;
import com.mg.pandaloan.server.BaseResponse;
import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.List;

public class NetworkInterface {

    /**
     * volatile is what makes the double-checked locking in ins() hand other threads a fully
     * constructed instance.
     */
    private static volatile NetworkInterface instance;

    private NetworkInterface() {
    }

    public static NetworkInterface ins() {
        // Reads the volatile field once into a local, so the common path touches it only once.
        NetworkInterface mInstance = instance;
        if (mInstance == null) {
            synchronized (NetworkInterface.class) {
                mInstance = instance;
                if (mInstance == null) {
                    mInstance = new NetworkInterface();
                    instance = mInstance;
                }
            }
        }
        return mInstance;
    }


    public void connected(HttpMethod httpMethod, String url, final String tag, final Map<String, Object> params,
                          final CacheMode cacheMode, boolean enableAes,
                          final ResponseCallback callback) {

        // The URL is built before the enableAes check, even though that branch sends nothing.
        final String requestUrl = getRequsetUrl(url);

        // 加密请求不在此发送
        if (enableAes) {
            // With enableAes true, the method returns without calling any callback method, so the
            // caller never gets onPreRequest, onResponse, onError or onFinish.
            return;
        }

        // Any HttpMethod other than POST or GET matches neither branch, and nothing is sent.
        if (httpMethod == HttpMethod.POST) {
            final HttpParams httpParams = SignRequestParams.generationParams(params, false);
            connectedByPost(requestUrl, tag, httpParams, cacheMode, callback);
        } else if (httpMethod == HttpMethod.GET) {
            final HttpParams httpParams = SignRequestParams.generationParams(params, false);
            connectedByGet(requestUrl, tag, httpParams, cacheMode, callback);
        }

    }

    /**
     * Sends a GET to the base address plus url, with the log data carried only in headers. The
     * reply is only logged in debug builds, and errors reach no caller.
     */
    public void addLog(String url, final String pid, final int isWebview, final String tag, final String logValue, final String sessionId) {

        final String requestUrl = getRequsetUrl(url);

        if (AppInit.DEBUG) {
            Logger.d(requestUrl);
        }
        GetRequest<String> getRequest = OkGo.<String>get(requestUrl).tag(tag);

        getRequest.execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // Unlike the other requests, Request-Uri here carries logValue instead of the
                // request URL.
                request.headers("Request-Uri", logValue);
                if (!TextUtils.isEmpty(UserManager.ins().getLocationInfo())) {
                    request.headers("Long-lat", UserManager.ins().getLocationInfo());
                }
                if (!TextUtils.isEmpty(UserManager.ins().getJpushId())) {
                    request.headers("Jpush-Id", UserManager.ins().getJpushId());
                }
                // Logged-out users are sent as User-Id "0"; logged-in users get their stored id.
                if (!UserManager.ins().isLogin()) {
                    request.headers("User-Id", "0");
                } else {
                    request.headers("User-Id", UserManager.ins().getUserId());
                }

                if (!TextUtils.isEmpty(pid)) {
                    request.headers("Pid", pid);
                }
                if (!TextUtils.isEmpty(sessionId)) {
                    request.headers("Sid", sessionId);
                }
                // The int is sent as its decimal text, for example 1 becomes "1".
                request.headers("Is-Webview", String.valueOf(isWebview));
                Logger.d("header==" + request.getHeaders().toJSONString());
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (AppInit.DEBUG) {
                    if (!TextUtils.isEmpty(response.message())) {
                        Logger.d(response.message());
                    }
                }
            }
        });

    }

    /**
     * 获取图形验证码
     *
     * @param url
     * @param tag
     */
    public void getImageVerificationCode(String url, final String tag, final Map<String, Object> params,
                                         final ImageVerificationCodeResponseCallback callback) {

        final String requestUrl = getRequsetUrl(url);

        if (AppInit.DEBUG) {
            Logger.d(requestUrl);
        }
        // Parameters are signed the same way as in connected, with the same false second argument.
        final HttpParams httpParams = SignRequestParams.generationParams(params, false);
        PostRequest<byte[]> postRequest = OkGo.<byte[]>post(requestUrl).params(httpParams);

        postRequest.tag(tag).execute(new AbsCallback<byte[]>() {

            @Override
            public void onStart(Request<byte[], ? extends Request> request) {
                request.headers("Request-Uri", requestUrl);
                if (!TextUtils.isEmpty(UserManager.ins().getLocationInfo())) {
                    request.headers("Long-lat", UserManager.ins().getLocationInfo());
                }
                if (!TextUtils.isEmpty(UserManager.ins().getJpushId())) {
                    request.headers("Jpush-Id", UserManager.ins().getJpushId());
                }
                if (!UserManager.ins().isLogin()) {
                    request.headers("User-Id", "0");
                } else {
                    request.headers("User-Id", UserManager.ins().getUserId());
                }
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<byte[]> response) {
                // A missing body, including the null that convertResponse returns after an
                // IOException, is reported as onError("").
                if (response == null || response.body() == null) {
                    callback.onError("");
                    return;
                }
                // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, so the
                // callback can receive a null bitmap.
                Bitmap bitmap = BitmapFactory.decodeByteArray(response.body(), 0, response.body().length);
                // OkHttp's Headers.get returns null when the keyImageCapt header is absent, so the
                // key can be null.
                String imageKey = response.headers().get("keyImageCapt");
                callback.onResponse(bitmap, imageKey);
            }

            @Override
            public void onError(Response<byte[]> response) {
                super.onError(response);
                callback.onError(response.message());
            }

            @Override
            public byte[] convertResponse(okhttp3.Response response) throws Throwable {
                byte[] buffer = null;
                // Reads the whole body into memory in 1024-byte chunks; if an IOException occurs,
                // buffer stays null.
                InputStream is = response.body().byteStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];
                int len;
                try {
                    while ((len = is.read(bytes)) != -1) {
                        baos.write(bytes, 0, len);
                    }
                    buffer = baos.toByteArray();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return buffer;
            }
        });
    }

    private void connectedByPost(final String requestUrl, final String tag, final HttpParams params, final CacheMode cacheMode,
                                 final ResponseCallback callback) {

        if (AppInit.DEBUG) {
            Logger.d(requestUrl);
        }
        // The cached response never expires unless IF_NONE_CACHE_REQUEST keeps it for 30000 ms,
        // which is 30 s.
        long cacheTime = CacheEntity.CACHE_NEVER_EXPIRE;
        if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) {
            cacheTime = 30000L;//30s
        }
        // The cache mode and the cache time derived above both go on the POST request.
        PostRequest<String> postRequest = OkGo.<String>post(requestUrl).params(params).cacheMode(cacheMode).cacheTime(cacheTime);

        postRequest.tag(tag).execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                request.headers("Request-Uri", requestUrl);
                if (!TextUtils.isEmpty(UserManager.ins().getLocationInfo())) {
                    request.headers("Long-lat", UserManager.ins().getLocationInfo());
                }
                if (!TextUtils.isEmpty(UserManager.ins().getJpushId())) {
                    request.headers("Jpush-Id", UserManager.ins().getJpushId());
                }
                if (!UserManager.ins().isLogin()) {
                    request.headers("User-Id", "0");
                } else {
                    request.headers("User-Id", UserManager.ins().getUserId());
                }
                // onPreRequest fires inside onStart, after the headers are set and before the
                // request goes out.
                callback.onPreRequest();
                Logger.d("header==" + request.getHeaders().toJSONString());
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (AppInit.DEBUG) {
                    if (response != null && response.body() != null) {
                        Logger.json(response.body().toString());
                    }
                }
                // A 403 body is parsed as BaseResponse JSON and its statusMsg goes to onError
                // instead of onResponse; a body that is not valid JSON makes Gson throw here.
                if (response.code() == 403) {
                    BaseResponse res = new Gson().fromJson(response.body().toString(), BaseResponse.class);
                    callback.onError(response.code(), res.getStatusMsg());
                    return;
                }
                // The id is always 0; fromCache is false for live replies and true in
                // onCacheSuccess.
                callback.onResponse(response.body().toString(), response.code(), response.message(), 0,
                        false);
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                super.onCacheSuccess(response);

                if (AppInit.DEBUG) {
                    if (response != null && response.body() != null) {
                        Logger.json(response.body().toString());
                    }
                }
                // With a cache mode that serves the cache and then fetches, onResponse can run
                // twice, first with fromCache true and then with false.
                callback.onResponse(response.body().toString(), response.code(), response.message(), 0,
                        true);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);

                if (AppInit.DEBUG) {
                    if (response != null && response.body() != null) {
                        Logger.json(response.body().toString());
                    }
                }
                // Errors pass the HTTP code and message only; no 403 body parsing happens on this
                // path.
                callback.onError(response.code(), response.message());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after either the success or the error path, so callers can release
                // UI state here.
                callback.onFinish();
            }
        });
    }

    private void connectedByGet(final String requestUrl, final String tag, final HttpParams params, final CacheMode cacheMode,
                                final ResponseCallback callback) {

        if (AppInit.DEBUG) {
            Logger.d(requestUrl);
        }
        // The GET path sets the cache mode but no cache time, so OkGo's default cache time
        // applies.
        GetRequest<String> getRequest = OkGo.<String>get(requestUrl).params(params).cacheMode(cacheMode);

        getRequest.tag(tag).execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                request.headers("Request-Uri", requestUrl);
                if (!TextUtils.isEmpty(UserManager.ins().getLocationInfo())) {
                    request.headers("Long-lat", UserManager.ins().getLocationInfo());
                }
                if (!TextUtils.isEmpty(UserManager.ins().getJpushId())) {
                    request.headers("Jpush-Id", UserManager.ins().getJpushId());
                }
                if (!UserManager.ins().isLogin()) {
                    request.headers("User-Id", "0");
                } else {
                    request.headers("User-Id", UserManager.ins().getUserId());
                }
                callback.onPreRequest();
                Logger.d("header==" + request.getHeaders().toJSONString());
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (AppInit.DEBUG) {
                    if (response != null && response.body() != null) {
                        Logger.json(response.body().toString());
                    }
                }
                // Same 403 handling as connectedByPost: the server's statusMsg is routed to
                // onError.
                if (response.code() == 403) {
                    BaseResponse res = new Gson().fromJson(response.body().toString(), BaseResponse.class);
                    callback.onError(response.code(), res.getStatusMsg());
                    return;
                }
                callback.onResponse(response.body().toString(), response.code(), response.message(), 0,
                        false);
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                super.onCacheSuccess(response);
                if (AppInit.DEBUG) {
                    if (response != null && response.body() != null) {
                        Logger.json(response.body().toString());
                    }
                }
                callback.onResponse(response.body().toString(), response.code(), response.message(), 0,
                        true);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);

                if (AppInit.DEBUG) {
                    if (response != null && response.body() != null) {
                        Logger.json(response.body().toString());
                    }
                }
                callback.onError(response.code(), response.message());

            }

            @Override
            public void onFinish() {
                super.onFinish();
                callback.onFinish();
            }
        });

    }

    /**
     * Cancels only the requests sent with this tag, whichever entry point sent them.
     */
    public void cancelTag(String tag) {
        OkGo.getInstance().cancelTag(tag);
    }

    /**
     * The overload without arguments cancels every OkGo request, not just one tag.
     */
    public void cancelTag() {
        OkGo.getInstance().cancelAll();
    }

    /**
     * Plain concatenation with no slash added or removed; for example, a domain ending in "/" and
     * a url of "user/info" gives "<domain>user/info".
     */
    public String getRequsetUrl(String url) {
        return ServerAddressManager.getServerStateDomain() + url;
    }

    public void upload(String url, final String tag, String fileKey, final List<File> fileList,
                       final ResponseCallback callback) {

        final String requestUrl = getRequsetUrl(url);

        if (AppInit.DEBUG) {
            Logger.d(requestUrl);
        }
        // Every file in fileList is attached under the same form key, fileKey.
        PostRequest<String> postRequest = OkGo.<String>post(requestUrl).tag(tag).addFileParams(fileKey, fileList);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

            }

            @Override
            public void uploadProgress(Progress progress) {
            }

            @Override
            public void downloadProgress(Progress progress) {
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
            }
        });
    }

    public void downloadFile(String url, final String tag, String fileDir, String fileName) {

        if (AppInit.DEBUG) {
            Logger.d(url);
        }
        // Unlike the other methods, the url is used as given, without getRequsetUrl, and
        // FileCallback writes the body to fileName inside fileDir.
        GetRequest<File> getRequest = OkGo.<File>get(url).tag(tag);
        getRequest.execute(new FileCallback(fileDir, fileName) {
            @Override
            public void uploadProgress(Progress progress) {
            }

            @Override
            public void downloadProgress(Progress progress) {
            }

            @Override
            public void onStart(Request<File, ? extends Request> request) {

            }

            @Override
            public void onSuccess(Response<File> response) {

            }
        });
    }

    /**
     * 访问请求地址
     * 这里设置成post
     *
     * @param url
     * @param tag
     * @param params
     * @param callback
     */
    public void connected(String url, final String tag, final Map<String, Object> params, ResponseCallback callback, boolean enableAes) {
        // This shorthand always uses POST with CacheMode.DEFAULT.
        connected(HttpMethod.POST, url, tag, params, CacheMode.DEFAULT, enableAes, callback);
    }
}

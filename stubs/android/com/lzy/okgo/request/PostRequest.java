package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

// A stand-in replacement of OkGo's PostRequest, written for this app, on OkHttp: a POST with the
// params as a form body, or as a multipart form once files are added.
public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> addFileParams(String key, List<File> files) {
        params.putFileParams(key, files);
        return this;
    }

    @Override
    protected okhttp3.Request.Builder newBuilder() {
        RequestBody body;
        if (params.getFileParams().isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.getUrlParams().entrySet()) {
                form.add(p.getKey(), p.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> p : params.getUrlParams().entrySet()) {
                multipart.addFormDataPart(p.getKey(), p.getValue());
            }
            // Every file part is sent as application/octet-stream here, while OkGo's PostRequest
            // guesses each file's type from its name.
            MediaType octets = MediaType.get("application/octet-stream");
            for (Map.Entry<String, List<File>> p : params.getFileParams().entrySet()) {
                for (File f : p.getValue()) {
                    multipart.addFormDataPart(p.getKey(), f.getName(), RequestBody.create(octets, f));
                }
            }
            body = multipart.build();
        }
        return new okhttp3.Request.Builder().url(url).post(body);
    }
}

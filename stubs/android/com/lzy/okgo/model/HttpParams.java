package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// A stand-in replacement of OkGo's HttpParams, written for this app, on OkHttp: text fields and
// file fields of a request, in the order they were put.
public class HttpParams {
    private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();
    private final LinkedHashMap<String, List<File>> fileParams = new LinkedHashMap<>();

    /**
     * One value per key here; OkGo keeps a list per key.
     */
    public void put(String key, String value) {
        urlParams.put(key, value);
    }

    public void putFileParams(String key, List<File> files) {
        List<File> list = fileParams.get(key);
        if (list == null) {
            fileParams.put(key, list = new ArrayList<>());
        }
        list.addAll(files);
    }

    public void put(HttpParams other) {
        urlParams.putAll(other.urlParams);
        for (Map.Entry<String, List<File>> e : other.fileParams.entrySet()) {
            putFileParams(e.getKey(), e.getValue());
        }
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    public Map<String, List<File>> getFileParams() {
        return fileParams;
    }
}

package com.lzy.okgo.model;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

// A stand-in replacement of OkGo's HttpHeaders, written for this app, on OkHttp: header names
// and values in the order they were put, a later put replacing an earlier one.
public class HttpHeaders {
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public void put(String name, String value) {
        headers.put(name, value);
    }

    public void put(HttpHeaders other) {
        headers.putAll(other.headers);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String toJSONString() {
        return new JSONObject(headers).toString();
    }
}

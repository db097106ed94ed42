package com.mg.pandaloan.net;

import com.lzy.okgo.model.HttpParams;

import java.util.Map;

/**
 * Turns a request's fields into OkGo's HttpParams; no signature is added and encrypt is not
 * used.
 */
public class SignRequestParams {

    /**
     * Each value is sent as String.valueOf: 3 gives "3", true gives "true".
     */
    public static HttpParams generationParams(Map<String, Object> params, boolean encrypt) {
        HttpParams httpParams = new HttpParams();
        // A null map gives empty params.
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // A field without a value is left out rather than sent as "null".
                if (entry.getValue() != null) {
                    httpParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return httpParams;
    }
}

package com.lzy.okgo.cache;

// A stand-in replacement of OkGo's CacheMode, written for this app, on OkHttp: no cache is kept,
// so every mode goes to the network.
public enum CacheMode {
    DEFAULT, NO_CACHE, IF_NONE_CACHE_REQUEST
}

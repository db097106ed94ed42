package com.lzy.okgo.cache;

// A stand-in replacement of OkGo's CacheEntity, written for this app, on OkHttp: only the
// "never expires" cache time the app passes.
public class CacheEntity {
    public static final long CACHE_NEVER_EXPIRE = -1;
}

package com.sellalin.baselibrary.base;

/**
 * A screen's presenter: start() loads what the screen shows, cancel() drops its pending requests.
 */
public interface BasePresenter {
    void start();

    void cancel();
}

package com.sellalin.baselibrary.base;

/**
 * A screen that its presenter drives.
 */
public interface BaseView<T> {
    /**
     * T is the presenter type, so each screen names its own presenter interface.
     */
    void setPresenter(T presenter);
}

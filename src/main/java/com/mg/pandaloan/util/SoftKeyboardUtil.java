/*
 * Static helpers that show, hide or toggle the on-screen keyboard through the input method
 * service, which they get from the application context held in AppInit, so callers pass only a
 * view, or nothing when toggling.
 */
package com.mg.pandaloan.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mg.pandaloan.AppInit;

public class SoftKeyboardUtil {

    /**
     * 显示键盘
     */
    public static void showSoftKeyboard(View view) {
        // A null view is ignored and nothing happens.
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) AppInit.application.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) AppInit.application.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the view's window token, so any view attached to the same window will do.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * 切换键盘显示与否状态
     */
    public static void toogleSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) AppInit.application.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggling needs no view, because it works on whichever window currently has input focus.
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }
}

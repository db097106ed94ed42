package com.mg.pandaloan.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mg.pandaloan.AppInit;

public class ToastUtil {

    /**
     * A short toast; from another thread it is posted to the main thread.
     */
    public static void showToast(final String text) {
        // A toast needs a looper thread, so off the main thread this call re-enters itself there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppInit.application, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(text);
                }
            });
        }
    }
}

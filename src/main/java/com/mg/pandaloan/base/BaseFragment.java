/*
 * Base fragment with a loading dialog made on first show. runOnUi runs each show or hide step at
 * once when the caller is on the main thread, or posts it to the shared main-thread Handler
 * otherwise. The step then checks the fragment's state when it actually runs. onDestroy dismisses
 * the dialog and drops it.
 */
package com.mg.pandaloan.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.sellalin.baselibrary.dialog.LoadingDialog;

/**
 * The app's fragments; the loading dialog may be shown or hidden from any thread.
 */
public class BaseFragment extends Fragment {

    /**
     * One Handler on the main looper, shared by every instance; being static, it holds no
     * fragment.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private LoadingDialog loadingDialog;

    public void showLoadingDialog() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                // A posted step can run after the fragment has detached, when getActivity returns
                // null, or while the activity is finishing; both cases skip showing.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity);
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
                loadingDialog.show();
            }
        });
    }

    public void hideLoadingDialog() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void runOnUi(Runnable runnable) {
        // Looper identity tells whether this is the main thread. There the step runs
        // synchronously; elsewhere it waits in the main queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }
}

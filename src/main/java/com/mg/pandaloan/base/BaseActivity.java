/*
 * Base for the app's activities. onCreate registers the activity with ActivityManager, runs the
 * pre-layout hook, sets the layout when getLayoutId is non-zero, and then calls initView before
 * initData, so initData can use views found in initView. onDestroy undoes the registration. Each
 * activity has at most one LoadingDialog, made on first show and reused after that. Show and hide
 * both go through runOnUiThread, so a worker thread may call them.
 */
package com.mg.pandaloan.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.sellalin.baselibrary.dialog.LoadingDialog;
import com.sellalin.baselibrary.runtime.ActivityManager;

/**
 * The app's screens: onCreate sets the layout and then runs initView and initData.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Made on the first showLoadingDialog and cleared in onDestroy. It is touched only inside
     * runOnUiThread blocks and in onDestroy.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy. The manager holds this activity from here until
        // it is destroyed.
        ActivityManager.ins().addActivity(this);
        onBeforeSetContentLayout();
        // 0 means the subclass sets its own content, as SplashActivity does.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        initView();
        initData();
    }

    /**
     * Runs after super.onCreate and before setContentView, for a subclass that needs to act before
     * the layout exists. It does nothing by default.
     */
    protected void onBeforeSetContentLayout() {
    }

    protected int getLayoutId() {
        return 0;
    }

    public abstract void initView();

    public abstract void initData();

    /**
     * True only for a non-null activity that is neither finishing nor destroyed.
     * Activity.isDestroyed needs API level 17.
     */
    public boolean isActivityExist(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public void showLoadingDialog() {
        showLoadingDialog(0);
    }

    /**
     * Shows the loading dialog with the text textId (0 keeps the dialog's own text).
     */
    public void showLoadingDialog(final int textId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Runnable may run after the activity began finishing, so the check is made
                // here rather than in the caller.
                if (isFinishing()) {
                    return;
                }
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(BaseActivity.this);
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
                // The dialog is reused and its text is never reset, so a later call with 0 keeps
                // the last text that was set, not the first.
                if (textId != 0) {
                    loadingDialog.setMessage(textId);
                }
                loadingDialog.show();
            }
        });
    }

    public void hideLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        ActivityManager.ins().removeActivity(this);
        super.onDestroy();
    }
}

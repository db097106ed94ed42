/*
 * Shows the splash screen while startup work runs, then routes to the main or login screen.
 * `initData` logs a start event and creates the presenter, which begins loading user info,
 * navigation tags and version data. The version answer comes back through
 * `setUpdateAndShelteringLayerInfo`, which either shows an update dialog or calls `handleIntent`.
 * `handleIntent` posts `runnable` after `AppKey.DELAY_TIME`, and `runnable` picks main or login
 * from the login state and finishes this activity. Pressing back removes the pending `runnable`,
 * and `onResume` schedules it again after a non-forced update took the user away.
 */
package com.mg.pandaloan.modular.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.sellalin.baselibrary.util.ChannelUtil;
import com.sellalin.baselibrary.util.PackageUtil;
import com.mg.pandaloan.constant.AppKey;
import com.mg.pandaloan.R;
import com.mg.pandaloan.UserManager;
import com.mg.pandaloan.base.BaseActivity;
import com.mg.pandaloan.server.bean.VersionBean;
import com.mg.pandaloan.ui.dialog.UpdateDialog;
import com.mg.pandaloan.util.PhoneInfoUtil;
import com.mg.pandaloan.util.StatisticsUtil;
import com.mg.pandaloan.util.ViewGT;

import java.util.List;

@SuppressWarnings("SpellCheckingInspection")
public class SplashActivity extends BaseActivity implements SplashContract.View {

    /**
     * Assigned only in `initData`, because `setPresenter` ignores its argument; `onDestroy`
     * dereferences it, so `initData` must have run first.
     */
    private SplashContract.Presenter mPresenter;

    @SuppressWarnings("unused")
    private boolean isFirst = true;

    /**
     * Set when the update button is used on a non-forced update, so that returning to this screen
     * goes on to navigation through `onResume`.
     */
    private boolean isPauseForUpdate = false;

    /**
     * 延迟跳转到主页或登录页
     */
    private void handleIntent() {
        // Nothing is scheduled when `isActivityExist` reports false.
        if (isActivityExist(SplashActivity.this)) {
            getUIHandler().postDelayed(runnable, AppKey.DELAY_TIME);
        }
    }

    Handler mUIHandler;

    /**
     * Created on first use; `new Handler()` binds to the calling thread's `Looper`, so the first
     * call has to come from a thread that has one.
     */
    Handler getUIHandler() {
        if (mUIHandler == null) {
            mUIHandler = new Handler();
        }
        return mUIHandler;
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Checked again because the activity may have gone away during the delay.
            if (isActivityExist(SplashActivity.this)) {
                if (UserManager.ins().isLogin()) {
                    ViewGT.gotoMainActivity(SplashActivity.this);
                } else {
                    ViewGT.gotoLoginActivity(SplashActivity.this);
                }
                // Finishing removes the splash from the back stack, so back from the next screen
                // does not return here.
                finish();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        StatisticsUtil.addEvent("start");
        isFirst = UserManager.ins().getIsFirst();

        mPresenter = new SplashPresenter(this);

        mPresenter.loadUserInfo();
        mPresenter.loadNavigationTags();

        String channelId = ChannelUtil.getMetaData(this, "");
        int versionsCode = PackageUtil.getVersionCode(this);
        mPresenter.getVersionAndShelteringLayerInfo("com.mg.satinwallet", 0, channelId, versionsCode);
        PhoneInfoUtil.getUuid(this);

    }

    /**
     * 更新及遮蔽层返回
     */
    @Override
    public void setUpdateAndShelteringLayerInfo(List<VersionBean> data) {
        // Null is what the presenter sends for a failed request or a missing versions list, and
        // startup simply continues.
        if (data == null) {
            handleIntent();
            return;
        }

        // Reads index 0, the newest version.
        final VersionBean versionInfo = data.get(0);
        if (versionInfo == null) {
            handleIntent();
            return;
        }

        // An update is offered only when the server's version code is strictly greater than the
        // installed one; equal or older goes straight to navigation.
        if (versionInfo.getVersionCode() > PackageUtil.getVersionCode(this)) {
            UpdateDialog dialog = new UpdateDialog(this);
            // With both cancel paths turned off, the dialog can be left only through its two
            // buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // When there is no change log, `setTextDes` is skipped and the dialog keeps its
            // default text.
            if (!TextUtils.isEmpty(versionInfo.getChangeLog())) {
                dialog.setTextDes(versionInfo.getVersionName(), versionInfo.getChangeLog());
            }
            dialog.setButtonListener(new UpdateDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View view, UpdateDialog updateDialog) {
                    updateDialog.dismiss();
                    if (!TextUtils.isEmpty(versionInfo.getDownloadUrl())) {
                        String url = versionInfo.getDownloadUrl();
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }

                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        startActivity(intent);
                    }

                    // A forced update closes the splash without navigating. A non-forced one sets
                    // the flag so that `onResume` schedules navigation when the user comes back.
                    if (versionInfo.isForced()) {
                        finish();
                    } else {
                        isPauseForUpdate = true;
                        onPause();
                    }
                }
            });

            dialog.setButtonCloseListener(new UpdateDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View view, UpdateDialog updateDialog) {
                    updateDialog.dismiss();
                    // Closing a forced update ends the splash; closing an optional one continues
                    // to main or login.
                    if (versionInfo.isForced()) {
                        finish();
                    } else {
                        handleIntent();
                    }
                }
            });
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            handleIntent();
        }
    }

    @Override
    public void setPresenter(SplashContract.Presenter presenter) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressed() {
        // Drops the delayed navigation so leaving with back does not later open main or login.
        getUIHandler().removeCallbacks(runnable);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPauseForUpdate) {
            handleIntent();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.cancel();
    }

}

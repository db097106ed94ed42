/*
 * Lets the user clear cached files, rate the app in a market, and log out after confirming in a
 * dialog. initView binds the rows with this activity as click listener, and initData logs a visit
 * event, creates the MarketUtil and measures the cache. Both cache tasks do file work on a new
 * thread and post their label updates back with runOnUiThread.
 */
package com.mg.pandaloan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mg.pandaloan.AppInit;
import com.mg.pandaloan.R;
import com.mg.pandaloan.UserManager;
import com.mg.pandaloan.base.BaseActivity;
import com.mg.pandaloan.ui.dialog.TipDialog;
import com.mg.pandaloan.util.FileSizeUtil;
import com.mg.pandaloan.util.MarketUtil;
import com.mg.pandaloan.util.StatisticsUtil;
import com.mg.pandaloan.util.ToastUtil;

public class SettingActivity extends BaseActivity {

    private static final String TAG = "SettingActivity";

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    private ImageButton ibBack;
    private RelativeLayout rlClearCache;
    private TextView tvCacheNumber;
    private RelativeLayout rlScore;
    private View tvLogout;
    private TipDialog tipDialog;
    /**
     * Created in initData; the rating row's click relies on it being set.
     */
    MarketUtil marketUtil;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                // Routes through onBackPressed so the back button also logs set_back.
                onBackPressed();
                break;
            case R.id.rlClearCache:
                // Only the toast and label update return to the UI thread, and the label is
                // blanked rather than re-measured.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        UserManager.ins().cleanCache();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("清理成功");
                                tvCacheNumber.setText("");
                            }
                        });
                    }
                }).start();
                break;
            case R.id.rlScore:
                // Opens this app's own listing by its package name.
                marketUtil.launchAppDetail(this, getPackageName(), "");
                break;
            case R.id.tvLogout:
                showLogoutDialog();
                break;
        }
    }

    @Override
    public void initView() {
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        rlClearCache = (RelativeLayout) findViewById(R.id.rlClearCache);
        tvCacheNumber = (TextView) findViewById(R.id.tvCacheNumber);
        rlScore = (RelativeLayout) findViewById(R.id.rlScore);
        tvLogout = findViewById(R.id.tvLogout);

        ibBack.setOnClickListener(this);
        rlClearCache.setOnClickListener(this);
        rlScore.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        StatisticsUtil.addEvent("set");
        marketUtil = new MarketUtil();
        // Shows the cache size.
        setCacheInfo();
    }

    private void setCacheInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // size type 3: megabytes
                    final double imageCacheSize = FileSizeUtil.getFileOrFilesSize(AppInit.defaultImage, 3);
                    final double contentCacheSize = FileSizeUtil.getFileOrFilesSize(AppInit.defaultCache, 3);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both directories are measured in the same unit, so the sum is
                            // meaningful; sizes 1.5 and 0.25 give the label (1.75) MB.
                            tvCacheNumber.setText("(" + String.valueOf(imageCacheSize + contentCacheSize) + ") MB");
                        }
                    });
                } catch (Exception e) {
                    // On failure the label is left unchanged and nothing is shown to the user.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event is logged after the superclass handles the press.
        StatisticsUtil.addEvent("set_back");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The dialog is built once and reused on later calls; the first button just dismisses, the
     * second dismisses and then logs out.
     */
    public void showLogoutDialog() {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
            // The exit prompt is formatted with the app name.
            tipDialog.setTextDes(getString(R.string.txt_exit, getString(R.string.app_name)));
            tipDialog.setButton1(AppInit.getString(R.string.see_others), new TipDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View v, TipDialog dialog) {
                    tipDialog.dismiss();
                }
            });

            tipDialog.setButton2(AppInit.getString(R.string.logout_enter), new TipDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View v, TipDialog dialog) {
                    tipDialog.dismiss();
                    exit();
                }
            });
        }
        tipDialog.show();
    }

    private void exit() {
        StatisticsUtil.addEvent("set_logout");
        // The logout event is recorded before UserManager performs the logout with this activity.
        UserManager.ins().logout(this);
    }
}

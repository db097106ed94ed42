/*
 * Shows an about screen whose only dynamic content is the app version, with a back button that
 * closes it. initView binds the views and adjusts the window, then initData fills the version
 * text, while the lifecycle overrides only delegate to the superclass.
 */
package com.mg.pandaloan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellalin.baselibrary.util.PackageUtil;
import com.mg.pandaloan.R;
import com.mg.pandaloan.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    public static final String TAG = "AboutActivity";

    /**
     * Launches the screen from any Context; no extras are passed.
     */
    public static void start(Context context){
        Intent intent = new Intent(context,AboutActivity.class);
        context.startActivity(intent);
    }

    private ImageButton ibBack;
    private TextView tvVersion;

    @Override
    protected int getLayoutId(){
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        // The screen stays on, and the window resizes for the soft keyboard, while this activity
        // is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ibBack = (ImageButton)findViewById(R.id.ibBack);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        // The activity itself is the click listener, so onClick must match ibBack's id before
        // acting.
        ibBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onClick(View v){
        if(v.getId() == R.id.ibBack){
            this.finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initData() {
        // Relies on tvVersion already being bound in initView; a version name of 1.2.0 yields the
        // label 版本 V1.2.0.
        String version = "版本 V"+ PackageUtil.getVersionName(this);
        tvVersion.setText(version);
    }
}

/*
 * Shows a web page in a BaseWebView, using the address, optional title and push flag passed in the
 * launching Intent. initView wires the views, listeners and a loading dialog, then initData reads
 * the extras and starts loading the page. The web view's callbacks set the title bar and show or
 * hide the loading dialog. Back presses from the header button or the hardware key both go through
 * onBackPressed, which either leaves for the main screen or steps back through the page history.
 */
package com.mg.pandaloan.webview;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellalin.baselibrary.dialog.LoadingDialog;
import com.mg.pandaloan.R;
import com.mg.pandaloan.base.BaseActivity;
import com.mg.pandaloan.ui.view.BaseWebView;
import com.mg.pandaloan.util.ViewGT;

public class GeneralWebActivity extends BaseActivity implements BaseWebView.onReceiveInfoListener, BaseWebView.OnOpenUrlListener {
    private static final String TAG = "GeneralWebView";
    private View title_bar;
    private TextView mTitleView;
    private ImageButton ib_back;
    private BaseWebView mWebView;
    private LoadingDialog loadingDialog;
    private String web_url = "";
    private String webTitle = "";
    /**
     * When true, back always leaves for the main screen, ignoring the web history.
     */
    private boolean isFromPush = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_general_web;
    }

    @Override
    public void initView() {
        title_bar = findViewById(R.id.title_bar);
        mTitleView = findViewById(R.id.title);
        ib_back = findViewById(R.id.ib_back);
        mWebView = findViewById(R.id.webview);
        mWebView.setInterceptBack(true);
        mWebView.setOnReceiveInfoListener(this);
        mWebView.setOnOpenUrlListener(this);
        ib_back.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        // The dialog can't be dismissed by tapping outside it, so it stays up until
        // hideLoadingLayout dismisses it.
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void initData() {
        // getStringExtra returns null for a missing extra, so these fields can become null despite
        // their empty defaults.
        web_url = getIntent().getStringExtra("web_url");
        webTitle = getIntent().getStringExtra("title");
        mWebView.openUrl(web_url);
        isFromPush = getIntent().getBooleanExtra("is_from_push", false);
    }

    @Override
    public void showLoadingDialog() {
        showLoadingLayout();
    }

    @Override
    public void showLoadingLayout() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadingLayout() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            onBackPressed();
        }
    }

    @Override
    public void setShareInfo(String title, String content, String img_url) {

    }

    @Override
    public void OnReceiveTitle(String title) {
        // A title passed in the Intent takes priority over the page's own title. The title bar
        // only becomes visible once a title has been received.
        if (!TextUtils.isEmpty(webTitle)) {
            mTitleView.setText(webTitle);
        } else {
            mTitleView.setText(title);
        }
        title_bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceiveIcon(Bitmap icon) {

    }

    @Override
    public void loadUrl(String url) {
    }

    @Override
    public void onOpenUrl(String url) {

    }

    @Override
    public void onReceivedError() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.cancel();
            // Clearing the field turns any later show or hide call into a no-op instead of using a
            // cancelled dialog.
            loadingDialog = null;
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, back included, returns false without reaching the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (isFromPush) {
            ViewGT.gotoMainActivity(this);
        } else {
            // With no page history left, the superclass default back handling runs instead.
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

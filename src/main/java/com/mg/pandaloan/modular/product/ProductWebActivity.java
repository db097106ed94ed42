/*
 * Shows one product's web page and links the page's activity back to the app. initData reads the
 * URL, name, product id and push flag from the Intent, registers on EventBus, records a product
 * event, and makes a random session id before the first load. The web view then calls back here to
 * log each request with that product and session id, fetch GPS, show or hide the loading dialog,
 * and ask for a file pick, which onActivityResult answers. Back walks the web history unless the
 * page came from a push.
 */
package com.mg.pandaloan.modular.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.sellalin.baselibrary.dialog.LoadingDialog;
import com.mg.pandaloan.R;
import com.mg.pandaloan.UserManager;
import com.mg.pandaloan.base.BaseActivity;
import com.mg.pandaloan.constant.AppKey;
import com.mg.pandaloan.event.ErrorEvent;
import com.mg.pandaloan.server.api.API;
import com.mg.pandaloan.ui.view.ProudctWebView;
import com.mg.pandaloan.util.LocationUtil;
import com.mg.pandaloan.util.StatisticsUtil;
import com.mg.pandaloan.util.ToastUtil;
import com.mg.pandaloan.util.ViewGT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Product page: the product's URL in a ProudctWebView, titled with the product name. The first load
 * carries the product id and this page's session id; every page request is logged to the server.
 */
public class ProductWebActivity extends BaseActivity implements ProudctWebView.OnOpenUrlListener,
        ProudctWebView.onReceiveInfoListener, ProudctWebView.OnShowFileChooserListener {
    private static final String TAG = "ProductWebActivity";
    private TextView tvTitle;
    private ProudctWebView mWebView;
    /**
     * This activity's own dialog, separate from BaseActivity's. It is shown and hidden only when
     * the web view asks.
     */
    private LoadingDialog loadingDialog;
    /**
     * Product id from the Intent, null when the extra is absent. It is then passed as null to the
     * web view and to every log call.
     */
    private String pid;
    /**
     * A new UUID per activity instance, so two visits to the same product are logged as two
     * sessions.
     */
    private String sessionId;
    /**
     * False when the Intent lacks the extra. Only onBackPressed reads it.
     */
    private boolean isFromPush = false;
    /**
     * The web view's file callback waiting for the picker's answer; only one of the two is set.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessages;

    @Override
    protected int getLayoutId() {
        return R.layout.product_activity_web;
    }

    @Override
    public void initView() {
        tvTitle = findViewById(R.id.product_tv_title);
        mWebView = findViewById(R.id.product_webview);
        findViewById(R.id.product_ib_back).setOnClickListener(this);
        findViewById(R.id.product_tv_close).setOnClickListener(this);
        mWebView.setInterceptBack(true);
        mWebView.setOnOpenUrlListener(this);
        mWebView.setOnReceiveInfoListener(this);
        mWebView.setOnShowFileChooserListener(this);
        // Made here so the loading callbacks find a dialog until onDestroy clears the field.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void initData() {
        String webUrl = getIntent().getStringExtra(AppKey.WEB_URL);
        String productName = getIntent().getStringExtra(AppKey.PRODUCT_NAME);
        pid = getIntent().getStringExtra(AppKey.PID);
        isFromPush = getIntent().getBooleanExtra(AppKey.IS_FROM_PUSH, false);
        tvTitle.setText(productName);
        // Paired with unregister in onDestroy. While registered, ErrorEvents reach onErrorEvent.
        EventBus.getDefault().register(this);

        HashMap<String, String> map = new HashMap<>();
        map.put("_product_name", productName);
        // Product event with the product name as its only parameter. A missing name is put into
        // the map as null.
        StatisticsUtil.addEventWithParam(AppKey.EVENT_PRODUCT, map);

        // Set before openUrl, so the first load already carries the Pid and Sid headers.
        sessionId = UUID.randomUUID().toString();
        mWebView.setpId(pid);
        mWebView.setSessionId(sessionId);
        mWebView.openUrl(webUrl);
    }

    /**
     * Called by the web view for each page request that is not a static file (possibly off the UI
     * thread): records the visit.
     */
    @Override
    public void loadUrl(String url) {
        // Sends the URL with the fixed value 1, the product id and the session id set in initData.
        // Nothing is read back from the call here.
        API.ins().addLog(TAG, url, pid, 1, sessionId);
    }

    /**
     * The page's pandaloan://GPS link: takes a fix and renews the web view's headers with it.
     */
    @Override
    public void getGps() {
        final LocationUtil locationUtil = LocationUtil.getInstance(getApplicationContext());
        locationUtil.startLocation(new LocationUtil.LocationListener() {
            @Override
            public void onSuccess(double longitude, double latitude) {
                // Stopped on both success and failure, so each getGps request takes a single fix.
                locationUtil.stopLocation();
                // Stored as longitude, a bar, then latitude. For example, 116.4 and 39.9 become
                // "116.4|39.9".
                UserManager.ins().updateLocationInfo(String.valueOf(longitude) + "|" + String.valueOf(latitude));
                mWebView.initHeader();
            }

            @Override
            public void onFailed() {
                locationUtil.stopLocation();
            }
        });
    }

    @Override
    public void showLoadingLayout() {
        // The dialog is null only after onDestroy, so a late call from the web view then does
        // nothing.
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
    public void onOpenUrl(String url) {

    }

    @Override
    public void onReceivedError() {

    }

    @Override
    public void OnReceiveTitle(String title) {

    }

    @Override
    public void onReceiveIcon(Bitmap icon) {

    }

    /**
     * Opens the system picker for the page's accepted types (any type when none is given).
     */
    @Override
    public void showFileChooser(ValueCallback<Uri> uploadMsgBeforeAndroid5, ValueCallback<Uri[]> uploadMsgForAndroid5, String[] acceptTypes) {
        // Both are held until onActivityResult, which answers whichever one is non-null.
        uploadMessage = uploadMsgBeforeAndroid5;
        uploadMessages = uploadMsgForAndroid5;
        List<String> types = new ArrayList<>();
        if (acceptTypes != null) {
            for (String accept : acceptTypes) {
                if (accept == null) {
                    continue;
                }
                for (String type : accept.split(",")) {
                    if (!TextUtils.isEmpty(type.trim())) {
                        types.add(type.trim());
                    }
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(types.size() == 1 ? types.get(0) : "*/*");
        if (types.size() > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        }
        // The request code lets onActivityResult pick this result out from any other.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.product_choose_file)), AppKey.FILE_STORE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first lets FragmentActivity route results to fragments as well.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != AppKey.FILE_STORE_CODE) {
            return;
        }
        // A cancelled pick or a result with no data gives null, and null is still delivered, so
        // the page's file input does not stay waiting.
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(uri);
            // Cleared after use so a later result cannot answer the same callback again.
            uploadMessage = null;
        }
        if (uploadMessages != null) {
            // The array form gets a one-element array for a pick and null for none.
            uploadMessages.onReceiveValue(uri == null ? null : new Uri[]{uri});
            uploadMessages = null;
        }
    }

    /**
     * Delivered on the main thread, where the toast must be made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(ErrorEvent event) {
        ToastUtil.showToast(event.getMessage());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.product_ib_back) {
            onBackPressed();
        } else if (v.getId() == R.id.product_tv_close) {
            // Close records its own event and finishes at once, without stepping back through the
            // web history.
            StatisticsUtil.addEvent(AppKey.EVENT_PRODUCT_SHUT);
            finish();
        }
    }

    /**
     * After a push there may be nothing behind this page, so Back goes to the main screen; else it
     * steps back through the web history before leaving.
     */
    @Override
    public void onBackPressed() {
        if (isFromPush) {
            StatisticsUtil.addEvent(AppKey.EVENT_PRODUCT_BACK);
            ViewGT.gotoMainActivity(this);
        } else if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            StatisticsUtil.addEvent(AppKey.EVENT_PRODUCT_BACK);
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, and it also clears BaseActivity's own dialog and removes
        // this activity from ActivityManager. The web view is destroyed last.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (loadingDialog != null) {
            // Dialog.cancel also dismisses the dialog.
            loadingDialog.cancel();
            loadingDialog = null;
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}

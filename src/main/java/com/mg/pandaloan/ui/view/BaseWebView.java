/*
 * Sets up a WebView for the app's pages. It turns on JavaScript and DOM storage, sends every
 * in-page link back through its own loadUrl, hands links ending in .apk to an outside viewer, and
 * relays page start, finish, error, title and icon events to listeners that the host sets. The url
 * given to openUrl becomes initUrl, and only that url's host receives the header map that
 * initHeader builds in the constructor. APIJSInterface uses the same isOnOpenedHost check before
 * it posts a verification event. While interceptBack is set, the Back key steps back through page
 * history.
 */
package com.mg.pandaloan.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sellalin.baselibrary.util.ChannelUtil;
import com.sellalin.baselibrary.util.PackageUtil;
import com.sellalin.baselibrary.util.StringUtil;
import com.mg.pandaloan.UserManager;
import com.mg.pandaloan.util.PhoneInfoUtil;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class BaseWebView extends WebView {
    Context mContext;
    /**
     * Set only by openUrl with a non-empty url and null until then, so before the first openUrl
     * isOnOpenedHost returns false and loadUrl sends no headers.
     */
    private String initUrl;
    /**
     * Receives the callback of the latest legacy file chooser request; this class only stores it.
     */
    ValueCallback<Uri> mUploadMessage = null;
    private OnOpenUrlListener mOnOpenUrlListener;
    /**
     * True by default, so Back walks the page history until a caller passes false to
     * setInterceptBack.
     */
    private boolean interceptBack = true;
    private onReceiveInfoListener mOnReceiveListener;
    /**
     * Bound to page script under the name "panda", so pages call its methods as panda.showAlert
     * and panda.verifyIdentity.
     */
    APIJSInterface jsInterface;

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        if (isInEditMode())
            return;
        WebSettings setting = this.getSettings();
        setting.setJavaScriptEnabled(true);//js需要
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(true);
        setting.setDomStorageEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setPluginState(WebSettings.PluginState.ON);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);

        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d("webView", "loading:" + url);
                // The .apk test runs on the whole url in lower case, so a url ending in ".APK"
                // matches but one with a query after the file name does not. A matching link goes
                // to an ACTION_VIEW intent and the WebView never loads it. If startActivity fails,
                // for example because no app handles the url, the exception is swallowed and the
                // link is still consumed.
                if (!StringUtil.isEmpty(url) && url.toLowerCase().endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);

                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        getContext().startActivity(intent);
                    } catch (Exception e) {

                    }
                    return true;
                } else {
                    // Every other link goes through the overridden loadUrl so that headers are
                    // attached on the opened host. Returning true stops the WebView from loading
                    // the link a second time without them.
                    loadUrl(url);
                    return true;
                }

            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.d("webview", "url:" + url);
                // onOpenUrl fires here and again in onPageFinished, so a listener sees each page
                // url twice: once as the loading layout is shown and once as it is hidden.
                if (null != mOnOpenUrlListener) {
                    mOnOpenUrlListener.onOpenUrl(url);
                    mOnOpenUrlListener.showLoadingLayout();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.d("onPageFinished===" + url);
                super.onPageFinished(view, url);
                if (null != mOnOpenUrlListener) {
                    mOnOpenUrlListener.onOpenUrl(url);
                    mOnOpenUrlListener.hideLoadingLayout();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The listener hears of the error before the default handling runs, and it gets no
                // code or url.
                if (null != mOnOpenUrlListener)
                    mOnOpenUrlListener.onReceivedError();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The WebView calls this off the UI thread for every resource the page fetches,
                // images and scripts included, so the listener's loadUrl must cope with a
                // background thread and many calls per page.
                if (null != mOnOpenUrlListener) {
                    mOnOpenUrlListener.loadUrl(url);
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
        this.setWebChromeClient(new WebChromeClient() {
            // These three legacy chooser entry points are not part of the public WebChromeClient
            // API, hence no @Override. All of them end up here and only store the callback.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                Logger.d("webview", "openFileChooser");
                mUploadMessage = uploadMsg;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                this.openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                this.openFileChooser(uploadMsg, acceptType);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.d("webview onReceivedTitle");
                if (null != mOnReceiveListener) {
                    mOnReceiveListener.OnReceiveTitle(title);
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);

                Logger.d("webview onReceivedIcon");
                if (null != mOnReceiveListener) {
                    mOnReceiveListener.onReceiveIcon(icon);
                }
            }

            @Override
            public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
                Logger.d("webview onReceivedTouchIconUrl");
                super.onReceivedTouchIconUrl(view, url, precomposed);
            }

            @Override
            @Deprecated
            @SuppressLint("NewApi")
            public void onShowCustomView(View view, int requestedOrientation,
                                         CustomViewCallback callback) {
                super.onShowCustomView(view, requestedOrientation, callback);
                Logger.d("WEBVIDEO", "show:" + view.toString() + "orientation:" + requestedOrientation);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Before the fullscreen view is shown, the whole view tree under this WebView is
                // logged.
                showChild(BaseWebView.this);
                super.onShowCustomView(view, callback);
                Logger.d("WEBVIDEO", "show:" + view.toString());
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                Logger.d("WEBVIDEO", "hide");
            }
        });
        this.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled. With interceptBack false, every key falls
                // through to the default handling. A first Back press (repeat count 0) goes back
                // one page if there is history and is consumed; otherwise it falls through.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!interceptBack) {
                        return false;
                    }
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getRepeatCount() == 0 && canGoBack()) {
                            goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        jsInterface = new APIJSInterface(this);
        this.addJavascriptInterface(jsInterface, APIJSInterface.JS_FUNCTION_NAME);
        initHeader();
    }
    /**
     * Built once by initHeader in the constructor, so User-Id keeps its value from that moment
     * ("0" when logged out) until initHeader is called again.
     */
    Map<String, String> header;

    public void initHeader() {
        header = new HashMap<>();
        header.put("Version", String.valueOf(PackageUtil.getVersionCode(getContext())));
        if (!UserManager.ins().isLogin()) {
            header.put("User-Id", "0");
        } else {
            header.put("User-Id", UserManager.ins().getUserId());
        }
        header.put("Package-Name", "com.mg.satinwallet");
        header.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        header.put("Device-Id", PhoneInfoUtil.getUuid(getContext()));
        header.put("Channel-Id", ChannelUtil.getMetaData(getContext(), ""));

    }

    /**
     * Recursively visits every descendant of group and logs each view that is not a ViewGroup; it
     * changes no visibility.
     */
    private void showChild(ViewGroup group) {
        int childCounts = group.getChildCount();

        for (int i = 0; i < childCounts; i++) {
            View childView = group.getChildAt(i);
            if (childView instanceof ViewGroup) {
                showChild((ViewGroup) childView);
            } else {
                Logger.d("WEBVIDEO", childView.toString());
            }
        }

    }

    /**
     * Runs a no-argument page function: callJSFunction("refresh") loads "javascript: refresh()".
     * That url is opaque and has no host, so the overridden loadUrl sends it without headers.
     */
    public void callJSFunction(String function) {
        loadUrl("javascript: " + function + "()");
    }

    /**
     * The headers, the user's and the device's ids among them, go only to the host of the page
     * that the app opened.
     */
    @Override
    public void loadUrl(String url) {
        // Written into the shared map on every call, so the map always holds the latest url
        // requested, whether or not the headers go out with it.
        header.put("Request-Uri", url);
        if (isOnOpenedHost(url)) {
            super.loadUrl(url, header);
        } else {
            super.loadUrl(url);
        }
        Logger.d("webView url:" + url);
    }

    /**
     * Whether url is on the host of the page that the app opened.
     */
    boolean isOnOpenedHost(String url) {
        // getHost leaves out scheme, port and path, so any page on the same host matches over http
        // or https. A different host, or a subdomain of the same host, does not.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && initUrl != null && host.equals(Uri.parse(initUrl).getHost());
    }

    public void openUrl(String url) {
        // An empty url blanks the view and leaves initUrl alone, so the host opened earlier still
        // gets headers. A non-empty url is stored as initUrl before loading, so this first load
        // already carries the headers.
        if (StringUtil.isEmpty(url)) {
            loadData("", "text/html", "UTF-8");
        } else {
            initUrl = url;
            loadUrl(url);
        }
    }

    /**
     * Implemented by the hosting screen. Its loadUrl receives every resource request seen in
     * shouldInterceptRequest, not only page navigations.
     */
    public interface OnOpenUrlListener {
        void onOpenUrl(String url);

        void showLoadingLayout();

        void hideLoadingLayout();

        void onReceivedError();

        void loadUrl(String url);
    }

    public interface OnShareListener {
        void share(String title, String summary, String imgUrl, String shareUrl);
    }

    public void setOnOpenUrlListener(OnOpenUrlListener listener) {
        mOnOpenUrlListener = listener;
    }

    public void setInterceptBack(boolean b) {
        interceptBack = b;
    }

    public void setOnReceiveInfoListener(onReceiveInfoListener l) {
        mOnReceiveListener = l;
    }

    public interface onReceiveInfoListener {
        void OnReceiveTitle(String title);

        void onReceiveIcon(Bitmap icon);

        void setShareInfo(String summary, String url, String picUrl);
    }

    /**
     * about:blank has no host, so it loads without headers.
     */
    public void clear_view() {
        this.loadUrl("about:blank");
    }
}

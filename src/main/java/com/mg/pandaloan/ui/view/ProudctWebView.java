/*
 * A WebView for product pages, set up like BaseWebView but routing three things differently. Links
 * with the pandaloan scheme are treated as commands rather than loaded, and the GPS host asks the
 * OnOpenUrlListener for a location. File chooser requests from both the legacy and the current
 * WebChromeClient paths go to an OnShowFileChooserListener. JavaScript alerts appear as native
 * dialogs. The initHeader map, plus Pid and Sid, goes out only when loadUrl receives exactly the
 * url set by openUrl; every other load reports to onOpenUrl instead. ProductAPIJSInterface, bound
 * as "panda", checks isOnOpenedHost before it posts a verification event.
 */
package com.mg.pandaloan.ui.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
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

public class ProudctWebView extends WebView {
    Context mContext;
    /**
     * Set by openUrl. loadUrl attaches headers only to a url equal to this string, so the same
     * page with a changed query or fragment loads without them.
     */
    private String initUrl;
    ValueCallback<Uri> mUploadMessage = null;
    private OnOpenUrlListener mOnOpenUrlListener;
    private boolean interceptBack = true;
    private onReceiveInfoListener mOnReceiveListener;
    ProductAPIJSInterface jsInterface;
    /**
     * Receives every file chooser request; with none set, those requests do nothing.
     */
    private OnShowFileChooserListener onShowFileChooserListener;

    public ProudctWebView(Context context, AttributeSet attrs) {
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
        String userAgent=  getSettings().getUserAgentString();
        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d("webView  loading:" + url);

                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme() ; // "pandaloan"
                String action = uri.getHost() ; // GPS
                // A link with the pandaloan scheme is a command from the page. Only the GPS host
                // does anything, and only when a listener is set; any other host is dropped.
                // Returning true keeps the WebView from trying to load the custom scheme.
                if (scheme.equals("pandaloan")){
                    if (null != mOnOpenUrlListener) {
                        if (action.equals("GPS")){
                            mOnOpenUrlListener.getGps();
                        }

                    }
                    return true;
                }
                try {
                    // The .apk test uses the last path segment, so a query after the file name
                    // still matches, and it is case-sensitive. A url with no path has no last
                    // segment; the exception that follows is caught below, and returning false
                    // then lets the WebView load the url itself.
                    String lasePath = uri.getLastPathSegment();
                    if (!StringUtil.isEmpty(url) && lasePath.endsWith(".apk")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);

                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        getContext().startActivity(intent);
                        // Returning false means that after the viewer is started, the WebView also
                        // goes on to load the url itself.
                        return false;
                    } else {
                        // Other links go through the overridden loadUrl, which adds headers only
                        // when the url equals initUrl.
                        loadUrl(url);
                        return true;
                    }
                }catch (Throwable t){
                    t.printStackTrace();
                    return false;
                }

            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.d("webview  url:" + url);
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
                if (null != mOnOpenUrlListener)
                    mOnOpenUrlListener.onReceivedError();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                if (null != mOnOpenUrlListener) {
                    // only non-static-resource urls are passed to the listener
                    Uri uri = Uri.parse(url);

                    String lastSegment = uri.getLastPathSegment();

                    // A url whose path is empty or ends in "/" has an empty last segment and is
                    // always passed on. The suffix test is case-sensitive, so "logo.PNG" is passed
                    // as well. Like the base class, this runs off the UI thread.
                    if (uri == null || TextUtils.isEmpty(lastSegment)){
                        mOnOpenUrlListener.loadUrl(url);
                    }else{
                        if (!(lastSegment.endsWith(".png") ||
                                lastSegment.endsWith(".jpg") ||
                                lastSegment.endsWith(".ico") ||
                                lastSegment.endsWith(".js") ||
                                lastSegment.endsWith(".css") ||
                                lastSegment.endsWith(".gif")
                        )){
                            mOnOpenUrlListener.loadUrl(url);
                        }
                    }

                }
                return super.shouldInterceptRequest(view, url);
            }
        });
        this.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> callback) {
                if(onShowFileChooserListener != null){
                    // With no accept type given, the listener gets a one-element array holding an
                    // empty string rather than an empty array.
                    String acceptTypes[] = new String[] {""};
                    onShowFileChooserListener.showFileChooser(callback ,null ,acceptTypes);
                }
            }

            // Each legacy variant passes its single-Uri callback first and null for the array
            // callback, with a one-element accept array.
            public void openFileChooser(ValueCallback<Uri> callback, String acceptType) {
                if(onShowFileChooserListener != null){
                    String acceptTypes[] = new String[] {acceptType};
                    onShowFileChooserListener.showFileChooser(callback ,null ,acceptTypes);
                }
            }

            public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
                if(onShowFileChooserListener != null){
                    String acceptTypes[] = new String[] {acceptType};
                    onShowFileChooserListener.showFileChooser(callback ,null ,acceptTypes);
                }
            }

            // Returns true even with no listener, which tells the WebView the chooser is being
            // handled. The listener must then call filePathCallback, with null to cancel, before
            // the page can open another chooser.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Logger.e("===",fileChooserParams.toString());
                if(onShowFileChooserListener != null){
                    onShowFileChooserListener.showFileChooser(null , filePathCallback ,fileChooserParams.getAcceptTypes());
                }
                return true;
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
                showChild(ProudctWebView.this);
                super.onShowCustomView(view, callback);
                Logger.d("WEBVIDEO", "show:" + view.toString());
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                Logger.d("WEBVIDEO", "hide");
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Replaces the default alert with a dialog titled "Alert" that cannot be dismissed
                // by cancelling. result.confirm() on OK is what lets the page script continue, and
                // returning true stops the WebView from showing its own alert.
                AlertDialog.Builder b = new AlertDialog.Builder(getContext());
                b.setTitle("Alert");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                b.setCancelable(false);
                b.create().show();
                return true;
            }
        });
        this.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Same Back handling as BaseWebView: only key-down events count, interceptBack
                // false lets every key through, and a first Back press goes back one page when
                // history exists.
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
        jsInterface = new ProductAPIJSInterface(this);
        this.addJavascriptInterface(jsInterface, ProductAPIJSInterface.JS_FUNCTION_NAME);
        initHeader();
    }

    /**
     * Sent as the Pid header, and only when non-empty at the time of the initUrl load.
     */
    String pId;
    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Sent as the Sid header on every load of initUrl.
     */
    String sessionId;
    /**
     * Pid and Sid are added to this map on loads of initUrl and are never removed. If pId later
     * becomes empty, the earlier Pid still goes out.
     */
    Map<String, String> header;

    /**
     * Runs once in the constructor, so User-Id, Jpush-Id and Long-lat reflect UserManager at that
     * moment; a later login or location fix needs another call. Jpush-Id and Long-lat are left out
     * when empty rather than sent blank.
     */
    public void initHeader() {
        header = new HashMap<>();
        header.put("Version",String.valueOf(PackageUtil.getVersionCode(getContext())));
        if (!UserManager.ins().isLogin()) {
            header.put("User-Id", "0");
        } else {
            header.put("User-Id",UserManager.ins().getUserId());
        }

        if (!TextUtils.isEmpty(UserManager.ins().getJpushId())) {
            header.put("Jpush-Id", UserManager.ins().getJpushId());
        }

        if (!TextUtils.isEmpty(UserManager.ins().getLocationInfo())) {
            header.put("Long-lat", UserManager.ins().getLocationInfo());
        }

        header.put("Package-Name","com.mg.satinwallet");
        header.put("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
        header.put("Device-Id",PhoneInfoUtil.getUuid(getContext()));
        header.put("Channel-Id",ChannelUtil.getMetaData(getContext(),""));

    }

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
     * A javascript: url never equals initUrl, so it loads without headers and is reported to
     * onOpenUrl like any other load.
     */
    public void callJSFunction(String function) {
        loadUrl("javascript: " + function + "()");
    }

    @Override
    public void loadUrl(String url) {


        // This compares the exact string, not the host as isOnOpenedHost does. If initUrl ends in
        // "/apply", a later load of the same url with "?step=2" appended takes the else branch.
        if (initUrl != null && initUrl.equals(url)) {
            header.put("Request-Uri",url);
            if (!TextUtils.isEmpty(getpId())) {
                header.put("Pid",getpId());
            }
            header.put("Sid",getSessionId());
            Logger.d("header==" + header.toString());
            super.loadUrl(url, header);
        } else {
            super.loadUrl(url);
            // Loads other than the opened page are reported here at once, in addition to the calls
            // from onPageStarted and onPageFinished.
            if (null != mOnOpenUrlListener) {
                mOnOpenUrlListener.onOpenUrl(url);
            }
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
        // An empty url blanks the view and leaves initUrl alone. A non-empty one is stored first,
        // so the loadUrl that follows matches it and sends the headers.
        if (StringUtil.isEmpty(url)) {
            loadData("", "text/html", "UTF-8");
        } else {
            initUrl = url;
            loadUrl(url);
        }
    }

    /**
     * getGps comes from the pandaloan GPS link. loadUrl receives each non-static resource request
     * off the UI thread, and onOpenUrl also fires for every load that is not initUrl.
     */
    public interface OnOpenUrlListener {
        void onOpenUrl(String url);

        void showLoadingLayout();

        void hideLoadingLayout();

        void onReceivedError();

        void loadUrl(String url);

        void getGps();
    }

    public interface OnShareListener {
        void share(String title, String summary, String imgUrl, String shareUrl);
    }

    /**
     * One of the two callbacks is always null. The legacy openFileChooser paths fill the first,
     * and onShowFileChooser fills the second together with the page's accept types.
     */
    public interface OnShowFileChooserListener{
        void showFileChooser(ValueCallback<Uri> uploadMsgBeforeAndroid5, ValueCallback<Uri[]> uploadMsgForAndroid5, String[] acceptTypes);
    }

    public void setOnOpenUrlListener(OnOpenUrlListener listener) {
        mOnOpenUrlListener = listener;
    }

    public void setOnShowFileChooserListener(OnShowFileChooserListener listener) {
        onShowFileChooserListener = listener;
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
    }

    /**
     * about:blank never equals initUrl, so it loads without headers and is reported to onOpenUrl.
     */
    public void clear_view() {
        this.loadUrl("about:blank");
    }
}

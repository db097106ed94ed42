package com.mg.pandaloan.ui.view;

import android.webkit.JavascriptInterface;

import com.mg.pandaloan.event.ErrorEvent;
import com.mg.pandaloan.event.VerifyIdentityEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * This is the same bridge as APIJSInterface, bound to a ProudctWebView. That view registers it
 * under the same name "panda", so page script calls it the same way.
 */
public class ProductAPIJSInterface {
    public static final String JS_FUNCTION_NAME = "panda";
    private ProudctWebView webView;

    public ProductAPIJSInterface(ProudctWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void showAlert(String text){
        // Any loaded page can post an ErrorEvent here; only verifyIdentity checks the host.
        EventBus.getDefault().post(new ErrorEvent(text));
    }
    /**
     * Called on the page's thread; the web view's page is read on the UI thread, and only a page on
     * the host that the app opened may ask for a verification.
     */
    @JavascriptInterface
    public void verifyIdentity(final String name, final String identityNo, final String edu, final String guarantee, final String profession){
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webView.isOnOpenedHost(webView.getUrl())) {
                    EventBus.getDefault().post(new VerifyIdentityEvent(name,identityNo,edu,guarantee,profession));
                }
            }
        });
    }
}

package com.mg.pandaloan.ui.view;

import android.webkit.JavascriptInterface;

import com.mg.pandaloan.event.ErrorEvent;
import com.mg.pandaloan.event.VerifyIdentityEvent;

import org.greenrobot.eventbus.EventBus;

public class APIJSInterface {
    public static final String JS_FUNCTION_NAME = "panda";
    private BaseWebView webView;

    public APIJSInterface(BaseWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void showAlert(String text){
        EventBus.getDefault().post(new ErrorEvent(text));
    }
    @JavascriptInterface
    public void verifyIdentity(String name,String identityNo, String bankCarNo, String phone, String code){
        EventBus.getDefault().post(new VerifyIdentityEvent(name,identityNo,bankCarNo,phone,code));
    }
}

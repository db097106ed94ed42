/*
 * Connects the login screen to the server API. Each contract method sends one request through
 * API.ins() under TAG and turns the reply into a call on the view. SMS and login replies are JSON
 * strings parsed with Gson, and a non-empty statusMsg in them means the server refused. cancel
 * uses the same tag to drop every outstanding request, so the view calls it when it is destroyed.
 * A successful login that carries user data also saves the user and starts loading the full
 * profile through UserManager.
 */
package com.mg.pandaloan.modular.login;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sellalin.baselibrary.net.ImageVerificationCodeResponseCallback;
import com.sellalin.baselibrary.net.StringResponseCallback;
import com.sellalin.baselibrary.util.StringUtil;
import com.google.gson.Gson;
import com.mg.pandaloan.UserManager;
import com.mg.pandaloan.net.NetworkInterface;
import com.mg.pandaloan.server.api.API;
import com.mg.pandaloan.server.bean.UserBean;
import com.mg.pandaloan.server.result.GetSMSResult;
import com.mg.pandaloan.server.result.LoginResult;

public class LoginPresenter implements LoginContract.Presenter {


    /**
     * Every request made here uses this tag, so cancel can drop them together.
     */
    final String TAG = "LoginPresenter";
    LoginContract.View loginView;

    public LoginPresenter(@NonNull LoginContract.View loginView) {

        this.loginView = loginView;
        // Registers with the view during construction, so the view has to be ready to receive the
        // call.
        loginView.setPresenter(this);
    }


    @Override
    public void start() {
    }

    @Override
    public void getVerificationCode() {
        API.ins().getVerificationCode(TAG, new ImageVerificationCodeResponseCallback() {
            @Override
            public void onResponse(Bitmap responseBitmap, String key) {
                // The bitmap and the key that identifies it go to the view together.
                loginView.showImageCapt(responseBitmap, key);
            }

            @Override
            public boolean onError(String error) {
                loginView.getImageCaptFailed(error);
                return false;
            }
        });
    }

    @Override
    public void getSMSCode(String mobile) {
        API.ins().getSMSCode(TAG, mobile, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String responseStr, int errorCode, String errMsg, int id
                    , boolean isCache) {
                Gson gson = new Gson();
                GetSMSResult getSMSResult = gson.fromJson(responseStr, GetSMSResult.class);
                // An empty body parses to null and gets the view's generic network toast.
                if (getSMSResult == null) {
                    loginView.onGetSMSFailed(errorCode, "");
                    return false;
                }
                // Success needs both an empty status message and a non-empty SMS key in obj1. For
                // example, a reply with no statusMsg and a null obj1 fails with an empty message,
                // which the view shows as its generic network toast.
                if (TextUtils.isEmpty(getSMSResult.getStatusMsg())) {
                    if (getSMSResult.getObj1() == null || StringUtil.isEmpty(getSMSResult.getObj1()
                            .getKeySMSCapt())) {
                        loginView.onGetSMSFailed(errorCode, getSMSResult.getStatusMsg());
                    } else {
                        loginView.onGetSMSSuccess(getSMSResult.getObj1().getKeySMSCapt());
                    }
                } else {
                    loginView.onGetSMSFailed(errorCode, getSMSResult.getStatusMsg());
                }
                return false;
            }

            @Override
            public void onError(int code, String message) {
                // Transport errors pass the library's code and message straight to the view.
                loginView.onGetSMSFailed(code, message);
            }
        });
    }

    @Override
    public void login(String phoneNumber, String keyImageCapt, String imageCapt, String keySMSCapt,
                      String smsCapt) {
        // Both reply paths below hide this dialog before any other call on the view.
        loginView.showLoadingDialog();
        API.ins().login(TAG, phoneNumber, keyImageCapt, imageCapt, keySMSCapt, smsCapt,
                new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String responseStr, int errorCode, String errMsg, int id
                            , boolean isCache) {
                        loginView.hidLoadingDialog();
                        // A non-empty response without a status message counts as success, even
                        // when obj1 is missing. In that case no user is saved, but loginSuccess is
                        // still called. A status message means the server refused the login.
                        if (!TextUtils.isEmpty(responseStr)) {
                            Gson gson = new Gson();
                            LoginResult loginResult = gson.fromJson(responseStr, LoginResult.class);
                            if (!TextUtils.isEmpty(loginResult.getStatusMsg())) {
                                loginView.loginFailed(errorCode, loginResult.getStatusMsg());
                                return false;
                            }
                            final UserBean bean = new UserBean();
                            if (loginResult.getObj1() != null) {
                                // Only the id and the username are copied, and the username is
                                // stored as the phone.
                                bean.setId(loginResult.getObj1().getId());
                                bean.setPhone(loginResult.getObj1().getUsername());
                                //登录用户信息保存
                                UserManager.ins().saveUserInfo(bean);
                                loadUserInfo();//加载用户信息
                            }
                            loginView.loginSuccess(loginResult);
                        } else {
                            // An empty body is reported with code -1 and a fixed network message.
                            loginView.loginFailed(-1, "网络异常，请稍后再试!");
                        }
                        return false;
                    }

                    @Override
                    public void onError(int code, String message) {
                        loginView.hidLoadingDialog();
                        loginView.loginFailed(code, message);
                    }
                });
    }

    @Override
    public void cancel() {
        // Cancels by tag, which covers the captcha, SMS and login requests alike.
        NetworkInterface.ins().cancelTag(TAG);
    }

    /* 加载用户信息 */
    @Override
    public void loadUserInfo() {
        // Hands the profile fetch to UserManager; only the login success path above calls it.
        UserManager.ins().loadUserInfoFromServer();
    }
}

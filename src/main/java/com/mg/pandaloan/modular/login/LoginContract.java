/*
 * MVP contract for login in three steps. getVerificationCode delivers an image with its key,
 * getSMSCode delivers an SMS key, and login sends the phone number with both key and answer pairs.
 * Each step reports success or failure to the view, and loadUserInfo sits beside them on the
 * presenter.
 */
package com.mg.pandaloan.modular.login;

import android.graphics.Bitmap;

import com.sellalin.baselibrary.base.BasePresenter;
import com.sellalin.baselibrary.base.BaseView;
import com.mg.pandaloan.server.result.LoginResult;

/**
 * Contract between the login screen and its presenter: captcha image, SMS code and login.
 */
public interface LoginContract {
    interface View extends BaseView<Presenter> {
        void showImageCapt(Bitmap bitMap, String imageVerificationCodeKey);

        void getImageCaptFailed(String errMsg);

        void onGetSMSSuccess(String smsKey);

        void onGetSMSFailed(int errCode, String errMsg);

        void loginSuccess(LoginResult result);

        void loginFailed(int errCode, String errMsg);

        void showLoadingDialog();

        void hidLoadingDialog();
    }

    interface Presenter extends BasePresenter {
        void getVerificationCode();

        void getSMSCode(String mobile);

        /**
         * Each captcha travels as the key handed to the view earlier plus the user's answer.
         * showImageCapt and onGetSMSSuccess must therefore have run before this call.
         */
        void login(String phoneNumber, String keyImageCapt, String imageCapt, String keySMSCapt, String smsCapt);

        void loadUserInfo();
    }
}

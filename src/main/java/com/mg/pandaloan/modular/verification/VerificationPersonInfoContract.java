/*
 * MVP contract for sending identity details. verificationUser takes a user id and five answers,
 * and the view hears back through either a success message or an error code with its message. It
 * also has calls to show and hide the loading dialog.
 */
package com.mg.pandaloan.modular.verification;

import com.sellalin.baselibrary.base.BasePresenter;
import com.sellalin.baselibrary.base.BaseView;

/**
 * Contract between the verification page and its presenter, which sends the identity details.
 */
public interface VerificationPersonInfoContract {
    interface View extends BaseView<Presenter> {
        void onVerificationSMSSuccess(String msg);

        void onVerificationFailed(int code, String msg);

        void showLoadingDialog();

        void hidLoadingDialog();
    }

    interface Presenter extends BasePresenter {
        /**
         * All six parameters are Strings, so callers must keep the order userId, userName,
         * cardNumber, education, marryInfo, workInfo; a swap still compiles.
         */
        void verificationUser(String userId, String userName, String cardNumber, String education, String marryInfo, String workInfo);
    }
}

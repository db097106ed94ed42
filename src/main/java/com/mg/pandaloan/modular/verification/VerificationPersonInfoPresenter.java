/*
 * Sends the user's identity, education, marriage and work details to the server through
 * API.ins().verificationUserInfo and turns the reply's status into success or failure calls on the
 * bound view. The constructor registers this presenter with the view through setPresenter, and
 * cancel() aborts the request through the tag it was sent with.
 */
package com.mg.pandaloan.modular.verification;

import android.support.annotation.NonNull;

import com.sellalin.baselibrary.net.StringResponseCallback;
import com.mg.pandaloan.net.NetworkInterface;
import com.mg.pandaloan.server.api.API;

/**
 * 人证信息验证
 */
public class VerificationPersonInfoPresenter implements VerificationPersonInfoContract.Presenter {
    /**
     * Used as the request tag, so cancel() aborts every request sent with this same string, not
     * only the one from verificationUser.
     */
    final String TAG = "GeneralWebviewPresenter";

    VerificationPersonInfoContract.View view;

    public VerificationPersonInfoPresenter(@NonNull VerificationPersonInfoContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void verificationUser(String userId, String userName, String cardNumber, String education, String marryInfo, String workInfo) {
        // Each outcome below ends in a view call, and the activity's handlers for those calls hide
        // this loading dialog again.
        view.showLoadingDialog();
        API.ins().verificationUserInfo(TAG, userId, userName, cardNumber, education, marryInfo, workInfo, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int status, String message, int id, boolean fromCache) {
                // 201 and 409 go on; any other status, 401 among them, fails.
                if (status == 201) {
                    view.onVerificationSMSSuccess("验证成功");
                } else if (status != 409) {
                    // For example, status 500 lands here with the fixed text "验证失败", so the
                    // server's own message is not passed on.
                    view.onVerificationFailed(status, "验证失败");
                } else if (status == 409) {
                    view.onVerificationSMSSuccess("该用户已认证");
                }
                // StringResponseCallback does not read the returned value.
                return false;
            }

            @Override
            public void onError(int status, String message) {
                // Transport and library errors pass their status and message through unchanged.
                view.onVerificationFailed(status, message);
            }
        });
    }

    @Override
    public void cancel() {
        NetworkInterface.ins().cancelTag(TAG);
    }
}

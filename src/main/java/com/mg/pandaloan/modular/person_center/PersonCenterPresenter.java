/*
 * Fetches the user's profile from the server for the person-centre view and pushes the result back
 * to it. Requests are tagged with TAG, so cancel can drop them. A parsed client record gets its
 * phone from the cached login user and its id from its user id, is saved through UserManager, and
 * is then passed to updateUserInfo. A response without data or client, or a network error, goes to
 * getUserInfoFailed.
 */
package com.mg.pandaloan.modular.person_center;

import android.support.annotation.NonNull;

import com.sellalin.baselibrary.net.StringResponseCallback;
import com.google.gson.Gson;
import com.mg.pandaloan.UserManager;
import com.mg.pandaloan.net.NetworkInterface;
import com.mg.pandaloan.server.api.API;
import com.mg.pandaloan.server.result.UserInfoResult;

public class PersonCenterPresenter implements PersonCenterContract.Presenter {
    /**
     * Request tag shared by loadUserInfo and cancel.
     */
    final String TAG = "PersonCenterPresenter";
    PersonCenterContract.View personCenterView;

    public PersonCenterPresenter(@NonNull PersonCenterContract.View personCenterView) {
        this.personCenterView = personCenterView;
        // Registers itself with the view; the fragment's setPresenter ignores it.
        personCenterView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadUserInfo(String userId) {
        API.ins().getUserInfo(TAG, userId,new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String json, int code, String des, int id, boolean fromCache) {
                // A null body calls neither view method, so the screen keeps what it already
                // shows.
                if(json!=null)
                {
                    UserInfoResult result = new Gson().fromJson(json,UserInfoResult.class);
                    if(result != null&&result.getData()!=null)
                    {
                        if(result.getData().getClient()!=null){
                            // Relies on a cached login user; the fragment calls loadUserInfo only
                            // after checking that one exists.
                            String phone = UserManager.ins().getLoginUser().getPhone();
                            result.getData().getClient().setPhone(phone);
                            // Copies the user id into id before saving, so the stored user has
                            // both fields set.
                            result.getData().getClient().setId(result.getData().getClient().getUserId());
                            UserManager.ins().saveUserInfo(result.getData().getClient());
                            personCenterView.updateUserInfo(result.getData().getClient());
                        }
                        else
                        {
                            personCenterView.getUserInfoFailed();
                        }
                    }
                    else
                    {
                        personCenterView.getUserInfoFailed();
                    }
                }
                // Always returns false whatever the outcome; StringResponseCallback does not read
                // the value.
                return false;
            }

            @Override
            public void onError(int code, String message) {
                personCenterView.getUserInfoFailed();
            }
        });
    }

    @Override
    public void cancel() {
        // Drops any pending requests made with TAG, so their callbacks no longer reach the view.
        NetworkInterface.ins().cancelTag(TAG);
    }
}

/*
 * Serves the splash screen's startup requests. The version request is parsed with Gson, and any
 * failure or missing versions list is reported to the view as null, so the splash always gets an
 * answer to act on. User info is loaded through `UserManager` and refreshed from the server only
 * when a login is present. Navigation tags are requested under this presenter's `TAG`.
 */
package com.mg.pandaloan.modular.splash;

import android.support.annotation.NonNull;

import com.sellalin.baselibrary.net.StringResponseCallback;
import com.google.gson.Gson;
import com.mg.pandaloan.UserManager;
import com.mg.pandaloan.callback.LoadUserInfoCallback;
import com.mg.pandaloan.server.api.API;
import com.mg.pandaloan.server.result.VersionInfoResult;

public class SplashPresenter implements SplashContract.Presenter {

    final String TAG = "SplashPresenter";

    SplashContract.View splashView;
    public SplashPresenter(@NonNull SplashContract.View splashView) {
        this.splashView = splashView;
        this.splashView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void getVersionAndShelteringLayerInfo(String bundleId, int type, String channelId, int versionCode) {
        API.ins().getVersionAndShelteringLayerInfo(TAG, bundleId, type, channelId, versionCode, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int statuCode, String message, int id, boolean fromCache) {
                // When `response` is null, Gson returns null, which falls through to the null
                // report below.
                VersionInfoResult versionInfoResult = new Gson().fromJson(response, VersionInfoResult.class);
                // The result, its data and its versions list must all be non-null; anything
                // missing is reported as null.
                if(versionInfoResult != null && versionInfoResult.getData() != null && versionInfoResult.getData().getVersions() != null) {
                    splashView.setUpdateAndShelteringLayerInfo(versionInfoResult.getData().getVersions());
                } else {
                    splashView.setUpdateAndShelteringLayerInfo(null);
                }
                return false;
            }

            @Override
            public void onError(int errorNo, String strMsg) {
                // Network errors are also mapped to null, so the splash proceeds instead of
                // waiting on a reply.
                splashView.setUpdateAndShelteringLayerInfo(null);
            }
        });
    }

    @Override
    public void loadUserInfo() {

        UserManager.ins().loadUserInfo(new LoadUserInfoCallback() {
            @Override
            public void onComlpete() {
                // The login state is read after the local load completes, so the server refresh
                // runs only for a user found logged in at that point.
                if (UserManager.ins().isLogin()) {
                    UserManager.ins().loadUserInfoFromServer();
                }
            }
        });

    }

    @Override
    public void loadNavigationTags() {
        // The tab request goes out under `TAG`, identifying it as coming from this presenter.
        UserManager.ins().loadTabFromServer(TAG);
    }

    @Override
    public void cancel() {

    }
}

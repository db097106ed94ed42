package com.mg.pandaloan.modular.splash;

import com.sellalin.baselibrary.base.BasePresenter;
import com.sellalin.baselibrary.base.BaseView;
import com.mg.pandaloan.server.bean.VersionBean;

import java.util.List;

/**
 * Contract between the splash screen and its presenter: the presenter loads the user, the tabs and
 * the versions; the view decides on the update dialog and routes on.
 */
public interface SplashContract {
    interface View extends BaseView<Presenter> {
        /**
         * Receives every published version; choosing among them is left to the view.
         */
        void setUpdateAndShelteringLayerInfo(List<VersionBean> data);
    }

    interface Presenter extends BasePresenter {
        /**
         * versionCode is the running build's number, to compare with VersionBean codes.
         */
        void getVersionAndShelteringLayerInfo(String bundleId, int type, String channelId, int versionCode);

        void loadUserInfo();

        void loadNavigationTags();
    }
}

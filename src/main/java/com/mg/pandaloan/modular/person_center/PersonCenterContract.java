package com.mg.pandaloan.modular.person_center;

import com.sellalin.baselibrary.base.BasePresenter;
import com.sellalin.baselibrary.base.BaseView;
import com.mg.pandaloan.server.bean.UserBean;

/**
 * Contract between the me tab and its presenter, which loads the user's record.
 */
public interface PersonCenterContract {
    interface View extends BaseView<Presenter> {
        void updateUserInfo(UserBean userBean);

        void getUserInfoFailed();

        /**
         * Tested before a late answer updates a view that may already be gone.
         */
        boolean isActive();
    }

    interface Presenter extends BasePresenter {
        /**
         * A failure reaches getUserInfoFailed without a code or message.
         */
        void loadUserInfo(String userId);
    }
}

/*
 * Keeps the current user and small app settings, backed by PreferenceHelper. The login state lives
 * in loginUser: loadUserInfo restores it from stored JSON, saveUserInfo replaces and persists it,
 * loadUserInfoFromServer refreshes it from the API, and logout clears it, wipes the cache folder
 * and the local cash book table and returns to login. Domains, the first-run flag, the
 * verification time, push id, login phone and navigation tabs are stored preference values;
 * location and the display names live only in memory. Navigation tabs are cached as raw server
 * JSON and parsed on each read, with three default tabs when nothing usable is stored.
 */
package com.mg.pandaloan;

import android.content.Context;
import android.text.TextUtils;

import com.sellalin.baselibrary.net.StringResponseCallback;
import com.sellalin.baselibrary.runtime.ActivityManager;
import com.sellalin.baselibrary.util.ChannelUtil;
import com.sellalin.baselibrary.util.FileUtils;
import com.sellalin.baselibrary.util.PackageUtil;
import com.google.gson.Gson;
import com.mg.pandaloan.constant.AppKey;
import com.mg.pandaloan.callback.LoadUserInfoCallback;
import com.mg.pandaloan.cover.cashbook.model.CashBookRecord;
import com.mg.pandaloan.server.api.API;
import com.mg.pandaloan.server.bean.NavigationBean;
import com.mg.pandaloan.server.bean.UserBean;
import com.mg.pandaloan.server.result.NavigationTabResult;
import com.mg.pandaloan.server.result.UserInfoResult;
import com.mg.pandaloan.util.PreferenceHelper;
import com.mg.pandaloan.util.ViewGT;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class UserManager {
    /**
     * isLogin() is true only while this holds a non-empty id.
     */
    public UserBean loginUser = new UserBean();

    private static final String TAG = "UserManager";
    private static UserManager mUserManager;
    private static final String KEY_PHONE = "key_phone";
    private static final String KEY_USER_INFO = "key_user_info";
    private static final String COVER_STATE_KEY = "cover_state_key";
    private static final String FIRST_KEY = "isFirst";
    private static final String IMAGE_SERVER_DOMAIN = "image_server_domain";
    private static final String HTTP_SERVER_DOMAIN = "http_domain";
    private String locationInfo = "";
    private static final String NEED_VERIFICATION_CODE = "needVerification";
    private static final String NAVIGATION_TAB_KEY = "naviagtion_tab";
    private static final String PHONE_KEY = "loginPhone";
    private static final String JPUSH_ID = "Jpush_id";


    private UserManager() {
    }

    /**
     * Lazily created on first call; unlike AppInit.ins() this method takes no lock.
     */
    public static UserManager ins() {
        if (mUserManager == null) {
            mUserManager = new UserManager();
        }
        return mUserManager;
    }

    public boolean isLogin() {
        if (loginUser == null || TextUtils.isEmpty(loginUser.getId())) {
            return false;
        }
        return true;
    }

    /**
     * Null clears the stored user by writing an empty string, which loadUserInfo treats as nothing
     * stored; the in-memory user becomes null too.
     */
    public void saveUserInfo(UserBean userBean) {
        this.loginUser = userBean;
        if (loginUser != null) {
            String json = new Gson().toJson(loginUser);
            PreferenceHelper.ins().storeShareStringData(KEY_USER_INFO, json);
            PreferenceHelper.ins().commit();
        } else {
            PreferenceHelper.ins().storeShareStringData(KEY_USER_INFO, "");
            PreferenceHelper.ins().commit();
        }

    }

    /**
     * The id is read before the request, so the request uses 0 when no one is logged in.
     */
    public void loadUserInfoFromServer() {
        final String userId = UserManager.ins().getUserId();
        API.ins().getUserInfo("", userId, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int code, String message, int id, boolean fromCache) {
                if (response != null) {
                    UserInfoResult result = new Gson().fromJson(response, UserInfoResult.class);
                    // The phone of the current user is copied onto the fetched client, and its
                    // userId is copied into id, the field isLogin() and getUserId() read.
                    if (result != null && result.getData() != null && result.getData().getClient() != null) {
                        String phone = UserManager.ins().getLoginUser().getPhone();
                        result.getData().getClient().setPhone(phone);
                        result.getData().getClient().setId(result.getData().getClient().getUserId());
                        UserManager.ins().saveUserInfo(result.getData().getClient());
                    }
                }
                return false;
            }

            // A failed request leaves the current user unchanged.
            @Override
            public void onError(int errorCode, String message) {

            }


        });
    }


    /**
     * The callback runs in finally, so it fires once whether the stored JSON is missing, parses or
     * fails to parse; an empty stored value keeps the current loginUser.
     */
    public void loadUserInfo(LoadUserInfoCallback loadUserInfoCallback) {
        try {
            String userString = PreferenceHelper.ins().getStringShareData(KEY_USER_INFO, "");
            if (!TextUtils.isEmpty(userString)) {
                this.loginUser = new Gson().fromJson(userString, UserBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (loadUserInfoCallback != null) {
                loadUserInfoCallback.onComlpete();
            }
        }
    }

    /**
     * The user is replaced and persisted first, then the cache folder is deleted and recreated
     * empty and the cash book table is cleared asynchronously; a failure there is printed and does
     * not stop the return to login.
     */
    public void logout(Context context) {
        saveUserInfo(new UserBean());
        try {
            //删除cache目录
            FileUtils.deleteFile(AppInit.defaultCache);
            File file = new File(AppInit.defaultCache);
            if (!file.exists()) {
                file.mkdirs();
            }
            //清空表
            DataSupport.deleteAllAsync(CashBookRecord.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityManager.ins().finishAllActivity();
        ViewGT.gotoLoginActivity(context);
    }

    /**
     * Returns the string 0 when logged out, matching the User-Id header AppInit sends.
     */
    public String getUserId() {
        if (isLogin()) {
            return loginUser.getId();
        } else {
            return "0";
        }
    }

    public UserBean getLoginUser() {
        return loginUser;
    }

    /**
     * Deletes both folders and recreates them empty, so later writes to these paths still find the
     * folder.
     */
    public void cleanCache() {
        FileUtils.deleteFile(AppInit.defaultCache);
        FileUtils.deleteFile(AppInit.defaultImage);
        try {
            {
                File f = new File(AppInit.defaultCache);
                if (!f.exists()) {
                    f.mkdirs();
                }
            }
            {
                File f = new File(AppInit.defaultImage);
                if (!f.exists()) {
                    f.mkdirs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both domains read as an empty string when nothing has been saved.
     */
    public String getHttpServerDomain() {
        return PreferenceHelper.ins().getStringShareData(HTTP_SERVER_DOMAIN, "");
    }

    public String getImageServerDomain() {
        return PreferenceHelper.ins().getStringShareData(IMAGE_SERVER_DOMAIN, "");
    }

    public void saveHttpServerDomain(String domail) {
        PreferenceHelper.ins().storeShareStringData(HTTP_SERVER_DOMAIN, domail);
        PreferenceHelper.ins().commit();
    }

    public void saveImageServerDomain(String domain) {
        PreferenceHelper.ins().storeShareStringData(IMAGE_SERVER_DOMAIN, domain);
        PreferenceHelper.ins().commit();
    }


    /**
     * True until updateFirstState() stores false.
     */
    public boolean getIsFirst() {
        return PreferenceHelper.ins().getBooleanShareData(FIRST_KEY, true);
    }

    public void updateFirstState() {
        PreferenceHelper.ins().storeBooleanShareData(FIRST_KEY, false);
        PreferenceHelper.ins().commit();
    }

    /**
     * Returns 0 when no time has been stored.
     */
    public long getLastNeedVerificationCodeTime() {
        return PreferenceHelper.ins().getLongShareData(NEED_VERIFICATION_CODE, 0L);
    }

    public void updateNeedVerificationCodeTime(long time) {
        PreferenceHelper.ins().storeLongShareData(NEED_VERIFICATION_CODE, time);
        PreferenceHelper.ins().commit();
    }

    /**
     * Held in memory only, so it is lost on restart; AppInit reads it when building the request
     * headers.
     */
    public void updateLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public List<NavigationBean> getNavigationTabs() {
        List<NavigationBean> list = new ArrayList<NavigationBean>();
        // The cached server JSON is parsed again on each call.
        String valueString = PreferenceHelper.ins().getStringShareData(UserManager.NAVIGATION_TAB_KEY, "");
        if (!TextUtils.isEmpty(valueString)) {
            NavigationTabResult navigationTabResult = new Gson().fromJson(valueString, NavigationTabResult.class);
            if (navigationTabResult != null && navigationTabResult.getData() != null && navigationTabResult.getData().getTabs() != null) {
                // The parsed server list is used as is; if it is empty, the default tabs are
                // appended to it.
                list = navigationTabResult.getData().getTabs();

            }
        }
        // fall back to the three default tabs
        if (list.size() == 0) {
            // The default tabs, in this order, are the cash book, the bill and me.
            for (int i = 0; i < 3; i++) {
                // Only the id is set on each default tab.
                NavigationBean navigationBean = new NavigationBean();
                if (i == 0) {
                    navigationBean.setId(AppKey.TAB_COVER_CASH_BOOK);
                } else if (i == 1) {
                    navigationBean.setId(AppKey.TAB_BILL);
                } else if (i == 2) {
                    navigationBean.setId(AppKey.TAB_ME);
                }
                list.add(navigationBean);
            }
        }
        return list;
    }

    public String getServerNavigationTabValues() {
        return PreferenceHelper.ins().getStringShareData(UserManager.NAVIGATION_TAB_KEY, "");
    }

    public void updateNavigationTabValues(String values) {
        PreferenceHelper.ins().storeShareStringData(UserManager.NAVIGATION_TAB_KEY, values);
        PreferenceHelper.ins().commit();
    }

    /**
     * Sends the installed version code and channel; only a response that parses with a tab list is
     * stored, as raw JSON, and an error keeps the previous value.
     */
    public void loadTabFromServer(String tag) {
        int versionCode = PackageUtil.getVersionCode(AppInit.application);
        String channelId = ChannelUtil.getMetaData(AppInit.application, "");
        API.ins().getNavigationTab(tag, BuildConfig.APPLICATION_ID, channelId, versionCode, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int code, String message, int id, boolean fromCache) {
                if (response != null) {
                    NavigationTabResult result = new Gson().fromJson(response, NavigationTabResult.class);
                    if (result != null && result.getData() != null && result.getData().getTabs() != null) {
                        updateNavigationTabValues(response);
                    }
                }
                return false;
            }

            @Override
            public void onError(int errorCode, String message) {

            }
        });
    }

    public String getLoginPhoneNumber() {

        // Empty string when no phone has been saved.
        return PreferenceHelper.ins().getStringShareData(PHONE_KEY, "");
    }

    public String getJpushId() {
        // Empty string when unset; AppInit then leaves out the Jpush-Id header.
        return PreferenceHelper.ins().getStringShareData(JPUSH_ID, "");

    }

    public void updateJpushId(String id) {
        PreferenceHelper.ins().storeShareStringData(JPUSH_ID, id);
        PreferenceHelper.ins().commit();
    }

    public void updateLoginPhoneNumber(String phoneNumber) {

        PreferenceHelper.ins().storeShareStringData(PHONE_KEY, phoneNumber);
        PreferenceHelper.ins().commit();
    }

    /**
     * These display names are held in memory only and stay null until set.
     */
    private String recommandName;
    private String optioncalName;

    public String getRecommandName() {
        return recommandName;
    }

    public void setRecommandName(String recommandName) {
        this.recommandName = recommandName;
    }

    public String getOptioncalName() {
        return optioncalName;
    }

    public void setOptioncalName(String optioncalName) {
        this.optioncalName = optioncalName;
    }

    public String getCashBookName() {
        return cashBookName;
    }

    public void setCashBookName(String cashBookName) {
        this.cashBookName = cashBookName;
    }

    public String getBillName() {
        return billName;
    }

    public void setBillName(String billName) {
        this.billName = billName;
    }

    private String cashBookName;
    private String billName;

}

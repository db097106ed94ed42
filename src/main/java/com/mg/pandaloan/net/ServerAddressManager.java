/*
 * Supplies server addresses. The request base is read from the BASE_URL property on every call,
 * while the HTTP and image domains are cached in static fields that fall back to UserManager
 * storage. resetDomain clears both the fields and the storage, and updateDomain writes to both.
 */
package com.mg.pandaloan.net;

import android.text.TextUtils;

import com.sellalin.baselibrary.util.PropertiesUtil;
import com.mg.pandaloan.AppInit;
import com.mg.pandaloan.UserManager;

public class ServerAddressManager {
    private static String httpServerDomain = "";
    private static String imageServerDomain = "";

    /**
     * 服务器地址，读取配置中的 BASE_URL
     *
     * @return
     */
    public static String getServerStateDomain() {
        // Nothing is cached here, so each request URL reads the property again.
        return PropertiesUtil.getPropertiesData(AppInit.application, "BASE_URL");
    }

    public static String getHttpServerDomain() {
        // An empty field counts as unset, so after resetDomain the next read asks UserManager,
        // whose stored value was cleared too.
        if (TextUtils.isEmpty(httpServerDomain)) {
            httpServerDomain = UserManager.ins().getHttpServerDomain();

        }
        return httpServerDomain;
    }

    public static String getImageServerDomain() {
        if (TextUtils.isEmpty(imageServerDomain)) {
            imageServerDomain = UserManager.ins().getImageServerDomain();
        }
        return imageServerDomain;
    }

    public static void resetDomain() {
        httpServerDomain = "";
        imageServerDomain = "";
        UserManager.ins().saveHttpServerDomain("");
        UserManager.ins().saveImageServerDomain("");
    }

    /**
     * @param serverDomain
     * @param fileDomain
     * @param imageDomain
     */
    public static void updateDomain(String serverDomain, String fileDomain, String imageDomain) {
        // Both the field and the stored value are updated, so a read after the field is emptied
        // gets the domain back from UserManager.
        httpServerDomain = serverDomain;
        imageServerDomain = imageDomain;
        UserManager.ins().saveHttpServerDomain(serverDomain);
        UserManager.ins().saveImageServerDomain(imageDomain);
    }

}

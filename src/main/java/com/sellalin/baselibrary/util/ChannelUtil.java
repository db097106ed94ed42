/*
 * Maps the app's CHANNEL_ID manifest meta-data to a display name for the distribution channel. It
 * also has helpers that read application meta-data through PackageManager and that pull a channel
 * suffix from the installed APK's META-INF entry names. getChannelName depends on getMetaData,
 * which always looks up CHANNEL_ID and returns its value as text; getMetaDataValue does the same
 * lookup for any key. Lookup failures are printed and end in a fallback value rather than an
 * exception.
 */
package com.sellalin.baselibrary.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道工具
 *
 */

public class ChannelUtil {

    private static String mChannel;
 /**
  * 根据 CHANNEL_ID 元数据获取渠道名，未知渠道返回"推广渠道"
  */
    public static String getChannelName(Context context) {
        String channelName = "";
        int channelId;
        try {
            // getMetaData yields the text "null" when CHANNEL_ID is absent, or the default passed
            // here when meta-data can't be read; neither is a number, so both reach the catch
            // below and become -1.
            channelId = Integer.valueOf(getMetaData(context, ""));
        } catch (NumberFormatException e) {
            // 缺少或无法解析的渠道号按默认渠道处理
            channelId = -1;
        }
         switch (channelId){
             case 1:
                 channelName = "应用宝";
                 break;
                 case 2:
                     channelName = "百度";
                     break;
                     case 3:
                         channelName = "华为";
                         break;
                         case 4:
                             channelName = "Oppo";
                             break;
                             case 5:
                                 channelName = "vivo";
                                 break;
            case 6:
                channelName = "魅族";
                break;
            case 7:
                channelName = "阿里";
                break;
            case 8:
                channelName = "小米";
                break;
            case 9:
                channelName = "锤子";
                break;
            case 10:
                channelName = "联想";
                break;
            case 11:
                channelName = "应用汇";
                break;
            case 12:
                channelName = "优亿";
                break;
            case 14:
                channelName = "测试";
                break;
            case 15:
                channelName = "360";
                break;
             case 17:
                channelName = "samsung";
                break;
             // Any id without a case, such as -1 from a failed parse or 13, gets the generic
             // promotion label.
             default:
                 channelName = "推广渠道";
                 break;
         }
        return channelName;
    }
    /**
     * Returns the text after the first underscore in the name of the first APK entry that starts
     * with META-INF/ plus head; for example, head "ch" and entry META-INF/ch_a_b give "a_b". If no
     * entry matches or the zip can't be read, the name stays empty, has no underscore, and "" is
     * returned.
     */
    private static String getChannelFromApk(Context context, String head) {
        String channelEntry = "";
        String packageResourcePath = context.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        String path = "META-INF/" + head;
        try {
            zipfile = new ZipFile(packageResourcePath);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                String entryName = entries.nextElement().getName();
                if (entryName.startsWith(path)) {
                    channelEntry = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the zip handle whether the loop ended on a match, ran
            // out of entries or reading threw.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String[] split = channelEntry.split("_");
        String channel = "";
        if (split != null && split.length >= 2) {
            // Taking a substring past the first segment, rather than split[1], keeps any later
            // underscores in the result.
            channel = channelEntry.substring(split[0].length() + 1);
        }
        return channel;

    }

    /**
     * Returns this package's versionCode, or -1 when the package manager can't find its own
     * package name.
     */
    private static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * The second argument is only a fallback, never a key: the lookup is always CHANNEL_ID. The
     * fallback is returned when context, package manager or the meta-data bundle is null, or the
     * package lookup fails. A missing key gives "null", since String.valueOf turns a null Object
     * into that text.
     */
    public static String getMetaData(Context context,String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            PackageManager manager = context.getPackageManager();
            if (manager == null) {
                return defaultValue;
            }
            ApplicationInfo applicationInfo =
                    manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null || applicationInfo.metaData == null) {
                return defaultValue;
            }
            defaultValue = String.valueOf(applicationInfo.metaData.get("CHANNEL_ID"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
    public static String getMetaDataValue(Context context, String metaKey) {
        String value = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return "";
            }
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo == null || applicationInfo.metaData == null) {
                return "";
            } else {
                // As in getMetaData, an absent key yields the text "null" rather than the empty
                // fallback.
                value = String.valueOf(applicationInfo.metaData.get(metaKey));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
}

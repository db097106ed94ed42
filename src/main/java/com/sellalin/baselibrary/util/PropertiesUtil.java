/*
 * Each call opens and parses assets/config.properties afresh, with no caching. A missing or
 * unreadable file is logged and leaves the properties empty, so the default applies.
 */
package com.sellalin.baselibrary.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads the values of assets/config.properties.
 */
public class PropertiesUtil {

    /**
     * The value of key, or "" when the key or the file is missing.
     */
    public static String getPropertiesData(Context context, String key) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open("config.properties");
            // Reads through a UTF-8 reader rather than load(InputStream), which would decode the
            // file as ISO-8859-1. This keeps non-Latin values intact.
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return properties.getProperty(key, "");
    }
}

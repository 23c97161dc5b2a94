/*
 * Stores the splash ad URL from the global config in the preferences, then hands the whole object
 * to ConfigHandler. A null config changes nothing.
 */
package com.lanririo.guimi.util;

import com.lanririo.guimi.ConfigHandler;

import org.json.JSONObject;

/**
 * Applies the global config: the splash ad goes to the preferences, the rest is
 * kept by ConfigHandler.
 */
public class ConfigUtils {
    public static void parseGlobalConfig(JSONObject result) {
        if (result == null) {
            return;
        }
        // optString gives "" when the key is absent, so a config without ad_url clears any stored
        // value.
        PrefUtils.putString("ad_url", result.optString("ad_url"));
        ConfigHandler.getInstance().setGlobalConfig(result);
    }
}

/*
 * Holds one JSONObject of server settings for the whole app behind synchronized accessors; the
 * getters use opt lookups, so missing keys give 0 or an empty string instead of throwing.
 */
package com.lanririo.guimi;

import org.json.JSONObject;

/**
 * The global config the server gave at start-up (SplashScreen), kept while the app runs.
 */
public class ConfigHandler {
    private static final ConfigHandler instance = new ConfigHandler();
    private JSONObject globalConfig = new JSONObject();

    public static ConfigHandler getInstance() {
        return instance;
    }

    public synchronized void setGlobalConfig(JSONObject config) {
        globalConfig = config;
    }

    /**
     * Going back to an empty object makes every getter return its default: not required, version
     * 0, empty URL.
     */
    public synchronized void clearCacheData() {
        globalConfig = new JSONObject();
    }

    public synchronized boolean isBindPhoneRequired() {
        return globalConfig.optInt("bind_phone") == 1;
    }

    public synchronized int getLatestVersionCode() {
        return globalConfig.optInt("latest_version_code");
    }

    public synchronized String getDownloadUrl() {
        return globalConfig.optString("download_url");
    }
}

/*
 * Gathers facts about the running app and device once, at construction. These are the package name
 * and version, phone brand and model, system language, OS release and API level, the channel from
 * NrConstant, and a client id from NrDeviceUuidFactory. The getters return these captured values,
 * and nothing is refreshed later. toString joins them into one line separated by underscores and
 * slashes.
 */
package com.dortero.netrequest;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

public class ClientInfo {

    private String packageName;
    private String versionName;
    private int versionCode;
    private String phoneBrand;
    private String phoneModel;
    private String phoneSystemLanguage;
    private String deviceSdkVersionName;
    private int deviceSdkVersionCode;
    private String channel;
    private String clientId;
    private Context context;

    public ClientInfo(Context context) {
        this.context = context;
        initAppInfo(context);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getPhoneBrand() {
        return phoneBrand;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public String getPhoneSystemLanguage() {
        return phoneSystemLanguage;
    }

    public String getDeviceSdkVersionName() {
        return deviceSdkVersionName;
    }

    public int getDeviceSdkVersionCode() {
        return deviceSdkVersionCode;
    }

    public String getChannel() {
        return channel;
    }

    public String getClientId() {
        return clientId;
    }

    private void initAppInfo(Context context) {
        packageName = context.getPackageName();
        try {
            // If the package is not found, versionName stays null and versionCode stays 0, and the
            // remaining fields are still filled.
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        phoneBrand = android.os.Build.BRAND;
        phoneModel = android.os.Build.MODEL;
        // Only the language code of the default locale at construction time is kept, for example
        // "zh", with no country part.
        phoneSystemLanguage = Locale.getDefault().getLanguage();

        deviceSdkVersionCode = Build.VERSION.SDK_INT;
        deviceSdkVersionName = Build.VERSION.RELEASE;

        // The channel is copied at construction, so later changes to NrConstant.CHANNEL do not
        // reach this object.
        channel = NrConstant.CHANNEL;

        NrDeviceUuidFactory factory = new NrDeviceUuidFactory(context);
        // clientId stays null when the factory returns no UUID.
        if (factory.getDeviceUuid() != null) {
            clientId = factory.getDeviceUuid().toString();
        }
    }

    @Override
    public String toString() {
        // The channel part has no separator after its label, so a channel of "unknown" prints as
        // "_channelunknown".
        return "packageName:" + packageName +
                "_version:" + versionName +
                "/" + versionCode +
                "_phone:" + phoneBrand +
                "/" + phoneModel +
                "/" + phoneSystemLanguage +
                "/" + deviceSdkVersionName +
                "/" + deviceSdkVersionCode +
                "_channel" + channel +
                "_clientId=" + clientId;
    }

}

/*
 * Starts the app: it records the Application object for getInstance, makes sure a native library
 * folder is set for Fresco, initializes Fresco, then builds the API URLs from the stored server
 * setting.
 */
package com.lanririo.guimi;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lanririo.guimi.util.PrefUtils;

public class GuimiApplication extends Application {
    private static GuimiApplication instance;

    public static GuimiApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything later in onCreate that calls getInstance gets this object.
        instance = this;
        // Fresco's SoLoader reads the native library folder, which the installer sets on a device.
        ApplicationInfo info = getApplicationInfo();
        if (info.nativeLibraryDir == null) {
            info.nativeLibraryDir = getFilesDir().getAbsolutePath();
        }
        Fresco.initialize(this);
        Define.initDefinUrl();
    }

    /** The MAC of the device last connected over Bluetooth; "" when none was. */
    public String getLastConnectedDeviceMac() {
        return PrefUtils.getString("last_connected_device_mac", "");
    }
}

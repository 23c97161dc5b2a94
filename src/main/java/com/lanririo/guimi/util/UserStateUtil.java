/*
 * Reads the status codes described above; the checks overlap, so status 0 counts both as having no
 * device and as hidden.
 */
package com.lanririo.guimi.util;

/**
 * A user's device status as the profile reads it: 0 no device, 2 free, 3 online, 7 busy; any
 * other value is a device that is not shown.
 */
public class UserStateUtil {
    public static boolean hasDevice(int status) {
        // Any non-zero value, known or not, counts as a device.
        return status != 0;
    }

    public static boolean isDeviceHidden(int status) {
        return status != 2 && status != 3 && status != 7;
    }

    public static boolean isOnline(int status) {
        return status == 3;
    }

    public static boolean isBusy(int status) {
        return status == 7;
    }
}

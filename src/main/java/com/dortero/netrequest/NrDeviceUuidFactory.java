/*
 * Reads a UUID string from a private preferences file, creating and saving a random one on first
 * use, and keeps the parsed value for getDeviceUuid.
 */
package com.dortero.netrequest;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A UUID for this installation, made once and kept in the app's preferences.
 */
public class NrDeviceUuidFactory {

    private final UUID uuid;

    public NrDeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        // A stored value that is not a UUID makes fromString throw, so the constructor fails.
        uuid = UUID.fromString(id);
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}

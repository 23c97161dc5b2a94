/*
 * Exposes a read-only connected flag that starts false.
 */
package com.lanririo.guimi.bluetooth;

/**
 * The user's own Bluetooth device. No device connects here.
 */
public class LocalBluetoothController {
    private boolean connected;

    public boolean isConnected() {
        return connected;
    }
}

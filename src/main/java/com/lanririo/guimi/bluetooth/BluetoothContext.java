/*
 * Hands out one LocalBluetoothController and one RemoteBluetoothController per app, creating each
 * lazily under the same lock; release stops the remote one and forgets both, so the next getter
 * call creates fresh instances.
 */
package com.lanririo.guimi.bluetooth;

/**
 * The Bluetooth controllers, made on first use and dropped by release.
 */
public class BluetoothContext {
    private static final BluetoothContext instance = new BluetoothContext();
    private LocalBluetoothController localController;
    private RemoteBluetoothController remoteController;

    public static BluetoothContext getInstance() {
        return instance;
    }

    public synchronized LocalBluetoothController getLocalController() {
        if (localController == null) {
            localController = new LocalBluetoothController();
        }
        return localController;
    }

    public synchronized RemoteBluetoothController getRemoteController() {
        if (remoteController == null) {
            remoteController = new RemoteBluetoothController();
        }
        return remoteController;
    }

    public synchronized void release() {
        if (remoteController != null) {
            // The remote relay is stopped before its reference is dropped; the local controller
            // gets no shutdown call.
            remoteController.stop();
        }
        localController = null;
        remoteController = null;
    }
}

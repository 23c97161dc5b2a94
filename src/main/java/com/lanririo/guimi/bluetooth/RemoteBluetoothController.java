/*
 * Tracks whether relaying is on with a single flag that start sets and stop clears;
 * BluetoothContext.release calls stop.
 */
package com.lanririo.guimi.bluetooth;

/**
 * Relays a remote user's control to the local device while started. No device connects here.
 */
public class RemoteBluetoothController {
    private boolean started;

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}

/*
 * Receives the current network connection state as a single boolean.
 */
package com.dalbero.helper.callbacks;

public interface NetworkStateCallback {

    void getNetworkState(boolean isConnected);
}

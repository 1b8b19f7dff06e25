/*
 * Receives a cellular signal strength value whenever a listener reports one.
 */
package com.dalbero.helper.call_logs;

public interface PhoneStateCallback {
    public void onCellularSignalChange(int signal);
}

/*
 * Receives signal strength updates from the telephony service, keeps the GSM signal strength in
 * rssi, and forwards that value to phoneStateCallback.
 */
package com.dalbero.helper.call_logs;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

public class UenPhoneStateListener extends PhoneStateListener {
    private static final String LOG_TAG = "UenPhoneStateListener";
    int rssi;
    PhoneStateCallback phoneStateCallback;
    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);

        rssi = signalStrength.getGsmSignalStrength();
        // phoneStateCallback must be assigned before the first update arrives.
        phoneStateCallback.onCellularSignalChange(rssi);
    }
}

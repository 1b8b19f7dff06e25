/*
 * Turns connectivity broadcasts into a single connected or disconnected flag for a
 * NetworkStateCallback. It reads the network type from the intent's "networkType" extra and asks
 * ConnectivityManager for that network's state. Wi-Fi, mobile and other types all report the same
 * flag and differ only in the log label.
 */
package com.dalbero.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import bluthumb.common.logs.BLog;

import com.dalbero.helper.callbacks.NetworkStateCallback;

public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * Stays null when the no-argument constructor is used, and then onReceive ignores every
     * broadcast.
     */
    private NetworkStateCallback networkStateCallback;

    public NetworkStateReceiver() {}

    public NetworkStateReceiver(NetworkStateCallback networkStateCallback) {
        this.networkStateCallback = networkStateCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (networkStateCallback == null) {
            return;
        }
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Assumes the broadcast carries extras with an int "networkType". A missing key reads as
        // 0, which equals TYPE_MOBILE.
        int networkType = intent.getExtras().getInt("networkType");
        boolean isWiFi = (networkType == ConnectivityManager.TYPE_WIFI);
        boolean isMobile = (networkType == ConnectivityManager.TYPE_MOBILE);

        // The connection state comes from a fresh lookup of that network type, not from the
        // intent.
        NetworkInfo info = cm.getNetworkInfo(networkType);
        boolean isConnected = info.isConnected();

        // All three branches pass isConnected unchanged to the callback. Types other than Wi-Fi or
        // mobile are labelled with the network's own type name.
        if (isWiFi) {
            if (isConnected) {
                networkStateCallback.getNetworkState(true);
                BLog.i("APP_TAG", "Wi-Fi - CONNECTED");
            } else {
                networkStateCallback.getNetworkState(false);
                BLog.i("APP_TAG", "Wi-Fi - DISCONNECTED");
            }
        } else if (isMobile) {
            if (isConnected) {
                networkStateCallback.getNetworkState(true);
                BLog.i("APP_TAG", "Mobile - CONNECTED");
            } else {
                networkStateCallback.getNetworkState(false);
                BLog.i("APP_TAG", "Mobile - DISCONNECTED");
            }
        } else {  // e.g. Bluetooth tethering
            if (isConnected) {
                networkStateCallback.getNetworkState(true);
                BLog.i("APP_TAG", info.getTypeName() + " - CONNECTED");
            } else {
                networkStateCallback.getNetworkState(false);
                BLog.i("APP_TAG", info.getTypeName() + " - DISCONNECTED");
            }
        }
    }
}

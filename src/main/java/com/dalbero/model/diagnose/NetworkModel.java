/*
 * Groups three network details as strings set one by one; each stays null until its setter runs,
 * and no value is checked or converted.
 */
package com.dalbero.model.diagnose;

/**
 * The network part of a diagnostic report.
 */
public class NetworkModel {

    private String ipAddress;

    private String networkType;

    private String wifiName;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }
}

/*
 * Collects app, device and network details through setters into one bean; nothing is filled at
 * construction, so each getter returns null until its setter has run. The network details live in
 * a separate NetworkModel held by reference.
 */
package com.dalbero.model.diagnose;

/**
 * App, device and network details sent with a diagnostic report.
 */
public class AppDiagnosticModel {

    private String appName;

    private String appVersion;

    private String devicePlatform;

    private String deviceVersion;

    private String screenResolution;

    /**
     * Null until setNetworkModel is called, so a report built without it has no network part.
     */
    private NetworkModel networkModel;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getScreenResolution() {
        return screenResolution;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public NetworkModel getNetworkModel() {
        return networkModel;
    }

    /**
     * Stores the given object itself, so later changes to that NetworkModel show through
     * getNetworkModel.
     */
    public void setNetworkModel(NetworkModel networkModel) {
        this.networkModel = networkModel;
    }
}

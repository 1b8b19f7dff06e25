// Stand-in for the Microsoft Clarity SDK, written from the app's callers.
package com.microsoft.clarity;

import com.microsoft.clarity.models.ApplicationFramework;
import com.microsoft.clarity.models.LogLevel;

import java.util.List;

/**
 * Session-recording settings handed to Clarity.initialize. The stand-in only keeps them.
 */
public class ClarityConfig {

    private final String projectId;
    private final String userId;
    private final LogLevel logLevel;
    private final boolean allowMeteredNetworkUsage;
    private final boolean enableWebViewCapture;
    private final List<String> allowedDomains;
    private final ApplicationFramework applicationFramework;
    private final List<String> disallowedScreenNames;
    private final List<String> disallowedActivities;
    private final boolean disableOnLowEndDevices;
    private final Long maximumDailyNetworkUsageInMB;

    public ClarityConfig(String projectId, String userId, LogLevel logLevel,
                         boolean allowMeteredNetworkUsage, boolean enableWebViewCapture,
                         List<String> allowedDomains, ApplicationFramework applicationFramework,
                         List<String> disallowedScreenNames, List<String> disallowedActivities,
                         boolean disableOnLowEndDevices, Long maximumDailyNetworkUsageInMB) {
        this.projectId = projectId;
        this.userId = userId;
        this.logLevel = logLevel;
        this.allowMeteredNetworkUsage = allowMeteredNetworkUsage;
        this.enableWebViewCapture = enableWebViewCapture;
        this.allowedDomains = allowedDomains;
        this.applicationFramework = applicationFramework;
        this.disallowedScreenNames = disallowedScreenNames;
        this.disallowedActivities = disallowedActivities;
        this.disableOnLowEndDevices = disableOnLowEndDevices;
        this.maximumDailyNetworkUsageInMB = maximumDailyNetworkUsageInMB;
    }
}

// Stand-in for jspeedtest's old listener API (fr.bmartel.speedtest), written from the app's callers.
package fr.bmartel.speedtest.inter;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.model.SpeedTestError;

/**
 * Receives the events of a SpeedTestSocket. All methods are called on the socket's transfer thread,
 * except onInterruption, which runs on the thread that called forceStopTask.
 */
public interface ISpeedTestListener {

    void onDownloadFinished(SpeedTestReport report);

    void onDownloadProgress(float percent, SpeedTestReport report);

    void onDownloadError(SpeedTestError speedTestError, String errorMessage);

    void onUploadFinished(SpeedTestReport report);

    void onUploadError(SpeedTestError speedTestError, String errorMessage);

    void onUploadProgress(float percent, SpeedTestReport report);

    void onInterruption();
}

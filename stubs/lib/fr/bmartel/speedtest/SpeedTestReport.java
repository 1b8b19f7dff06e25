// Stand-in for jspeedtest's old listener API (fr.bmartel.speedtest), written from the app's callers.
package fr.bmartel.speedtest;

import java.math.BigDecimal;

/**
 * State of a transfer at the time a listener is notified.
 */
public class SpeedTestReport {

    private final BigDecimal transferRateBit;

    public SpeedTestReport(BigDecimal transferRateBit) {
        this.transferRateBit = transferRateBit;
    }

    /**
     * Average rate since the transfer started, in bit/second.
     */
    public BigDecimal getTransferRateBit() {
        return transferRateBit;
    }
}

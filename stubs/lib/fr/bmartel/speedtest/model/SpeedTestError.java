// Stand-in for jspeedtest's old listener API (fr.bmartel.speedtest), written from the app's callers.
package fr.bmartel.speedtest.model;

/**
 * Why a speed test transfer failed.
 */
public enum SpeedTestError {
    /** The host could not be resolved or reached. */
    CONNECTION_ERROR,
    /** The connection broke during the transfer. */
    SOCKET_ERROR,
    /** The server answered with a non-2xx HTTP status. */
    INVALID_HTTP_RESPONSE
}

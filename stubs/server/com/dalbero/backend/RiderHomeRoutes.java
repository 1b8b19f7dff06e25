/*
 * Backend stand-in: the routes of rider home and background (duty status, return to outlet, version check, push token, location updates).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 */
package com.dalbero.backend;

final class RiderHomeRoutes {

    RiderHomeRoutes(BackendServer server) {
    }
}

/*
 * Backend stand-in: the routes of profile and diagnostics (profile, log out, notifications, speed test, invoice web view).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 */
package com.dalbero.backend;

final class ProfileRoutes {

    ProfileRoutes(BackendServer server) {
    }
}

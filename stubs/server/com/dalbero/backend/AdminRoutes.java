/*
 * Backend stand-in: the routes of admin (feature settings, banners, support staff, team).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 */
package com.dalbero.backend;

final class AdminRoutes {

    AdminRoutes(BackendServer server) {
    }
}

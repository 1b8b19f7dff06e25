/*
 * Backend stand-in: the routes of online food orders (order lists by stage, status moves, search).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 */
package com.dalbero.backend;

final class OnlineOrderRoutes {

    OnlineOrderRoutes(BackendServer server) {
    }
}

/*
 * Backend stand-in: the routes of orders and kitchen (the orders store: open and closed orders, items, payment, kitchen).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 */
package com.dalbero.backend;

final class OrderRoutes {

    OrderRoutes(BackendServer server) {
    }
}

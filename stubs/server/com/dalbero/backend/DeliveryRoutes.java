/*
 * Backend stand-in: the routes of rider deliveries (active, past and missed orders, status actions, rider logs).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 */
package com.dalbero.backend;

final class DeliveryRoutes {

    DeliveryRoutes(BackendServer server) {
    }
}

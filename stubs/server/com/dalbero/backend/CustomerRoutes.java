/*
 * Backend stand-in: the routes of customers, campaigns, phonebook and dashboard (customers, segments, campaigns, groups, figures).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 */
package com.dalbero.backend;

final class CustomerRoutes {

    CustomerRoutes(BackendServer server) {
    }
}

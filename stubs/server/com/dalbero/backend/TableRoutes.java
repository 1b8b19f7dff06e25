/*
 * Backend stand-in: the routes of tables and guests (sections, tables, allocations, guests).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 */
package com.dalbero.backend;

final class TableRoutes {

    TableRoutes(BackendServer server) {
    }
}

/*
 * Backend stand-in: the routes of reservations and check-ins (the addoAppointments store: reservations, waiting list, check-ins).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 */
package com.dalbero.backend;

final class ReservationRoutes {

    ReservationRoutes(BackendServer server) {
    }
}

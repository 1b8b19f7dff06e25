/*
 * Backend stand-in: the routes of rider documents (KYC, self-declaration, location mandate, attendance).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 */
package com.dalbero.backend;

final class DocumentRoutes {

    DocumentRoutes(BackendServer server) {
    }
}

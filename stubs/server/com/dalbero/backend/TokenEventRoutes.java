/*
 * Backend stand-in: the routes of tokens, events and appointments (tokens, events, event check-ins, corporates' OTPs).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 */
package com.dalbero.backend;

final class TokenEventRoutes {

    TokenEventRoutes(BackendServer server) {
    }
}

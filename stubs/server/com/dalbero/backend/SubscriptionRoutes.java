/*
 * Backend stand-in: the routes of subscriptions and hours (packages, subscribers, corporates, hours).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 */
package com.dalbero.backend;

final class SubscriptionRoutes {

    SubscriptionRoutes(BackendServer server) {
    }
}

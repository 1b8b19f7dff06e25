/*
 * Backend stand-in: the routes of guest feedback, offers, loyalty and voucher redemption (questions, staff, feedback, offers, vouchers).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 */
package com.dalbero.backend;

final class FeedbackRoutes {

    FeedbackRoutes(BackendServer server) {
    }
}

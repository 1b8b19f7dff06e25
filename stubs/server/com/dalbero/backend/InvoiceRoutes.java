/*
 * Backend stand-in: the routes of invoices and expenses (invoices, expenses, expense categories, vendors).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 */
package com.dalbero.backend;

final class InvoiceRoutes {

    InvoiceRoutes(BackendServer server) {
    }
}

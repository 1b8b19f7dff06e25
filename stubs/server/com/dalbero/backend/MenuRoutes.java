/*
 * Backend stand-in: the routes of menu management (menu sections, items, groups, customizations).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 */
package com.dalbero.backend;

final class MenuRoutes {

    MenuRoutes(BackendServer server) {
    }
}

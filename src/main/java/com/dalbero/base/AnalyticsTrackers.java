/*
 * Declares a final class with no fields or methods, holding no state.
 */
package com.dalbero.base;

public final class AnalyticsTrackers {

}

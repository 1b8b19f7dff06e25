/*
 * Stand-in for the AgendaCalendarView library (com.github.tibolte.agendacalendarview), which no
 * registry serves. Written from the app's callers.
 */
package com.github.tibolte.agendacalendarview.models;

/**
 * A week of the agenda. The app only keeps references to it, and the stand-in view lists days
 * without grouping them into weeks, so it carries nothing.
 */
public class WeekItem {
}

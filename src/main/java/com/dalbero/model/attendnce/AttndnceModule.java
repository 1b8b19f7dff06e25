package com.dalbero.model.attendnce;

/**
 * Reply type of the attendancemodule call. No caller reads it, so it maps no fields.
 */
public class AttndnceModule {
}

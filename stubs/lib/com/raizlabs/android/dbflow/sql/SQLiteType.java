// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), written from the app's callers.
package com.raizlabs.android.dbflow.sql;

/**
 * Column types for migrations. The constant's name is the SQL type.
 */
public enum SQLiteType {
    INTEGER,
    TEXT
}

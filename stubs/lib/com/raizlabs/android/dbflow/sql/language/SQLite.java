// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), written from the app's callers.
package com.raizlabs.android.dbflow.sql.language;

/**
 * Starts a query: SQLite.select().from(Model.class)...
 */
public class SQLite {

    /**
     * Selects whole rows, loaded as models by queryList and querySingle.
     */
    public static Select select() {
        return new Select();
    }

    /**
     * For counting rows, with count() or hasData().
     */
    public static Select selectCountOf() {
        return new Select();
    }
}

// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), written from the app's callers.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

/**
 * A column whose values have type T.
 */
public class Property<T> implements IProperty {

    private final String columnName;

    /**
     * The table class is accepted for the generated code's sake. Conditions use the bare column
     * name, which is enough for queries on a single table.
     */
    public Property(Class<?> table, String columnName) {
        this.columnName = QueryBuilder.quoteIfNeeded(columnName);
    }

    public Operator<T> eq(T value) {
        return new Operator<>(columnName, value);
    }

    @Override
    public String getQuery() {
        return columnName;
    }

    /**
     * The column name in backticks. Migrations get their column names this way, through
     * String.valueOf.
     */
    @Override
    public String toString() {
        return columnName;
    }
}

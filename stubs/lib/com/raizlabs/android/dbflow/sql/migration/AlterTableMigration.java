// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), written from the app's callers.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Adds columns to the table of a model class. Subclasses call addColumn in onPreMigrate, after
 * super.onPreMigrate(); migrate then issues one ALTER TABLE per column.
 */
public class AlterTableMigration<TModel> {

    private final Class<TModel> table;

    private final Map<String, SQLiteType> columns = new LinkedHashMap<>();

    public AlterTableMigration(Class<TModel> table) {
        this.table = table;
    }

    /**
     * Forgets the columns of an earlier run, so addColumn calls that follow start a fresh list.
     */
    public void onPreMigrate() {
        columns.clear();
    }

    /**
     * The name may be given with or without backticks.
     */
    public void addColumn(SQLiteType type, String columnName) {
        columns.put(QueryBuilder.quoteIfNeeded(columnName), type);
    }

    /**
     * Adds each column the table does not have yet. Columns that already exist, for instance
     * because the creation query made them, are skipped.
     */
    public void migrate(DatabaseWrapper database) {
        String tableName = FlowManager.getTableName(table);
        Set<String> existing = new HashSet<>();
        FlowCursor cursor = database.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getStringOrDefault("name").toLowerCase(Locale.ROOT));
            }
        } finally {
            cursor.close();
        }
        for (Map.Entry<String, SQLiteType> column : columns.entrySet()) {
            String quoted = column.getKey();
            String name = quoted.substring(1, quoted.length() - 1);
            if (!existing.contains(name.toLowerCase(Locale.ROOT))) {
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + quoted + " " + column.getValue().name());
            }
        }
    }
}

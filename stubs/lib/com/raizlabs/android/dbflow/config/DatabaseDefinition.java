// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), written from the app's callers.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One database: its tables, its migrations, and the SQLite file opened for it. The file is named
 * getDatabaseName() + ".db".
 */
public abstract class DatabaseDefinition {

    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();

    private final Map<Integer, List<AlterTableMigration<?>>> migrations = new TreeMap<>();

    private SQLiteOpenHelper openHelper;

    /**
     * Registers the adapter's table. Tables are created in the order they are added.
     */
    protected <TModel> void addModelAdapter(ModelAdapter<TModel> modelAdapter, DatabaseHolder holder) {
        holder.putDatabaseForTable(modelAdapter.getModelClass(), this);
        modelAdapters.put(modelAdapter.getModelClass(), modelAdapter);
    }

    /**
     * Files a migration under a database version. Migrations of one version run in the order they
     * are added.
     */
    protected void addMigration(int version, AlterTableMigration<?> migration) {
        List<AlterTableMigration<?>> list = migrations.get(version);
        if (list == null) {
            list = new ArrayList<>();
            migrations.put(version, list);
        }
        list.add(migration);
    }

    public abstract boolean isForeignKeysSupported();

    public abstract boolean areConsistencyChecksEnabled();

    public abstract boolean backupEnabled();

    public abstract Class<?> getAssociatedDatabaseClassFile();

    public abstract int getDatabaseVersion();

    public abstract String getDatabaseName();

    @SuppressWarnings("unchecked")
    <TModel> ModelAdapter<TModel> getModelAdapterForTable(Class<TModel> table) {
        return (ModelAdapter<TModel>) modelAdapters.get(table);
    }

    public DatabaseWrapper getWritableDatabase() {
        return new DatabaseWrapper(openHelper.getWritableDatabase());
    }

    /**
     * Opens the file now, so that it is created or upgraded before the first query.
     *
     * A new database gets every table, then every migration up to the current version; a
     * migration skips columns the creation query already made. An upgrade creates any table that
     * is missing, then runs the migrations above the old version.
     */
    void open(Context context) {
        openHelper = new SQLiteOpenHelper(context, getDatabaseName() + ".db", null, getDatabaseVersion()) {
            @Override
            public void onConfigure(SQLiteDatabase db) {
                if (isForeignKeysSupported()) {
                    db.setForeignKeyConstraintsEnabled(true);
                }
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                DatabaseWrapper wrapper = new DatabaseWrapper(db);
                createTables(wrapper);
                migrate(wrapper, 0, getDatabaseVersion());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                DatabaseWrapper wrapper = new DatabaseWrapper(db);
                createTables(wrapper);
                migrate(wrapper, oldVersion, newVersion);
            }
        };
        openHelper.getWritableDatabase();
    }

    private void createTables(DatabaseWrapper wrapper) {
        for (ModelAdapter<?> modelAdapter : modelAdapters.values()) {
            wrapper.execSQL(modelAdapter.getCreationQuery());
        }
    }

    /**
     * Runs the migrations filed above oldVersion and up to newVersion, lowest version first.
     */
    private void migrate(DatabaseWrapper wrapper, int oldVersion, int newVersion) {
        for (Map.Entry<Integer, List<AlterTableMigration<?>>> entry : migrations.entrySet()) {
            if (entry.getKey() > oldVersion && entry.getKey() <= newVersion) {
                for (AlterTableMigration<?> migration : entry.getValue()) {
                    migration.onPreMigrate();
                    migration.migrate(wrapper);
                }
            }
        }
    }
}

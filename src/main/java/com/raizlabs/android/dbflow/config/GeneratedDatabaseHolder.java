package com.raizlabs.android.dbflow.config;

/**
 * The app's registry of DBFlow databases. FlowManager.init loads this class by name, and creating
 * the database definition registers every table with this holder.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
    public GeneratedDatabaseHolder() {
        new UenDatabaseUenDatabase_Database(this);
    }
}

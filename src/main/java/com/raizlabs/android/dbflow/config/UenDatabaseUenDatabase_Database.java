/*
 * Registers the app's local DBFlow database: the constructor adds one model adapter per table
 * class to the shared DatabaseHolder, then records ten migration classes, all under version 36.
 * The overrides report the fixed settings DBFlow reads when opening the database: the name
 * uen_database, version 36 and the associated class UenDatabase. Foreign keys, consistency checks
 * and backups are all turned off.
 */
package com.raizlabs.android.dbflow.config;

import com.dalbero.db.UenDatabase;
import com.dalbero.db.flow.ClubCheckInFlow_Table;
import com.dalbero.db.flow.ContactsFlow_Table;
import com.dalbero.db.flow.DineTableFlow_Table;
import com.dalbero.db.flow.FeedbackFlow_Table;
import com.dalbero.db.flow.FeedbackListFlow_Table;
import com.dalbero.db.flow.FloorFlow_Table;
import com.dalbero.db.flow.ImageUploadFlow_Table;
import com.dalbero.db.flow.NotificationFlow_Table;
import com.dalbero.db.flow.OffersFlow_Table;
import com.dalbero.db.flow.PermissionFlow_Table;
import com.dalbero.db.flow.PhonebookContactsFlow_Table;
import com.dalbero.db.flow.SectionFlow_Table;
import com.dalbero.db.flow.TableAllocationFlow_Table;
import com.dalbero.db.flow.TimelineFlow_Table;
import com.dalbero.model.food_ordering.SuccessOrderFlow_Table;
import com.dalbero.model.menu.MenuItemModel_Table;

public final class UenDatabaseUenDatabase_Database extends DatabaseDefinition {
    /**
     * Each adapter is built with this definition so it knows which database it belongs to, and
     * registering it with the holder lets lookups by model class find it.
     */
    public UenDatabaseUenDatabase_Database(DatabaseHolder databaseHolder) {
        addModelAdapter(new ClubCheckInFlow_Table(this), databaseHolder);
        addModelAdapter(new ContactsFlow_Table(this), databaseHolder);
        addModelAdapter(new DineTableFlow_Table(this), databaseHolder);
        addModelAdapter(new FeedbackFlow_Table(this), databaseHolder);
        addModelAdapter(new FeedbackListFlow_Table(this), databaseHolder);
        addModelAdapter(new FloorFlow_Table(this), databaseHolder);
        addModelAdapter(new ImageUploadFlow_Table(this), databaseHolder);
        addModelAdapter(new MenuItemModel_Table(this), databaseHolder);
        addModelAdapter(new NotificationFlow_Table(this), databaseHolder);
        addModelAdapter(new OffersFlow_Table(this), databaseHolder);
        addModelAdapter(new PermissionFlow_Table(this), databaseHolder);
        addModelAdapter(new PhonebookContactsFlow_Table(this), databaseHolder);
        addModelAdapter(new SectionFlow_Table(this), databaseHolder);
        addModelAdapter(new SuccessOrderFlow_Table(this), databaseHolder);
        addModelAdapter(new TableAllocationFlow_Table(this), databaseHolder);
        addModelAdapter(new TimelineFlow_Table(this), databaseHolder);
        // All ten migrations share version 36, the value getDatabaseVersion returns, so DBFlow
        // applies them when an older database on the device is upgraded to 36.
        addMigration(36, new UenDatabase.Migration3());
        addMigration(36, new UenDatabase.Migration4());
        addMigration(36, new UenDatabase.Migration5());
        addMigration(36, new UenDatabase.Migration6());
        addMigration(36, new UenDatabase.Migration7());
        addMigration(36, new UenDatabase.Migration8());
        addMigration(36, new UenDatabase.Migration9());
        addMigration(36, new UenDatabase.Migration10());
        addMigration(36, new UenDatabase.Migration11());
        addMigration(36, new UenDatabase.Migration12());
    }

    /**
     * Returning false means DBFlow does not turn on foreign key enforcement when it opens the
     * connection.
     */
    @Override // com.raizlabs.android.dbflow.config.DatabaseDefinition
    public final boolean isForeignKeysSupported() {
        return false;
    }

    @Override // com.raizlabs.android.dbflow.config.DatabaseDefinition
    public final boolean areConsistencyChecksEnabled() {
        return false;
    }

    @Override // com.raizlabs.android.dbflow.config.DatabaseDefinition
    public final boolean backupEnabled() {
        return false;
    }

    @Override // com.raizlabs.android.dbflow.config.DatabaseDefinition
    public final Class<?> getAssociatedDatabaseClassFile() {
        return UenDatabase.class;
    }

    /**
     * DBFlow compares this with the version stored on the device to decide whether to upgrade, so
     * it has to match the number used in the addMigration calls above.
     */
    @Override // com.raizlabs.android.dbflow.config.DatabaseDefinition
    public final int getDatabaseVersion() {
        return 36;
    }

    @Override // com.raizlabs.android.dbflow.config.DatabaseDefinition
    public final String getDatabaseName() {
        return "uen_database";
    }
}

/*
 * Declares the app's DBFlow database, its name and schema version, and the migrations that add
 * columns to existing tables. Each nested class is bound by @Migration to one schema version and
 * extends AlterTableMigration for a single model. DBFlow runs it, in version order, when an
 * existing database is upgraded across that version. Inside onPreMigrate, super.onPreMigrate runs
 * first, and each addColumn then registers a column whose name comes from the generated _Table
 * property through String.valueOf. Every added column is TEXT except the one INTEGER column in
 * Migration12.
 */
package com.dalbero.db;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Migration;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.dalbero.db.flow.ClubCheckInFlow;
import com.dalbero.db.flow.ClubCheckInFlow_Table;
import com.dalbero.db.flow.ContactsFlow;
import com.dalbero.db.flow.ContactsFlow_Table;
import com.dalbero.db.flow.FeedbackFlow;
import com.dalbero.db.flow.FeedbackFlow_Table;
import com.dalbero.db.flow.FeedbackListFlow;
import com.dalbero.db.flow.FeedbackListFlow_Table;
import com.dalbero.model.menu.MenuItemModel;
import com.dalbero.model.menu.MenuItemModel_Table;

/**
 * Database Initialization
 */
@Database(name = UenDatabase.NAME, version = UenDatabase.VERSION)
public class UenDatabase {

    /**
     * Forms the database file name; changing it makes DBFlow open a different, empty database
     * instead of the existing one.
     */
    public static final String NAME = "uen_database";

    /**
     * Must be raised whenever the schema changes; a migration runs only when its version is above
     * the installed version and no higher than this one.
     */
    public static final int VERSION = 36;


    /**
     * Upgrades that start from version 2 or lower gain the values column on FeedbackFlow.
     */
    @Migration(version = 3, database = UenDatabase.class)
    public static class Migration3 extends AlterTableMigration<FeedbackFlow> {
        public Migration3() {
            super(FeedbackFlow.class);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();
            addColumn(SQLiteType.TEXT, String.valueOf(FeedbackFlow_Table.values));

        }
    }

    /**
     * Adds pax to ClubCheckInFlow for databases older than version 4.
     */
    @Migration(version = 4, database = UenDatabase.class)
    public static class Migration4 extends AlterTableMigration<ClubCheckInFlow> {
        public Migration4() {
            super(ClubCheckInFlow.class);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();
            addColumn(SQLiteType.TEXT, String.valueOf(ClubCheckInFlow_Table.pax));

        }
    }
    /**
     * Version 5 adds paymentOption to the same ClubCheckInFlow table.
     */
    @Migration(version = 5, database = UenDatabase.class)
    public static class Migration5 extends AlterTableMigration<ClubCheckInFlow> {
        public Migration5() {
            super(ClubCheckInFlow.class);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();
            addColumn(SQLiteType.TEXT, String.valueOf(ClubCheckInFlow_Table.paymentOption));

        }
    }

    /**
     * Both columns are registered in one migration, so they are added during the single upgrade
     * step to version 6.
     */
    @Migration(version = 6, database = UenDatabase.class)
    public static class Migration6 extends AlterTableMigration<ClubCheckInFlow> {
        public Migration6() {
            super(ClubCheckInFlow.class);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();
            addColumn(SQLiteType.TEXT, String.valueOf(ClubCheckInFlow_Table.reasonForVisit));
            addColumn(SQLiteType.TEXT, String.valueOf(ClubCheckInFlow_Table.married));

        }
    }

    /**
     * Adds anniversary to ClubCheckInFlow at version 7.
     */
    @Migration(version = 7, database = UenDatabase.class)
    public static class Migration7 extends AlterTableMigration<ClubCheckInFlow> {
        public Migration7() {
            super(ClubCheckInFlow.class);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();
            addColumn(SQLiteType.TEXT, String.valueOf(ClubCheckInFlow_Table.anniversary));

        }
    }

    /**
     * Adds vegNonvegBoth to the MenuItemModel table as a text column.
     */
    @Migration(version = 8, database = UenDatabase.class)
    public static class Migration8 extends AlterTableMigration<MenuItemModel> {
        public Migration8() {
            super(MenuItemModel.class);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();
            addColumn(SQLiteType.TEXT, String.valueOf(MenuItemModel_Table.vegNonvegBoth));

        }
    }

    /**
     * Adds queue to ContactsFlow, stored as TEXT.
     */
    @Migration(version = 9, database = UenDatabase.class)
    public static class Migration9 extends AlterTableMigration<ContactsFlow> {
        public Migration9() {
            super(ContactsFlow.class);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();
            addColumn(SQLiteType.TEXT, String.valueOf(ContactsFlow_Table.queue));

        }
    }

    /**
     * Adds gender to ContactsFlow at version 10; DatabaseUtil.addContactToDb passes gender as a
     * String for this column.
     */
    @Migration(version = 10, database = UenDatabase.class)
    public static class Migration10 extends AlterTableMigration<ContactsFlow> {
        public Migration10() {
            super(ContactsFlow.class);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();
            addColumn(SQLiteType.TEXT, String.valueOf(ContactsFlow_Table.gender));

        }
    }

    /**
     * Adds twelve FeedbackFlow columns in one step; the gender, pax, married and anniversary
     * columns here belong to FeedbackFlow and are separate from the like-named columns added
     * earlier to ClubCheckInFlow and ContactsFlow.
     */
    @Migration(version = 11, database = UenDatabase.class)
    public static class Migration11 extends AlterTableMigration<FeedbackFlow> {
        public Migration11() {
            super(FeedbackFlow.class);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();
            addColumn(SQLiteType.TEXT, String.valueOf(FeedbackFlow_Table.gender));
            addColumn(SQLiteType.TEXT, String.valueOf(FeedbackFlow_Table.feedback_values));
            addColumn(SQLiteType.TEXT, String.valueOf(FeedbackFlow_Table.staff_name));
            addColumn(SQLiteType.TEXT, String.valueOf(FeedbackFlow_Table.pax));
            addColumn(SQLiteType.TEXT, String.valueOf(FeedbackFlow_Table.contactName));
            addColumn(SQLiteType.TEXT, String.valueOf(FeedbackFlow_Table.dob));
            addColumn(SQLiteType.TEXT, String.valueOf(FeedbackFlow_Table.email));
            addColumn(SQLiteType.TEXT, String.valueOf(FeedbackFlow_Table.married));
            addColumn(SQLiteType.TEXT, String.valueOf(FeedbackFlow_Table.anniversary));
            addColumn(SQLiteType.TEXT, String.valueOf(FeedbackFlow_Table.comments));
            addColumn(SQLiteType.TEXT, String.valueOf(FeedbackFlow_Table.tableNo));
            addColumn(SQLiteType.TEXT, String.valueOf(FeedbackFlow_Table.aboutUs));

        }
    }

    /**
     * Adds totalPages to FeedbackListFlow with the integer column type.
     */
    @Migration(version = 12, database = UenDatabase.class)
    public static class Migration12 extends AlterTableMigration<FeedbackListFlow> {
        public Migration12() {
            super(FeedbackListFlow.class);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();
            addColumn(SQLiteType.INTEGER, String.valueOf(FeedbackListFlow_Table.totalPages));

        }
    }
}

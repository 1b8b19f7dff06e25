/*
 * Exercises DatabaseUtil's DBFlow-backed helpers for sections, dine tables and allocations, and
 * DataManager's choice between local rows and the API by its interaction setting. It also tests
 * the database upgrade from an older schema version. The first test builds one section with two
 * tables and allocates one table. It then reads, updates and removes them, checking counts and
 * maxima after each step. The last test writes a version-2 file by hand before FlowManager is
 * initialised, so opening it must run the upgrade, add the migrated columns and keep the existing
 * feedback row.
 */
package com.dalbero.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalbero.data.DataManager;
import com.dalbero.data.DataManagerSettings;
import com.dalbero.data.callbacks.DataCallback;
import com.dalbero.db.flow.DineTableFlow;
import com.dalbero.db.flow.FeedbackFlow;
import com.dalbero.db.flow.SectionFlow;
import com.dalbero.db.flow.TableAllocationFlow;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilTest {

    @Test
    public void tablesAreSavedReadBackByWhereCountedAndDeleted() {
        // The section is saved before its tables, so each table's section reference points at a
        // stored row.
        SectionFlow terrace = new SectionFlow("Terrace", "2026-12-17", "501", "s-1", 1, null);
        terrace.save();
        new DineTableFlow(4, 1, 7, "false", "2026-12-17", 1, terrace).save();
        new DineTableFlow(6, 1, 8, "false", "2026-12-17", 1, terrace).save();
        // Index 0 is the first table saved (table number 7, capacity 4), which the name lookup
        // expecting "7" relies on.
        DineTableFlow table = DatabaseUtil.getAllTables().get(0);
        DatabaseUtil.allocateTable(new TableAllocationFlow(table.getId(), "5550100300", 1));

        assertTrue(DatabaseUtil.isSectionAvailable("s-1"));
        assertFalse(DatabaseUtil.isSectionAvailable("s-2"));
        assertEquals("Terrace", DatabaseUtil.getSectionBySectionId("s-1").getName());
        assertEquals("Terrace", table.getSection().getName());
        // The lookup takes the id as a string and returns the table number, not its capacity.
        assertEquals("7", DatabaseUtil.getTableNameById(String.valueOf(table.getId())));
        // Highest capacity is the maximum over both tables: 4 and 6 give 6.
        assertEquals(6, DatabaseUtil.getHighestTableCapacity());
        assertEquals("5550100300", DatabaseUtil.getAllocatedTableById(table.getId()).get(0).getPhone_number());
        assertEquals(2, SQLite.selectCountOf().from(DineTableFlow.class).count());

        // Saving the same object again updates its row in place: the count stays at 2 and the
        // maximum becomes 10.
        table.setCapacity(10);
        table.save();
        assertEquals(2, DatabaseUtil.getAllTables().size());
        assertEquals(10, DatabaseUtil.getHighestTableCapacity());

        DatabaseUtil.deallocateTable(DatabaseUtil.getAllocatedTables().get(0));
        assertTrue(DatabaseUtil.getAllocatedTableById(table.getId()).isEmpty());
        // Removing all tables also clears the section, as the null lookup shows, and with no rows
        // the highest capacity reads -1.
        DatabaseUtil.removeAllTables();
        assertTrue(DatabaseUtil.getAllTables().isEmpty());
        assertNull(DatabaseUtil.getSectionBySectionId("s-1"));
        assertEquals(-1, DatabaseUtil.getHighestTableCapacity());
    }

    @Test
    public void dataManagerReadsTablesOnlyWhenLocalFirst() {
        new DineTableFlow(2, 1, 3, "false", "2026-12-17", 1, null).save();
        final List<Object> answers = new ArrayList<>();
        DataCallback callback = new DataCallback() {
            @Override
            public <T> void onDataResponse(List<T> dataList) {
                answers.addAll(dataList);
            }
        };

        // Under API_ONLY no local rows are handed back: the callback list is still empty right
        // after the call.
        DataManagerSettings.setDataInteractionType(DataManagerSettings.API_ONLY);
        DataManager.getAllTables(callback);
        assertTrue(answers.isEmpty());

        DataManagerSettings.setDataInteractionType(DataManagerSettings.LOCAL_FIRST);
        DataManager.getAllTables(callback);
        // The first answer is the row saved at the start of this test, table number 3.
        assertEquals(3, ((DineTableFlow) answers.get(0)).getTable_number());
    }

    @Test
    public void upgradeFromAnOldDatabaseAddsTheMigratedColumnsAndKeepsRows() {
        Context context = RuntimeEnvironment.getApplication();
        // Deleting first makes the file opened next start empty, not with a schema DBFlow already
        // created.
        context.deleteDatabase(UenDatabase.NAME + ".db");
        SQLiteDatabase old = context.openOrCreateDatabase(UenDatabase.NAME + ".db", Context.MODE_PRIVATE, null);
        // This old FeedbackFlow table has no values or feedback_values column, so their presence
        // after init can only come from the upgrade.
        old.execSQL("CREATE TABLE `FeedbackFlow`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `quesId` TEXT, `rating` REAL, `businessId` TEXT, `mobileNo` TEXT, `status` INTEGER)");
        old.execSQL("INSERT INTO `FeedbackFlow`(`quesId`, `rating`, `businessId`, `mobileNo`, `status`) VALUES ('q1', 4, '501', '5550100300', 1)");
        // Version 2 marks the file as older than UenDatabase.VERSION, which the later version
        // check expects to be reached.
        old.setVersion(2);
        old.close();

        // Initialising only after the old file is closed makes DBFlow open it itself and apply its
        // upgrade.
        FlowManager.init(new FlowConfig.Builder(context).build());

        SQLiteDatabase db = context.openOrCreateDatabase(UenDatabase.NAME + ".db", Context.MODE_PRIVATE, null);
        List<String> columns = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(`FeedbackFlow`)", null)) {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        }
        assertEquals(UenDatabase.VERSION, db.getVersion());
        assertTrue(columns.contains("values"));
        assertTrue(columns.contains("feedback_values"));
        // The row inserted before the upgrade is still readable through the model.
        assertEquals("5550100300", SQLite.select().from(FeedbackFlow.class).querySingle().getMobileNo());
    }
}

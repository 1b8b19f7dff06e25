// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), written from the app's callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

public class Delete {

    /**
     * Deletes every row of the model's table. The table itself stays.
     */
    public static <TModel> void table(Class<TModel> table) {
        FlowManager.getWritableDatabaseForTable(table).execSQL("DELETE FROM " + FlowManager.getTableName(table));
    }
}

/*
 * Reads every DineTableFlow row through DBFlow and reports the list to a LocalCallback. Any
 * exception from the query, or from the callback's own handler, is caught and turned into
 * onLocalError.
 */
package com.dalbero.data.local;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.dalbero.data.callbacks.LocalCallback;
import com.dalbero.db.flow.DineTableFlow;

import java.util.List;

public class DatabaseHelper {


    public static void getAllTables(LocalCallback localCallback) {

        try {
            List<DineTableFlow> dineTableFlows = SQLite.select().from(DineTableFlow.class).queryList();
            if(localCallback != null){
                localCallback.onLocalResponse(dineTableFlows);
            }else{
                localCallback.onLocalError();
            }
        } catch (Exception e) {

            if (localCallback != null) {
                localCallback.onLocalError();
            }
        }
    }
}

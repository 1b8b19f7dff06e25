// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), written from the app's callers.
package com.raizlabs.android.dbflow.sql.language;

public class Select {

    Select() {
    }

    public <TModel> From<TModel> from(Class<TModel> table) {
        return new From<>(table);
    }
}

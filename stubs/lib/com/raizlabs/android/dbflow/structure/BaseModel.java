// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), written from the app's callers.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Base class of every table model. Each call goes to the model's ModelAdapter, looked up by the
 * model's class, and runs on the database that adapter is registered in.
 */
public class BaseModel {

    /**
     * Updates the row when it exists, inserts it otherwise. An insert writes the generated id back
     * into the model.
     */
    public boolean save() {
        return getModelAdapter().save(this);
    }

    /**
     * Deletes the row with this model's primary key and resets the model's id to 0.
     */
    public boolean delete() {
        return getModelAdapter().delete(this);
    }

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> getModelAdapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }
}

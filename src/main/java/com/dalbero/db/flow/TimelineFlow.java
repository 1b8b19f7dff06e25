package com.dalbero.db.flow;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One timeline entry. action_type picks the list icon (1 table, 2 guest check-in, 3 feedback),
 * and message may hold HTML markup such as &lt;b&gt;.
 */
public class TimelineFlow extends BaseModel {

    /**
     * Public because TimelineFlow_Table reads and writes it directly. It stays 0 until the row is
     * inserted and the assigned id is copied back.
     */
    public int id;

    public int action_type;

    public String message;

    /**
     * A readable timestamp. The timeline is sorted on this text, newest first.
     */
    public String created_at;

    public TimelineFlow() {
    }

    /**
     * Leaves id at 0, so saving the result inserts a new row.
     */
    public TimelineFlow(int action_type, String message, String created_at) {
        this.action_type = action_type;
        this.message = message;
        this.created_at = created_at;
    }

    public int getAction_type() {
        return action_type;
    }

    public String getMessage() {
        return message;
    }

    public String getCreated_at() {
        return created_at;
    }
}

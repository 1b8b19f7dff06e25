// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), written from the app's callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A query on one model's table. where, and, orderBy and limit add to it and return it; queryList,
 * querySingle, count and hasData run it. Values in conditions are passed as query arguments.
 */
public class From<TModel> {

    private final Class<TModel> table;

    private final List<SQLOperator> conditions = new ArrayList<>();

    private String orderBy;

    private int limit = -1;

    From(Class<TModel> table) {
        this.table = table;
    }

    /**
     * Adds the conditions, joined with AND. With none it adds nothing.
     */
    public From<TModel> where(SQLOperator... conditions) {
        for (SQLOperator condition : conditions) {
            and(condition);
        }
        // Returns this same From, so the conditions stay on it, whereas DBFlow's where gives a
        // separate Where object that holds the conditions.
        return this;
    }

    public From<TModel> and(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    public From<TModel> orderBy(IProperty property, boolean ascending) {
        orderBy = property.getQuery() + (ascending ? " ASC" : " DESC");
        return this;
    }

    public From<TModel> limit(int count) {
        limit = count;
        return this;
    }

    public List<TModel> queryList() {
        return query(limit);
    }

    /**
     * The first matching row, or null when none matches.
     */
    public TModel querySingle() {
        List<TModel> list = query(1);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The number of matching rows.
     */
    public long count() {
        return count(FlowManager.getWritableDatabaseForTable(table));
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return count(wrapper) > 0;
    }

    private long count(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        String query = buildQuery("COUNT(*)", -1, args);
        FlowCursor cursor = wrapper.rawQuery(query, toStrings(args));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private List<TModel> query(int limit) {
        ModelAdapter<TModel> modelAdapter = FlowManager.getModelAdapter(table);
        List<Object> args = new ArrayList<>();
        String query = buildQuery("*", limit, args);
        FlowCursor cursor = FlowManager.getWritableDatabaseForTable(table).rawQuery(query, toStrings(args));
        try {
            List<TModel> models = new ArrayList<>();
            while (cursor.moveToNext()) {
                TModel model = modelAdapter.newInstance();
                modelAdapter.loadFromCursor(cursor, model);
                models.add(model);
            }
            return models;
        } finally {
            cursor.close();
        }
    }

    private String buildQuery(String columns, int limit, List<Object> args) {
        StringBuilder query = new StringBuilder("SELECT ").append(columns)
                .append(" FROM ").append(FlowManager.getTableName(table));
        for (int i = 0; i < conditions.size(); i++) {
            query.append(i == 0 ? " WHERE " : " AND ");
            conditions.get(i).appendConditionToQuery(query, args);
        }
        if (orderBy != null) {
            query.append(" ORDER BY ").append(orderBy);
        }
        if (limit >= 0) {
            query.append(" LIMIT ").append(limit);
        }
        return query.toString();
    }

    private static String[] toStrings(List<Object> args) {
        String[] strings = new String[args.size()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = String.valueOf(args.get(i));
        }
        return strings;
    }
}

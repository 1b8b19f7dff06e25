/*
 * Maps PermissionFlow instances to the `PermissionFlow` SQLite table for DBFlow, with an
 * auto-increment id and four TEXT columns. Every bind and load step reads or assigns the model's
 * fields directly instead of going through accessors, so id, title, sub_title, permission_name and
 * status must stay reachable from this package. Inserts bind only the four text columns and let
 * SQLite assign id, which the auto-increment saver then stores through updateAutoIncrement.
 * Update, delete and exists all match rows on id.
 */
package com.dalbero.db.flow;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class PermissionFlow_Table extends ModelAdapter<PermissionFlow> {


    /**
     * Primary Key
     */
    public static final Property<Integer> id = new Property<Integer>(PermissionFlow.class, "id");

    /**
     * Each Property names one column for typed queries. status here is a String Property, not an
     * Integer one as in the offers table.
     */
    public static final Property<String> title = new Property<String>(PermissionFlow.class, "title");

    public static final Property<String> sub_title = new Property<String>(PermissionFlow.class, "sub_title");

    public static final Property<String> permission_name = new Property<String>(PermissionFlow.class, "permission_name");

    public static final Property<String> status = new Property<String>(PermissionFlow.class, "status");

    /**
     * Holds the key first, then the same order as the insert statement.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{
            id,
            title,
            sub_title,
            permission_name,
            status
    };

    public PermissionFlow_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<PermissionFlow> getModelClass() {
        return PermissionFlow.class;
    }

    /**
     * Adds backticks where they are absent, so both `title` and title resolve. Any name outside
     * these five columns throws IllegalArgumentException.
     */
    @Override
    public final Property getProperty(String name) {
        final String quoted = QueryBuilder.quoteIfNeeded(name);
        switch (quoted) {
            case "`id`": {
                return id;
            }
            case "`title`": {
                return title;
            }
            case "`sub_title`": {
                return sub_title;
            }
            case "`permission_name`": {
                return permission_name;
            }
            case "`status`": {
                return status;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    /**
     * Stores the key generated by an insert on the model, narrowed to int by intValue.
     */
    @Override
    public final void updateAutoIncrement(PermissionFlow model, Number id) {
        model.id = id.intValue();
    }

    @Override
    public final Number getAutoIncrementingId(PermissionFlow model) {
        return model.id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final String getTableName() {
        return "`PermissionFlow`";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * Leaves out id so the database assigns it; a null field is stored as NULL.
     */
    @Override
    public final void bindToInsertValues(ContentValues contentValues, PermissionFlow model) {
        contentValues.put("`title`", model.title);
        contentValues.put("`sub_title`", model.sub_title);
        contentValues.put("`permission_name`", model.permission_name);
        contentValues.put("`status`", model.status);
    }

    /**
     * Holds the insert values plus the current key, for writes that must carry id.
     */
    @Override
    public final void bindToContentValues(ContentValues contentValues, PermissionFlow model) {
        contentValues.put("`id`", model.id);
        bindToInsertValues(contentValues, model);
    }

    /**
     * Binds four strings at start+1 to start+4. That is positions 1 to 4 for
     * getInsertStatementQuery, and 2 to 5 when bindToStatement passes start 1 after binding id at
     * 1.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, PermissionFlow model, int start) {
        statement.bindStringOrNull(1 + start, model.title);
        statement.bindStringOrNull(2 + start, model.sub_title);
        statement.bindStringOrNull(3 + start, model.permission_name);
        statement.bindStringOrNull(4 + start, model.status);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, PermissionFlow model) {
        statement.bindLong(1, model.id);
        bindToInsertStatement(statement, model, 1);
    }

    /**
     * Fills six placeholders: id at 1 as a SET value, the four text columns at 2 to 5, and id
     * again at 6 for WHERE. For example, a model with id 3 rewrites row 3 in place.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, PermissionFlow model) {
        statement.bindLong(1, model.id);
        statement.bindStringOrNull(2, model.title);
        statement.bindStringOrNull(3, model.sub_title);
        statement.bindStringOrNull(4, model.permission_name);
        statement.bindStringOrNull(5, model.status);
        statement.bindLong(6, model.id);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, PermissionFlow model) {
        statement.bindLong(1, model.id);
    }

    /**
     * Returns false for any id of 0 or less before running a COUNT over the id condition.
     */
    @Override
    public final boolean exists(PermissionFlow model, DatabaseWrapper wrapper) {
        return model.id > 0 && SQLite.selectCountOf()
                .from(PermissionFlow.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(PermissionFlow model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq((int) model.id));
        return clause;
    }

    /**
     * Assigns straight into the model's fields. A missing or NULL column yields 0 for id and null
     * for each string.
     */
    @Override
    public final void loadFromCursor(FlowCursor cursor, PermissionFlow model) {
        model.id = cursor.getIntOrDefault("id");
        model.title = cursor.getStringOrDefault("title");
        model.sub_title = cursor.getStringOrDefault("sub_title");
        model.permission_name = cursor.getStringOrDefault("permission_name");
        model.status = cursor.getStringOrDefault("status");
    }

    @Override
    public final PermissionFlow newInstance() {
        return new PermissionFlow();
    }

    /**
     * Has four placeholders; id is left to AUTOINCREMENT.
     */
    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `PermissionFlow`(`title`,`sub_title`,`permission_name`,`status`) VALUES (?,?,?,?)";
    }

    @Override
    public final ModelSaver<PermissionFlow> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `PermissionFlow` WHERE `id`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Matches on id twice, in the order bindToUpdateStatement binds it.
        return "UPDATE `PermissionFlow` SET `id`=?,`title`=?,`sub_title`=?,`permission_name`=?,`status`=? WHERE `id`=?";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `PermissionFlow`(`id`,`title`,`sub_title`,`permission_name`,`status`) VALUES (?,?,?,?,?)";
    }

    /**
     * Creates the table only when it is absent; status is TEXT, matching its String Property.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `PermissionFlow`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `sub_title` TEXT, `permission_name` TEXT, `status` TEXT)";
    }
}

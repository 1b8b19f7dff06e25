/*
 * Maps DineTableFlow objects to the SQLite table `DineTableFlow` through DBFlow's ModelAdapter
 * contract. Static Property objects name each column for query building. The bind methods copy
 * model fields into ContentValues or into the positional parameters of the four SQL strings at the
 * bottom, and loadFromCursor copies them back. The id column auto-increments, and the section is
 * stored as a foreign key to SectionFlow's id, so loading a row runs a second query for its
 * section. Every bind method's parameter indices must stay aligned with the placeholder order of
 * its matching SQL string.
 */
package com.dalbero.db.flow;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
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

public final class DineTableFlow_Table extends ModelAdapter<DineTableFlow> {
    public static final Property<Integer> id = new Property<>(DineTableFlow.class, "id");

    public static final Property<String> table_id = new Property<>(DineTableFlow.class, "table_id");

    public static final Property<Integer> capacity = new Property<>(DineTableFlow.class, "capacity");

    public static final Property<Integer> table_type = new Property<>(DineTableFlow.class, "table_type");

    public static final Property<Integer> table_number = new Property<>(DineTableFlow.class, "table_number");

    public static final Property<String> isAllocated = new Property<>(DineTableFlow.class, "isAllocated");

    public static final Property<String> created_at = new Property<>(DineTableFlow.class, "created_at");

    public static final Property<String> allocatedTo = new Property<>(DineTableFlow.class, "allocatedTo");

    public static final Property<String> mobileNo = new Property<>(DineTableFlow.class, "mobileNo");

    public static final Property<String> name = new Property<>(DineTableFlow.class, "name");

    public static final Property<Integer> status = new Property<>(DineTableFlow.class, "status");

    /**
     * No model field holds this column; its value comes from section.id when binding and is
     * resolved back into a SectionFlow when loading.
     */
    public static final Property<Integer> section_id = new Property<>(DineTableFlow.class, "section_id");

    /**
     * Listed in table column order, which matches the column lists in the SQL strings below.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, table_id, capacity, table_type, table_number, isAllocated, created_at, allocatedTo, mobileNo, name, status, section_id};

    @Override
    public final Class<DineTableFlow> getModelClass() {
        return DineTableFlow.class;
    }

    @Override
    public final String getTableName() {
        return "`DineTableFlow`";
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Property getProperty(String columnName) {
        // The name is backtick-quoted when needed, so "id" and "`id`" both resolve; any name not
        // in this table throws IllegalArgumentException.
        final String column = QueryBuilder.quoteIfNeeded(columnName);
        switch (column) {
            case "`id`":
                return id;
            case "`table_id`":
                return table_id;
            case "`capacity`":
                return capacity;
            case "`table_type`":
                return table_type;
            case "`table_number`":
                return table_number;
            case "`isAllocated`":
                return isAllocated;
            case "`created_at`":
                return created_at;
            case "`allocatedTo`":
                return allocatedTo;
            case "`mobileNo`":
                return mobileNo;
            case "`name`":
                return name;
            case "`status`":
                return status;
            case "`section_id`":
                return section_id;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public DineTableFlow_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final void updateAutoIncrement(DineTableFlow model, Number id) {
        model.id = id.intValue();
    }

    @Override
    public final Number getAutoIncrementingId(DineTableFlow model) {
        return model.id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    /**
     * The saver works with updateAutoIncrement, getAutoIncrementingId and
     * getAutoIncrementingColumnName, so an insert omits id and the generated id is written back
     * onto the model.
     */
    @Override
    public final ModelSaver<DineTableFlow> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues values, DineTableFlow model) {
        values.put("`table_id`", model.table_id);
        values.put("`capacity`", model.capacity);
        values.put("`table_type`", model.table_type);
        values.put("`table_number`", model.table_number);
        values.put("`isAllocated`", model.isAllocated);
        values.put("`created_at`", model.created_at);
        values.put("`allocatedTo`", model.allocatedTo);
        values.put("`mobileNo`", model.mobileNo);
        values.put("`name`", model.name);
        values.put("`status`", model.status);
        // A null section stores SQL NULL in section_id rather than failing.
        if (model.section != null) {
            values.put("`section_id`", model.section.id);
        } else {
            values.putNull("`section_id`");
        }
    }

    @Override
    public final void bindToContentValues(ContentValues values, DineTableFlow model) {
        // Full row form: id is added first and the insert values follow.
        values.put("`id`", model.id);
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, DineTableFlow model, int start) {
        statement.bindStringOrNull(1 + start, model.table_id);
        statement.bindLong(2 + start, model.capacity);
        statement.bindLong(3 + start, model.table_type);
        statement.bindLong(4 + start, model.table_number);
        statement.bindStringOrNull(5 + start, model.isAllocated);
        statement.bindStringOrNull(6 + start, model.created_at);
        statement.bindStringOrNull(7 + start, model.allocatedTo);
        statement.bindStringOrNull(8 + start, model.mobileNo);
        statement.bindStringOrNull(9 + start, model.name);
        statement.bindLong(10 + start, model.status);
        if (model.section != null) {
            statement.bindLong(11 + start, model.section.id);
        } else {
            statement.bindNull(11 + start);
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, DineTableFlow model) {
        // With start 1 the insert values shift to 2 through 12 after id at 1, filling the 12
        // placeholders of getCompiledStatementQuery.
        statement.bindLong(1, model.id);
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, DineTableFlow model) {
        // Parameters 1 to 12 fill the SET list in column order, and 13 repeats id for the WHERE
        // clause of getUpdateStatementQuery.
        statement.bindLong(1, model.id);
        statement.bindStringOrNull(2, model.table_id);
        statement.bindLong(3, model.capacity);
        statement.bindLong(4, model.table_type);
        statement.bindLong(5, model.table_number);
        statement.bindStringOrNull(6, model.isAllocated);
        statement.bindStringOrNull(7, model.created_at);
        statement.bindStringOrNull(8, model.allocatedTo);
        statement.bindStringOrNull(9, model.mobileNo);
        statement.bindStringOrNull(10, model.name);
        statement.bindLong(11, model.status);
        if (model.section != null) {
            statement.bindLong(12, model.section.id);
        } else {
            statement.bindNull(12);
        }
        statement.bindLong(13, model.id);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, DineTableFlow model) {
        // The only placeholder in getDeleteStatementQuery is the id in its WHERE clause.
        statement.bindLong(1, model.id);
    }

    @Override
    public final boolean exists(DineTableFlow model, DatabaseWrapper wrapper) {
        // An id of 0 or less short-circuits to false without touching the database, so a fresh
        // model is treated as not yet saved.
        return model.id > 0 && SQLite.selectCountOf()
                .from(DineTableFlow.class).where(getPrimaryConditionClause(model))
                .hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(DineTableFlow model) {
        // The primary key is id alone, so this clause is used by exists and matches at most one
        // row.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.id));
        return clause;
    }

    @Override
    public final String getCreationQuery() {
        // section_id is declared as a foreign key to SectionFlow's id column, and deletes or
        // updates there do not cascade to this table.
        return "CREATE TABLE IF NOT EXISTS `DineTableFlow`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `table_id` TEXT, `capacity` INTEGER, `table_type` INTEGER, `table_number` INTEGER, `isAllocated` TEXT, `created_at` TEXT, `allocatedTo` TEXT, `mobileNo` TEXT, `name` TEXT, `status` INTEGER, `section_id` INTEGER, FOREIGN KEY(`section_id`) REFERENCES " + FlowManager.getTableName(SectionFlow.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, DineTableFlow model) {
        // Each OrDefault read returns a default when the column is absent from the cursor or NULL,
        // so numeric fields fall back to 0 and strings to null.
        model.id = cursor.getIntOrDefault("id");
        model.table_id = cursor.getStringOrDefault("table_id");
        model.capacity = cursor.getIntOrDefault("capacity");
        model.table_type = cursor.getIntOrDefault("table_type");
        model.table_number = cursor.getIntOrDefault("table_number");
        model.isAllocated = cursor.getStringOrDefault("isAllocated");
        model.created_at = cursor.getStringOrDefault("created_at");
        model.allocatedTo = cursor.getStringOrDefault("allocatedTo");
        model.mobileNo = cursor.getStringOrDefault("mobileNo");
        model.name = cursor.getStringOrDefault("name");
        model.status = cursor.getIntOrDefault("status");
        // getColumnIndex returns -1 when the query did not select section_id, and in that case the
        // section is left null as well.
        int index_section = cursor.getColumnIndex("section_id");
        if (index_section != -1 && !cursor.isNull(index_section)) {
            // Runs one extra SELECT per loaded row to resolve the section, which adds up when
            // large result sets are loaded.
            model.section = SQLite.select()
                    .from(SectionFlow.class).where()
                    .and(SectionFlow_Table.id.eq(cursor.getInt(index_section)))
                    .querySingle();
        } else {
            model.section = null;
        }
    }

    @Override
    public final DineTableFlow newInstance() {
        return new DineTableFlow();
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Twelve placeholders including id, filled by bindToStatement.
        return "INSERT INTO `DineTableFlow`(`id`,`table_id`,`capacity`,`table_type`,`table_number`,`isAllocated`,`created_at`,`allocatedTo`,`mobileNo`,`name`,`status`,`section_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `DineTableFlow` SET `id`=?,`table_id`=?,`capacity`=?,`table_type`=?,`table_number`=?,`isAllocated`=?,`created_at`=?,`allocatedTo`=?,`mobileNo`=?,`name`=?,`status`=?,`section_id`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `DineTableFlow` WHERE `id`=?";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Eleven placeholders without id, filled by bindToInsertStatement with start 0, so SQLite
        // generates the id.
        return "INSERT INTO `DineTableFlow`(`table_id`,`capacity`,`table_type`,`table_number`,`isAllocated`,`created_at`,`allocatedTo`,`mobileNo`,`name`,`status`,`section_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }
}

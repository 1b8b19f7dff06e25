/*
 * Maps TableAllocationFlow objects to rows of a six-column SQLite table through the DBFlow
 * ModelAdapter contract. Static Property fields name each column for query building. The SQL
 * string methods supply fixed statements with ? placeholders, and the bind methods fill those
 * placeholders from the model's fields in the same column order. Rows read back go through
 * loadFromCursor. The integer id column, assigned by SQLite AUTOINCREMENT, is the sole key used by
 * update, delete, exists and the primary condition clause.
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

public final class TableAllocationFlow_Table extends ModelAdapter<TableAllocationFlow> {
  public static final Property<Integer> id = new Property<>(TableAllocationFlow.class, "id");

  public static final Property<Integer> table_id = new Property<>(TableAllocationFlow.class, "table_id");

  public static final Property<String> phone_number = new Property<>(TableAllocationFlow.class, "phone_number");

  public static final Property<String> table_id_combo = new Property<>(TableAllocationFlow.class, "table_id_combo");

  public static final Property<String> real_table_id_combo = new Property<>(TableAllocationFlow.class, "real_table_id_combo");

  public static final Property<Integer> status = new Property<>(TableAllocationFlow.class, "status");

  /**
   * Holds the columns in the same order as the CREATE TABLE statement, and getAllColumnProperties
   * returns this one shared array itself.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,table_id,phone_number,table_id_combo,real_table_id_combo,status};

  public TableAllocationFlow_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<TableAllocationFlow> getModelClass() {
    return TableAllocationFlow.class;
  }

  @Override
  public final String getTableName() {
    return "`TableAllocationFlow`";
  }

  @Override
  public final TableAllocationFlow newInstance() {
    return new TableAllocationFlow();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Wraps a bare name in backticks so callers may pass either form; for example "status" becomes
    // "`status`" and matches the last case, while an unknown name such as "seat" reaches the
    // default and throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`table_id`": {
        return table_id;
      }
      case "`phone_number`": {
        return phone_number;
      }
      case "`table_id_combo`": {
        return table_id_combo;
      }
      case "`real_table_id_combo`": {
        return real_table_id_combo;
      }
      case "`status`": {
        return status;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(TableAllocationFlow model, Number id) {
    // Stores the row id SQLite produced for a new insert; the Number is narrowed with intValue
    // because the id field is an int.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(TableAllocationFlow model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<TableAllocationFlow> createSingleModelSaver() {
    // Pairs with the id accessors above, which let the saver read the key, know its column name
    // and write back the generated value.
    return new AutoIncrementModelSaver<TableAllocationFlow>();
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Unlike getInsertStatementQuery, this form lists id explicitly, so its six placeholders are
    // filled by bindToStatement rather than bindToInsertStatement alone.
    return "INSERT INTO `TableAllocationFlow`(`id`,`table_id`,`phone_number`,`table_id_combo`,`real_table_id_combo`,`status`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `TableAllocationFlow`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `table_id` INTEGER, `phone_number` TEXT, `table_id_combo` TEXT, `real_table_id_combo` TEXT, `status` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves id out so SQLite assigns it; the five placeholders match bindToInsertStatement called
    // with start 0.
    return "INSERT INTO `TableAllocationFlow`(`table_id`,`phone_number`,`table_id_combo`,`real_table_id_combo`,`status`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The id appears twice, once in SET and once in WHERE, which is why bindToUpdateStatement
    // binds model.id at positions 1 and 7.
    return "UPDATE `TableAllocationFlow` SET `id`=?,`table_id`=?,`phone_number`=?,`table_id_combo`=?,`real_table_id_combo`=?,`status`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `TableAllocationFlow` WHERE `id`=?";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, TableAllocationFlow model) {
    values.put("`table_id`", model.table_id);
    values.put("`phone_number`", model.phone_number);
    values.put("`table_id_combo`", model.table_id_combo);
    values.put("`real_table_id_combo`", model.real_table_id_combo);
    values.put("`status`", model.status);
  }

  @Override
  public final void bindToContentValues(ContentValues values, TableAllocationFlow model) {
    values.put("`id`", model.id);
    // Adds id first, then reuses the insert binding so the other five columns are put in one place
    // only.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, TableAllocationFlow model,
      int start) {
    // Positions are 1-based and shifted by start: with start 0 table_id lands on placeholder 1,
    // with start 1 it lands on 2, leaving 1 for id.
    statement.bindLong(1 + start, model.table_id);
    // bindStringOrNull writes SQL NULL when a text field is null, whereas the int fields are
    // always bound as numbers.
    statement.bindStringOrNull(2 + start, model.phone_number);
    statement.bindStringOrNull(3 + start, model.table_id_combo);
    statement.bindStringOrNull(4 + start, model.real_table_id_combo);
    statement.bindLong(5 + start, model.status);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, TableAllocationFlow model) {
    statement.bindLong(1, model.id);
    // Passing 1 shifts every non-id column one slot right to fit the six-placeholder compiled
    // statement.
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      TableAllocationFlow model) {
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.table_id);
    statement.bindStringOrNull(3, model.phone_number);
    statement.bindStringOrNull(4, model.table_id_combo);
    statement.bindStringOrNull(5, model.real_table_id_combo);
    statement.bindLong(6, model.status);
    // Binds the current id for the WHERE clause; since SET writes the same value, an update never
    // changes the key.
    statement.bindLong(7, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, TableAllocationFlow model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, TableAllocationFlow model) {
    // Each getter falls back to a default when the column is NULL or absent from the cursor, so a
    // cursor selecting only some columns still loads.
    model.id = cursor.getIntOrDefault("id");
    model.table_id = cursor.getIntOrDefault("table_id");
    model.phone_number = cursor.getStringOrDefault("phone_number");
    model.table_id_combo = cursor.getStringOrDefault("table_id_combo");
    model.real_table_id_combo = cursor.getStringOrDefault("real_table_id_combo");
    model.status = cursor.getIntOrDefault("status");
  }

  @Override
  public final boolean exists(TableAllocationFlow model, DatabaseWrapper wrapper) {
    // A non-positive id means the model was never saved, so the count query is skipped and false
    // is returned without touching the database.
    return model.id > 0 && SQLite.selectCountOf()
    .from(TableAllocationFlow.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(TableAllocationFlow model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The id alone identifies a row, so the clause is one equality, for example id = 7 for a model
    // whose id is 7.
    clause.and(id.eq(model.id));
    return clause;
  }
}

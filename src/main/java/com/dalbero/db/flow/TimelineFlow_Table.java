/*
 * Maps TimelineFlow objects to rows of a four-column SQLite table through the DBFlow ModelAdapter
 * contract, in the same shape as the table allocation adapter. Column Property fields feed query
 * building, and fixed SQL strings carry ? placeholders. The bind methods fill those placeholders
 * from action_type, message and created_at in column order. The AUTOINCREMENT id is the only key:
 * inserts omit it, updates and deletes match on it, and exists checks it first.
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

public final class TimelineFlow_Table extends ModelAdapter<TimelineFlow> {
  public static final Property<Integer> id = new Property<>(TimelineFlow.class, "id");

  public static final Property<Integer> action_type = new Property<>(TimelineFlow.class, "action_type");

  public static final Property<String> message = new Property<>(TimelineFlow.class, "message");

  public static final Property<String> created_at = new Property<>(TimelineFlow.class, "created_at");

  /**
   * Order mirrors the CREATE TABLE column order, and this shared array is what
   * getAllColumnProperties returns.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,action_type,message,created_at};

  public TimelineFlow_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<TimelineFlow> getModelClass() {
    return TimelineFlow.class;
  }

  @Override
  public final String getTableName() {
    return "`TimelineFlow`";
  }

  @Override
  public final TimelineFlow newInstance() {
    return new TimelineFlow();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets "message" and "`message`" both match; any other name, for example "text",
    // falls to the default and throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`action_type`": {
        return action_type;
      }
      case "`message`": {
        return message;
      }
      case "`created_at`": {
        return created_at;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(TimelineFlow model, Number id) {
    // Writes back the SQLite-generated row id after an insert, narrowed to int to fit the field.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(TimelineFlow model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<TimelineFlow> createSingleModelSaver() {
    return new AutoIncrementModelSaver<TimelineFlow>();
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes id, so its four placeholders are bound by bindToStatement, which puts id first and
    // then shifts the insert binding.
    return "INSERT INTO `TimelineFlow`(`id`,`action_type`,`message`,`created_at`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // created_at is stored as TEXT, so it holds whatever string the model carries; nothing here
    // parses or checks it.
    return "CREATE TABLE IF NOT EXISTS `TimelineFlow`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `action_type` INTEGER, `message` TEXT, `created_at` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits id so SQLite assigns the next one; the three placeholders match bindToInsertStatement
    // with start 0.
    return "INSERT INTO `TimelineFlow`(`action_type`,`message`,`created_at`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Five placeholders: id for SET, the three data columns, then id again for WHERE.
    return "UPDATE `TimelineFlow` SET `id`=?,`action_type`=?,`message`=?,`created_at`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `TimelineFlow` WHERE `id`=?";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, TimelineFlow model) {
    values.put("`action_type`", model.action_type);
    values.put("`message`", model.message);
    values.put("`created_at`", model.created_at);
  }

  @Override
  public final void bindToContentValues(ContentValues values, TimelineFlow model) {
    // Puts id before delegating, so the other columns are bound by one shared method.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, TimelineFlow model,
      int start) {
    // Positions are start-relative: start 0 puts action_type at 1, while start 1 puts it at 2,
    // behind the id.
    statement.bindLong(1 + start, model.action_type);
    // A null message or created_at is bound as SQL NULL.
    statement.bindStringOrNull(2 + start, model.message);
    statement.bindStringOrNull(3 + start, model.created_at);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, TimelineFlow model) {
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, TimelineFlow model) {
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.action_type);
    statement.bindStringOrNull(3, model.message);
    statement.bindStringOrNull(4, model.created_at);
    // This is the same id as position 1, so the update rewrites the row in place without changing
    // its key.
    statement.bindLong(5, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, TimelineFlow model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, TimelineFlow model) {
    // Missing or NULL columns fall back to defaults, so a cursor that selected only some columns
    // still fills the model.
    model.id = cursor.getIntOrDefault("id");
    model.action_type = cursor.getIntOrDefault("action_type");
    model.message = cursor.getStringOrDefault("message");
    model.created_at = cursor.getStringOrDefault("created_at");
  }

  @Override
  public final boolean exists(TimelineFlow model, DatabaseWrapper wrapper) {
    // Short-circuits on an id of 0 or less, treating the model as unsaved without running the
    // count query.
    return model.id > 0 && SQLite.selectCountOf()
    .from(TimelineFlow.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(TimelineFlow model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Single-column key: a model with id 12 yields the condition id = 12.
    clause.and(id.eq(model.id));
    return clause;
  }
}

/*
 * Maps SuccessOrderFlow objects to the SQLite table SuccessOrderFlow through DBFlow's
 * ModelAdapter, using an auto-increment integer id and the text columns business_id and order_id.
 * The static Property fields name the columns for queries and for getProperty. Saving goes through
 * AutoIncrementModelSaver: the insert binds only business_id and order_id, SQLite assigns the id,
 * and updateAutoIncrement writes it back into the model. Updates, deletes and existence checks
 * then key on that id, and rows read back fill the model through loadFromCursor.
 */
package com.dalbero.model.food_ordering;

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

public final class SuccessOrderFlow_Table extends ModelAdapter<SuccessOrderFlow> {
  public static final Property<Integer> id = new Property<Integer>(SuccessOrderFlow.class, "id");

  public static final Property<String> business_id = new Property<String>(SuccessOrderFlow.class, "business_id");

  public static final Property<String> order_id = new Property<String>(SuccessOrderFlow.class, "order_id");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,business_id,order_id};

  public SuccessOrderFlow_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<SuccessOrderFlow> getModelClass() {
    return SuccessOrderFlow.class;
  }

  @Override
  public final SuccessOrderFlow newInstance() {
    return new SuccessOrderFlow();
  }

  @Override
  public final Property getProperty(String name) {
    // Names are wrapped in backticks where needed, so both id and `id` match the quoted case
    // labels; any other name throws IllegalArgumentException.
    final String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`business_id`": {
        return business_id;
      }
      case "`order_id`": {
        return order_id;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(SuccessOrderFlow model, Number id) {
    // Called after an insert with the row id that SQLite assigned, so the in-memory model holds
    // its key before any later update or delete.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(SuccessOrderFlow model) {
    return model.id;
  }

  @Override
  public final ModelSaver<SuccessOrderFlow> createSingleModelSaver() {
    return new AutoIncrementModelSaver<SuccessOrderFlow>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues val, SuccessOrderFlow model) {
    // Leaves id out so SQLite picks it on insert; bindToContentValues adds the id for writes that
    // carry an existing key.
    val.put("`business_id`", model.getBusiness_id());
    val.put("`order_id`", model.getOrder_id());
  }

  @Override
  public final void bindToContentValues(ContentValues val, SuccessOrderFlow model) {
    val.put("`id`", model.id);
    bindToInsertValues(val, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement stmt, SuccessOrderFlow model,
      int start) {
    // Placeholder positions are offset by start. With start 0, business_id and order_id fill the
    // two placeholders of the insert query; bindToStatement passes 1, so they land at positions 2
    // and 3 after the id.
    stmt.bindStringOrNull(1 + start, model.getBusiness_id());
    stmt.bindStringOrNull(2 + start, model.getOrder_id());
  }

  @Override
  public final void bindToStatement(DatabaseStatement stmt, SuccessOrderFlow model) {
    stmt.bindLong(1, model.id);
    bindToInsertStatement(stmt, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement stmt, SuccessOrderFlow model) {
    // The update has four placeholders, the three SET values and the WHERE id, so the id is bound
    // at both 1 and 4.
    stmt.bindLong(1, model.id);
    stmt.bindStringOrNull(2, model.getBusiness_id());
    stmt.bindStringOrNull(3, model.getOrder_id());
    stmt.bindLong(4, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement stmt, SuccessOrderFlow model) {
    stmt.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, SuccessOrderFlow model) {
    // Missing or null columns fall back to defaults instead of throwing, so a partial projection
    // still loads.
    model.id = cursor.getIntOrDefault("id");
    model.setBusiness_id(cursor.getStringOrDefault("business_id"));
    model.setOrder_id(cursor.getStringOrDefault("order_id"));
  }

  @Override
  public final boolean exists(SuccessOrderFlow model, DatabaseWrapper wrapper) {
    // An id of 0 or less means the model was never inserted, so this returns false without running
    // a query. For id 7 it counts rows where id = 7 and reports whether any exist.
    return model.id > 0 && SQLite.selectCountOf()
    .from(SuccessOrderFlow.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(SuccessOrderFlow model) {
    final OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `SuccessOrderFlow`(`id`,`business_id`,`order_id`) VALUES (?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows.
    return "CREATE TABLE IF NOT EXISTS `SuccessOrderFlow`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `business_id` TEXT, `order_id` TEXT)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `SuccessOrderFlow` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `SuccessOrderFlow`(`business_id`,`order_id`) VALUES (?,?)";
  }

  @Override
  public final String getTableName() {
    return "`SuccessOrderFlow`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `SuccessOrderFlow` SET `id`=?,`business_id`=?,`order_id`=? WHERE `id`=?";
  }
}

/*
 * Maps FloorFlow objects to and from the SQLite table `FloorFlow`, which has the columns id, level
 * and businessId, as a DBFlow ModelAdapter that the library calls to create, insert, update,
 * delete, load and check rows. The static Property fields name the columns for query building, and
 * getProperty resolves a column name back to one of them. Inserts leave id out so SQLite's
 * AUTOINCREMENT assigns it, and the saver writes the new key back through updateAutoIncrement.
 * Updates, deletes and existence checks then match on that id. Each bind method must fill
 * placeholders in the same order as its SQL string.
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

public final class FloorFlow_Table extends ModelAdapter<FloorFlow> {
  public static final Property<Integer> id = new Property<Integer>(FloorFlow.class, "id");

  public static final Property<Integer> level = new Property<Integer>(FloorFlow.class, "level");

  public static final Property<String> businessId = new Property<String>(FloorFlow.class, "businessId");

  /**
   * Same order as the columns in the CREATE TABLE and compiled INSERT strings.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,level,businessId};

  public FloorFlow_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<FloorFlow> getModelClass() {
    return FloorFlow.class;
  }

  @Override
  public final FloorFlow newInstance() {
    return new FloorFlow();
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded wraps a bare name in backticks, so "level" and "`level`" reach the same case.
    // Any other name, such as a column of a different table, throws.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`level`": {
        return level;
      }
      case "`businessId`": {
        return businessId;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(FloorFlow model, Number id) {
    // Narrows the generated key to int and stores it on the model, so later update and delete
    // calls bind the new row's id.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(FloorFlow model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<FloorFlow> createSingleModelSaver() {
    // This saver depends on the id-less insert query and on updateAutoIncrement above to fill in
    // the key after an insert.
    return new AutoIncrementModelSaver<FloorFlow>();
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `FloorFlow`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `level` INTEGER, `businessId` TEXT)";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getTableName() {
    return "`FloorFlow`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // id is both set and matched. bindToUpdateStatement binds model.id at placeholders 1 and 4, so
    // the row keeps its own key.
    return "UPDATE `FloorFlow` SET `id`=?,`level`=?,`businessId`=? WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // With start 0, bindToInsertStatement fills these two placeholders: level at 1 and businessId
    // at 2.
    return "INSERT INTO `FloorFlow`(`level`,`businessId`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `FloorFlow`(`id`,`level`,`businessId`) VALUES (?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `FloorFlow` WHERE `id`=?";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, FloorFlow model) {
    // The keys keep the backticks used by the quoted SQL column names. id is left out here, so a
    // ContentValues insert also lets SQLite pick the key.
    values.put("`level`", model.level);
    values.put("`businessId`", model.businessId);
  }

  @Override
  public final void bindToContentValues(ContentValues values, FloorFlow model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, FloorFlow model,
      int start) {
    // Indexes are offset by start. bindToStatement passes 1, so level goes to 2 and businessId to
    // 3, after id at 1, which matches the three-placeholder compiled INSERT.
    statement.bindLong(start + 1, model.level);
    statement.bindStringOrNull(start + 2, model.businessId);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, FloorFlow model) {
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, FloorFlow model) {
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.level);
    statement.bindStringOrNull(3, model.businessId);
    statement.bindLong(4, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, FloorFlow model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, FloorFlow model) {
    // The OrDefault getters return 0 or null when a column is missing or NULL, so a cursor with
    // fewer columns still loads.
    model.id = cursor.getIntOrDefault("id");
    model.level = cursor.getIntOrDefault("level");
    model.businessId = cursor.getStringOrDefault("businessId");
  }

  @Override
  public final boolean exists(FloorFlow model, DatabaseWrapper wrapper) {
    // An id of 0 or less means the model was never saved, so this returns false without a query.
    // Otherwise it counts the rows whose id equals the model's.
    return model.id > 0 && SQLite.selectCountOf()
    .from(FloorFlow.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(FloorFlow model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }
}

/*
 * Maps PhonebookContactsFlow objects to rows of an SQLite table for the DBFlow library, with an
 * auto-increment integer id as the primary key and three text columns. The static Property fields
 * let query code name columns in a typed way, and getProperty resolves a raw column name back to
 * one of them. Save, update and delete go through prepared statements. Their SQL strings at the
 * bottom must line up placeholder by placeholder with the bind methods, and reads go through
 * loadFromCursor. After an insert the library passes the new row id to updateAutoIncrement, so the
 * model's id field ties each object to its row.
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

public final class PhonebookContactsFlow_Table extends ModelAdapter<PhonebookContactsFlow> {
  /**
   * Column handles used in where clauses, for example id.eq(5); their order in
   * ALL_COLUMN_PROPERTIES matches the column order of the creation query.
   */
  public static final Property<Integer> id = new Property<Integer>(PhonebookContactsFlow.class, "id");

  public static final Property<String> businessId = new Property<String>(PhonebookContactsFlow.class, "businessId");

  public static final Property<String> groupId = new Property<String>(PhonebookContactsFlow.class, "groupId");

  public static final Property<String> number = new Property<String>(PhonebookContactsFlow.class, "number");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,businessId,groupId,number};

  public PhonebookContactsFlow_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<PhonebookContactsFlow> getModelClass() {
    return PhonebookContactsFlow.class;
  }

  @Override
  public final String getTableName() {
    return "`PhonebookContactsFlow`";
  }

  @Override
  public final PhonebookContactsFlow newInstance() {
    return new PhonebookContactsFlow();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Wraps a bare name in backticks so "number" and "`number`" both match the cases below; any
    // other name, including a column of another table, throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName) {
      case "`id`": {
        return id;
      }
      case "`businessId`": {
        return businessId;
      }
      case "`groupId`": {
        return groupId;
      }
      case "`number`": {
        return number;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(PhonebookContactsFlow model, Number id) {
    // Receives the row id the database assigned on insert; intValue truncates a long id above
    // Integer.MAX_VALUE.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(PhonebookContactsFlow model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<PhonebookContactsFlow> createSingleModelSaver() {
    // The auto-increment saver lets the database pick the id on insert and then hands it to
    // updateAutoIncrement.
    return new AutoIncrementModelSaver<PhonebookContactsFlow>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, PhonebookContactsFlow model) {
    // The id is left out so the database assigns it; bindToContentValues adds it when the id must
    // be part of the values.
    contentValues.put("`businessId`", model.getBusinessId());
    contentValues.put("`groupId`", model.getGroupId());
    contentValues.put("`number`", model.getNumber());
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, PhonebookContactsFlow model) {
    contentValues.put("`id`", model.id);
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PhonebookContactsFlow model,
      int start) {
    // Positions are offset by start. With start 0 they fill the three placeholders of
    // getInsertStatementQuery, and bindToStatement passes 1 so they land on 2 to 4 after the id.
    statement.bindStringOrNull(1 + start, model.getBusinessId());
    statement.bindStringOrNull(2 + start, model.getGroupId());
    statement.bindStringOrNull(3 + start, model.getNumber());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, PhonebookContactsFlow model) {
    // Fills all four placeholders of getCompiledStatementQuery: id at 1, then the text columns at
    // 2, 3 and 4.
    statement.bindLong(1 , model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, PhonebookContactsFlow model) {
    // The update query has five placeholders: four SET values, then the id again at 5 for the
    // WHERE clause, so a row is matched and rewritten by the same id.
    statement.bindLong(1 , model.id);
    statement.bindStringOrNull(2 , model.getBusinessId());
    statement.bindStringOrNull(3 , model.getGroupId());
    statement.bindStringOrNull(4 , model.getNumber());
    statement.bindLong(5 , model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, PhonebookContactsFlow model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, PhonebookContactsFlow model) {
    // For a column missing from the cursor or holding NULL these calls fall back to a default
    // instead of throwing, so a partial projection still loads.
    model.id = cursor.getIntOrDefault("id");
    model.setBusinessId(cursor.getStringOrDefault("businessId"));
    model.setGroupId(cursor.getStringOrDefault("groupId"));
    model.setNumber(cursor.getStringOrDefault("number"));
  }

  @Override
  public final boolean exists(PhonebookContactsFlow model, DatabaseWrapper wrapper) {
    // An id of 0 or below means the model was never saved, so the count query is skipped and false
    // is returned; otherwise a row with that id must exist.
    return model.id > 0 && SQLite.selectCountOf()
    .from(PhonebookContactsFlow.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(PhonebookContactsFlow model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes repeated creation a no-op; AUTOINCREMENT keeps SQLite from reusing the
    // ids of deleted rows.
    return "CREATE TABLE IF NOT EXISTS `PhonebookContactsFlow`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `businessId` TEXT, `groupId` TEXT, `number` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `PhonebookContactsFlow`(`businessId`,`groupId`,`number`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `PhonebookContactsFlow`(`id`,`businessId`,`groupId`,`number`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `PhonebookContactsFlow` SET `id`=?,`businessId`=?,`groupId`=?,`number`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `PhonebookContactsFlow` WHERE `id`=?";
  }
}

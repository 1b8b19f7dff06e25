/*
 * Maps ContactsFlow objects to rows of the ContactsFlow table for the DBFlow library, using the
 * same pattern as the club check-in adapter. Property fields name the columns, bind methods place
 * model values at fixed statement positions, and loadFromCursor reads a row back by column name.
 * Unlike the all-text check-in table, noOfGuests is an INTEGER column: it is bound with bindLong
 * and read with getIntOrDefault. SQLite auto-increments the id key, updateAutoIncrement writes it
 * back, and exists, update and delete use it alone to find a row.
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

public final class ContactsFlow_Table extends ModelAdapter<ContactsFlow> {

  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<Integer>(ContactsFlow.class, "id");

  public static final Property<String> businessId = new Property<String>(ContactsFlow.class, "businessId");

  public static final Property<String> number = new Property<String>(ContactsFlow.class, "number");

  public static final Property<String> name = new Property<String>(ContactsFlow.class, "name");

  /**
   * This is the only non-text column besides id, and its Property is typed Integer to match.
   */
  public static final Property<Integer> noOfGuests = new Property<Integer>(ContactsFlow.class, "noOfGuests");

  public static final Property<String> createdAt = new Property<String>(ContactsFlow.class, "createdAt");

  public static final Property<String> queue = new Property<String>(ContactsFlow.class, "queue");

  public static final Property<String> gender = new Property<String>(ContactsFlow.class, "gender");

  /**
   * The order matches the columns in getCreationQuery and getCompiledStatementQuery, with id
   * first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, businessId, number, name, noOfGuests, createdAt, queue, gender};

  public ContactsFlow_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ContactsFlow> getModelClass() {
    return ContactsFlow.class;
  }

  @Override
  public final ContactsFlow newInstance() {
    return new ContactsFlow();
  }

  @Override
  public final Property getProperty(String name) {
    // Backtick-quoting the input lets both bare and quoted column names match. Names that belong
    // to no column here fall to the default and throw.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`businessId`": {
        return businessId;
      }
      case "`number`": {
        return number;
      }
      case "`name`": {
        // Qualified with the class name because the method parameter called name hides the static
        // field; a bare name here would refer to the String argument instead.
        return ContactsFlow_Table.name;
      }
      case "`noOfGuests`": {
        return noOfGuests;
      }
      case "`createdAt`": {
        return createdAt;
      }
      case "`queue`": {
        return queue;
      }
      case "`gender`": {
        return gender;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(ContactsFlow model, Number id) {
    // Stores the key SQLite assigned on insert, so later updates and deletes target this row.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(ContactsFlow model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<ContactsFlow> createSingleModelSaver() {
    return new AutoIncrementModelSaver<ContactsFlow>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ContactsFlow model) {
    // id is left out so that inserts built from these values get their key from SQLite;
    // bindToContentValues puts id in before calling this.
    values.put("`businessId`", model.getBusinessId());
    values.put("`number`", model.getNumber());
    values.put("`name`", model.getName());
    values.put("`noOfGuests`", model.getNoOfGuests());
    values.put("`createdAt`", model.getCreatedAt());
    values.put("`queue`", model.getQueue());
    values.put("`gender`", model.getGender());
  }

  @Override
  public final void bindToContentValues(ContentValues values, ContactsFlow model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ContactsFlow model, int start) {
    // Positions run from start+1 to start+7. Start 0 fills the 7 placeholders of
    // getInsertStatementQuery, while start 1 (from bindToStatement) shifts them to 2 through 8,
    // after id at 1. noOfGuests at start+4 is bound as a long, not as a string.
    statement.bindStringOrNull(1 + start, model.getBusinessId());
    statement.bindStringOrNull(2 + start, model.getNumber());
    statement.bindStringOrNull(3 + start, model.getName());
    statement.bindLong(4 + start, model.getNoOfGuests());
    statement.bindStringOrNull(5 + start, model.getCreatedAt());
    statement.bindStringOrNull(6 + start, model.getQueue());
    statement.bindStringOrNull(7 + start, model.getGender());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, ContactsFlow model) {
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, ContactsFlow model) {
    // id fills both the SET id at position 1 and the WHERE id at position 9, so the update
    // rewrites the row with its own key.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.getBusinessId());
    statement.bindStringOrNull(3, model.getNumber());
    statement.bindStringOrNull(4, model.getName());
    statement.bindLong(5, model.getNoOfGuests());
    statement.bindStringOrNull(6, model.getCreatedAt());
    statement.bindStringOrNull(7, model.getQueue());
    statement.bindStringOrNull(8, model.getGender());
    statement.bindLong(9, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, ContactsFlow model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, ContactsFlow model) {
    // Each column is looked up by name, so the column order of the result set does not matter;
    // noOfGuests is read back as an int.
    model.id = cursor.getIntOrDefault("id");
    model.setBusinessId(cursor.getStringOrDefault("businessId"));
    model.setNumber(cursor.getStringOrDefault("number"));
    model.setName(cursor.getStringOrDefault("name"));
    model.setNoOfGuests(cursor.getIntOrDefault("noOfGuests"));
    model.setCreatedAt(cursor.getStringOrDefault("createdAt"));
    model.setQueue(cursor.getStringOrDefault("queue"));
    model.setGender(cursor.getStringOrDefault("gender"));
  }

  @Override
  public final boolean exists(ContactsFlow model, DatabaseWrapper wrapper) {
    // Returns false at once for a key of 0 or below, so an unsaved model never triggers a count
    // query.
    return model.id > 0 && SQLite.selectCountOf()
    .from(ContactsFlow.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(ContactsFlow model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // noOfGuests is INTEGER and every other non-key column is nullable TEXT; IF NOT EXISTS keeps a
    // second run from failing.
    return "CREATE TABLE IF NOT EXISTS `ContactsFlow`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `businessId` TEXT, `number` TEXT, `name` TEXT, `noOfGuests` INTEGER, `createdAt` TEXT, `queue` TEXT, `gender` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Has seven placeholders, filled by bindToInsertStatement with start 0; id is left out so that
    // SQLite assigns it.
    return "INSERT INTO `ContactsFlow`(`businessId`,`number`,`name`,`noOfGuests`,`createdAt`,`queue`,`gender`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Has eight placeholders with id first, filled by bindToStatement for inserts that supply
    // their own key.
    return "INSERT INTO `ContactsFlow`(`id`,`businessId`,`number`,`name`,`noOfGuests`,`createdAt`,`queue`,`gender`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`ContactsFlow`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Has nine placeholders: eight SET values and the WHERE id, matching the positions used in
    // bindToUpdateStatement.
    return "UPDATE `ContactsFlow` SET `id`=?,`businessId`=?,`number`=?,`name`=?,`noOfGuests`=?,`createdAt`=?,`queue`=?,`gender`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `ContactsFlow` WHERE `id`=?";
  }
}
